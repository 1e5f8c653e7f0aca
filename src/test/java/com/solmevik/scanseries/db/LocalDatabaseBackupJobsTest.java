/*
 * Robolectric tests of the local backup jobs on an inspection database built by hand. A helper
 * creates buildingiddata with three inspections and two per-inspection tables. One test backs the
 * database up, checks the copy's name and row count, round-trips it through gzip, then applies a
 * zero size limit. The other runs the archive job with a 30-day limit and checks which inspections
 * and tables remain.
 */
package com.solmevik.scanseries.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmevik.scanseries.util.FlutterArchivePlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Local backup of an inspection database, its gzip archive and restore, the size limit, and the
 * clearing of old archived inspections, as the backup service and the screens run them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseBackupJobsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Three inspections: B1 sent 40 days ago, B2 sent yesterday, B3 active. The helpers are cached per
     * application name for the whole run, so each test uses its own application.
     */
    private InspectDBHelper inspectionDatabase(String app) {
        // The tables are created with plain CREATE TABLE, so calling this twice for one
        // application would throw on the second call.
        InspectDBHelper inspect = GenericDBHelper.createInspectInstance(ctx, app);
        SQLiteDatabase db = inspect.getWritableDatabase();
        db.execSQL("CREATE TABLE buildingiddata (Id INTEGER PRIMARY KEY, buildingid TEXT, sent INTEGER,"
                + " deleted INTEGER, archiveddatetime INTEGER)");
        // Times are whole seconds. B1 was archived 40 × 86400 = 3,456,000 s ago, B2 86,400 s ago,
        // and B3 is unsent with time 0.
        long now = System.currentTimeMillis() / 1000L;
        db.execSQL("INSERT INTO buildingiddata VALUES (1, 'B1', 1, 0, ?)", new Object[]{now - 40 * 86400L});
        db.execSQL("INSERT INTO buildingiddata VALUES (2, 'B2', 1, 0, ?)", new Object[]{now - 86400L});
        db.execSQL("INSERT INTO buildingiddata VALUES (3, 'B3', 0, 0, 0)");
        // One BLDG_<buildingid>_<Id> table per sent inspection; the archive test expects B1's to
        // be dropped with its row.
        db.execSQL("CREATE TABLE BLDG_B1_1 (scannumber TEXT)");
        db.execSQL("CREATE TABLE BLDG_B2_2 (scannumber TEXT)");
        return inspect;
    }

    /**
     * Returns the first column of the first row as a long; the query must yield a row, and the
     * cursor is closed even if reading throws.
     */
    private static long count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void backupCopiesTheInspectionDatabaseIntoTodaysFolderAndArchivesRoundTrip() throws Exception {
        inspectionDatabase("SuppressionScan");
        assertTrue(LocalDatabaseBackup.backupDatabase(ctx, "SuppressionScan", true));

        // The backup is expected under SolmeVikBackup/<application>/ in the folder named for
        // today's date, holding exactly one file.
        File folder = new File(LocalDatabaseBackup.getSDCardFolder(ctx),
                "SolmeVikBackup/SuppressionScan/" + LocalDatabaseBackup.getBackupFolder(Calendar.getInstance()));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        File backup = files[0];
        assertTrue(backup.getName(), backup.getName().matches("SuppressionScanBackupDB_\\d{14}\\.sqlite"));
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The copy is opened read-only and must hold all three inspection rows.
        assertEquals(3L, count(copy, "SELECT COUNT(*) FROM buildingiddata"));
        copy.close();
        assertNotNull(BRBackupLog.getLastSuccessfulBackup(ctx, "SuppressionScan"));

        // gzip for upload, gunzip on restore (FetchCloudBackupFileAsyncTask)
        File gz = new File(ctx.getCacheDir(), backup.getName().replace("sqlite", "gz"));
        // The archive name swaps "sqlite" for "gz". unzip is given the reverse name, so the
        // restored file lands in the cache directory under the backup's own name, and its bytes
        // must match.
        new FlutterArchivePlugin().zipFile(backup.getPath(), gz.getPath());
        new FlutterArchivePlugin().unzip(gz.getPath(), ctx.getCacheDir().getPath(), gz.getName().replace("gz", "sqlite"));
        File restored = new File(ctx.getCacheDir(), backup.getName());
        assertArrayEquals(Files.readAllBytes(backup.toPath()), Files.readAllBytes(restored.toPath()));

        // a 0 MB limit deletes every backup and the folders left empty
        assertTrue(LocalDatabaseBackup.checkBackupLimits(ctx, "0"));
        // Both the file and its dated folder must be gone.
        assertFalse(backup.exists());
        assertFalse(folder.exists());
    }

    @Test
    public void archiveDeletesOnlyInspectionsArchivedLongerThanTheLimit() {
        InspectDBHelper inspect = inspectionDatabase("SecurityScan");
        assertTrue(LocalDatabaseBackup.archiveAllDatabases(ctx, "30"));

        SQLiteDatabase db = inspect.getWritableDatabase();
        // B1 (40 days) must be removed. B2 (1 day) must be kept. B3 must also be kept, even though
        // its time of 0 lies far past the limit; it is the only unsent row.
        assertEquals(0L, count(db, "SELECT COUNT(*) FROM buildingiddata WHERE Id = 1"));
        assertEquals(2L, count(db, "SELECT COUNT(*) FROM buildingiddata WHERE Id IN (2, 3)"));
        assertEquals(0L, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'BLDG_B1_1'"));
        assertEquals(1L, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'BLDG_B2_2'"));
    }
}
