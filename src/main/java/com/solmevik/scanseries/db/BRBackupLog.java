/*
 * Records each backup attempt as a row in the backuplog table and reports which attempt was the
 * latest success. The two log methods build a row stamped with the current time string, create the
 * table on first use and insert the row. The two lookup methods query the same table through
 * GenericDBHelper with fixed filters and return the first row found, or null when nothing matches.
 * The parse helpers turn either a backup filename or a stored backupDate back into a Date.
 */
package com.solmevik.scanseries.db;

import android.content.Context;

import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

@DatabaseTable(tableName = "backuplog")
public class BRBackupLog
{

	@DatabaseField(generatedId = true)
	public int Id;
	@DatabaseField(canBeNull = false)
	public String backupDate;
	@DatabaseField(canBeNull = false)
	public String backupType;
	@DatabaseField(canBeNull = false)
	public String applicationName;
	@DatabaseField(canBeNull = false, defaultValue="0")
	public int backupSuccess;

	public static BRBackupLog getLastSuccessfulBackup(Context c, String applicationName)
	{
		GenericDBHelper dbHelper = GenericDBHelper.createInspectInstance(c,applicationName);
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("applicationName", applicationName);
		fieldValues.put("backupSuccess", 1);
		// Rows are filtered on application name and success and ordered by Id, with false as the
		// order flag. Element 0 is treated as the latest attempt, which holds when this ordering
		// puts the highest generated Id first.
		List<BRBackupLog> backups = dbHelper.getDatabaseListMultiFilteredAndOrderByNoAppId(BRBackupLog.class, fieldValues, "Id", false);
		
		if (backups != null && backups.size() > 0)
		{
			return backups.get(0);
		}
		
		return null;
	}


	public static BRBackupLog getLastSuccessfulSmartBackup(Context c, String applicationName)
	{
		GenericDBHelper dbHelper = GenericDBHelper.createInspectInstance(c,applicationName);
		HashMap<String, Object> fieldValues = new HashMap<String, Object>();
		// This is the same lookup narrowed to backupType "smart", so a newer successful backup of
		// any other type is not returned.
		fieldValues.put("backupType", "smart");
		fieldValues.put("applicationName", applicationName);
		fieldValues.put("backupSuccess", 1);
		List<BRBackupLog> backups = dbHelper.getDatabaseListMultiFilteredAndOrderByNoAppId(BRBackupLog.class, fieldValues, "Id", false);
		
		if (backups != null && backups.size() > 0)
		{
			return backups.get(0);
		}
		
		return null;
	}

	public static void logBackupFailure(Context c, String applicationName, String backupType)
	{
		BRBackupLog b = new BRBackupLog();
		b.applicationName = applicationName;
		b.backupType = backupType;
		b.backupDate = CommonUtils.getTimeStampString();
		b.backupSuccess = 0;
		
		GenericDBHelper dbHelper = GenericDBHelper.createInspectInstance(c,applicationName);
		// The table is created on the first write, so logging works on a database that has never
		// held a backup record; the lookup methods make no such check.
		if (!dbHelper.tableExists(BRBackupLog.class))
		{
			dbHelper.createTable(BRBackupLog.class);
		}
		
		dbHelper.insertSingleDatabaseRowNoAppId(BRBackupLog.class, b);
	}
	
	public static void logBackupSuccess(Context c, String applicationName, String backupType)
	{
		BRBackupLog b = new BRBackupLog();
		b.applicationName = applicationName;
		b.backupType = backupType;
		b.backupDate = CommonUtils.getTimeStampString();
		b.backupSuccess = 1;
		
		GenericDBHelper dbHelper = GenericDBHelper.createInspectInstance(c,applicationName);
		if (!dbHelper.tableExists(BRBackupLog.class))
		{
			dbHelper.createTable(BRBackupLog.class);
		}
		dbHelper.insertSingleDatabaseRowNoAppId(BRBackupLog.class, b);
	}

	public static Date parseDateFromFilename(String backupFilename)
	{
		// With no underscore, indexOf gives -1 and substring(0) keeps the whole name. Otherwise
		// everything after the first underscore is read with the 14-digit pattern MMddyyyyHHmmss.
		int start = backupFilename.indexOf("_");
		backupFilename = backupFilename.substring(start+1);

		return CommonUtils.parseDateFromString(backupFilename, "MMddyyyyHHmmss", TimeZone.getDefault().getDisplayName());
	}
	
	public static Date parseDateFromBackupLog(BRBackupLog b)
	{
		// backupDate holds the text written by CommonUtils.getTimeStampString in the log methods,
		// so this parse has to accept that format.
		return CommonUtils.parseDateFromString(b.backupDate);
	}
}
