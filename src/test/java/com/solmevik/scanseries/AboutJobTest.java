/*
 * Robolectric tests of the About screen: an update check against a StubServer that ends in an
 * install intent, the support mail opening when the database copy fails, and the clock-check task.
 * waitFor polls a Callable every 50 ms for up to 20 seconds, idling the main looper between
 * checks. question() returns the latest showing alert dialog that is not a progress dialog. The
 * server-backed tests open StubServer in try-with-resources so it is closed even when an assertion
 * fails.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.solmevik.scanseries.api.CurrentTimeCheckTask;
import com.solmevik.scanseries.db.LocalDatabaseBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * About: the update check finds a newer package on the stand-in, downloads it after the user agrees
 * and hands it to the installer (installing is the host's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutJobTest {

    /**
     * The deadline is checked before each idle, so a condition that never holds fails after about
     * 20 seconds.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static AlertDialog question() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded here; otherwise a download
        // progress dialog could be taken for the question.
        return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
    }

    @Test
    public void newerUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");
            // Arbitrary bytes, compared byte for byte with the downloaded file at the end.
            byte[] apk = "stand-in update package".getBytes();
            File updates = new File(s.data, "updates");
            updates.mkdirs();
            // The dialog for this package is expected to mention 9.9.9.
            Files.write(new File(updates, "ssUpdate999.apk").toPath(), apk);

            ScanSeriesAboutActivity about = Robolectric.buildActivity(ScanSeriesAboutActivity.class).setup().get();
            new UpdateChecker(about, "inspector").getUpdateFileName(false);
            waitFor(() -> question() != null);
            assertTrue(shadowOf(question()).getMessage().toString().contains("9.9.9"));
            // Agreeing starts the download in the background.
            question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // peek leaves the intent queued, so the following getNextStartedActivity returns it.
            waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            // The file must land in the external Download folder with the same bytes as the
            // server's package.
            File downloaded = LocalDatabaseBackup.getExternalFile(app, "Download", "ssUpdate999.apk");
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        }
    }

    /** Support databases: when no copy can be made in the external folder, the mail still opens, without that file. */
    @Test
    public void supportMailOpensWhenTheDatabaseCannotBeCopied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File data = RuntimeEnvironment.getTempDirectory().create("data").toFile();
        // Points Android's data directory at a temp folder, so the database path resolves under
        // it.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        File db = new File(data, LocalDatabaseBackup.getBRIDatabaseFullPath());
        db.getParentFile().mkdirs();
        // A small database file, so that there is something to copy.
        Files.write(db.toPath(), "forms".getBytes());
        File external = app.getExternalFilesDir(null);   // a file where the folder should be: nothing can be made in it
        // The folder is deleted and an empty file is written in its place.
        Files.delete(external.toPath());
        Files.write(external.toPath(), new byte[0]);

        ScanSeriesAboutActivity about = Robolectric.buildActivity(ScanSeriesAboutActivity.class).setup().get();
        about.findViewById(R.id.btnRescuePayload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);   // BRForms
        // The chooser is still started even though no copy could be made.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();   // it keeps this test's folders
    }

    @Test
    public void deviceClockIsCheckedAgainstTheTimeServer() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            // Waits up to 20 seconds for the task's result; a timeout makes get throw and fails
            // the test.
            String status = new CurrentTimeCheckTask(app).execute(SSConstants.TIMECHECK_URL).get(20, TimeUnit.SECONDS);
            assertEquals(CurrentTimeCheckTask.TIME_OK, status);
        }
    }
}
