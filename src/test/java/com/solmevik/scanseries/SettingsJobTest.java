/*
 * These tests check the settings screen through the preferences it listens to. Each test opens
 * MySettingsActivity, changes default SharedPreferences with commit, and idles the main looper so
 * the screen's listeners run. It then inspects the alarms scheduled or the screen started. The
 * plain Application from @Config is used instead of the app's own.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.solmevik.scanseries.content.BRBackupAlarmResetReceiver;
import com.solmevik.scanseries.login.LoginActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.webconnector.DownloadOptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The settings screen: a new backup schedule re-arms the backup alarm (also after a restart), and
 * clearing the user name logs out and asks for a login; the list options open the download options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsJobTest {

    @Test
    public void backupScheduleRearmsTheAlarmAndSurvivesARestart() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A start hour in the other half of the day from now, so a 12-hour clock would miss it.
        Calendar next = Calendar.getInstance();
        // The start hour is 12 hours from now. Example: at 15:30, startHour is 3 and next becomes
        // 03:00 today. The loop adds 12 to get 15:00, which is still past, and 12 more to get
        // 03:00 tomorrow.
        int startHour = (next.get(Calendar.HOUR_OF_DAY) + 12) % 24;
        next.set(Calendar.HOUR_OF_DAY, startHour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        while (next.before(Calendar.getInstance())) next.add(Calendar.HOUR_OF_DAY, 12);

        // The screen is opened before the commits so its preference listener is registered and
        // reacts to them.
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        // The start time is stored as hour, colon, minute, here for example "3:0".
        prefs.edit().putString("preference_backupstarttime", startHour + ":0").commit();
        prefs.edit().putString("preference_backupinterval", "12").commit();
        // The looper is idled so any listener work posted to the main looper runs before the alarm
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the screen arms it through its own (display-bound) context
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // 12 × 3,600,000 ms is 43,200,000 ms, a 12-hour repeat.
        assertEquals(12 * 3600000L, alarm.interval);
        // Both times are divided by 1000, so they are compared in whole seconds.
        assertEquals(next.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);

        // reset clears the alarms already recorded, so the next peek can only see what the boot
        // receiver schedules.
        ShadowAlarmManager.reset();
        new BRBackupAlarmResetReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(12 * 3600000L, alarm.interval);
        assertEquals(next.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);

        ShadowAlarmManager.reset();
        // The second receiver reads a different preferences file and capitalised keys. The same
        // schedule is written there first.
        app.getSharedPreferences("com.solmevik.PreferencesActivity", 0).edit()
                .putString("Preference_Backup_Starttime", startHour + ":0").putString("Preference_Backup_Interval", "12").commit();
        new com.solmevik.brforms.db.BRBackupAlarmResetReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(next.getTimeInMillis() / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void clearingTheUserNameAsksForALogin() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("preference_username", "inspector").commit();
        // The flag is static, so a value left by another test in the same JVM would carry over. It
        // is cleared first.
        CommonUtils.loggingIn = false;

        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        // An empty user name is the change the screen reacts to by starting a login.
        prefs.edit().putString("preference_username", "").commit();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadOptionsOpenFromTheListOptionsAndSeedTheDownload() {
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        PreferenceCategory listOptions = fragment.findPreference("category_list_options");
        // The download options entry lives inside the list options category and is clicked there.
        listOptions.findPreference("preference_download_options").performClick();

        Intent open = shadowOf(settings).getNextStartedActivity();
        DownloadOptionSettingsActivity options = Robolectric.buildActivity(DownloadOptionSettingsActivity.class, open).setup().get();
        ((CheckBox) options.findViewById(R.id.checkBoxDeviceNotes)).setChecked(true);
        // Back finishes the options screen. What it stored is then checked through a fresh
        // DownloadOptionsActivity.
        options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(options.isFinishing());

        DownloadOptionsActivity download = Robolectric.buildActivity(DownloadOptionsActivity.class).setup().get();
        assertTrue(((CheckBox) download.findViewById(R.id.checkBoxDeviceNotes)).isChecked());
        // The inspection notes box stays unchecked, which shows that only the chosen option was
        // carried over.
        assertFalse(((CheckBox) download.findViewById(R.id.checkBoxInspectionNotes)).isChecked());
    }
}
