/*
 * Holds the app's shared values: server addresses and request templates, Intent extra keys, column
 * names, special-case markers, date patterns, request codes and SQL filter fragments. Templates
 * with %s, %f or %d slots are String.format patterns, filled in the order the slots appear.
 * Entries starting with "/" carry only a path and query, with no host. The URL fields are static
 * but not final, while everything from the app type names onward is final.
 */
package com.solmevik.scanseries;

/**
 * Static final fields with literal values are compile-time constants, so Java copies their values
 * into every class that reads them, and those classes must be recompiled after a change. The
 * non-final URL fields are read at run time and can be reassigned by any code.
 */
public class SSConstants {


    /////////////////////////////////////////
    ///
    ///     ALL CONSTANTS THAT ARE HARDLINKS TO URLS AND PATHS
    ///
    /////////////////////////////////////////

    /** <h3>BRBACKUP URL</h3>
     *  - This is the exception to API_URL below. This specifically related to the brbackup merge and backup process.
     *<br>
     *  - PLEASE MAKE SURE ALL OTHER URL VARIABLES BELOW ARE CHECKED WHEN BRBACKUP URL CHANGES
     */
    public static String CLOUD_BASE_URL = System.getProperty("scanseries.cloud_base_url", "https://mbs.vendor.example");
    /**
     * These are paths only, with no host, so a request built from them needs a base address such
     * as CLOUD_BASE_URL in front.
     */
    public static String CLOUD_BACKUP_URL ="/brcbackup/backup.php";
    public static String CLOUD_MERGE_URL ="/brcbackup/merge.php";


    /*****
     *  CLOUD
     */

    // URL PARAMS BELOW SHOULD COME WITH THE '?' SYMBOL ALREADY ATTACHED
    // DONT BE LAZY ADD IT IF IT MISSING!!
    public static String CLOUD_GET_TOKEN ="?a=getToken&userID=%s&deviceID=%s&sessionID=%s";

    /**
     * The four merge templates are concatenated with CLOUD_MERGE_URL once, when the class
     * initializes, so reassigning CLOUD_MERGE_URL later leaves them unchanged. Argument order
     * differs: GET_MERGE_LIST takes the token before userID, GET_MERGE_INFO takes userID first.
     * CLOUD_GET_TOKEN above holds only a query and needs a path before it.
     */
    public static String GET_MERGE_LIST = CLOUD_MERGE_URL +  "?a=mergeCheck&usertoken=%s&userID=%s&appID=%s";
    public static String GET_MERGE_INFO = CLOUD_MERGE_URL +  "?a=mergeGetInfo&userID=%s&usertoken=%s&appID=%s&buildVersion=%s";
    public static String GET_MERGE_FILE = CLOUD_MERGE_URL +  "?a=mergeGet&usertoken=%s&userID=%s&mergefilename=%s&appID=%s&buildVersion=%s";
    public static String MERGE_FILE_SUCCEEDED = CLOUD_MERGE_URL +  "?a=mergeSuccess&usertoken=%s&userID=%s&mergefilename=%s&appID=%s&buildVersion=%s";

    /**
     * Example: String.format(GET_BACKUP_LIST, "t", "u", "a", "o") gives
     * "...usertoken=t&userID=u&appID=a&orgID=o&daysRequested=7&gzip=true". The fixed daysRequested
     * and gzip values cannot be changed through formatting.
     */
    public static String GET_BACKUP_LIST =  "/brcbackup/restore.php?a=retrieveBackupList&usertoken=%s&userID=%s&appID=%s&orgID=%s&daysRequested=7&gzip=true";
    public static String GET_BACKUP_FILE =  "/brcbackup/restore.php?a=downloadBackupFile&usertoken=%s&userID=%s&appID=%s&orgID=%s&backupfilename=%s&dateFolder=%s";

    /**
     * GET_UPDATE_LIST needs three values and GET_UPDATE_FILE needs five. String.format ignores
     * surplus arguments but throws MissingFormatArgumentException when too few are given.
     */
    public static String GET_UPDATE_LIST = "/brcbackup/aupd.php?a=updateCheck&usertoken=%s&userID=%s&appID=%s";
    public static String GET_UPDATE_FILE = "/brcbackup/aupd.php?a=updateGet&usertoken=%s&userID=%s&filename=%s&appID=%s&buildVersion=%s";
    

