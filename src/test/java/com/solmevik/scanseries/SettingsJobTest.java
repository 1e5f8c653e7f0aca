package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solmevik.scanseries.content.BRBackupAlarmResetReceiver;
import com.solmevik.scanseries.login.LoginActivity;
import com.solmevik.scanseries.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The settings screen: a new backup schedule re-arms the backup alarm (also after a restart), and
 * clearing the user name logs out and asks for a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsJobTest {

    @Test
    public void backupScheduleRearmsTheAlarmAndSurvivesARestart() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        prefs.edit().putString("preference_backupinterval", "12").commit();
        shadowOf(Looper.getMainLooper()).idle();

        // the screen arms it through its own (display-bound) context
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(12 * 3600000L, alarm.interval);

        ShadowAlarmManager.reset();
        new BRBackupAlarmResetReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(12 * 3600000L, alarm.interval);
    }

    @Test
    public void clearingTheUserNameAsksForALogin() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("preference_username", "inspector").commit();
        CommonUtils.loggingIn = false;

        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        prefs.edit().putString("preference_username", "").commit();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
