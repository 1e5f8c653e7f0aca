/*
 * Schedules starts of LocalDatabaseBackupService through AlarmManager, as a repeating alarm or a
 * one-shot delay, and restores the repeating schedule after the device boots, using the stored
 * start time and interval. Every scheduling path builds the same service PendingIntent with
 * REQUEST_CODE_BRBACKUP_SERVICE, so a new alarm replaces the one already set and CancelAlarm can
 * find it. The string-based SetAlarm finds the next future firing time and passes it through the
 * hour-interval overload to the private millisecond setter, which registers the alarm.
 */
package com.solmevik.brforms.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.solmevik.scanseries.SSConstants;

import java.util.Calendar;

public class BRBackupAlarmResetReceiver extends BroadcastReceiver {

    /**
     * Interval in hours, kept as a string because SetAlarm(Context, String, String) parses it with
     * Integer.parseInt.
     */
    public static final String DEFAULT_BACKUP_INTERVAL = "24";
    /**
     * Start time as "hour:minute" in 24-hour form; split on ":" it yields hour 2 and minute 0,
     * which is 02:00.
     */
    public static final String DEFAULT_BACKUP_STARTTIME = "2:0";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,  "BRForms:LocalDatabaseBackupService");
        // The partial wake lock keeps the CPU running while the alarm is rescheduled and is
        // released before onReceive returns.
        wakeLock.acquire();

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Mode 0 is Context.MODE_PRIVATE; the file name and keys must match where the
            // preferences are written, or the defaults are used.
            SharedPreferences prefs = context.getSharedPreferences("com.solmevik.PreferencesActivity", 0);
            String timeofday = prefs.getString("Preference_Backup_Starttime", DEFAULT_BACKUP_STARTTIME);
            String interval = prefs.getString("Preference_Backup_Interval", DEFAULT_BACKUP_INTERVAL);
            SetAlarm(context,timeofday, interval);
        }

        wakeLock.release();
    }

    public boolean CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, LocalDatabaseBackupService.class);
        // FLAG_NO_CREATE makes getService return null instead of creating a token when no matching
        // PendingIntent exists, so the result tells whether an alarm was scheduled.
        PendingIntent sender = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if(sender != null) {
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Cancel alarms
            alarmMgr.cancel(sender);
            Log.i("CancelAlarm","Alarm cancelled.");
            return true;
        }

        return false;
    }

    public boolean SetAlarmDelay(Context context, int delayMinutes)
    {
        Calendar firingCal= Calendar.getInstance();

        // Calendar is lenient by default, so minutes past 59 carry into the hour and day: 14:50
        // plus 20 minutes becomes 15:10.
        firingCal.set(Calendar.MINUTE, firingCal.get(Calendar.MINUTE) + delayMinutes);

        long intendedTime = firingCal.getTimeInMillis();

        // The one-shot alarm uses the same PendingIntent as the repeating one, so it replaces any
        // repeating schedule.
        SetAlarmSingle(context,intendedTime);

        // HOUR is the 12-hour field and minutes are not padded, so 15:05 is logged as "3:5".
        String message = String.format("Alarm set next occurence: %s:%s.", firingCal.get(Calendar.HOUR), firingCal.get(Calendar.MINUTE));
        Log.i("SetAlarm3",message);
        return true;
    }

    private void SetAlarm(Context context, long firingTime, long intervalInMiliseconds)
    {
        Intent intent = new Intent(context, LocalDatabaseBackupService.class);
        PendingIntent sender = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads firingTime as wall-clock milliseconds and wakes the device to start the
        // service.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firingTime, intervalInMiliseconds, sender);

    }

    private void SetAlarmSingle(Context context, long firingTime)
    {
        Intent intent = new Intent(context, LocalDatabaseBackupService.class);
        PendingIntent sender = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, firingTime, sender);
    }

    /**
     * Unlike the int-hours overload, seconds and milliseconds keep the values from the moment of
     * the call.
     */
    public void SetAlarm(Context context, int year, int month, int day, int hour, int minute, long intervalInMiliseconds)
    {
        Calendar firingCal = Calendar.getInstance();

        firingCal.set(Calendar.YEAR, year);
        // January is 0
        firingCal.set(Calendar.MONTH, month);
        firingCal.set(Calendar.DAY_OF_MONTH, day);
        firingCal.set(Calendar.HOUR_OF_DAY, hour);
        firingCal.set(Calendar.MINUTE, minute);

        long intendedTime = firingCal.getTimeInMillis();

        SetAlarm(context,intendedTime,intervalInMiliseconds);

        String message = String.format("Alarm set: intervalMillis %d", intervalInMiliseconds);
        Log.i("SetAlarm",message);
    }

    /**
     * Seconds are zeroed so the alarm fires on the minute; milliseconds keep their current value.
     */
    public void SetAlarm(Context context, int year, int month, int day, int hour, int minute, int intervalInHours)
    {
        Calendar firingCal = Calendar.getInstance();

        firingCal.set(Calendar.YEAR, year);
        // January is 0
        firingCal.set(Calendar.MONTH, month);
        firingCal.set(Calendar.DAY_OF_MONTH, day);
        firingCal.set(Calendar.HOUR_OF_DAY, hour);
        firingCal.set(Calendar.MINUTE, minute);
        firingCal.set(Calendar.SECOND, 0);

        long intendedTime = firingCal.getTimeInMillis();

        // The 1000L literal forces long arithmetic so large intervals cannot overflow int; 24
        // hours gives 86,400,000 ms.
        long intervalInMiliseconds = 1000L * 60 * 60 * intervalInHours;
        SetAlarm(context,intendedTime,intervalInMiliseconds);

        String message = String.format("Alarm set: intervalHours %d", intervalInHours);
        Log.i("SetAlarm2",message);
    }

    public boolean SetAlarm(Context context, String startTime, String intervalInHours)
    {
        Calendar now = Calendar.getInstance();
        Calendar firingCal = Calendar.getInstance();

        // startTime must contain ":" with numeric parts on both sides, otherwise indexing or
        // parseInt throws.
        String[] time = startTime.split(":");
        String hour = time[0];
        String minute = time[1];
        int intHour = Integer.parseInt(hour);
        firingCal.set(Calendar.HOUR_OF_DAY, intHour);
        firingCal.set(Calendar.MINUTE, Integer.parseInt(minute));

        // calculates the next occurence
        while (now.getTimeInMillis() > firingCal.getTimeInMillis())
        {
            intHour += Integer.parseInt(intervalInHours);
            firingCal.set(Calendar.HOUR_OF_DAY,intHour);
        }

        // Integer.parseInt returns an int, so this call binds to the int intervalInHours overload
        // rather than the long milliseconds one.
        SetAlarm(context, firingCal.get(Calendar.YEAR), firingCal.get(Calendar.MONTH), firingCal.get(Calendar.DAY_OF_MONTH),
       firingCal.get(Calendar.HOUR_OF_DAY), firingCal.get(Calendar.MINUTE),Integer.parseInt(intervalInHours));

        String message = String.format("Alarm set next occurence: %s:%s.", firingCal.get(Calendar.HOUR), firingCal.get(Calendar.MINUTE));
        Log.i("SetAlarm4",message);

        // Always returns true; parsing errors surface as exceptions instead.
        return true;
    }

}