    /*****
     * SCANSERIES OTHER
     */
    // API URL PLACE HOLDER
    public static String API_URL ="https://m.vendor.example";

    /**
     * Full addresses with scheme and host, unlike the "/api/..." paths below. API_URL above holds
     * the same value as PRODUCTION_URL.
     */
    public static String DEVELOPMENT_URL ="https://dev.vendor.example";
    public static String PRODUCTION_URL ="https://m.vendor.example";
    public static String PRODUCTION_URL_LEGACY ="https://www.legacy-vendor.example";

    public static String LOGIN_URL = "/api/?a=login&userid=%s&password=%s";
    /**
     * Read through System.getProperty once, at class initialization, as CLOUD_BASE_URL is, so
     * setting either property later has no effect. Without the property, the built-in default is
     * used.
     */
    public static String  TIMECHECK_URL = System.getProperty("scanseries.timecheck_url", "http://mbs.vendor.example/brcbackup/dtbrc.php");

    public static String NOTIFY_XML_URL = "/static/xml/notify_android.xml";

    public static String MANIFEST_URL = "/api/Static.jsp?file=UltraScanManifest.xml";
    /**
     * The single %s goes before ".xml"; for "fr" this yields
     * "/api/Static.jsp?file=UltraScanManifest-fr.xml".
     */
    public static String MANIFEST_URL_LANG = "/api/Static.jsp?file=UltraScanManifest-%s.xml";

    public static String USERINFO_URL = "/api/?a=currentUserInfo";
    public static String USER_PERMISSION_URL = "/api/?a=userPrivilegeList&incappnames=1";

    public static String ORG_PERMISSION_URL = "/api/?a=orgPrivilegeList&incappnames=1";

    public static String PLATFORM = "Android";

    public static String SCANHISTORY_DEVICE__URL = "/api/?a=deviceHistory&appid=%s&buildingid=%s&scannumber=%s";
    public static String SCANHISTORY_BUILDING_URL = "/api/?a=buildingsWithDevice&appid=%s&scannumber=%s";

    /**
     * PUT_INSPECTION_URL takes seven %s values, and platform is the third, so PLATFORM can be
     * passed there. GET_INSPECTION_URL fixes platform=Android and new=1 and takes only appid and
     * buildingid.
     */
    public static String GET_INSPECTION_URL = "/api/?a=inspectionGet&platform=Android&appid=%s&buildingid=%s&new=1";
    public static String PUT_INSPECTION_URL = "/api/?a=inspectionPut&schemaversion=%s&appid=%s&platform=%s&platformversion=%s&engineversion=%s&appname=%s&ssappconfigversion=%s";
    public static String GET_INSPECTION_IMAGE_LIST_URL = "/api/?a=imageList&appid=%s&buildingid=%s&inspectionid=%s";
    public static String GET_INSPECTION_IMAGE_URL = "/api/?a=imageInfo&appid=%s&buildingid=%s&inspectionid=%s&imageid=%s&includeimagedata=1&width=400&height=400";
    public static String PUT_INSPECTION_IMAGE_URL = "/api/?a=imageAdd&appid=%s&buildingid=%s";

    public static String BUILDING_URL = "/api/?a=buildingList&allfields=1";
    /**
     * %f needs a float or double and %d an integer type; a String argument throws
     * IllegalFormatConversionException. Example: format(BUILDING_MAP_URL, 43.5, -79.25, 10) gives
     * latitude=43.500000&longitude=-79.250000&radius=10, because %f prints six decimals. The
     * decimal separator follows the default locale.
     */
    public static String BUILDING_MAP_URL = "/api/?a=buildingList&latitude=%f&longitude=%f&radius=%d&allfields=1";
    public static String BUILDING_INFO_URL = "/api/?a=buildingInfo&buildingid=%s";

    /**
     * The _dc slot is %d, so it takes an int or long; search, paging and the limit of 125 are
     * fixed.
     */
    public static String MATERIALS_URL = "/api/?a=materialList&_dc=%d&search=&page=1&start=0&limit=125";

    /**
     * Both aliases copy USER_PERMISSION_URL's value at class initialization, so reassigning it
     * afterwards leaves them unchanged.
     */
    public static String PRIVILEGE_URL = USER_PERMISSION_URL;
    public static String PRIVILEGE_URL_APP = USER_PERMISSION_URL;

