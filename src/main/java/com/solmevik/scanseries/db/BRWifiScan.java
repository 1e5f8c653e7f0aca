/*
 * Logs one Wi-Fi access point seen during a scan as a row in the brwifiscan table, with its MAC
 * address, signal level and optional SSID, tied to an inspection and a scan number. WifiEventLog
 * stamps the row with the current time in seconds and as formatted text, creates the table if
 * needed and inserts the row. If the insert cannot be stored, it drops and rebuilds the table.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "brwifiscan")
public class BRWifiScan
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
	public String macAddress;
	@DatabaseField(canBeNull = false)
	public int level;
	/**
	 * This is the only nullable column here, so a null ssid is accepted while every other field
	 * must be set.
	 */
	@DatabaseField(canBeNull = true)
	public String ssid;

	/**
	 * A null db makes the call do nothing.
	 */
	public static void WifiEventLog(InspectDBHelper db, long inspectionId, String scanNumber, String macAddress, int level, String ssid)
	{
		if (db != null)
		{
			BRWifiScan be = new BRWifiScan();
			Date now = new Date();

			// Integer division keeps whole seconds, so 2999 ms is stored as 2.
			be.timeStamp = now.getTime() / 1000;
			// KK gives the 0 to 11 hour, paired with the AM/PM marker from a; Z adds the zone
			// offset.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a Z");
			be.timeString = sdf.format(now);
			be.inspectionId = inspectionId;
			be.scanNumber = scanNumber;
			be.macAddress = macAddress;
			be.level = level;
			be.ssid = ssid;

			try
			{
				if (!db.tableExists(BRWifiScan.class))
				{
					db.createTable(BRWifiScan.class);
				}

				// sometimes, the table was sort of broken, so check that the data can be inserted
				BRWifiScan d = db.insertSingleDatabaseRowNoAppId(BRWifiScan.class, be);
				// When the insert returns null, the table is dropped and recreated, which deletes
				// all earlier scan rows, and the row is then inserted once more without any check.
				if (d == null)
				{
					db.dropTable(BRWifiScan.class);
					db.createTable(BRWifiScan.class);
					db.insertSingleDatabaseRowNoAppId(BRWifiScan.class, be);
					
				}
			}
			catch (Exception e)
			{
				// A message containing "no column" means the stored table has different columns
				// from this class, so it gets the same rebuild; every other exception is printed
				// and the row is not saved.
				if (e.getMessage().contains("no column"))
				{
					db.dropTable(BRWifiScan.class);
					db.createTable(BRWifiScan.class);
					db.insertSingleDatabaseRowNoAppId(BRWifiScan.class, be);
				}
				else
				{
					e.printStackTrace();
				}
			}
		}
	}
}
