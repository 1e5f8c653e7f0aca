/*
 * Robolectric tests that drive backups end to end. They build inspection databases through
 * GenericDBHelper, run LocalDatabaseBackupService or upload through UploadBackupAsyncTask, then
 * open BackupActivity and BackupRestoreActivity and check list rows, started intents and restored
 * tables. Asynchronous work is advanced by idling the main looper, and waitFor polls a condition
 * while doing so. The two cloud tests run inside a StubServer closed by try-with-resources, and
 * they sign in through StubLogin first.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solmevik.brforms.widgets.BackupRestoreListAdapter;
import com.solmevik.scanseries.api.UploadBackupAsyncTask;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LocalDatabaseBackupService;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.FlutterArchivePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Backups: the scheduled backup service writes a local backup that the backup list offers (its
 * restore screen offers the restore after 15 quick taps); a backup uploaded to the cloud is listed
 * from the stand-in and downloaded for restoring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupJobTest {

    /**
     * Polls done until it returns true. Between checks it idles the main looper so posted
     * callbacks and AsyncTask results are delivered, and it sleeps 50 ms so background threads can
     * progress. After 20000 ms (20 s) it throws AssertionError, so a condition that never holds
     * ends the test instead of hanging it.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Returns 0 while the ListView or its adapter is not there yet, so the count can be read
     * before loading finishes.
     */
    private static int listed(BackupActivity backups) {
        ListView list = backups.findViewById(R.id.listBackups);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Returns the adapter position whose filePath equals fileName, or -1 if there is none or no
     * adapter yet. The cloud test passes a bare file name, so it expects that row's filePath to
     * hold the name alone.
     */
    private static int indexOf(BackupActivity backups, String fileName) {
        ListView list = backups.findViewById(R.id.listBackups);
        if (list == null || list.getAdapter() == null) return -1;
        BackupRestoreListAdapter adapter = (BackupRestoreListAdapter) list.getAdapter();
        // Assumes restoreFileList is indexed like the adapter's positions.
        for (int i = 0; i < adapter.getCount(); i++)
            if (fileName.equals(adapter.restoreFileList.get(i).filePath)) return i;
        return -1;
    }

    @Test
    public void scheduledBackupIsOfferedForRestore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = GenericDBHelper.createInspectInstance(app, "SafetyScan").getWritableDatabase();
        // IF NOT EXISTS makes this a no-op when the helper already created buildingiddata; the
        // columns match the rows the next test inserts.
        db.execSQL("CREATE TABLE IF NOT EXISTS buildingiddata (Id INTEGER PRIMARY KEY, buildingid TEXT, sent INTEGER, deleted INTEGER, archiveddatetime INTEGER)");

        // Runs one start of the service synchronously: create() and then startCommand with flags 0
        // and start id 1.
        Robolectric.buildService(LocalDatabaseBackupService.class).create().startCommand(0, 1);
        // a compressed backup without its uncompressed copy is offered as well
        File gz = new File(LocalDatabaseBackup.getExternalBackupFolder(app, "SolmeVikBackup/SafetyScan/20200102"), "SafetyScanBackupDB_01022020000000.gz");
        // One byte is enough because only the file's name and folder are checked. The folder uses
        // yyyyMMdd and the file name uses MMddyyyyHHmmss, the same pattern the cloud test formats.
        java.nio.file.Files.write(gz.toPath(), new byte[1]);

        Intent open = new Intent(app, BackupActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SafetyScan");
        BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
        // Delivers whatever the activity posted while loading its list.
        shadowOf(Looper.getMainLooper()).idle();
        // At least one row is required; the next assertion identifies the .gz row by its full
        // path.
        assertTrue(listed(backups) >= 1);
        assertTrue(indexOf(backups, gz.getPath()) >= 0);
        ListView list = backups.findViewById(R.id.listBackups);
        // A child height above zero means the rows were laid out, not just counted.
        assertTrue(list.getHeight() > 0 && list.getChildAt(0).getHeight() > 0);   // the list and its rows on screen

        // the restore screen: 15 quick taps on its admin area offer "Backup restore"
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_username", "inspector").commit();
        // Builds a fresh row view for position 0. Robolectric records the started intent instead
        // of launching it, so it is replayed into its own controller below.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent restore = shadowOf(backups).getNextStartedActivity();
        BackupRestoreActivity restoreScreen = Robolectric.buildActivity(BackupRestoreActivity.class, restore).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View tapArea = restoreScreen.findViewById(R.id.llBackupButtons);
        int[] at = new int[2];
        // Taps are aimed at the centre of llBackupButtons in window coordinates, so the decor view
        // routes them to that area.
        tapArea.getLocationInWindow(at);
        // Sends fifteen ACTION_DOWN events, all with event time 0 so they count as quick taps; no
        // ACTION_UP is sent.
        for (int i = 0; i < 15; i++)
            restoreScreen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    at[0] + tapArea.getWidth() / 2f, at[1] + tapArea.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is created after the taps so its items reflect them.
        Menu menu = new RoboMenu(restoreScreen);
        restoreScreen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_backup_restore));
    }

    /**
     * Rules: after the scheduled backup the oldest backups go until the folder fits the size limit,
     * and inspections sent longer ago than the archive limit are cleared.
     */
    @Test
    public void scheduledBackupAppliesTheSizeLimitAndTheArchiveAge() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both limits are stored as strings. The 2 MiB file below is expected to exceed size limit
        // "1", and 30 is the archive age in days.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_backupsizelimit", "1").putString("preference_archivedayslimit", "30").commit();
        SQLiteDatabase db = GenericDBHelper.createInspectInstance(app, "HVACScan").getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS buildingiddata (Id INTEGER PRIMARY KEY, buildingid TEXT, sent INTEGER, deleted INTEGER, archiveddatetime INTEGER)");
        // archiveddatetime is kept in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000L;
        // B1 was archived 40 days ago (now − 3,456,000 s), past the 30-day limit. B2 was archived
        // one day ago (now − 86,400 s), within it.
        db.execSQL("INSERT INTO buildingiddata VALUES (1, 'B1', 1, 0, ?)", new Object[]{now - 40 * 86400L});
        db.execSQL("INSERT INTO buildingiddata VALUES (2, 'B2', 1, 0, ?)", new Object[]{now - 86400L});
        // Each building has a table named BLDG_<buildingid>_<Id>. The assertions expect B1's table
        // to be dropped and B2's to remain.
        db.execSQL("CREATE TABLE BLDG_B1_1 (scannumber TEXT)");
        db.execSQL("CREATE TABLE BLDG_B2_2 (scannumber TEXT)");
        File old = new File(LocalDatabaseBackup.getExternalBackupFolder(app, "SolmeVikBackup/HVACScan/20200101"), "HVACScanBackupDB_01012020000000.sqlite");
        // 2 × 1024 × 1024 = 2,097,152 bytes.
        java.nio.file.Files.write(old.toPath(), new byte[2 * 1024 * 1024]);
        // Marks the file 400 days old: 400 × 86,400,000 = 34,560,000,000 ms. The L suffix keeps
        // this product from overflowing int.
        old.setLastModified(System.currentTimeMillis() - 400L * 86400000L);

        Robolectric.buildService(LocalDatabaseBackupService.class).create().startCommand(0, 1);

        assertFalse(old.exists());
        // getBackupFolder(Calendar) names today's folder; the single file expected there is the
        // backup just written.
        File today = new File(LocalDatabaseBackup.getSDCardFolder(app),
                "SolmeVikBackup/HVACScan/" + LocalDatabaseBackup.getBackupFolder(java.util.Calendar.getInstance()));
        assertEquals(1, today.listFiles().length);
        // Counting sqlite_master rows by name shows whether the table still exists.
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'BLDG_B1_1'", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'BLDG_B2_2'", null));
    }

    @Test
    public void cloudBackupIsUploadedListedAndDownloaded() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");

            // The name is FireScanBackupDB_ followed by 14 digits (MMddyyyyHHmmss) and .gz, and
            // the restore step below derives the unpacked name from it.
            String name = "FireScanBackupDB_" + new SimpleDateFormat("MMddyyyyHHmmss").format(new Date()) + ".gz";
            File database = new File(app.getCacheDir(), "upload.sqlite");
            // A small database with one known row, S-77, which is looked for again after download
            // and unpacking.
            SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(database, null);
            backup.execSQL("CREATE TABLE BLDG_1001_7 (scannumber TEXT)");
            backup.execSQL("INSERT INTO BLDG_1001_7 VALUES ('S-77')");
            backup.close();
            File file = new File(app.getCacheDir(), "upload-" + name);
            // Compresses the database file into upload-<name> in the cache directory; this file is
            // what gets uploaded.
            new FlutterArchivePlugin().zipFile(database.getPath(), file.getPath());
            // Parameters are the upload URL, the remote file name, the local path and the
            // application type. get blocks for up to 20 seconds for the task's result string.
            String result = new UploadBackupAsyncTask(app, "FireScan", true, "cloud")
                    .execute(SSConstants.CLOUD_BASE_URL + SSConstants.CLOUD_BACKUP_URL, name, file.getPath(), "FireScan")
                    .get(20, TimeUnit.SECONDS);
            assertEquals("success", result);

            Intent open = new Intent(app, BackupActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "FireScan");
            // the screen turns, and is left, while the cloud list is fetched: the backup is listed once on return
            org.robolectric.android.util.concurrent.PausedExecutorService background =
                    new org.robolectric.android.util.concurrent.PausedExecutorService();
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
            org.robolectric.android.controller.ActivityController<BackupActivity> screen =
                    Robolectric.buildActivity(BackupActivity.class, open).setup().recreate().pause().stop();
            // Each round runs the work queued so far and then delivers its results on the main
            // looper; those results can queue the next task.
            for (int i = 0; i < 2; i++) {   // the org ID, then the list
                background.runAll();
                shadowOf(Looper.getMainLooper()).idle();
            }
            BackupActivity backups = screen.start().resume().get();
            // Clears the override so later AsyncTasks, including those started on resume, are not
            // held in the paused executor.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
            waitFor(() -> indexOf(backups, name) >= 0);
            // An exact count of 1 checks that the row is not duplicated after the recreate and
            // return.
            assertEquals(1, listed(backups));

            ListView list = backups.findViewById(R.id.listBackups);
            int i = indexOf(backups, name);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent restore = shadowOf(backups).getNextStartedActivity();
            assertNotNull(restore);
            // The fileName extra carries the bare remote name.
            assertEquals(name, restore.getStringExtra("fileName"));

            Robolectric.buildActivity(BackupRestoreActivity.class, restore).setup();
            // replace changes every "gz". In FireScanBackupDB_<14 digits>.gz only the extension
            // contains it, so the result is FireScanBackupDB_<14 digits>.sqlite.
            File unpacked = new File(app.getCacheDir(), name.replace("gz", "sqlite"));
            waitFor(unpacked::exists);
            SQLiteDatabase restored = SQLiteDatabase.openDatabase(unpacked.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            assertEquals(1, DatabaseUtils.longForQuery(restored, "SELECT COUNT(*) FROM BLDG_1001_7 WHERE scannumber = 'S-77'", null));
            restored.close();
        }
    }

    @Test
    public void cloudTokenIsFetchedForTheSessionAndValidated() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            // signIn returns the session string, which is passed to fetchCloudToken below.
            String session = StubLogin.signIn(s, app, "inspector");
            java.util.concurrent.atomic.AtomicReference<Object> token = new java.util.concurrent.atomic.AtomicReference<>();
            // The callback stores msg.obj and returns true to mark the message handled.
            CommonUtils.fetchCloudToken("test-device", "inspector", session, msg -> { token.set(msg.obj); return true; }, false);
            waitFor(() -> token.get() != null);
            // After trimming, the token must be at least 20 lowercase hex characters.
            assertTrue(((String) token.get()).trim().matches("[0-9a-f]{20,}"));

            // −1 is the "no reply yet" value: the arg1 results 1 and 0 are both ≥ 0, so waitFor
            // ends on either one.
            java.util.concurrent.atomic.AtomicInteger valid = new java.util.concurrent.atomic.AtomicInteger(-1);
            CommonUtils.validateCloudToken(app, "inspector", ((String) token.get()).trim(), msg -> { valid.set(msg.arg1); return true; });
            waitFor(() -> valid.get() >= 0);
            assertEquals(1, valid.get());

            // Resets the value first, so the earlier 1 is not mistaken for the second reply.
            valid.set(-1);
            CommonUtils.validateCloudToken(app, "inspector", "not-a-token", msg -> { valid.set(msg.arg1); return true; });
            waitFor(() -> valid.get() >= 0);
            assertEquals(0, valid.get());
        }
    }

    /** A restore copies each unsent building with the location table the backup holds for it. */
    @Test
    public void restoreCopiesTheLocationTableOfAnUnsentBuilding() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        com.solmevik.scanseries.db.InspectDBHelper live = GenericDBHelper.createInspectInstance(app, "SafetyScan");
        BuildingListActivity.checkUpdateBuildingIDData(live);
        for (String id : new String[]{"B1", "B2"}) {
            com.solmevik.scanseries.db.BuildingIDData building = new com.solmevik.scanseries.db.BuildingIDData();
            building.buildingid = id;
            building.frequencypossibletypes = "";
            // B1 is marked sent and B2 unsent; only the unsent building's table is checked after
            // the restore.
            building.setSent(id.equals("B1"));
            live.insertSingleDatabaseRow(com.solmevik.scanseries.db.BuildingIDData.class, building, 0);
        }
        SQLiteDatabase db = live.getWritableDatabase();
        // Named for Id 2, the Id B2 is expected to get as the second inserted row.
        db.execSQL("CREATE TABLE BLDG_B2_2 (scannumber TEXT)");
        db.execSQL("INSERT INTO BLDG_B2_2 VALUES ('S-2')");
        db.execSQL("CREATE TABLE LocationSet (name TEXT)");
        // The backup taken here is the only file in today's folder, which the intent below points
        // to.
        assertTrue(LocalDatabaseBackup.backupDatabase(app, "SafetyScan", true));
        File today = new File(LocalDatabaseBackup.getSDCardFolder(app),
                "SolmeVikBackup/SafetyScan/" + LocalDatabaseBackup.getBackupFolder(java.util.Calendar.getInstance()));

        Intent restore = new Intent(app, BackupRestoreActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SafetyScan")
                .putExtra("filePath", today.listFiles()[0].getPath()).putExtra("backupType", app.getString(R.string.backup_type_local))
                .putExtra("backupTimeStamp", new SimpleDateFormat("MMddyyyyHHmmss").format(new Date()));
        // Calls the restore directly instead of going through the screen's menu.
        Robolectric.buildActivity(BackupRestoreActivity.class, restore).setup().get().replaceDatabaseWithBackup();
        // B2's Id is read after the restore instead of assumed, and the table name is built from
        // it.
        long id = DatabaseUtils.longForQuery(db, "SELECT Id FROM buildingiddata WHERE buildingid = 'B2'", null);
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM BLDG_B2_" + id + " WHERE scannumber = 'S-2'", null));
    }
}
