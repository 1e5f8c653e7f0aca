package com.solmevik.scanseries.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solmevik.scanseries.BuildConfig;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.UploadBackupAsyncTask;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local copies of the inspection databases and their upload to the backup service.
 *
 * A backup is a copy of &lt;App&gt;InspectDB.sqlite named &lt;App&gt;BackupDB_&lt;MMddyyyyHHmmss&gt;.sqlite (a smart
 * backup: smart&lt;App&gt;BackupDB_…, deleted once uploaded) in
 * &lt;external files&gt;/SolmeVikBackup/&lt;App&gt;/&lt;yyyyMMdd&gt;/. The limit check deletes the oldest backups until
 * the folder fits the size limit; archiving deletes archived (sent or deleted) inspections older
 * than a number of days.
 *
 * The database path getters give paths below Environment.getDataDirectory() ("/data").
 */
public class LocalDatabaseBackup {
	private static final String TAG = "LocalDatabaseBackup";

	public static final String BACKUP_ROOT = "SolmeVikBackup";
	private static final String DATABASES_PATH = "/data/" + BuildConfig.APPLICATION_ID + "/databases";
	private static final String[] APPLICATIONS = {"FireScan", "SafetyScan", "SprinklerScan", "SuppressionScan",
			"SecurityScan", "HVACScan"};

	/** The files found by dirSize(…, true), oldest deleted first by deleteRoundOfOldestBackups. */
	public static List<File> listFiles = new ArrayList<File>();
	/** The empty folders found by selectEmptyDirs, removed by deleteEmptyDirs. */
	public static List<File> listEmptyDirectories = new ArrayList<File>();

	// ---------------------------------------------------------------------------------------------
	// paths

	public static String getDatabaseFullPath(String applicationName) {
		return DATABASES_PATH + "/" + GenericDBHelper.createDatabaseName(applicationName);
	}

	public static String getInspectionDatabaseFullPath(String applicationName) {
		return DATABASES_PATH + "/" + InspectDBHelper.createDatabaseName(applicationName);
	}

	public static String getSharedDatabaseFullPath() {
		return DATABASES_PATH + "/SharedDataDB.sqlite";
	}

	public static String getBRIDatabaseFullPath() {
		return DATABASES_PATH + "/bri.sqlite";
	}

	/** The absolute path of the merge database made for one building: &lt;buildingId&gt;_&lt;androidId&gt;.merge. */
	public static String getMergeDatabaseFullPath(Context context, String buildingId, String androidId) {
		return context.getDatabasePath(InspectDBHelper.createMergeDatabaseName(buildingId, androidId)).getAbsolutePath();
	}

	/** The app's external files folder, or its internal files folder when there is no external storage. */
	public static File getSDCardFolder(Context context) {
		File folder = context.getExternalFilesDir(null);
		if (folder == null) folder = context.getFilesDir();
		return folder;
	}

	public static File getExternalBackupFolder(Context context, String subFolder) {
		File folder = new File(getSDCardFolder(context), subFolder == null ? "" : subFolder);
		if (!folder.exists()) folder.mkdirs();
		return folder;
	}

	/** A file in the external folder (created when missing). */
	public static File getExternalBackupFile(Context context, String subFolder, String fileName) throws IOException {
		File file = new File(getExternalBackupFolder(context, subFolder), fileName);
		if (!file.exists()) file.createNewFile();
		return file;
	}

	public static File getExternalFile(Context context, String folder, String fileName) {
		return new File(getExternalBackupFolder(context, folder), fileName);
	}

	/** Year, month and day, "yyyyMMdd"; the name of the day's backup folder. */
	public static String getBackupFolder(Calendar now) {
		return String.format("%d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
	}

	private static File getBackupRoot(Context context) {
		return new File(getSDCardFolder(context), BACKUP_ROOT);
	}

	// ---------------------------------------------------------------------------------------------
	// backup

	public static boolean backupAllDatabases(Context context, boolean markUnique) {
		return backupAllDatabases(context, markUnique, false);
	}

	/** Backs up every application's inspection database that exists; false when one of them failed. */
	public static boolean backupAllDatabases(Context context, boolean markUnique, boolean localOnly) {
		boolean ok = true;
		for (String app : APPLICATIONS) {
			if (!context.getDatabasePath(InspectDBHelper.createDatabaseName(app)).exists()) continue;
			if (makeBackup(context, app, markUnique, localOnly, false) == null) ok = false;
		}
		return ok;
	}

	public static boolean backupDatabase(Context context, String applicationType) {
		return backupDatabase(context, applicationType, false);
	}

	/** Copies the application's inspection database into today's backup folder; localOnly skips the upload. */
	public static boolean backupDatabase(Context context, String applicationType, boolean localOnly) {
		return makeBackup(context, applicationType, true, localOnly, false) != null;
	}

	/**
	 * A smart backup of each inspection database that changed since its last smart backup: the copy is
	 * uploaded and then deleted. The database's file times after each smart backup are kept in the
	 * default shared preferences ("smartbackup_lastmodified_<App>").
	 */
	public static boolean smartBackupAllDatabases(Context context, boolean markUnique) {
		boolean ok = true;
		for (String app : APPLICATIONS) {
			File db = context.getDatabasePath(InspectDBHelper.createDatabaseName(app));
			if (!db.exists()) continue;
			String key = "smartbackup_lastmodified_" + app;
			android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getLong(key, -1L) == changeTime(db)) continue;
			if (makeBackup(context, app, markUnique, false, true) == null) {
				ok = false;
			} else {
				prefs.edit().putLong(key, changeTime(db)).apply();
			}
		}
		return ok;
	}

