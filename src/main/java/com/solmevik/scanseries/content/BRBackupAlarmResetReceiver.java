package com.solmevik.scanseries.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.LocalDatabaseBackupService;

import java.util.Calendar;

/**
 * Re-arms the repeating backup alarm from the saved preferences after the device restarts, since
 * scheduled alarms do not survive a reboot.
 */
public class BRBackupAlarmResetReceiver extends BroadcastReceiver
{
	/**
	 * Hour and minute separated by ":", split and parsed in SetAlarm(Context, String, String);
	 * "2:0" means 02:00.
	 */
	public final static String DEFAULT_BACKUP_STARTTIME = "2:0";
	/**
	 * Interval in hours, turned into milliseconds by 3600000 × hours, so 24 gives 86,400,000 ms.
	 */
	public final static String DEFAULT_BACKUP_INTERVAL = "24";

	private void SetAlarm(Context context, long startTimeMillis, long intervalMillis)
	{
		Intent intent = new Intent(context, LocalDatabaseBackupService.class);
		// Every method builds the same service intent with request code 5, so they all address one
		// PendingIntent. Arming again replaces the earlier alarm, and CancelAlarm can find it.
		PendingIntent pendingIntent = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (null != alarmManager) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTimeMillis, intervalMillis, pendingIntent);
		}
	}

	// Used for setting exact one alarm from given time
	private void SetAlarmSingle(Context context, long startTimeMillis)
	{
		Intent intent = new Intent(context, LocalDatabaseBackupService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeMillis, pendingIntent);
	}

	// Used to cancel the pending backup alarm, if one exists
	public boolean CancelAlarm(Context context)
	{
		Intent intent = new Intent(context, LocalDatabaseBackupService.class);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so false means
		// nothing was scheduled.
		PendingIntent pIntent = PendingIntent.getService(context, SSConstants.REQUEST_CODE_BRBACKUP_SERVICE, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

		if (null != pIntent) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pIntent);
			Log.i("CancelAlarm", "Alarm cancelled.");
			return true;
		}

		return false;
	}

	public boolean SetAlarmDelay(Context ctx, int minute)
	{
		Calendar currentCal = Calendar.getInstance();
		// Calendar is lenient, so minutes past 59 roll into the hour: 10:50 plus 15 gives 11:05.
		currentCal.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE) + minute);
		this.SetAlarmSingle(ctx, currentCal.getTimeInMillis());
		Log.i("SetAlarm3", String.format("Alarm set next occurence: %s:%s.", currentCal.get(Calendar.HOUR), currentCal.get(Calendar.MINUTE)));
		return true;
	}

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU awake while the alarm is rescheduled and holds it until the end of
		// onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ScanSeries:backupWakeLock");
		wl.acquire();

		// If the device restarted reinitiate the timer's next backup time...
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			// The schedule is read from the default preferences, where the settings screen stores it
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
			String startTime = settings.getString("preference_backupstarttime", DEFAULT_BACKUP_STARTTIME);
			String backupInterval = settings.getString("preference_backupinterval", DEFAULT_BACKUP_INTERVAL);
			this.SetAlarm(ctx, startTime, backupInterval);
		}

		wl.release();
	}

	public void SetAlarm(Context ctx, int year, int month, int day, int hour, int min, long backupInterval)
	{
		// Notice: year, month, day used to set the exact date where the time might or might not
		// have passed...
		Calendar cal1 = Calendar.getInstance();
		cal1.set(Calendar.YEAR, year);
		cal1.set(Calendar.MONTH, month);
		cal1.set(Calendar.DAY_OF_MONTH, day);
		cal1.set(Calendar.HOUR_OF_DAY, hour);
		cal1.set(Calendar.MINUTE, min);
		this.SetAlarm(ctx, cal1.getTimeInMillis(), backupInterval);
		Log.i("SetAlarm1", String.format("Alarm set: intervalMillis %d", backupInterval));
	}

	// Sets the alarm to a given date and time
	public void SetAlarm(Context ctx, int year, int month, int day, int hour, int min, int backupInterval)
	{
		Calendar cal1 = Calendar.getInstance();
		cal1.set(Calendar.YEAR, year);
		cal1.set(Calendar.MONTH, month);
		cal1.set(Calendar.DAY_OF_MONTH, day);
		cal1.set(Calendar.HOUR_OF_DAY, hour);
		cal1.set(Calendar.MINUTE, min);
		cal1.set(Calendar.SECOND, 0);
		// 3600000 ms per hour; the product is computed as an int before being widened to long.
		this.SetAlarm(ctx, cal1.getTimeInMillis(), 3600000 * backupInterval);
		Log.i("SetAlarm2", String.format("Alarm set: intervalHours %d", backupInterval));
	}

	// Note: This scenario takes al preference values and runs iterates the current date + interval in order
	//       to cover the future pending alarm...
	public boolean SetAlarm(Context ctx, String backupStartTime, String backupInterval)
	{
		// The scenario of setting alarm to start next occurance of backupStartTime...
		Calendar cal1 = Calendar.getInstance(); // Current date
		Calendar cal2 = Calendar.getInstance();
		String timeParts[];
		String hour, min;
		// backupStartTime must contain ":" with numbers on both sides. Otherwise split or parseInt
		// throws, and nothing is scheduled.
		timeParts = backupStartTime.split(":");
		hour = timeParts[0];
		min = timeParts[1];
		int hourInt;

		hourInt = Integer.parseInt(hour);
		cal2.set(Calendar.HOUR_OF_DAY, hourInt);
		cal2.set(Calendar.MINUTE, Integer.parseInt(min));

		// Keep adding the interval hours until we surpass the current date
		while (cal1.getTimeInMillis() > cal2.getTimeInMillis())
		{
			// Hours past 23 roll into the next day: start 2:00, interval 24, now 10:00 gives hour
			// 26, which is 02:00 tomorrow.
			hourInt += Integer.parseInt(backupInterval);
			cal2.set(Calendar.HOUR_OF_DAY, hourInt);
		}

		this.SetAlarm(ctx, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH), cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE),
			Integer.parseInt(backupInterval));
		Log.i("SetAlarm4", String.format("Alarm set next occurence: %s:%s.", cal2.get(Calendar.HOUR), cal2.get(Calendar.MINUTE)));

		return true;
	}
}
