package com.solmevik.brforms;

/**
 * URL templates of the forms module. The cloud paths are joined to CLOUD_BASE_URL; the form paths
 * are joined to the API base (the preference preference_apiurlconfiguration), which has no
 * trailing "/".
 */
public class BRSSConstants {

    // The cloud backup host, set like SSConstants.CLOUD_BASE_URL (system property scanseries.cloud_base_url).
    public static String CLOUD_BASE_URL = System.getProperty("scanseries.cloud_base_url", "https://mbs.vendor.example");
    public static String CLOUD_BACKUP_URL = "/brcbackup/backup.php";

    // Arguments: usertoken, userID
    public static String GET_BACKUP_LIST = "/brcbackup/restore.php?a=retrieveBackupList&usertoken=%s&userID=%s&appID=bri&daysRequested=7";
    // Arguments: usertoken, userID, backupfilename, dateFolder
    public static String GET_BACKUP_FILE = "/brcbackup/restore.php?a=downloadBackupFile&usertoken=%s&userID=%s&appID=bri&backupfilename=%s&dateFolder=%s";

    public static String FORMLIST_URL = "/api/?a=formList";
    // Arguments: FormID, Version
    public static String FORMGET_URL = "/api/?a=formGet&formid=%s&version=%s";
    // Argument: the server's inspection id
    public static String INSPGET_URL = "/api/?a=formInspectionGet&inspectionid=%s";
    // Argument: the docdrive image id
    public static String IMAGEGET_URL = "/api/?a=formImageGet&imageid=%s";
    // Argument: the search text
    public static String INSPSEARCH_URL = "/api/?a=formInspectionSearch&search=%s";
    public static String INSPPUT_URL = "/api/?a=formInspectionPut";
}
