/*
 * These tests cover the launcher as it starts against StubServer, with a user signed in through
 * StubLogin. Each test runs inside try-with-resources, which closes the server at the end.
 * launchedAppList starts ScanSeriesActivity from the manifest's launch intent and polls until the
 * app list fills. The tests then check the rows, an update offer and the screen a row opens.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The start: the launcher that the manifest names shows the apps of the downloaded manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheAppListFromTheServersManifest() throws Exception {
        try (StubServer server = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(server, app, "inspector");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The manifest names ScanSeriesActivity as the activity of the launch intent.
            assertEquals(ScanSeriesActivity.class.getName(), launch.getComponent().getClassName());

            ListView list = launchedAppList(launch);
            // The server's manifest lists seven apps, the same count launchedAppList waits for.
            assertEquals(7, list.getCount());
            TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.text);
            assertTrue(first.getText().toString().endsWith("Scan"));
        }
    }

    /** "Yes" on the launcher's update offer downloads the package and starts the installer with it. */
    @Test
    public void acceptedUpdateOfferStartsTheInstallerWithTheDownloadedFile() throws Exception {
        try (StubServer server = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(server, app, "inspector");
            byte[] apk = "stand-in update package".getBytes();
            File updates = new File(server.data, "updates");
            updates.mkdirs();
            // The package is placed under the server's updates folder as ssUpdate190.apk. The
            // launcher then offers 1.9.0 in the wait below.
            Files.write(new File(updates, "ssUpdate190.apk").toPath(), apk);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity launcher = Robolectric.buildActivity(ScanSeriesActivity.class, launch).setup().get();
            // The wait polls until a dialog shows whose message ends with "to 1.9.0?", so an
            // earlier dialog with other text does not satisfy it.
            AboutJobTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("to 1.9.0?"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            AboutJobTest.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            Intent install = shadowOf(launcher).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets the package-archive MIME type and a read grant on the content
            // URI.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (Cursor file = app.getContentResolver().query(install.getData(), null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals("ssUpdate190.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                // The provider reports the file's name and size. The size must equal the bytes
                // written.
                assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    @Test
    public void afterChoosingSpanishTheLauncherListsTheAppsOfTheSpanishManifest() throws Exception {
        try (StubServer server = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(server, app, "inspector");
            // Settings, Language: Español
            Robolectric.buildActivity(MySettingsActivity.class).setup();
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("preference_selected_language", "es").commit();
            shadowOf(Looper.getMainLooper()).idle();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ListView list = launchedAppList(launch);
            // The Spanish manifest also yields seven apps.
            assertEquals(7, list.getCount());
        }
    }

    /** BRForms on the launcher opens the forms list, which sets no toolbar: the window's action bar shows its New. */
    @Test
    public void formsListOpenedFromTheLauncherHasAnActionBarHoldingNew() throws Exception {
        try (StubServer server = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(server, app, "inspector");
            ListView list = launchedAppList(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            int row = 0;
            // This walks the rows until one reads "BRForms", leaving row at its index.
            while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text)).getText().toString().equals("BRForms"))
                row++;
            list.performItemClick(null, row, row);
            // The forms screen is started through the application context, so it is taken from the
            // Application's shadow.
            Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
            Activity forms = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // With no toolbar set, the bar is appcompat's own window action bar.
            android.view.ViewGroup bar = forms.findViewById(androidx.appcompat.R.id.action_bar);
            assertTrue(bar.isShown());
            assertTrue(holdsText(bar, "New"));
        }
    }

    private static boolean holdsText(android.view.View view, String text) {
        // A matching TextView counts only if it is shown. A hidden match returns false, and the
        // search goes on to siblings.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.isShown();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (holdsText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The launcher started from its intent, once its app list has filled from the manifest. */
    private static ListView launchedAppList(Intent launch) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ScanSeriesActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.listApplications);
        // The loop polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper
        // each time. It stops as soon as seven rows are present.
        for (int i = 0; i < 200 && list.getCount() < 7; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is returned even if it is still short, so the callers' count assertions catch
        // that.
        return list;
    }
}