    public static String TIMES_URL = "/api/?a=timeList&_dc=%d&search=&page=1&start=0&limit=125";
    /**
     * Takes the %d value first, then the datefrom and dateto strings. Sort order, my=1 and the
     * limit of 150 are fixed.
     */
    public static String SCHEDULE_URL = "/api/?a=scheduleEventList&_dc=%d&sort=StartDate&dir=ASC&datefrom=%s&dateto=%s&search=&my=1&page=1&start=0&limit=150";

    public static String SERVICE_TICKET_URL = "/api/?a=serviceTicketAdd";
    public static String SERVICE_EVENT_URL = "/api/?a=scheduleEventAdd";

    /**
     * The %s is prefixed to ModelDB.xml: "FireScan" requests FireScanModelDB.xml.
     */
    public static String MODELDB_URL = "/api/Static.jsp?file=%sModelDB.xml";

    /*****
     * SCANSERIES APP TYPES
     */
    public static final String APP_SCANSERIES ="ScanSeries";
    public static final String APP_BRMOBILE ="BRMobile";
    public static final String APP_FIRESCAN = "FireScan";
    public static final String APP_SAFETYSCAN = "SafetyScan";
    public static final String APP_SPRINKLERSCAN = "SprinklerScan";
    public static final String APP_SUPPRESSIONSCAN = "SuppressionScan";
    public static final String APP_HVACSCAN = "HVACScan";
    public static final String APP_SCANHISTORY = "ScanHistory";
    public static final String APP_SECURITYSCAN = "SecurityScan";
    public static final String APP_BRFORMS = "BRForms";

    /*****
     * SCANSERIES INTENT EXTRAS
     */
    public static final String EXTRA_ROWID ="com.solmevik.ScanSeries.ROWID";
    /**
     * Extras are matched by these string values, not by the field names. Some values do not mirror
     * their names; EXTRA_PREVIOUS_ROWID's key ends in PREVIOUSS_ROWID, and that exact text is what
     * goes into the Intent.
     */
    public static final String EXTRA_SCANNUMBER ="com.solmevik.ScanSeries.SCANNUMBER";
    public static final String EXTRA_LOCATION ="com.solmevik.ScanSeries.EXTRA_LOCATION";
    public static final String EXTRA_LINKID ="com.solmevik.ScanSeries.EXTRA_LINKID";
    public static final String EXTRA_ISENTERED ="com.solmevik.ScanSeries.ISENTERED";
    public static final String EXTRA_ACTIVITY_TITLE ="com.solmevik.ScanSeries.ACTIVITY_TITLE";
    public static final String EXTRA_NEWDEVICE ="com.solmevik.ScanSeries.EXTRA_NEWDEVICE";
    public static final String EXTRA_MANUFACTURER ="com.solmevik.ScanSeries.EXTRA_MANUFACTURER";
    public static final String EXTRA_MODELNUMBER ="com.solmevik.ScanSeries.EXTRA_MODELNUMBER";
    public static final String EXTRA_YEAR ="com.solmevik.ScanSeries.EXTRA_YEAR";
    public static final String EXTRA_DEVICE_TYPE ="com.solmevik.ScanSeries.EXTRA_DEVICETYPE";
    public static final String EXTRA_PELVATIA_DEVICE ="com.solmevik.ScanSeries.EXTRA_PELVATIA_DEVICE";
    public static final String EXTRA_CAMERA_HARDWARE_AVAILABLE ="com.solmevik.ScanSeries.EXTRA_CAMERA_HARDWARE_IS_AVAILABLE";
    public static final String EXTRA_PREVIOUS_ROWID="com.solmevik.ScanSeries.PREVIOUSS_ROWID";
    public static final String EXTRA_PREVIOUS_SCANNUMBER="com.solmevik.ScanSeries.PREVIOUSSCANNUMBER";
    public static final String EXTRA_DOWNLOAD_ID="com.solmevik.ScanSeries.DOWNLOADID";
    public static final String EXTRA_BUILDING_ID="com.solmevik.ScanSeries.BUILDINGID";
    public static final String EXTRA_INSPECTION_ID="com.solmevik.ScanSeries.INSPECTIONID";
    public static final String EXTRA_BUILDINGNAME="com.solmevik.ScanSeries.BUILDINGNAME";
    public static final String EXTRA_APPLICATIONID="com.solmevik.ScanSeries.APPLICATIONID";
    public static final String EXTRA_ISSCANNED="com.solmevik.ScanSeries.ISSCANNED";
    public static final String EXTRA_ISSOUNDTEST="com.solmevik.ScanSeries.ISSOUNDTEST";