	/** The last change of the database file or its write-ahead log. */
	private static long changeTime(File db) {
		return Math.max(db.lastModified(), new File(db.getPath() + "-wal").lastModified());
	}

	private static File makeBackup(Context context, String app, boolean markUnique, boolean localOnly, boolean smart) {
		String backupType = smart ? "smart" : "full";
		try {
			File current = context.getDatabasePath(InspectDBHelper.createDatabaseName(app));
			if (!current.exists()) {
				Log.w(TAG, "no database for " + app);
				return null;
			}
			File root = getSDCardFolder(context);
			// no backup when less than 5% of the storage is free
			if (root.getTotalSpace() > 0 && (double) root.getFreeSpace() / (double) root.getTotalSpace() < 0.05) {
				Log.w(TAG, "less than 5% space left, no backup of " + app);
				BRBackupLog.logBackupFailure(context, app, backupType);
				return null;
			}
			checkpoint(context, app);

			String folderName = getBackupFolder(Calendar.getInstance());
			File folder = new File(getBackupRoot(context), app + "/" + folderName);
			folder.mkdirs();
			String timestamp = CommonUtils.formatBackupFileDate(context, CommonUtils.getUTCTimeStamp());
			String name = smart ? GenericDBHelper.createSmartBackupDatabaseName(app, timestamp)
					: GenericDBHelper.createBackupDatabaseName(app, timestamp);
			File backup = new File(folder, name);
			if (markUnique) {
				for (int i = 0; backup.exists() && i < 10; i++) {
					backup = new File(folder, name.replace(".sqlite", "_" + i + ".sqlite"));
				}
			}
			copyFile(current, backup);
			BRBackupLog.logBackupSuccess(context, app, backupType);
			if (!localOnly) {
				doCloudBackup(context, backup.getName(), backup, app, folderName);
			}
			return backup;
		} catch (Exception e) {
			Log.e(TAG, "backup of " + app + " failed: " + e.getMessage());
			try {
				BRBackupLog.logBackupFailure(context, app, backupType);
			} catch (Exception ignored) {
			}
			return null;
		}
	}

	/** Writes the write-ahead log into the database file, so the copy holds every row. */
	private static void checkpoint(Context context, String app) {
		try {
			InspectDBHelper helper = GenericDBHelper.createInspectInstance(context, app);
			if (helper == null) return;
			Cursor c = helper.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			c.moveToFirst();
			c.close();
		} catch (Exception e) {
			Log.w(TAG, "checkpoint: " + e.getMessage());
		}
	}

	static void copyFile(File source, File target) throws IOException {
		FileChannel src = new FileInputStream(source).getChannel();
		try {
			FileChannel dst = new FileOutputStream(target).getChannel();
			try {
				dst.transferFrom(src, 0, src.size());
			} finally {
				dst.close();
			}
		} finally {
			src.close();
		}
	}

	/**
	 * Uploads a backup file to the backup service into the given folder. A failure asks for a login only
	 * when the upload was started from a screen.
	 */
	public static void doCloudBackup(Context context, String fileName, File file, String applicationType, String folder) {
		String cloudURL = SSConstants.CLOUD_BASE_URL + SSConstants.CLOUD_BACKUP_URL;
		String apiUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("preference_apiurlconfiguration", SSConstants.API_URL);
		boolean development = SSConstants.DEVELOPMENT_URL.equals(apiUrl);
		String backupType = fileName.toLowerCase().contains("smart") ? "smart" : "full";
		UploadBackupAsyncTask task = new UploadBackupAsyncTask(context, applicationType,
				!(context instanceof Activity), backupType);
		task.execute(cloudURL, fileName, file.getPath(), applicationType, folder, "", development ? "true" : "false");
	}

	// ---------------------------------------------------------------------------------------------
	// size limit

