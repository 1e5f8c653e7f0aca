package com.solmevik.brforms.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRSSConstants;
import com.solmevik.scanseries.api.UploadBackupAsyncTask;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.FlutterArchivePlugin;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Writes gzip copies of bri.sqlite under SolmeVikBackup/BRForms/<date folder>/ on external
 * storage, and can upload them.
 */
public class DatabaseBackup {

    private static final String TAG = "DatabaseBackup";

    private static final String DATABASES_PATH = "/com.solmevik.BRForms/databases";

    // Checks if external storage is available for read and write
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    // Checks if external storage is available to at least read
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Year followed by zero-padded month and day. MONTH is zero-based, so 1 is added: MONTH 2 with
     * day 5 gives a name ending in 0305.
     */
    protected static String getBackupFolder(Calendar now) {
        String folder = String.format("%d%02d%02d",
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH)+1,
                now.get(Calendar.DAY_OF_MONTH));

        return folder;
    }

    // backs up the bri database as a gz file and, unless only inspections are backed up, uploads it to the cloud
    public static boolean backupDB(Context context, boolean markUnique, boolean backupInspectionsOnly, boolean authenticatedCloudBackup) {
        // Returns false when storage is not writable, when under 5% is free, or when an exception
        // is thrown. Otherwise returns true.
        try {
            File data = Environment.getDataDirectory();

            // If we can write
            if (isExternalStorageWritable()) {
                File externalStorageRootLocation = LocalDatabaseBackup.getSDCardFolder(context).getAbsoluteFile();
                Log.v("backup location:", externalStorageRootLocation.getAbsolutePath());

                // sanity check - if there isn't at least 5% space remaining, don't backup
                long available = externalStorageRootLocation.getFreeSpace();
                long total = externalStorageRootLocation.getTotalSpace();
                // e.g. 3 GB free of 64 GB is about 4.7%, so no backup is made.
                double percent = (double) available / (double) total;
                if (percent < 0.05) {
                    CommonUtils.makeLongToast(context, context.getString(R.string.less_than_5_percent_space_left));
                    return false;
                }

                BRFormsDBHelper brFormsDBHelper = BRFormsDBHelper.createInstance(context);
                String strPath = brFormsDBHelper.getDatabasePath();

                String dbNameBase = "bri";

                String backupFolder = getBackupFolder(Calendar.getInstance());
                File backupFolderLocation = new File(externalStorageRootLocation, String.format("SolmeVikBackup/BRForms/%s/", backupFolder));
                backupFolderLocation.mkdirs();
                String timestamp = CommonUtils.formatBackupFileDate(context, CommonUtils.getUTCTimeStamp());
                String dbNameToUpload = GenericDBHelper.createBackupDatabaseName(dbNameBase, timestamp);

                String targetFile = String.format("SolmeVikBackup/BRForms/%s/%s", backupFolder, dbNameToUpload);
                File currentDB = new File(strPath);
                // Backups with the same timestamp map to the same file name. When markUnique is
                // set, the step below tries suffixes.
                String gzipFileName = String.format("briBackupDB_%s.gz", timestamp);
                String targetFileZip = String.format("SolmeVikBackup/BRForms/%s/%s", backupFolder, gzipFileName);

                File backupDB = new File(externalStorageRootLocation, targetFileZip);
                // if unique flag was set and the current date+time has already been backed up - add integer postfix until we have a unique one
                if (markUnique == true && backupDB.exists() == true && currentDB.exists() == true) {
                    // Tries suffixes _0 to _9. If all of them exist, backupDB stays at _9 and that
                    // existing file is reused below.
                    for (int i = 0; i < 10; ++i) {
                        gzipFileName = String.format("briBackupDB_%s_%d.gz", timestamp, i);
                        targetFileZip = String.format("SolmeVikBackup/BRForms/%s/%s", backupFolder, gzipFileName);
                        backupDB = new File(externalStorageRootLocation, targetFileZip);
                        if(!backupDB.exists()) {
                            break;
                        }
                    }
                }

                // if still has a conflict this will not "zip" anything but will still cloud sync existing backup - i.e. they probably already backed up, so just resync it
                if (currentDB.exists() == true && backupDB.exists() == true) {
                    // Inspections-only runs stop at the local file and are never uploaded.
                    if(backupInspectionsOnly ==false) {
                        doCloudBackup(context, dbNameToUpload.replace("sqlite", "gz"), backupDB, dbNameBase, backupFolder, authenticatedCloudBackup);
                    }

                    return true;
                }

                try {
                    // A zip IOException is logged, and no upload is made.
                    new FlutterArchivePlugin().zipFile(currentDB.getAbsolutePath(), backupDB.getAbsolutePath());
                } catch (IOException ex) {
                    Log.e("ArchivePlugin", ex.getMessage());
                    return false;
                }

                if(backupInspectionsOnly == false) {
                    doCloudBackup(context, dbNameToUpload.replace("sqlite", "gz"), backupDB, dbNameBase, backupFolder, authenticatedCloudBackup);
                }

                return true;
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            CommonUtils.makeLongToast(context, e.toString());
        }

        return false;
    }

    private static void doCloudBackup(Context context, String dbNameToUpload, File backupFile, String dbNameBase, String backupFolder, boolean isAuthenticated) {
        String cloudURL = BRSSConstants.CLOUD_BASE_URL + BRSSConstants.CLOUD_BACKUP_URL;

        UploadBackupAsyncTask uploadBackupAsyncTask = new UploadBackupAsyncTask(context, dbNameBase, false, "full");

        // The task takes String arguments, so the flag is passed as "true" or "false".
        String[] inputs = {cloudURL, dbNameToUpload, backupFile.getPath(), dbNameBase,backupFolder, "", isAuthenticated ? "true" : "false"};
        uploadBackupAsyncTask.execute(inputs);
    }

}
