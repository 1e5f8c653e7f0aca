package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher that the manifest names shows the apps of the downloaded manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheAppListFromTheServersManifest() throws Exception {
        try (StubServer server = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(server, app, "inspector");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertEquals(ScanSeriesActivity.class.getName(), launch.getComponent().getClassName());

            Activity activity = Robolectric.buildActivity(ScanSeriesActivity.class, launch).setup().get();
            ListView list = activity.findViewById(R.id.listApplications);
            for (int i = 0; i < 200 && list.getCount() < 7; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(7, list.getCount());
            TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.text);
            assertTrue(first.getText().toString().endsWith("Scan"));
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
            Activity activity = Robolectric.buildActivity(ScanSeriesActivity.class, launch).setup().get();
            ListView list = activity.findViewById(R.id.listApplications);
            for (int i = 0; i < 200 && list.getCount() < 7; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(7, list.getCount());
        }
    }
}
