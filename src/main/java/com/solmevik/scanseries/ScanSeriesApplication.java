/*
 * Sets up app-wide state when the process starts. It sends this class's logger to a set of
 * rotating files beside the database backups, turns off the socket and Pelvatia scanner
 * preferences when Scanner reports a TC55 or XM5, and starts a daemon timer that backs up all
 * databases again and again. Preferences are read and written through the default
 * SharedPreferences, using the same keys the scanner selection screen writes. The static kdcReader
 * and the intent action and extra names are shared with other classes.
 */
package com.solmevik.scanseries;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.scan.ECOMScanner;
import com.solmevik.scanseries.scan.Scanner;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pelvatia.kdc.sdk.KDCReader;

/**
 * Application entry point. It starts the rolling file log, turns off the socket and Pelvatia
 * scanner flags on TC55/XM5 devices, and schedules the periodic database backup.
 */
public class ScanSeriesApplication extends androidx.multidex.MultiDexApplication {
  private static Logger logger = Logger.getLogger(ScanSeriesApplication.class.getName());

  static final int ROLLING_LOG_NUMBERFILES = 5;
  private static final int ROLLING_LOG_FILESIZE = 1024*1024; // 1 MB.

  /**
   * The path comes from LocalDatabaseBackup with an empty subfolder. FileHandler rotates through
   * ROLLING_LOG_NUMBERFILES files of up to ROLLING_LOG_FILESIZE bytes each, and appends rather
   * than truncating. On IOException no handler is attached and only a warning is logged.
   */
  protected static void initializeRollingLogger(Context context) {
    try {
      File logFile = LocalDatabaseBackup.getExternalBackupFile(context, "", "scanseries_activity.log");

      Handler fileHandler =
          new FileHandler(logFile.getAbsolutePath(),ROLLING_LOG_FILESIZE, ROLLING_LOG_NUMBERFILES, true);
      fileHandler.setFormatter(new SimpleFormatter());
      logger.addHandler(fileHandler);
      // Stops records from also reaching the parent handlers, so from here on this logger writes
      // only to the file.
      logger.setUseParentHandlers(false);
    } catch (IOException e) {
      logger.warning("Failed to initialize logger handler.");
    }
  }

  // KDCReader instance
  public static KDCReader kdcReader = null;

  // default remote scanner scanapi configuration
  public static final String DEFAULT_SCANAPI_CONFIGURATION = "Server:ScanAPI-1";

  private static final long MAX_LOG_FILE_SIZE = 50 * 1024 * 1024;
  /**
   * Backup period in seconds. reScheduleTimer multiplies it by 1000, so 7200 gives a period of
   * 7,200,000 ms, which is two hours.
   */
  private static long duration          = 7200;

  private static Timer   timer;
  private static MyTimerTask timerTask;

  // EZPair start request
  public static final String START_EZ_PAIR = ScanSeriesApplication.class.getName() + ".StartEzPair";
  public Boolean getBRSharedPreferenceBoolean(java.lang.String key, Boolean defaultValue)
  {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    return sharedPref.getBoolean(key, defaultValue);
  }
  // EZPair stop request
  public static final String STOP_EZ_PAIR  = ScanSeriesApplication.class.getName() + ".StopEzPair";
  // EZPair Complete
  public static final String NOTIFY_EZ_PAIR_COMPLETED = ScanSeriesApplication.class.getName() + ".NotifyEzPairCompleted";
  public static final String EXTRA_EZ_PAIR_DEVICE = ScanSeriesApplication.class.getName() + ".EzPairDevice";
  public static final String EXTRA_EZ_PAIR_HOST_ADDRESS = ScanSeriesApplication.class.getName() + ".EzPairHostAddress";

  // Generic Error Message.
  public static final String NOTIFY_ERROR_MESSAGE = ScanSeriesApplication.class.getName() + ".NotifyErrorMessage";
  public static final String EXTRA_ERROR_MESSAGE = ScanSeriesApplication.class.getName() + ".ErrorMessage";


  @Override
  public void onCreate() {
    super.onCreate();

    initializeRollingLogger(this);
    // The socket and Pelvatia flags are forced off on every start on these devices; the ECOM flag
    // keeps its stored value.
    if (Scanner.isTC55() || Scanner.isXM5()) {
      setBRSharedPreferenceBoolean("preference_use_socket_scanner",false);
      setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",false);
    }

    reScheduleTimer(duration);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();

    if (getBRSharedPreferenceBoolean("preference_use_socket_scanner", false))
    {
      Log.d("ScanSeriesApp", "onTerminate - using socket scanner");
    }

    if (getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false))
    {
      // The ECOM singleton is closed only when its preference is set. The socket branch above only
      // logs.
      ECOMScanner.getInstance(this).close();
      Log.d("ScanSeriesApp", "onTerminate - using ecom scanner");
    }

  }

  public void reScheduleTimer(long duration) {
    timer = new Timer("backupTimer", true);
    timerTask = new MyTimerTask();
    // The first backup runs after 1000 ms, then once per period. The timer was created as a
    // daemon, so its thread does not keep the process alive.
    timer.schedule(timerTask, 1000, duration*1000);
  }

  public boolean setBRSharedPreferenceBoolean(java.lang.String key, boolean value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    editor.putBoolean(key, value);
    // commit() writes synchronously; this method returns true whatever the outcome of the write.
    editor.commit();
    return true;
  }

  /**
   * Runs on the timer's background thread and passes the application context, not an activity, to
   * the backup.
   */
  private class MyTimerTask extends TimerTask {
    @Override
    public void run() {
      // AutoBackup DB
      LocalDatabaseBackup.smartBackupAllDatabases(getApplicationContext(), true);
    }
  }
}