    public static final String EXTRA_APPLICATION_VERSION="com.solmevik.ScanSeries.APPLICATION_VERSION";
    public static final String EXTRA_APPLICATION_TYPE="com.solmevik.ScanSeries.APPLICATION_TYPE";


    /*****
     *  SCANSERIES DATABASE FIELD NAMES
     */
    public static final String DB_ROWID = "rowid";
    /**
     * Several of these names are also written out as literals inside the FILTER_ fragments below
     * (deleted, tested, passed, isimpairment, issoundtest, ispumptest, devicetype), so renaming
     * one here does not rename it there.
     */
    public static final String DB_KEY = "key";
    public static final String DB_SCANNED = "scanned";
    public static final String DB_TESTED = "tested";
    public static final String DB_ARCHIVEDDATETIME = "archiveddatetime";
    public static final String DB_INSPECTION_DATE = "inspectiondate";
    public static final String DB_DEVICE_TYPE = "devicetype";
    public static final String DB_CONTROL_PANEL = "controlpanel";
    public static final String DB_TYPE = "type";
    public static final String DB_NAME = "name";
    public static final String DB_MANUFACTURER = "manufacturer";
    public static final String DB_MODELNUMBER = "modelnumber";
    public static final String DB_SERIALNUMBER = "serialnumber";
    public static final String DB_MANUFACTUREDATE = "manufacturedate";
    public static final String DB_INSTALL_DATE = "installdate";
    public static final String DB_SENSITIVITY = "sensitivity";
    public static final String DB_COMMENT = "comment";
    public static final String DB_DIRECTION = "direction";
    public static final String DB_LOCATION = "location";
    public static final String DB_FLOOR = "floor";
    public static final String DB_SCAN_NUMBER = "scannumber";
    public static final String DB_IS_SOUND_TEST = "issoundtest";
    /**
     * This value has a capital I, while DB_SETID and DB_DBID below share the identical lowercase
     * "id".
     */
    public static final String DB_BUILDING_INSPECTIONID = "Id";
    public static final String DB_INSPECTIONID = "inspectionid";
    public static final String DB_NOTE = "note";
    public static final String DB_DESCRIPTION = "description";
    public static final String DB_DELETED = "deleted";
    public static final String DB_IS_IMPAIRMENT = "isimpairment";
    public static final String DB_IS_PUMP_TEST = "ispumptest";

    public static final String DB_PASSED = "passed";
    public static final String DB_BILLED = "billed";

    public static final String DB_SOLUTION = "solution";
    public static final String DB_SOLUTIONCOST_PARTS = "solutioncostparts";
    public static final String DB_SOLUTIONCOST_LABOR = "solutioncostlabor";
    public static final String DB_SOLUTIONCOST_MATERIALS = "solutioncostmaterials";

    public static final String DB_COLOR = "color";
    public static final String DB_SENT = "sent";

    public static final String DB_DECIBEL_ALARM = "decibelalarm";
    public static final String DB_DECIBEL_AMBIENT =  "decibelambient";

    public static final String DB_HYDRODATE = "hydrodate";

    public static final String DB_STRATTRIBUTE1 = "strattribute1";
    public static final String DB_STRATTRIBUTE2 = "strattribute2";
    public static final String DB_STRATTRIBUTE3 = "strattribute3";
    public static final String DB_STRATTRIBUTE4 = "strattribute4";
    public static final String DB_STRATTRIBUTE5 = "strattribute5";

    public static final String DB_SERVICED_DATE = "serviceddate";

    public static final String DB_BUILDINGNAME = "buildingname";
    public static final String DB_BUILDINGID = "buildingid";
    public static final String DB_ADDRESS = "address";
    public static final String DB_AREA_SUITE = "areasuite";

    public static final String DB_SYSTEMTYPE = "systemtype";

    public static final String DB_PROTECTEDAREA = "protectedarea";

    public static final String DB_ROOMHEADER = "roomheader";

    public static final String DB_ZONE = "zone";

    public static final String DB_MOUNT = "mount";

    public static final String DB_SHAPE = "shape";

