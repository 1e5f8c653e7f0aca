/*
 * Logs a battery level reading, tied to an inspection and a scan number, as a row in the
 * brbatteryscan table. BatteryEventLog stamps the reading with the current time in two forms,
 * creates the table if needed and inserts the row. When the insert fails, it rebuilds the table.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "brbatteryscan")
public class BRBatteryScan
{

	@DatabaseField(generatedId = true)
	public int Id;
	@DatabaseField(canBeNull = false)
	public long timeStamp;
	@DatabaseField(canBeNull = false)
	public String timeString;
	@DatabaseField(canBeNull = false)
	public long inspectionId;
	@DatabaseField(canBeNull = false)
	public String scanNumber;
	@DatabaseField(canBeNull = false)
	public int level;

	/**
	 * A null db makes the whole call do nothing.
	 */
	public static void BatteryEventLog(InspectDBHelper db, long inspectionId, String scanNumber, int level)
	{
		if (db != null)
		{
			BRBatteryScan be = new BRBatteryScan();
			Date now = new Date();

			// This is whole seconds since the epoch; integer division drops the milliseconds, so
			// 1500 ms becomes 1.
			be.timeStamp = now.getTime() / 1000;
			// KK is the hour from 0 to 11 and needs the a marker to be read correctly; Z appends
			// the numeric zone offset.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a Z");
			be.timeString = sdf.format(now);
			be.inspectionId = inspectionId;
			be.scanNumber = scanNumber;
			be.level = level;

			try
			{
				if (!db.tableExists(BRBatteryScan.class))
				{
					db.createTable(BRBatteryScan.class);
				}

				// sometimes, the table was sort of broken, so check that the data can be inserted
				BRBatteryScan d = db.insertSingleDatabaseRowNoAppId(BRBatteryScan.class, be);
				// A null result means the row was not stored. Dropping and recreating the table
				// deletes every earlier reading before the single retry, and the retry's result is
				// not checked.
				if (d == null)
				{
					db.dropTable(BRBatteryScan.class);
					db.createTable(BRBatteryScan.class);
					db.insertSingleDatabaseRowNoAppId(BRBatteryScan.class, be);
				}
			}
			catch (Exception e)
			{
				// Only an error message containing "no column" triggers the same drop, recreate
				// and retry; any other error is printed and this reading is lost.
				if (e.getMessage().contains("no column"))
				{
					db.dropTable(BRBatteryScan.class);
					db.createTable(BRBatteryScan.class);
					db.insertSingleDatabaseRowNoAppId(BRBatteryScan.class, be);
				}
				else
				{
					e.printStackTrace();
				}
			}
		}
	}
}
