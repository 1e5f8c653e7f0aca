/*
 * Runs a database backup each time the service is started and, when DatabaseBackup.backupDB
 * reports failure, has BRBackupAlarmResetReceiver set a delayed alarm for another try. It cannot
 * be bound and returns START_NOT_STICKY, so after the system kills it the only new attempt comes
 * from that alarm. The two preference helpers read and write strings in the app's default shared
 * preferences.
 */
package com.solmevik.brforms.db;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;

public class LocalDatabaseBackupService extends Service {
    private static String TAG = "BackupService";
    public String getBRSharedPreference(String key, String defaultvalue){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString(key, defaultvalue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so the backup call below blocks it until it
        // returns.
        Log.d("onStartCommand", "event received in service: " + new Date().toString());

        //Start the database backup
        if(DatabaseBackup.backupDB(this, true,false, false)) {
            Log.v(TAG, "backing up databases succeeded...");
        }else{

            Log.v(TAG, "backing up databases failed...");
            //The backup failed, so retry in 1 minute.
            BRBackupAlarmResetReceiver brbackupAlarmResetReceiver = new BRBackupAlarmResetReceiver();
            Log.v(TAG, "resetting alarm for activity_backup in 1 minute");
            brbackupAlarmResetReceiver.SetAlarmDelay(this, 1);
        }

        Log.v(TAG, "Service done...");

        // The system does not recreate the service after killing it; a retry depends on the alarm
        // set above.
        return START_NOT_STICKY;
    }

    public boolean setBRSharedPreference(String key, String value){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously; its result is not checked, so this returns true in every
        // case.
        editor.commit();
        return true;
    }

}