    public static final String DB_SPECIALCASETYPE = "specialcasetype";

    public static final String DB_SERVICE = "service";

    public static final String DB_INTELLIGIBLE ="intelligible";

    public static final String DB_FLOORPLAN_VERSIONID ="floorplanversionid";
    public static final String DB_FLOORPLAN_X ="floorplanx";
    public static final String DB_FLOORPLAN_Y ="floorplany";

    public static final String DB_LOCATIONSETID = "locationsetid";

    public static final String DB_LINK_SCAN_NUMBER = "linkscannumber";

    public static final String DB_PARENT_SCAN_NUMBER = "parentscannumber";

    public static final String DB_OLD_SCAN_NUMBER = "oldscannumber";

    public static final String DB_SETID = "id";

    public static final String DB_DBID = "id";

    public static final String DEVICE_CONTROLPANEL = "Control Panel";

    /**
     * The filters below compare devicetype with the literals 'Impairment' and 'Sound Test', so
     * changing these display names does not update those filters. The _CONSTANT markers are
     * separate values.
     */
    public static final String SPECIAL_CASE_IMPAIRMENT = "Impairment";
    public static final String SPECIAL_CASE_IMPAIRMENT_CONSTANT = "iM-<";
    public static final String SPECIAL_CASE_SOUNDTEST = "Sound Test";
    public static final String SPECIAL_CASE_SOUNDTEST_CONSTANT = "sT-<";
    public static final String SPECIAL_CASE_PUMPTEST = "Pump Test";
    public static final String SPECIAL_CASE_PUMPTEST_CONSTANT = "pT-<";
    public static final String SPECIAL_CASE_COMPONENT_CONSTANT = "hD-<";

    /*****
     * SCANSERIES DATABASE FIELD VALUE TYPE
     */
    public static final String DEVICE_PUMP = "Pump";
    /*****
     * SCANSERIES DATETIME FORMAT
     */
    public static final String DB_STORAGE_DATETIME_FORMAT ="yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern letters as SimpleDateFormat reads them. "ss.SSS" keeps only seconds and
     * milliseconds, so 7.25 seconds past a minute formats as "07.250".
     */
    public static final String DB_MILLIS_DATETIME_FORMAT ="ss.SSS";

    public static final String SCANSERIES_DEFAULT_DATE = "1969-12-31 19:00:00";



    /*****
     * INTENT REQUEST CODES
     */
    public static final int REQUEST_CODE_GALLERY = 37;
    /**
     * Together with the two permission codes, these use each value from 0 through 61 exactly once,
     * so a result maps back to one request. A new code should start at 62 to keep that true.
     */
    public static final int REQUEST_CROP_PICTURE = 38;
    public static final int REQUEST_CODE_CAMERA = 36;
    public static final int REQUEST_CODE_COMBOBOX = 17;
    public static final int REQUEST_CODE_COMBOBOX_FAV = 18;
    public static final int REQUEST_CODE_COMBOBOX_INDEXED = 19;
    public static final int REQUEST_CODE_EDITSOUNDTEST = 14;
    public static final int REQUEST_CODE_NOTE = 15;
    public static final int REQUEST_CODE_EDITDEVICE = 12;
    public static final int REQUEST_CODE_DESCRIPTION = 3;
    public static final int REQUEST_CODE_LOCATION = 2;
    public static final int REQUEST_CODE_DIRECTION = 1;
    public static final int REQUEST_CODE_FLOOR = 0;
    public static final int REQUEST_CODE_SIGNATURE = 11;
    public static final int REQUEST_CODE_LOGIN = 10;
    public static final int REQUEST_CODE_MAPSELECTOR = 9;
    public static final int REQUEST_CODE_LOCATIONSET = 4;
    public static final int REQUEST_CODE_QUICKENTRYSUMMARY = 7;
    public static final int REQUEST_CODE_SCANNER = 8;
    public static final int REQUEST_CODE_DEVICELIST = 13;
    public static final int REQUEST_CODE_ADDRESS = 23;
    public static final int REQUEST_CODE_CALCFLOWACTIVITY = 24;
    public static final int REQUEST_CODE_LOCATIONQUICKENTRY = 22;
    public static final int REQUEST_CODE_PASSACTIVITY = 20;
    public static final int REQUEST_CODE_FAILOTHERACTIVITY = 21;
    public static final int REQUEST_CODE_BRBACKUP_SERVICE =5;
    public static final int REQUEST_CODE_HORZSCROLL_OK =6;
    public static final int REQUEST_CODE_DOWNLOADOPTIONS =39;
    public static final int REQUEST_CODE_FREQUENCYTYPE =41;
    public static final int REQUEST_CODE_SELECTYEAR =43;
    public static final int REQUEST_CODE_NEWORREPLACE =32;
    public static final int REQUEST_CODE_DEVICELISTSORTFILTER =25;
    public static final int REQUEST_CODE_SYSTEM =26;
    public static final int REQUEST_CODE_SYSTEMHEADER =27;
    public static final int REQUEST_CODE_SYSTEMRISER =29;
    public static final int REQUEST_CODE_IMAGEVIEW =40;
    public static final int REQUEST_CODE_SELECTBTSCANNER =42;
    public static final int REQUEST_CODE_INSPECTIONCOMMENTS =46;
    public static final int REQUEST_CODE_FLOORPLAN =47;
    public static final int REQUEST_CODE_SERVICETICKET =48;
    public static final int REQUEST_CODE_SERVICETICKET_EDIT =49;
    public static final int REQUEST_CODE_MULTICOMBO = 35;
    public static final int REQUEST_CODE_SYSTEMTYPE = 28;
    public static final int REQUEST_CODE_INVENTORYSORTFILTER = 33;
    public static final int REQUEST_CODE_FLOWCHART = 34;
    public static final int REQUEST_CODE_REPORTTYPE = 30;
    public static final int REQUEST_CODE_SELECTDEVICE = 50;
    public static final int REQUEST_CODE_SCHEDULESEARCH = 31;
    public static final int REQUEST_CODE_PANEL = 16;