	/** Deletes the oldest backups until the backup folder holds no more than limitMegabytes. */
	public static boolean checkBackupLimits(Context context, String limitMegabytes) {
		try {
			long maxSize = Long.parseLong(limitMegabytes.trim()) * 1024L * 1024L;
			File root = getBackupRoot(context);
			if (!root.exists()) return true;
			listFiles.clear();
			if (dirSize(root, true) > maxSize) {
				deleteRoundOfOldestBackups(maxSize);
			}
			listEmptyDirectories.clear();
			selectEmptyDirs(root);
			deleteEmptyDirs();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "checkBackupLimits: " + e.getMessage());
			return false;
		}
	}

	/** The size of all files below dir; with collect, the files are added to listFiles. */
	public static long dirSize(File dir, boolean collect) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) return 0;
		for (File f : files) {
			if (f.isDirectory()) {
				size += dirSize(f, collect);
			} else {
				size += f.length();
				if (collect) listFiles.add(f);
			}
		}
		return size;
	}

	/** Deletes files of listFiles, oldest first, until the rest fits maxSize; returns how many were deleted. */
	public static int deleteRoundOfOldestBackups(long maxSize) {
		Collections.sort(listFiles, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long total = 0;
		for (File f : listFiles) total += f.length();
		int count = 0;
		List<File> deleted = new ArrayList<File>();
		for (File f : listFiles) {
			if (total <= maxSize) break;
			long len = f.length();
			if (f.delete()) {
				total -= len;
				count++;
				deleted.add(f);
			}
		}
		listFiles.removeAll(deleted);
		return count;
	}

	/** Adds every empty folder below dir to listEmptyDirectories (deepest first). */
	public static void selectEmptyDirs(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) {
				selectEmptyDirs(f);
				String[] children = f.list();
				boolean empty = children == null || children.length == 0;
				if (!empty) {
					empty = true;
					for (String c : children) {
						if (!listEmptyDirectories.contains(new File(f, c))) {
							empty = false;
							break;
						}
					}
				}
				if (empty) listEmptyDirectories.add(f);
			}
		}
	}

	public static void deleteEmptyDirs() {
		for (File f : listEmptyDirectories) {
			f.delete();
		}
		listEmptyDirectories.clear();
	}

	// ---------------------------------------------------------------------------------------------
	// archive

	/** Deletes, in every application, the archived inspections older than the number of days. */
	public static boolean archiveAllDatabases(Context context, String days) {
		try {
			int numDays = Integer.parseInt(days.trim());
			boolean ok = true;
			for (String app : APPLICATIONS) {
				if (!context.getDatabasePath(InspectDBHelper.createDatabaseName(app)).exists()) continue;
				if (!deleteArchivedInspections(context, app, numDays)) ok = false;
			}
			return ok;
		} catch (Exception e) {
			Log.e(TAG, "archiveAllDatabases: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Deletes the archived inspections older than numDays in each application of the manifest
	 * version (the ScanSeriesConfiguration rows of that version).
	 */
	public static void archiveData(Context context, String manifestVersionId, ScanDBHelper scanHelper, int numDays) {
		List<ScanSeriesConfig> configs = scanHelper.getDatabaseListNoAppIdFilteredOrderBy(ScanSeriesConfig.class,
				"scanSeriesVersion", manifestVersionId, "id", false);
		if (configs == null) return;
		for (ScanSeriesConfig config : configs) {
			deleteArchivedInspections(context, config.getApplicationName(), numDays);
		}
	}

	/**
	 * Removes each sent or deleted inspection archived more than numDays ago: its BLDG_ table, its image
	 * rows and its BuildingIDData row.
	 */
	static boolean deleteArchivedInspections(Context context, String app, int numDays) {
		InspectDBHelper helper = GenericDBHelper.createInspectInstance(context, app);
		if (helper == null) return false;
		try {
			if (!helper.tableExists(BuildingIDData.class)) return true;
			long cutoff = System.currentTimeMillis() / 1000L - numDays * 86400L;
			SQLiteDatabase db = helper.getWritableDatabase();
			List<String[]> rows = new ArrayList<String[]>();
			Cursor c = db.rawQuery("SELECT Id, buildingid FROM BuildingIDData WHERE (deleted = 1 OR sent = 1)"
					+ " AND IFNULL(archiveddatetime, 0) < CAST(? AS INTEGER)", new String[]{String.valueOf(cutoff)});
			try {
				while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1)});
			} finally {
				c.close();
			}
			boolean images = helper.tableExists(AssociatedImage.class);
			for (String[] row : rows) {
				String table = CommonDBUtils.BuildingTableName(row[1], row[0]);
				db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
				if (images) {
					db.execSQL("DELETE FROM ImageListEntry WHERE buildingid = ? AND inspectionid = ?",
							new Object[]{row[1], row[0]});
				}
				db.execSQL("DELETE FROM BuildingIDData WHERE Id = ?", new Object[]{row[0]});
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "archive of " + app + " failed: " + e.getMessage());
			return false;
		}
	}
}
