/*
 * Android service that, on each start request, backs up all databases, checks backups against a
 * size limit and archives databases against a day limit, reading both limits from default shared
 * preferences. It returns null from onBind, so it is only started, never bound. START_NOT_STICKY
 * means the system does not recreate it after killing it unless new start requests are pending.
 */
package com.solmevik.scanseries.db;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmevik.scanseries.content.BRBackupAlarmResetReceiver;

import java.util.Date;

public class LocalDatabaseBackupService extends Service 
{
	private static String TAG = "BackupService";
	
	/**
	 * Reads a string from the app's default shared preferences and returns defaultvalue when the
	 * key is unset.
	 */
	public String getBRSharedPreference( String key, String defaultvalue )
	{
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultvalue);
	}
	
	public boolean setBRSharedPreference( String key, String valuestr )
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(key, valuestr);
		// commit writes synchronously, but its result is ignored and the method always returns
		// true.
		editor.commit();
		return true;
	}
	
	@Override	
	public void onCreate() 
	{
		super.onCreate();
	}
	
	@Override	
	public IBinder onBind(Intent intent) 
    {
		return null;
	}
	
	@Override	
	public int onStartCommand(Intent intent, int flags, int startId) 
    {
		// The three steps run in order on every start, and a failed step does not stop the next
		// one. The limits are passed on as the strings read from preferences, with defaults of
		// 1024 and 9999.
		Log.d("onStartCommand", "event received in service: "+new Date().toString());

		// backup databases	
		if (LocalDatabaseBackup.backupAllDatabases(this, true) == true)
		{
			Log.v(TAG, "backing up databases succeeded...");
		}
		else
		{
			Log.v(TAG, "backing up databases failed...");
			// reset the alarm to try to backup again in 1 minute
			BRBackupAlarmResetReceiver alarm = new BRBackupAlarmResetReceiver();
			Log.v(TAG, "resetting alarm for activity_backup in 1 minute");
			// Only a failed backup is rescheduled; failures in the limit check and the archive
			// step are just logged.
			alarm.SetAlarmDelay(this, 1);

		}

		// check if backups are needed to be deleted
		if (LocalDatabaseBackup.checkBackupLimits(this, getBRSharedPreference("preference_backupsizelimit","1024")) == true )
		{
			Log.v(TAG, "checking activity_backup limits succeeded...");
		}
		else
		{
			Log.v(TAG, "checking activity_backup limits failed...");
		}

		// archive databases	
		if (LocalDatabaseBackup.archiveAllDatabases(this, getBRSharedPreference("preference_archivedayslimit", "9999")) == true)
		{
			Log.v(TAG, "archiving databases succeeded...");
		}
		else
		{
			Log.v(TAG, "archiving databases failed...");
		}

		Log.v(TAG, "Service done...");
		
		return START_NOT_STICKY;
	}
}