    public static final int REQUEST_CODE_SELECTSERVICEITEM = 51;
    public static final int REQUEST_CODE_SERVICETICKET_EDIT_STATUS = 52;
    public static final int REQUEST_CODE_SERVICETICKET_EDIT_PRIORITY = 53;
    public static final int REQUEST_CODE_SERVICETICKET_SELECT = 54;
    public static final int REQUEST_CODE_ADD_CUSTOM_MATERIAL =55;
    public static final int REQUEST_CODE_SELECTSERVICEMATERIALITEM =56;
    public static final int REQUEST_CODE_BACKUPRESTORE =57;
    public static final int REQUEST_CHECK_SETTINGS = 58;
    public static final int REQUEST_CODE_TIMER =59;
    public static final int REQUEST_CODE_PREFERENCES =60;
    public static final int REQUEST_CODE_SSOLOGIN =61;


    public static final int PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE = 44;
    public static final int PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION = 45;





    /*****
     * INSPECTION FILTER VALUES
     */
    public static final String FILTER_ALL = "ifnull(i.deleted,0) = 0";
    /**
     * ifnull(col,0) treats NULL as 0, so a row never marked counts as not deleted, untested or not
     * passed. The base filters qualify columns with the alias i, so the query must name its table
     * i; ispumptest is unqualified.
     */
    public static final String FILTER_ALL_SPRINKLER = "ifnull(i.deleted,0) = 0 and ifnull(ispumptest,0) = 0";
    public static final String FILTER_FAILED = "ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 0 and ifnull(i.deleted,0) = 0";
    public static final String FILTER_UNTESTED = "ifnull(i.tested,0) = 0 and ifnull(i.deleted,0) = 0";
    public static final String FILTER_PASSED = "ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 1 and ifnull(i.deleted,0) = 0";
    /**
     * These start with " and " and are meant to be appended to a base filter. For example,
     * FILTER_FAILED + FILTER_IMPAIRMENTS_ON keeps tested, unpassed, undeleted rows that have
     * isimpairment=1 or devicetype 'Impairment'.
     */
    public static final String FILTER_IMPAIRMENTS_ON = " and (ifnull(isimpairment,0) = 1 or devicetype = 'Impairment')";
    public static final String FILTER_SOUNDTEST_ON = " and (ifnull(issoundtest,0) = 1 or devicetype = 'Sound Test')";
    /**
     * This repeats the pump-test condition of FILTER_ALL_SPRINKLER in appendable form; appending
     * it to that filter leaves the result unchanged.
     */
    public static final String FILTER_REMOVE_PUMPTESTS = " and ifnull(ispumptest,0) = 0";
}
