package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.solmevik.brforms.widgets.BackupRestoreListAdapter;
import com.solmevik.scanseries.api.UploadBackupAsyncTask;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Backups: the scheduled backup service writes a local backup that the backup list offers; a
 * backup uploaded to the cloud is listed from the stand-in and downloaded for restoring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupJobTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static int listed(BackupActivity backups) {
        ListView list = backups.findViewById(R.id.listBackups);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static int indexOf(BackupActivity backups, String fileName) {
        ListView list = backups.findViewById(R.id.listBackups);
        if (list == null || list.getAdapter() == null) return -1;
        BackupRestoreListAdapter adapter = (BackupRestoreListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (fileName.equals(adapter.restoreFileList.get(i).filePath)) return i;
        return -1;
    }

    @Test
    public void scheduledBackupIsOfferedForRestore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = GenericDBHelper.createInspectInstance(app, "SafetyScan").getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS buildingiddata (Id INTEGER PRIMARY KEY, buildingid TEXT, sent INTEGER, deleted INTEGER, archiveddatetime INTEGER)");

        Robolectric.buildService(LocalDatabaseBackupService.class).create().startCommand(0, 1);

        Intent open = new Intent(app, BackupActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "SafetyScan");
        BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed(backups) >= 1);
    }

    @Test
    public void cloudBackupIsUploadedListedAndDownloaded() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");

            String name = "FireScanBackupDB_" + new SimpleDateFormat("MMddyyyyHHmmss").format(new Date()) + ".gz";
            File file = new File(app.getCacheDir(), "upload-" + name);
            try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(file))) {
                gz.write("backup contents".getBytes());
            }
            String result = new UploadBackupAsyncTask(app, "FireScan", true, "cloud")
                    .execute(SSConstants.CLOUD_BASE_URL + SSConstants.CLOUD_BACKUP_URL, name, file.getPath(), "FireScan")
                    .get(20, TimeUnit.SECONDS);
            assertEquals("success", result);

            Intent open = new Intent(app, BackupActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "FireScan");
            BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
            waitFor(() -> indexOf(backups, name) >= 0);

            ListView list = backups.findViewById(R.id.listBackups);
            int i = indexOf(backups, name);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent restore = shadowOf(backups).getNextStartedActivity();
            assertNotNull(restore);
            assertEquals(name, restore.getStringExtra("fileName"));

            Robolectric.buildActivity(BackupRestoreActivity.class, restore).setup();
            File unpacked = new File(app.getCacheDir(), name.replace("gz", "sqlite"));
            waitFor(unpacked::exists);
            assertEquals("backup contents", new String(java.nio.file.Files.readAllBytes(unpacked.toPath())));
        }
    }
}
