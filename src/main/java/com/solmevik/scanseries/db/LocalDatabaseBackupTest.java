/*
 * Test helpers that exercise LocalDatabaseBackup's cleanup under the public external-storage root.
 * One helper copies a sample SQLite file into a subfolder several times. The other trims that
 * subfolder by size and then removes directories left empty. testGenerateFiles fills
 * BRTestBackup//maintestsubfolder with five copies, and testEliminateFiles works on that same
 * folder, so the two are meant to run in that order. Both rely on static lists held by
 * LocalDatabaseBackup, and testEliminateFiles clears those lists before using them.
 */
package com.solmevik.scanseries.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solmevik.scanseries.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class LocalDatabaseBackupTest {
	private static final String TAG = "LocalDatabaseBackupTest";
	
    /**
     * Copies BRTestBackup//backupDBTester.sqlite n times into myFolderName, naming the copies
     * newFileDB0.sqlite through newFileDB(n-1).sqlite and overwriting any files with those names.
     * It returns false only when the sample file is missing. A copy that throws is logged, the
     * loop moves on, and true is still returned.
     */
    public static boolean generateFilesInFolder( String myFolderName, int n) {
        File sourceFile, destFile;

        /* Generate n number of databases from 1 test database file */
        File rootDir = Environment.getExternalStoragePublicDirectory("");
        File newSubFolder = new File(rootDir, myFolderName);
        if (!newSubFolder.exists()) {
            newSubFolder.mkdirs();
        }
        sourceFile = new File(rootDir, "BRTestBackup//backupDBTester.sqlite");
        if (!sourceFile.exists()) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            FileChannel source = null;
            FileChannel destination = null;
            try {
                // A fresh input channel is opened for each copy, so each transferFrom reads the
                // source from its start.
                source = new FileInputStream(sourceFile).getChannel();
                destFile = new File(newSubFolder, String.format("newFileDB%d.sqlite", i));
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            } finally {
                try {
                    if (source != null) {
                        source.close();
                    }
                    if (destination != null) {
                        destination.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }

        return true;
    }

    protected static void sleep1000() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public static boolean testEliminateFiles( Context context ) {

        File rootDir = Environment.getExternalStoragePublicDirectory("");
        File newSubFolder = new File(rootDir, "BRTestBackup//maintestsubfolder");
        // call the main function
        LocalDatabaseBackup.listFiles.clear();
        int count = 0;

        // The size passed on is the folder's current size less 50,000,000 bytes, so a folder of
        // 80,000,000 bytes gives 30,000,000.
        long maxSize = LocalDatabaseBackup.dirSize( newSubFolder, true ) - 50000000L;
        count = LocalDatabaseBackup.deleteRoundOfOldestBackups( maxSize );

        // The empty-directory list is cleared before selectEmptyDirs fills it from newSubFolder,
        // and deleteEmptyDirs runs only after the file deletion round.
        LocalDatabaseBackup.listEmptyDirectories.clear();
        LocalDatabaseBackup.selectEmptyDirs( newSubFolder );
        LocalDatabaseBackup.deleteEmptyDirs();

        String message = String.format("Deleted %d files from activity_backup!", count );
        CommonUtils.makeShortToast( context, message);
        return true;
    }


    public static boolean testGenerateFiles( Context context ) {
        int count = 5;
        String myFolderName = "BRTestBackup//maintestsubfolder";
        generateFilesInFolder( myFolderName, count);
        return true;
    }

}
