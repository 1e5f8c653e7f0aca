/*
 * Builds raw SQL strings and runs them against SQLite inspection tables that are keyed by scan
 * number or rowid, with results handled through ORMLite raw results. Tables are created from
 * schemacolumn lists, filled from a staging table named tempInspection, then edited with insert,
 * replace, update and delete statements, and read back into column-name maps or DeviceListDevice
 * lists by fixed column position. Text values go through DatabaseUtils.sqlEscapeString, and
 * isNumeric decides which values are written unquoted. Two maps of clear-on-type-change flags are
 * filled on the first call to clearFieldsOnTypeChange and reused for the life of the helper.
 */
package com.solmevik.scanseries.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmevik.scanseries.PumpTest;
import com.solmevik.scanseries.data.DeviceListDevice;
import com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Text values must be escaped for sql execution (DatabaseUtils.sqlEscapeString(String str))
public class InspectDBHelper extends GenericDBHelper {

	/**
	 * Log tag for most error messages here; a few methods log under their own tags instead.
	 */
	private static final String TAG = "InspectDBHelper";

	private Context context;
	/**
	 * File name and version used by the single-argument constructor.
	 */
	private final static String DATABASE_NAME = "FireScanInspectDB.sqlite";
	private final static int DATABASE_VERSION = 1;
	/**
	 * Maps a column's db name to its clearontypechange flag. Only rows whose flag is TRUE are
	 * loaded, and the map is filled only while it is empty.
	 */
	HashMap<String, Boolean> schemaClearOnTypeChange = new HashMap<String, Boolean>();
	/**
	 * Per-device-type overrides keyed as "deviceType:field", for example "Valve:floor". A present
	 * key wins over schemaClearOnTypeChange, including when its value is false.
	 */
	HashMap<String, Boolean> schemaOverrideClearOnTypeChange = new HashMap<String, Boolean>();

	/**
	 * Constructor for the database helper instance
	 * 
	 * @param context
	 *            is activity context
	 */

	public InspectDBHelper(Context context) {
		// Opens the default inspection database file at version 1.
		super(context, DATABASE_NAME, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Lets callers open another inspection file, such as a backup or merge copy, with the same
	 * helper methods.
	 */
	public InspectDBHelper(Context context, String databaseName, int version) {
		super(context, databaseName, version);
		this.context = context;
	}

	/**
	 * Reopens an existing database by its path. A stored version of 0, which an unversioned file
	 * reports, is passed up as 1.
	 */
	public InspectDBHelper(Context context, SQLiteDatabase db) {
		super(context, db.getPath(), (db.getVersion() == 0) ? 1 : db.getVersion());
		this.context = context;
	}

	/**
	 * The location is prefixed with no separator, so the caller supplies any trailing slash:
	 * ("files/", "d7") gives "files/BackupDB_d7.sqlite".
	 */
	public static String createBackupDatabaseName(String fileLocation, String deviceId) {
		return String.format("%sBackupDB_%s.sqlite", fileLocation, deviceId);
	}

	/**
	 * The app name is a plain prefix: "X" gives "XInspectDB.sqlite".
	 */
	public static String createDatabaseName(String appName) {
		return String.format("%sInspectDB.sqlite", appName);
	}

	/**
	 * Joins the two ids with an underscore: ("B12", "a1") gives "B12_a1.merge".
	 */
	public static String createMergeDatabaseName(String buildingId, String androidId) {
		return String.format("%s_%s.merge", buildingId, androidId);
	}

	/**
	 * Uses the same pattern as createBackupDatabaseName, so both return the same name for the same
	 * arguments.
	 */
	public static String createSmartBackupDatabaseName(String fileLocation, String deviceId) {
		return String.format("%sBackupDB_%s.sqlite", fileLocation, deviceId);
	}

	/**
	 * Returns discharge minus suction as a decimal string, or "0" when either value is null or
	 * empty. For example "150" and "40" give "110". A value that is not a whole number, such as
	 * "12.5", makes parseInt throw; that is logged and the result stays "0".
	 */
	private String calculateNet(String discharge, String suction) {
		String result = "0";
		if (discharge != null && suction != null && discharge.length() > 0 && suction.length() > 0) {
			try {
				result = String.format("%d", Integer.parseInt(discharge) - Integer.parseInt(suction));
			} catch (Exception e) {
				Log.e("calculateNet", "" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Looks up the "type:column" override first and, only when it is absent, the plain column
	 * entry; otherwise returns false. Example: with "floor" set to true and "Valve:floor" set to
	 * false, type "Valve" gives false and type "Pump" gives true.
	 */
	private boolean clearedOnTypeChange(String deviceType, String columnName) {
		boolean result = false;
		String overrideKey = String.format("%s:%s", deviceType, columnName);
		if (schemaOverrideClearOnTypeChange.containsKey(overrideKey)) {
			result = schemaOverrideClearOnTypeChange.get(overrideKey);
		} else {
			if (schemaClearOnTypeChange.containsKey(columnName)) {
				result = schemaClearOnTypeChange.get(columnName);
			}
		}

		return result;
	}

	/**
	 * Deletes records in table where matching scanNumber
	 * 
	 * @param tableName
	 *            to be used, string
	 * @param scanNumber
	 *            to be checked, string
	 */
	private void deleteRelated(String tableName, String scanNumber) {
		// A blank scan number returns at once, so rows whose linkscannumber is empty are never
		// removed by this call.
		if (scanNumber.trim().isEmpty()) {
			return;
		}
		// Removes every row in the same table whose linkscannumber equals the trimmed scan number,
		// which are the records linked to it. Failures are only logged, so deleteInspection still
		// goes on to delete the record itself.
		String sql = String.format("DELETE FROM %s WHERE %s = %s;", tableName, "linkscannumber", DatabaseUtils.sqlEscapeString(scanNumber.trim()));
		try {
			this.queryRaw(queryraw.class, sql);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * Fills each map only while it is empty, so later calls skip its query. An exception is logged
	 * and may leave one or both maps partly filled.
	 */
	private void populateClearOnTypeChangeLists(GenericDBHelper helper, int inspectionId) {
		// Populate the type change lists
		try {
			if (schemaClearOnTypeChange.isEmpty()) {
				// The global list is filtered to clearontypechange TRUE, so the map mostly holds
				// true flags keyed by the column's db name.
				List<schemacolumn> listSchemaClearOnChange = helper.getDatabaseListFiltered(inspectionId, schemacolumn.class, "clearontypechange", Boolean.TRUE);
				for (schemacolumn column : listSchemaClearOnChange) {
					schemaClearOnTypeChange.put(column.getDb(), column.getClearOnTypeChange());
				}
			}
			if (schemaOverrideClearOnTypeChange.isEmpty()) {
				// Every override row is loaded, including false ones, because a false override
				// must be able to block a global true flag.
				List<schemacolumnoverride> listSchemaOverrideClearOnTypeChange = helper.getDatabaseList(inspectionId, schemacolumnoverride.class);
				for (schemacolumnoverride column : listSchemaOverrideClearOnTypeChange) {
					// This key must match the "deviceType:column" format built in
					// clearedOnTypeChange.
					String key = String.format("%s:%s", column.getDeviceType(), column.getField());
					schemaOverrideClearOnTypeChange.put(key, column.getClearOnTypeChange());
				}
			}
		} catch (Exception e) {
			Log.e("clearOnTypeChange", "" + e.getMessage());
		}
	}

	/**
	 * For the record held in map, finds the map's columns that are flagged to clear for
	 * inspectionTypeDb. Columns whose name contains "date" get the current timestamp; the others
	 * are set to NULL and removed from the map. All remaining map values are then written back in
	 * one UPDATE. skipList is matched with String.contains, so it works on substrings: a skipList
	 * of "notes,floor" also protects a column named "note".
	 */
	public void clearFieldsOnTypeChange(HashMap<String, Object> map, GenericDBHelper helper, int inspectionId, String tableName, String inspectionTypeDb, String skipList) {

		// The lists load only when both maps are empty. If one map loaded and the other stayed
		// empty, neither is reloaded.
		if (schemaClearOnTypeChange.isEmpty() && schemaOverrideClearOnTypeChange.isEmpty()) {
			populateClearOnTypeChangeLists(helper, inspectionId);
		}

		// Clear the Fields

		String scanNumber = (String) map.get("scannumber");
		// With no "scannumber" entry nothing is cleared and nothing is written.
		if (scanNumber != null) {
			// Matching names are collected before the map changes, because removing keys while
			// iterating keySet would throw ConcurrentModificationException.
			List<String> list = new ArrayList<String>();
			for (String columnName : map.keySet()) {
				if (clearedOnTypeChange(inspectionTypeDb, columnName)) {
					list.add(columnName);
				}
			}

			// Single/Batch Update

			if (list.size() > 0) {
				for (String columnName : list) {
					if (!skipList.contains(columnName)) {
						// Any name containing "date" counts, so "manufacturerdate" or "hydrodate"
						// are stamped rather than nulled.
						if (columnName.contains("date")) {
							// Date columns are reset to the current timestamp instead of null
							String tmpDate = CommonUtils.getTimeStampString();
							this.updateInspection(tableName, scanNumber, columnName, tmpDate);
							// The map gets the same timestamp so the final multi-field UPDATE
							// writes the same value again instead of the old date.
							map.put(columnName, tmpDate);
						} else {
							// Removing the key keeps the final UPDATE from writing the old value
							// back over the NULL set on the next line.
							map.remove(columnName);
							this.updateInspectionFieldToNull(tableName, scanNumber, columnName);
						}
					}
				}
			}

			// Runs even when nothing was cleared, rewriting every remaining field, including
			// scannumber, for this scan number.
			this.updateMultipleInspectionFields(tableName, scanNumber, map);
		}
	}

	/**
	 * Drops the table if it exists and then runs createSql, so any rows already in the table are
	 * discarded. Returns false if either statement throws; if createSql fails after the drop, the
	 * table no longer exists.
	 */
	public boolean createBuildingInspectionTable(String createSql, String tableName) {

		boolean success = false;
		Dao<queryraw, Integer> queryRawDao;
		try {
			// The queryraw DAO is used only for its updateRaw call on raw DDL.
			queryRawDao = getDao(queryraw.class);

			String dropSql = "DROP TABLE if exists " + tableName;
			queryRawDao.updateRaw(dropSql);

			queryRawDao.updateRaw(createSql);
			success = true;

		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	/**
	 * Builds an INSERT from the map. It skips null values and any key equal to "rowid" or "id" in
	 * any case, and lowercases every column name. It also adds deleted = "0" to the caller's map.
	 * Numeric strings are written unquoted unless the key is one of the text-like columns listed
	 * below, so a scannumber of "00123" stays quoted and keeps its leading zeros.
	 */
	public boolean createDefaultDevice(String table_name, HashMap<String, Object> scanValues) {

		boolean success = false;
		Dao<queryraw, Integer> queryRawDao;

		try {

			queryRawDao = getDao(queryraw.class);
			// This mutates the caller's map. It also guarantees at least one column, so the
			// trailing-comma trim further down never reaches the opening parenthesis.
			scanValues.put("deleted", "0");

			String sqlColumns = "INSERT INTO " + table_name + " (";
			String sqlValues = "VALUES (";
			for (Map.Entry<String, Object> entry : scanValues.entrySet()) {
				if (entry.getValue() != null) {
					String key = entry.getKey();
					key = key.toLowerCase();
					if (!key.equals("rowid") && !key.equals("id")) {
						sqlColumns = sqlColumns + key + ",";
						// Example: floor "5" is written as 5, while zone "5" is written as '5'.
						if (isNumeric(entry.getValue().toString()) && !key.equals("scannumber") && !key.equals("buildingid") && !key.equals("linkscannumber") && !key.equals("address") && !key.equals("zone")
								&& !key.equals("areasuite")) {
							sqlValues = sqlValues + entry.getValue().toString() + ",";
						} else {
							// Values that reach this branch are expected to be Strings, since
							// anything that is not numeric is cast directly.
							String valEntry = (String) entry.getValue();
							valEntry = valEntry.trim();

							// A whitespace-only value is trimmed to nothing and stored as an empty
							// string literal, not NULL.
							if (valEntry != null && valEntry.length() > 0) {
								valEntry = DatabaseUtils.sqlEscapeString(valEntry);

								sqlValues = sqlValues + valEntry + ",";
							} else {
								sqlValues = sqlValues + "'',";
							}

						}
					}
				}
			}
			// Both lists end with a comma. One character is cut from each before the closing
			// parentheses are added.
			sqlColumns = sqlColumns.substring(0, sqlColumns.length() - 1);
			sqlValues = sqlValues.substring(0, sqlValues.length() - 1);
			sqlColumns = sqlColumns + ") ";
			sqlValues = sqlValues + ")";
			Log.v("createDefaultDevice:", sqlColumns + sqlValues);
			queryRawDao.updateRaw(sqlColumns + sqlValues);
			success = true;
		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	/**
	 * Builds an INSERT much like createDefaultDevice, but keys are only trimmed, not lowercased,
	 * and "id"/"rowid" are not skipped. Null or empty values drop the column entirely rather than
	 * storing ''. Only scannumber and linkscannumber, in any case, are kept quoted when numeric.
	 * Whitespace-only values are not trimmed and are inserted as escaped text.
	 */
	public boolean createDevice(String table_name, HashMap<String, Object> scanValues) {

		boolean success = false;
		Dao<queryraw, Integer> queryRawDao;

		try {

			queryRawDao = getDao(queryraw.class);
			// deleted = "0" always passes the non-empty check below, so the column list is never
			// empty.
			scanValues.put("deleted", "0");

			String sqlColumns = "INSERT INTO " + table_name + " (";
			String sqlValues = "VALUES (";
			for (Map.Entry<String, Object> entry : scanValues.entrySet()) {

				String validItemKey = entry.getKey();
				validItemKey = validItemKey.trim();

				String valEntry = entry.getValue() == null ? null : entry.getValue().toString();

				if ((valEntry != null && validItemKey != null && valEntry.length() > 0)) {
					sqlColumns = sqlColumns + validItemKey + ",";
					// Non-Strings are converted with toString before the numeric test, so an
					// Integer 3 and a String "3" both become 3.
					if (isNumeric(valEntry) && !validItemKey.toLowerCase().equals("scannumber") && !validItemKey.toLowerCase().equals("linkscannumber")) {
						sqlValues = sqlValues + valEntry + ",";
					} else {
						valEntry = DatabaseUtils.sqlEscapeString(valEntry);
						sqlValues = sqlValues + valEntry + ",";
					}
				}
			}
			sqlColumns = sqlColumns.substring(0, sqlColumns.length() - 1);
			sqlValues = sqlValues.substring(0, sqlValues.length() - 1);
			sqlColumns = sqlColumns + ") ";
			sqlValues = sqlValues + ")";
			Log.v("createDefaultDevice:", sqlColumns + sqlValues);
			queryRawDao.updateRaw(sqlColumns + sqlValues);
			success = true;
		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	/**
	 * Builds an INSERT ... SELECT that copies every tempInspection row with a non-null ScanNumber
	 * into table_name. inspectionId and linkIdent are inserted verbatim as SQL expressions, so
	 * text ids must already be quoted. Example: columns floor (char) and tested (boolean), table
	 * t, linkIdent "'B1'", id "7" give "INSERT INTO t
	 * (inspectionid,buildingid,deleted,floor,tested) SELECT 7 as inspectionid,'B1' as buildingid,0
	 * as deleted,floor,CASE(tested) WHEN 'true' THEN 1 ELSE 0 END FROM tempInspection where
	 * ScanNumber is not null;".
	 */
	@SuppressLint("DefaultLocale")
	public String createInsertIntoStatement(List<schemacolumn> schemacolumnList, String table_name, String linkIdent, String inspectionId) {

		String into = "";

		into = "INSERT INTO " + table_name + " (inspectionid,buildingid,deleted,";

		for (schemacolumn column : schemacolumnList) {
			into = into + column.getDb();
			into += ",";
		}
		// Cuts the last comma. With an empty list, this is the comma after "deleted".
		into = into.substring(0, into.length() - 1);
		into += ") ";

		into += String.format("SELECT %s as inspectionid,%s as buildingid,0 as deleted,", inspectionId, linkIdent);

		for (schemacolumn column : schemacolumnList) {
			// Staged boolean text 'true' becomes 1; any other value, including NULL, becomes 0,
			// which matches the INT column from createInspectionSchema.
			if (column.getType().equals("boolean")) {
				into += String.format("CASE(%s) WHEN 'true' THEN 1 ELSE 0 END", column.getDb());
			} else {
				// The select side is lowercased while the insert list keeps the original case.
				// SQLite matches column names without regard to case.
				into += column.getDb().toLowerCase();
			}
			into += ",";

		}

		into = into.substring(0, into.length() - 1);
		into += " FROM tempInspection where ScanNumber is not null;";

		return into;
	}

	/**
	 * Builds a CREATE TABLE with inspectionid and buildingid first, one column per schema entry
	 * that has a db name, then deleted, and a UNIQUE constraint on scannumber. The schema list
	 * must therefore include a column named scannumber, or the statement fails when run. char and
	 * text map to CHAR(n) when a size is set, otherwise VARCHAR. date and datetime map to VARCHAR,
	 * int and boolean to INT, and blob to BLOB.
	 */
	public String createInspectionSchema(List<schemacolumn> schemacolumnList, String table_name) {

		String schema = "";

		// Create the table from the schema column list
		schema = "CREATE TABLE '";
		schema += table_name;
		schema += "' (inspectionid INT NOT NULL, buildingid VARCHAR, ";

		for (schemacolumn column : schemacolumnList) {

			String stype = column.getType();
			String db = column.getDb();
			// Entries without a db name add nothing, not even a separator.
			if ((db == null) || (db.trim().length() == 0)) {
				continue;
			}
			if (stype.equals("char")) {
				// Example: size 20 gives "floor CHAR(20)", and size 0 gives "floor VARCHAR".
				if (column.getSize() > 0) {
					schema += db + " " + String.format("CHAR(%d)", column.getSize());
				} else {
					schema += db + " VARCHAR";
				}
			}

			else if (stype.equals("text")) {
				if (column.getSize() > 0) {
					schema += db + " " + String.format("CHAR(%d)", column.getSize());
				} else {
					schema += db + " VARCHAR";
				}
			}

			else if (stype.equals("datetime")) {
				// Dates are kept as text. This is why range queries such as
				// getScanNumberByDateRange compare them as strings.
				schema += db + " VARCHAR";
			}

			else if (stype.equals("date")) {
				schema += db + " VARCHAR";
			}

			else if (stype.equals("int")) {
				schema += db + " INT";
			}

			else if (stype.equals("boolean")) {
				schema += db + " INT";
			}

			else if (stype.equals("blob")) {
				schema += db + " BLOB";
			}
			// Every column line ends with ", ", so the next column, or deleted, can follow
			// directly.
			if (column.isRequired()) {
				schema += " NOT NULL, ";
			} else {
				schema += ", ";
			}
		}

		// The trailing comma added here is cut on the next line, and ", CONSTRAINT ..." then
		// supplies the separator.
		schema += "deleted INT NOT NULL,";

		schema = schema.substring(0, schema.length() - 1);

		schema += ", CONSTRAINT scannumber_unique UNIQUE (scannumber)";

		schema += ")";

		return schema;

	}

	/**
	 * SQL command to delete a device record with matching scan number
	 * 
	 * @param table_name
	 *            to be used, string
	 * @param scannumber
	 *            , string
	 */
	public boolean deleteDevice(String table_name, String scannumber) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		try {

			// A hard delete that matches trim(ScanNumber), so stored values with surrounding
			// spaces still match. Linked rows and the deleted flag are not touched.
			String deleteStatement = String.format("DELETE FROM %s WHERE trim(ScanNumber) = %s", table_name, DatabaseUtils.sqlEscapeString(scannumber.trim()));

			rawResults = queryRaw(queryraw.class, deleteStatement);

		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		// True means the statement ran and queryRaw returned a result, not that any row was
		// removed.
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean deleteInspection(String table_name, String scanNumber) {

		boolean success = false;

		// Linked rows go first. A blank scan number skips this step, but the main delete below
		// still runs with ''.
		deleteRelated(table_name, scanNumber);

		// Unlike deleteDevice, this compares the stored scannumber without trimming it. The call
		// returns true even when no row matched.
		String statement = String.format("DELETE FROM %s WHERE %s = %s;", table_name, "scannumber", DatabaseUtils.sqlEscapeString(scanNumber.trim()));
		try {
			queryRaw(queryraw.class, statement);
			success = true;
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	/**
	 * Returns every row where deleted = 0, keyed by its scannumber value. Rows whose deleted is
	 * NULL are left out because NULL = 0 is not true. If two rows share a scan number, the one
	 * read last replaces the earlier one. All values are strings or null as returned by the raw
	 * query.
	 */
	public HashMap<String, HashMap<String, Object>> getAllInspectionsFromDB(String tableName) {
		HashMap<String, HashMap<String, Object>> inspectionMap = new HashMap<String, HashMap<String, Object>>();
		try {
			HashMap<String, Object> inspectionRow = null;

			GenericRawResults<String[]> rawResults = null;

			String statement = String.format("SELECT * FROM %s WHERE deleted = 0", tableName);

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return inspectionMap;
			}

			List<String[]> results = rawResults.getResults();
			// get it column names
			String[] columnNames = rawResults.getColumnNames();
			for (String[] resultArray : results) {
				inspectionRow = new HashMap<String, Object>();

				int i;
				for (i = 0; i < columnNames.length; i++) {
					if (columnNames[i].equals("scannumber")) {
						inspectionRow.put(columnNames[i], resultArray[i]);
					} else {
						inspectionRow.put(columnNames[i], resultArray[i]);
					}
				}

				// The table must report a column named exactly "scannumber"; otherwise every row
				// goes under a null key and only the last one survives.
				inspectionMap.put((String) inspectionRow.get("scannumber"), inspectionRow);
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return inspectionMap;
	}

	/**
	 * Returns the distinct control panel names of non-deleted "Control Panel" rows in sorted
	 * order, leaving out the primary device. Only the stored scan number is trimmed, and a null
	 * argument is compared as the text 'null'. A NULL controlpanel value can appear in the list as
	 * a null element.
	 */
	public List<String> getControlPanelFromDB(String tableName, String primaryScanNumber) {
		List<String> list = new ArrayList<String>();
		try {
			GenericRawResults<String[]> rawResults = null;

			String statement = String
					.format("SELECT DISTINCT controlpanel FROM %s WHERE devicetype = 'Control Panel' AND deleted = 0 AND trim(scannumber) <> %s ORDER BY controlpanel;", tableName,
							DatabaseUtils.sqlEscapeString(String.valueOf(primaryScanNumber)));

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {
				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {

					for (String[] resultArray : results) {
						// Skips null or empty rows so that index 0 is always present when read.
						if (resultArray != null)
							if (resultArray.length > 0) {
								list.add(resultArray[0]);
							}
					}
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return list;
	}

	/**
	 * Maps each row of the caller's query to a DeviceListDevice by fixed position, so the SELECT
	 * must produce the columns in exactly the order listed below. The note length is read from
	 * index 18. If that index is missing or not a number, hasNote is false. A non-numeric rowid
	 * throws into the outer catch, which ends the loop and returns the devices built so far.
	 */
	public List<DeviceListDevice> getDeviceListByFloor(String applicationType, String query, TranslationAttributeType translationAttributeType) {

		List<DeviceListDevice> resultsList = new ArrayList<DeviceListDevice>();

		try {
			String location = "";
			GenericRawResults<String[]> rawResults = queryRaw(queryraw.class, query);

			if (rawResults == null) {
				return resultsList;
			}
			List<String[]> results = rawResults.getResults();

			String floor = "";

			for (String[] resultArray : results) {

				DeviceListDevice dev = new DeviceListDevice();

				// 0: _id // 1: scannumber, // 2: parentscannumber, // 3:
				// devicetype, // 4: type, // 5: floor, // 6: direction, // 7:
				// location, // 8: description, // 9: areasuite, // 10:
				// modelnumber, // 11: manufacturerdate, // 12: controlpanel, //
				// 13: zone, // 14: address, // 15: tested, // 16: passed

				dev.rowid = Integer.parseInt(resultArray[0]);
				dev.scannumber = resultArray[1];
				dev.parentscannumber = resultArray[2];
				dev.devicetype = resultArray[3];
				dev.type = resultArray[4];

				floor = resultArray[5];
				dev.floor = floor;
				// Floor together with columns 6 to 9 (direction, location, description, areasuite)
				// is passed to formatLocation to build the display text.
				location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, floor, resultArray[6], resultArray[7], resultArray[8], resultArray[9]);

				dev.location = location;

				dev.modelnumber = resultArray[10];
				dev.manufacturerdate = resultArray[11];
				dev.controlpanel = resultArray[12];
				dev.zone = resultArray[13];
				dev.address = resultArray[14];

				// Only the exact string "1" counts as true; "0", "true" or null give false.
				dev.tested = "1".equals(resultArray[15]);
				dev.passed = "1".equals(resultArray[16]);

				// A note exists when the note length parses to a number above 0.
				try {
					int len = Integer.parseInt(resultArray[18]);
					dev.hasNote = len > 0;
				} catch (Exception ne) {
					dev.hasNote = false;
				}
				resultsList.add(dev);

			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return resultsList;
	}

	/**
	 * Same mapping as getDeviceListByFloor, but the query has no controlpanel, zone or address
	 * columns. tested and passed move to 12 and 13, the note length is read from index 15, and
	 * addressable keeps the default from DeviceListDevice.
	 */
	public List<DeviceListDevice> getDeviceListByFloorNoAddress(String applicationType, String query, TranslationAttributeType translationAttributeType) {

		List<DeviceListDevice> resultsList = new ArrayList<DeviceListDevice>();

		try {
			String location = "";
			GenericRawResults<String[]> rawResults = queryRaw(queryraw.class, query);

			if (rawResults == null) {
				return resultsList;
			}
			List<String[]> results = rawResults.getResults();

			String floor = "";

			for (String[] resultArray : results) {

				DeviceListDevice dev = new DeviceListDevice();

				// 0: _id // 1: scannumber, // 2: parentscannumber, // 3:
				// devicetype, // 4: type, // 5: floor, // 6: direction, // 7:
				// location, // 8: description, // 9: areasuite, // 10:
				// modelnumber, // 11: manufacturerdate, // 12: tested, //
				// 13: passed

				dev.rowid = Integer.parseInt(resultArray[0]);
				dev.scannumber = resultArray[1];
				dev.parentscannumber = resultArray[2];
				dev.devicetype = resultArray[3];
				dev.type = resultArray[4];

				floor = resultArray[5];
				dev.floor = floor;
				location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, floor, resultArray[6], resultArray[7], resultArray[8], resultArray[9]);

				dev.location = location;

				dev.modelnumber = resultArray[10];
				dev.manufacturerdate = resultArray[11];

				dev.tested = "1".equals(resultArray[12]);
				dev.passed = "1".equals(resultArray[13]);

				try {
					int len = Integer.parseInt(resultArray[15]);
					dev.hasNote = len > 0;
				} catch (Exception ne) {
					dev.hasNote = false;
				}
				resultsList.add(dev);

			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return resultsList;
	}

	/**
	 * Chooses one of three column layouts from applicationType: "SafetyScan" adds hydrodate,
	 * "HVACScan" adds system and component, and any other value uses the default layout. A null
	 * applicationType throws inside the try, is logged, and returns an empty list.
	 */
	public List<DeviceListDevice> getDeviceListByOther(String applicationType, String query, TranslationAttributeType translationAttributeType) {

		List<DeviceListDevice> resultsList = new ArrayList<DeviceListDevice>();

		try {
			String location = "";
			GenericRawResults<String[]> rawResults = queryRaw(queryraw.class, query);

			if (rawResults == null) {
				return resultsList;
			}
			List<String[]> results = rawResults.getResults();

			String floor = "";

			if (applicationType.equals("SafetyScan")) {
				for (String[] resultArray : results) {
					DeviceListDevice dev = new DeviceListDevice();

//					0: _id
//					1: scannumber,
//					2: parentscannumber,
//					3: devicetype,
//					4: type,
//					5: floor,
//					6: direction,
//					7: location,
//					8: description,
//					9: areasuite,
//					10: modelnumber,
//					11: manufacturerdate,
//					12: hydrodate,
//					13: controlpanel,
//					14: zone,
//					15: address,
//					16: tested,
//					17: passed
//					18: addressableLength
//					19: noteLength

					dev.rowid = Integer.parseInt(resultArray[0]);
					dev.scannumber = resultArray[1];
					dev.parentscannumber = resultArray[2];
					dev.devicetype = resultArray[3];
					dev.type = resultArray[4];

					floor = resultArray[5];
					dev.floor = floor;
					location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, floor, resultArray[6], resultArray[7], resultArray[8], resultArray[9]);

					dev.location = location;

					dev.modelnumber = resultArray[10];
					dev.manufacturerdate = resultArray[11];
					dev.hydrodate = resultArray[12];
					dev.controlpanel = resultArray[13];
					dev.zone = resultArray[14];
					dev.address = resultArray[15];

					dev.tested = "1".equals(resultArray[16]);
					dev.passed = "1".equals(resultArray[17]);

					// addressable is true when the addressable length at index 18 parses to a
					// number above 0.
					try {
						int len = Integer.parseInt(resultArray[18]);
						dev.addressable = len > 0;
					} catch (Exception ne) {
						dev.addressable = false;
					}

					try {
						int len = Integer.parseInt(resultArray[19]);
						dev.hasNote = len > 0;
					} catch (Exception ne) {
						dev.hasNote = false;
					}
					resultsList.add(dev);
				}
			} else {
				// The HVAC layout has no areasuite. The location parts are direction, component,
				// location and description at indexes 7 to 10, and addressable is always false.
				if (applicationType.equals("HVACScan")) {
					for (String[] resultArray : results) {
						DeviceListDevice dev = new DeviceListDevice();
//						0: _id
//						1: scannumber,
//						2: parentscannumber,
//						3: devicetype,
//						4: type,
//						5: system,
//						6: floor,
//						7: direction,
//						8: component,
//						9: location,
//						10: description,
//						11: modelnumber,
//						12: manufacturerdate,
//						13: tested,
//						14: passed,
//						15: noteLength

						dev.rowid = Integer.parseInt(resultArray[0]);
						dev.scannumber = resultArray[1];
						dev.parentscannumber = resultArray[2];
						dev.devicetype = resultArray[3];
						dev.type = resultArray[4];
						dev.system = resultArray[5];
						dev.floor = resultArray[6];
						location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, dev.floor, resultArray[7], resultArray[8], resultArray[9], resultArray[10]);
						dev.location = location;
						dev.modelnumber = resultArray[11];
						dev.manufacturerdate = resultArray[12];
						dev.tested = "1".equals(resultArray[13]);
						dev.passed = "1".equals(resultArray[14]);
						dev.addressable = false;
						try {
							int len = Integer.parseInt(resultArray[15]);
							dev.hasNote = len > 0;
						} catch (Exception ne) {
							dev.hasNote = false;
						}
						resultsList.add(dev);
					}
				} else {
					// Default layout: the same as SafetyScan without hydrodate, so each later
					// index shifts down by one.
					for (String[] resultArray : results) {
						// 0: _id
						// 1: scannumber,
						// 2: parentscannumber,
						// 3: devicetype,
						// 4: type,
						// 5: floor,
						// 6: direction,
						// 7: location,
						// 8: description,
						// 9: areasuite,
						// 10: modelnumber,
						// 11: manufacturerdate,
						// 12: controlpanel,
						// 13: zone,
						// 14: address,
						// 15: tested,
						// 16: passed
						// 17: addressableLength
						// 18: noteLength
						DeviceListDevice dev = new DeviceListDevice();

						dev.rowid = Integer.parseInt(resultArray[0]);
						dev.scannumber = resultArray[1];
						dev.parentscannumber = resultArray[2];
						dev.devicetype = resultArray[3];
						dev.type = resultArray[4];

						floor = resultArray[5];
						dev.floor = floor;
						location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, floor, resultArray[6], resultArray[7], resultArray[8], resultArray[9]);

						dev.location = location;

						dev.modelnumber = resultArray[10];
						dev.manufacturerdate = resultArray[11];
						dev.controlpanel = resultArray[12];
						dev.zone = resultArray[13];
						dev.address = resultArray[14];

						dev.tested = "1".equals(resultArray[15]);
						dev.passed = "1".equals(resultArray[16]);

						try {
							int len = Integer.parseInt(resultArray[17]);
							dev.addressable = len > 0;
						} catch (Exception ne) {
							dev.addressable = false;
						}

						try {
							int len = Integer.parseInt(resultArray[18]);
							dev.hasNote = len > 0;
						} catch (Exception ne) {
							dev.hasNote = false;
						}
						resultsList.add(dev);
					}
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return resultsList;
	}

	/**
	 * The system column sits at index 6, between floor and the four location parts at 7 to 10.
	 * Every later index is one higher than in the default layout of getDeviceListByOther.
	 */
	public List<DeviceListDevice> getDeviceListBySystem(String applicationType, String query, TranslationAttributeType translationAttributeType) {

		List<DeviceListDevice> dev_list = new ArrayList<DeviceListDevice>();

		try {
			GenericRawResults<String[]> rawResults = queryRaw(queryraw.class, query);

			if (rawResults == null) {
				return dev_list;
			}
			List<String[]> results = rawResults.getResults();

			String floor = "";
			String location = "";

			for (String[] resultArray : results) {
				DeviceListDevice dev = new DeviceListDevice();
				// 0: _id
				// 1: scannumber,
				// 2: parentscannumber,
				// 3: devicetype,
				// 4: type,
				// 5: floor,
				// 6: system,
				// 7: direction,
				// 8: component,
				// 9: location,
				// 10: description,
				// 11: modelnumber,
				// 12: manufacturerdate,
				// 13: controlpanel,
				// 14: zone,
				// 15: address,
				// 16: tested,
				// 17: passed
				// 18: addressableLength
				// 19: noteLength

				dev.rowid = Integer.parseInt(resultArray[0]);
				dev.scannumber = resultArray[1];
				dev.parentscannumber = resultArray[2];
				dev.devicetype = resultArray[3];
				dev.type = resultArray[4];

				floor = resultArray[5];
				dev.floor = floor;

				dev.system = resultArray[6];

				// formatLocation receives direction, component, location and description, not
				// areasuite.
				location = DeviceListSelectListActivity.formatLocation(applicationType, translationAttributeType, floor, resultArray[7], resultArray[8], resultArray[9], resultArray[10]);

				dev.location = location;

				dev.modelnumber = resultArray[11];
				dev.manufacturerdate = resultArray[12];
				dev.controlpanel = resultArray[13];
				dev.zone = resultArray[14];
				dev.address = resultArray[15];

				dev.tested = "1".equals(resultArray[16]);
				dev.passed = "1".equals(resultArray[17]);

				try {
					int len = Integer.parseInt(resultArray[18]);
					dev.addressable = len > 0;
				} catch (Exception ne) {
					dev.addressable = false;
				}

				try {
					int len = Integer.parseInt(resultArray[19]);
					dev.hasNote = len > 0;
				} catch (Exception ne) {
					dev.hasNote = false;
				}
				dev_list.add(dev);
			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return dev_list;
	}

	/**
	 * Returns the raw result of every row whose deleted is 0 or NULL, with no id filter, or null
	 * if the query throws. The caller reads the rows from the returned object.
	 */
	public GenericRawResults<String[]> getInspectionByID(String tablename) {
		GenericRawResults<String[]> rawResults = null;

		try {

			// get raw results
			String statement = String.format("SELECT * FROM %s WHERE ifnull(deleted,0) = 0;", tablename);
			// use the custom raw result class that implements the raw mapping
			// iterator
			rawResults = queryRaw(queryraw.class, statement);

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return rawResults;
	}

	/*
	 * Retrieves the most recent record of the given device type as a
	 * HashMap<String, Object> of the record's column names and values
	 */
	public HashMap<String, Object> getInspectionByMostRecentByTypeFromDB(String tableName, String deviceType) {

		// The row with the highest rowid counts as the most recent. Rows whose deleted is NULL are
		// left out, and a null deviceType is compared as the text 'null'.
		HashMap<String, Object> inspectionMap = new HashMap<String, Object>();
		try {

			GenericRawResults<String[]> rawResults = null;

			String statement = String.format("SELECT * FROM %s WHERE deleted = 0 and devicetype = %s ORDER BY rowid DESC LIMIT 1;", tableName,
					DatabaseUtils.sqlEscapeString(String.valueOf(deviceType)));

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					String[] resultArray = results.get(0);

					// get it column names
					String[] columnNames = rawResults.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						inspectionMap.put(columnNames[i], resultArray[i]);
					}
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return inspectionMap;
	}

	/**
	 * Same query as getInspectionByMostRecentByTypeFromDB, but the values go into a String map,
	 * and deviceType is escaped directly rather than through String.valueOf.
	 */
	public HashMap<String, String> getInspectionByRecentTypeFromDB(String tableName, String deviceType) {

		HashMap<String, String> inspectionMap = new HashMap<String, String>();
		try {

			deviceType = DatabaseUtils.sqlEscapeString(deviceType);

			GenericRawResults<String[]> rawResults = null;

			String statement = String.format("SELECT * FROM %s WHERE devicetype = %s AND deleted = 0 ORDER BY rowid DESC LIMIT 1;", tableName, deviceType);

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					String[] resultArray = results.get(0);

					// get it column names
					String[] columnNames = rawResults.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						inspectionMap.put(columnNames[i], resultArray[i]);
					}
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return inspectionMap;
	}

	public HashMap<String, Object> getInspectionByRowID(String table_name, int rowid) {

		HashMap<String, Object> inspectionMap = new HashMap<String, Object>();
		try {

			GenericRawResults<String[]> rawResults = null;

			// Selecting "rowid, *" puts the row id into the map next to the table's own columns. A
			// row that is missing or deleted gives an empty map.
			String statement = String.format("SELECT rowid, * FROM %s WHERE rowid = %d and deleted = 0", table_name, rowid);

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					String[] resultArray = results.get(0);

					// get it column names
					String[] columnNames = rawResults.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						inspectionMap.put(columnNames[i], resultArray[i]);
					}
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return inspectionMap;
	}

	public HashMap<String, Object> getInspectionByScanNumber(String table_name, String scannumber) {

		HashMap<String, Object> inspectionMap = new HashMap<String, Object>();
		try {

			GenericRawResults<String[]> rawResults = null;

			// Both sides are trimmed before comparing. The parameter must not be null, because
			// trim runs before the query is built.
			scannumber = DatabaseUtils.sqlEscapeString(scannumber.trim());
			String statement = String.format("SELECT rowid, * FROM %s WHERE trim(scannumber) = %s and deleted = 0", table_name, scannumber);

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					String[] resultArray = results.get(0);

					// get it column names
					String[] columnNames = rawResults.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						inspectionMap.put(columnNames[i], resultArray[i]);
					}
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return inspectionMap;
	}

	// Lists the child devices whose parentscannumber matches the given scan number
	public List<DeviceListDevice> getInspectionChildrenByScanNumber(String table_name, String parent_scan) {

		List<DeviceListDevice> dev_list = new ArrayList<DeviceListDevice>();

		try {

			GenericRawResults<String[]> rawResults = null;
			// Builds the location in SQL by joining floor, direction, location, description and
			// areasuite with single spaces, with NULL parts turned into ''. Floor "2", no
			// direction and location "Hall" give "2  Hall  ". The parent row is left out by the
			// scannumber <> test, which compares the stored value without trimming it.
			String statement = String
					.format("SELECT rowid _id, scannumber, devicetype, ifnull(floor,'') "
							+ " AS floor, ifnull(floor,'') "
							+ "|| ' ' || ifnull(direction,'') || ' ' || ifnull(location,'') "
							+ "|| ' ' ||  ifnull(description,'') || ' ' ||  ifnull(areasuite,'') "
							+ "AS location, ifnull(modelnumber,'') AS modelnumber, "
							+ "ifnull(manufacturedate,'') AS manufacturedate, "
							+ "ifnull(tested,0) as tested, ifnull(passed,0) as passed, "
							+ "length(ifnull(note, '')) AS notelength FROM %s "
							+ "WHERE trim(parentscannumber) = %s and deleted = 0 AND scannumber <> %s "
							+ "ORDER BY rowid;", table_name, DatabaseUtils.sqlEscapeString(parent_scan.trim()),
							DatabaseUtils.sqlEscapeString(parent_scan.trim()));

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return dev_list;
			}

			List<String[]> results = rawResults.getResults();
			// Each row follows the ten-column order of the SELECT above. The mapping is fixed by
			// this query rather than passed in by the caller.
			for (String[] resultArray : results) {

				DeviceListDevice dev = new DeviceListDevice();
				// 0: _id
				// 1: scannumber,
				// 2: devicetype,
				// 3: floor,
				// 4: location,
				// 5: modelnumber,
				// 6: manufacturerdate,
				// 7: tested,
				// 8: passed
				// 9: noteLength
				dev.rowid = Integer.parseInt(resultArray[0]);
				dev.scannumber = resultArray[1];
				dev.devicetype = resultArray[2];
				dev.floor = resultArray[3];
				dev.location = resultArray[4];
				dev.modelnumber = resultArray[5];
				dev.manufacturerdate = resultArray[6];
				dev.tested = "1".equals(resultArray[7]);
				dev.passed = "1".equals(resultArray[8]);

				try {
					int len = Integer.parseInt(resultArray[9]);
					dev.hasNote = len > 0;
				} catch (Exception ne) {
					dev.hasNote = false;
				}

				dev_list.add(dev);
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return dev_list;
	}

	public int getInspectionCountFromDB(String tableName, int inspectionId) {

		try {

			// get raw results

			String statement = String.format("SELECT * FROM %s WHERE inspectionid = %d and ifnull(deleted,0) = 0;", tableName, inspectionId);
			GenericRawResults<String[]> rawResults;

			// The count is the size of the fetched list of matching rows. Zero is returned for no
			// match, a null result, or a failed query.
			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return 0;
			}

			List<String[]> results = rawResults.getResults();
			return results.size();
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return 0;
	}

	/**
	 * Returns one column of one row by rowid, or null when no row matches or the query fails. A
	 * null deviceID is formatted as the word null, which matches no row.
	 */
	public String getInspectionFieldByRowID(String table_name, Integer deviceID, String columnName) {
		String data = null;

		try {

			// get raw results
			String statement = String.format("SELECT %s FROM %s WHERE rowid = %d COLLATE NOCASE and ifnull(deleted,0) = 0;", columnName, table_name, deviceID);
			GenericRawResults<String[]> rawResults;

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return data;
			}

			List<String[]> results = rawResults.getResults();
			if (results.size() > 0) {
				String[] resultArray = results.get(0);
				data = resultArray[0];
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return data;
	}

	/**
	 * Returns the row id for the scan number, or -1 when there is no match. NOCASE makes "ab12"
	 * match a stored "AB12". Only the stored value is trimmed, so an argument with spaces around
	 * it does not match.
	 */
	public int getInspectionRowIDByScanNumber(String table_name, String scanNumber) {
		int data = -1;

		try {

			// get raw results
			String statement = String.format("SELECT rowid FROM %s WHERE trim(scannumber) = %s COLLATE NOCASE and ifnull(deleted,0) = 0;", table_name,
					DatabaseUtils.sqlEscapeString(String.valueOf(scanNumber)));
			GenericRawResults<String[]> rawResults;

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return data;
			}

			List<String[]> results = rawResults.getResults();
			if (results.size() > 0) {
				String[] resultArray = results.get(0);
				// When several rows match, the first one returned is used.
				data = Integer.parseInt(resultArray[0]);
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return data;
	}

	public List<PumpTest> getPumpTestByLinkId(String tableName, String pumpScanNumber) {

		List<PumpTest> pumpTestList = new ArrayList<PumpTest>();
		try {

			GenericRawResults<String[]> rawResults = null;

			// Loads the non-deleted pump test rows linked to the pump. Column order: scannumber,
			// then strattribute 1, 2, 3, 4 and 7, which feed test type, the two pressure readings,
			// gpm and rpm.
			String statement = String
					.format("SELECT scannumber, strattribute1, strattribute2, strattribute3, strattribute4, strattribute7 FROM %s WHERE linkscannumber = %s and ifnull(deleted, 0) = 0 and ifnull(ispumptest, 0) = 1",
							tableName, DatabaseUtils.sqlEscapeString(pumpScanNumber.trim()));

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					boolean hasRating = false;
					for (String[] resultArray : results) {
						PumpTest pumpTest = new PumpTest();
						pumpTest.setDeviceId(resultArray[0]); // scannumber
						pumpTest.setPumpTestType(resultArray[1]); // strattribute1

						// Pump Rating (Disharge=*-(column blank);
						// Net=strattribute2 (Value);
						// Suction=strattribute3)

						if (pumpTest.getPumpTestType().equals("Pump Rating")) {
							hasRating = true;
							// For a rating row, discharge is shown as the literal "*-" and net is
							// taken from strattribute2 as stored rather than calculated.
							pumpTest.setDischarge("*-");
							pumpTest.setNet(resultArray[2]); // strattribute2
							pumpTest.setSuction(resultArray[3]); // strattribute3
						} else {

							// Other rows take discharge and suction from strattribute2 and
							// strattribute3, and net is calculated as their difference, for
							// example 150 and 40 give "110".
							pumpTest.setDischarge(resultArray[2]); // strattribute2
							pumpTest.setSuction(resultArray[3]); // strattribute3

							// Net = Discharge-Suction
							pumpTest.setNet(calculateNet(resultArray[2], resultArray[3]));

						}
						pumpTest.setGpm(resultArray[4]); // strattribute4
						pumpTest.setRpm(resultArray[5]); // strattribute7

						pumpTestList.add(pumpTest);
					}

					// If any rating row was seen, an extra entry is added at the end whose only
					// set value is the type "denotes".
					if (hasRating) {
						PumpTest pumpTest = new PumpTest();
						pumpTest.setPumpTestType("denotes");
						pumpTestList.add(pumpTest);
					}
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return pumpTestList;
	}

	/**
	 * Selects rows whose inspectiondate text falls between fromDate and toDate. From these it
	 * returns the scan number whose parsed date is closest to month in absolute milliseconds.
	 * Example: one inspection 9 days before month and one 5 days after gives the second. Returns
	 * null when no row is in range, and "" when every row in range has a null scan number.
	 */
	public String getScanNumberByDateRange(String tableName, String fromDate, String toDate, Date month) {

		String result = null;
		try {
			String sql = String.format("SELECT scannumber, inspectiondate FROM %s WHERE inspectiondate between %s AND %s ORDER BY rowid DESC;", tableName,
					DatabaseUtils.sqlEscapeString(String.valueOf(fromDate)), DatabaseUtils.sqlEscapeString(String.valueOf(toDate)));

			GenericRawResults<String[]> rawResults = queryRaw(queryraw.class, sql);

			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();

				if (results.size() > 0) {
					String closestScanNumber = "";
					long minDateDiff = 0;
					for (String[] resultArray : results) {
						String scanNumber = resultArray[0];
						if (scanNumber != null) {
							String dateString = resultArray[1];
							Date inspectionDate = CommonUtils.parseDateFromString(dateString);
							// The first row with a scan number sets the starting minimum, whatever
							// its distance.
							if (closestScanNumber.equals("")) {
								long dateDiff;
								if (month.getTime() > inspectionDate.getTime()) {
									dateDiff = month.getTime() - inspectionDate.getTime();
								} else {
									dateDiff = inspectionDate.getTime() - month.getTime();
								}

								minDateDiff = dateDiff;
								closestScanNumber = scanNumber;
							} else {
								long dateDiff;
								if (month.getTime() > inspectionDate.getTime()) {
									dateDiff = month.getTime() - inspectionDate.getTime();
								} else {
									dateDiff = inspectionDate.getTime() - month.getTime();
								}

								// The strict comparison keeps the earlier row on a tie. Because of
								// ORDER BY rowid DESC, that is the row with the higher rowid.
								if (dateDiff < minDateDiff) {
									minDateDiff = dateDiff;
									closestScanNumber = scanNumber;
								}
							}
						}
					}
					result = closestScanNumber;
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return result;
	}

	@Override
	protected void initializeTableList() {
		// Adds the two entity classes to the inherited tableList. The inspection tables themselves
		// are built from SQL strings by createBuildingInspectionTable.
		tableList.add(locationset.class);
		tableList.add(BuildingIDData.class);
	}

	/**
	 * Uses INSERT OR REPLACE, so a row that clashes on a unique constraint such as
	 * scannumber_unique is replaced by the new one. It adds deleted = "0" to the caller's map.
	 * Values that are null, or the text "null", are left out. Only scannumber is kept quoted when
	 * numeric, so its leading zeros survive.
	 */
	public boolean insertReplaceDevice(String table_name, HashMap<String, Object> scanValues) {

		boolean success = false;
		Dao<queryraw, Integer> queryRawDao;

		try {

			queryRawDao = getDao(queryraw.class);

			scanValues.put("deleted", "0");

			String sqlColumns = "INSERT OR REPLACE INTO " + table_name + " (";
			String sqlValues = "VALUES (";

			for (Map.Entry<String, Object> entry : scanValues.entrySet()) {

				String validItemKey = entry.getKey();
				validItemKey = validItemKey.trim();
				// The id/rowid check uses the untrimmed key and is case-sensitive, so " id" or
				// "ROWID" are kept as columns.
				if (entry.getKey().equals("id") || entry.getKey().equals("rowid")) {
					continue;
				}

				String valEntry = String.valueOf(entry.getValue());

				// String.valueOf turns a null value into "null". Treating that text as empty means
				// the check below drops the column.
				if (valEntry.equals("null")) {
					valEntry = "";
				}

				if (validItemKey != null && valEntry.length() > 0) {
					sqlColumns = sqlColumns + validItemKey + ",";
					if (isNumeric(valEntry) && !validItemKey.equals("scannumber")) {
						sqlValues = sqlValues + valEntry + ",";
					} else {
						sqlValues = sqlValues + DatabaseUtils.sqlEscapeString(valEntry) + ",";
					}

				}
			}
			sqlColumns = sqlColumns.substring(0, sqlColumns.length() - 1);
			sqlValues = sqlValues.substring(0, sqlValues.length() - 1);
			sqlColumns = sqlColumns + ") ";
			sqlValues = sqlValues + ")";
			Log.v("createDefaultDevice:", sqlColumns + sqlValues);
			queryRawDao.updateRaw(sqlColumns + sqlValues);
			success = true;
		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	public boolean inspectionExists(String table_name, String scannumber) {
		boolean success = false;

		try {

			// get raw results
			String statement = String.format("SELECT count(*) FROM %s WHERE trim(scannumber) = %s COLLATE NOCASE and ifnull(deleted,0) = 0;", table_name,
					DatabaseUtils.sqlEscapeString(String.valueOf(scannumber)));
			GenericRawResults<String[]> rawResults;

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults == null) {
				return success;
			}

			List<String[]> results = rawResults.getResults();
			if (results.size() > 0) {
				String[] resultArray = results.get(0);
				String data = resultArray[0];
				// count(*) always returns one row, so this is true only when at least one
				// non-deleted row matches, compared without regard to case.
				if (Integer.parseInt(data) > 0) {
					success = true;
				}
			}

		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	/**
	 * Strings count as numeric only when they are an optional minus, digits, and an optional
	 * decimal part. "-12", "3.5" and "007" match; "+1", "1e3", ".5", "1." and "" do not. Long,
	 * Integer, Float and Double values are always numeric, and any other type is not. Because
	 * "007" matches, callers exempt key columns so leading zeros are kept.
	 */
	public boolean isNumeric(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof String) {
			if (((String) obj).matches("-?\\d+(\\.\\d+)?")) {
				return true;
			} else {
				return false;
			}
		}
		if (obj instanceof Long) {
			return true;
		}
		if (obj instanceof Integer) {
			return true;
		}
		if (obj instanceof Float) {
			return true;
		}
		if (obj instanceof Double) {
			return true;
		}
		return false;
	}

	// Stores binary data in the given column of the matching record
	public boolean updateInspection(String table_name, String targetScannumber, String columnName, byte[] aBytes) {

		boolean success = false;

		try {

			SQLiteDatabase db;
			// The byte array cannot be written as formatted text, so this method uses the open
			// helper's writable SQLite database directly.
			db = this.getWritableDatabase();

			String query = String.format("UPDATE %s SET %s = ? WHERE trim(ScanNumber) = ?",table_name ,columnName );

			// The bytes and the trimmed scan number are passed as bind arguments, while table and
			// column names are still placed into the SQL text. All exceptions are caught, so a
			// failure only returns false.
			db.execSQL(query,new Object[] {aBytes,targetScannumber.trim()});

			success = true;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	public boolean updateInspectionFieldToNull(String table_name, String targetScannumber, String columnName) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {
			// True means the UPDATE ran, not that a row matched the trimmed scan number.
			statement = String.format("UPDATE %s SET %s = null WHERE trim(ScanNumber) = %s", table_name, columnName, DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}
	
	public boolean updateInspectionString(String table_name, String targetScannumber, String columnName, String dataValue) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {

			// A null value is formatted as bare null, which sets SQL NULL. Any other value is
			// quoted, so "5" is stored as the text '5'.
			if (dataValue == null) {
				statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, dataValue,
						DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			} else {
				statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, DatabaseUtils.sqlEscapeString(dataValue),
						DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			}

			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateInspectionStringToNull(String table_name, String targetScannumber, String columnName) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {
			// Builds the same statement as updateInspectionFieldToNull.
			statement = String.format("UPDATE %s SET %s = null WHERE trim(ScanNumber) = %s", table_name, columnName,
					DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateInspectionWhere(String table_name, String columnName, String dataValue, String where) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;
		 // An empty where clause returns false without running, so this method never updates every
		 // row. The clause itself is placed into the SQL as written.
		 if (where.isEmpty()){return success;}

		String statement;
		try {

			// Numeric strings are written unquoted, and null becomes SQL NULL. Every other value
			// is escaped and quoted.
			if (isNumeric(dataValue) || (dataValue == null)) {
				statement = String.format("UPDATE %s SET %s = %s WHERE %s", table_name, columnName, dataValue, where);
			} else {
				statement = String.format("UPDATE %s SET %s = %s WHERE %s", table_name, columnName, DatabaseUtils.sqlEscapeString(dataValue), where);
			}
			Log.d("updateInspectionWhere", statement);
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	/**
	 * Writes every map entry in one UPDATE for the scan number. The scan number is escaped but not
	 * trimmed, and is compared with the trimmed stored value. The map must hold at least one
	 * entry. Example: floor "3", note "ok", zone "12", tested null give " floor = 3, note = 'ok',
	 * zone = '12', tested = null", in whatever order the HashMap iterates.
	 */
	public boolean updateMultipleInspectionFields(String table_name, String targetScannumber, HashMap<String, Object> scanValues) {

		boolean success = false;
		String statement = String.format("UPDATE %s SET", table_name);
		String where = String.format(" WHERE trim(ScanNumber) = %s", DatabaseUtils.sqlEscapeString(targetScannumber));
		for (Map.Entry<String, Object> entry : scanValues.entrySet()) {

			// Non-numeric, non-null values, plus scannumber, zone and address whatever their
			// value, go through the quoted branch.
			if ((!isNumeric(entry.getValue()) && (entry.getValue() != null)) || entry.getKey().equals("scannumber") || entry.getKey().equals("zone") || entry.getKey().equals("address")) {
				if (entry.getValue() != null) {
					statement += String.format(" %s = %s,", entry.getKey(), DatabaseUtils.sqlEscapeString(entry.getValue().toString()));
				} else {
					// For scannumber, zone or address, a null value becomes '' rather than NULL.
					statement += String.format(" %s = '',", entry.getKey());
				}

			} else {

				// Numbers are written as they are, and a null value for any other key becomes SQL
				// NULL.
				statement += String.format(" %s = %s,", entry.getKey(), entry.getValue());
			}
		}

		statement = statement.substring(0, statement.length() - 1);
		statement += where;

		GenericRawResults<String[]> rawResults = null;

		try {
			Log.d("MultiInspectionFields", statement);
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateMultipleInspectionFieldsWhere(String table_name, String dataValue, HashMap<String, String> scanValues, String where) {

		boolean success = false;
		String statement = String.format("UPDATE %s SET", table_name);
		 // An empty where clause returns false without building or running anything.
		 if (where.isEmpty()){return success;}

		where = String.format(" WHERE %s", where);

		for (Map.Entry<String, String> entry : scanValues.entrySet()) {

			// Every numeric string is written unquoted here, with no exemption for key columns,
			// and null becomes SQL NULL.
			if (isNumeric(entry.getValue()) || (entry.getValue() == null)) {
				statement += String.format(" %s = %s,", entry.getKey(), entry.getValue());
			} else {
				statement += String.format(" %s = %s,", entry.getKey(), DatabaseUtils.sqlEscapeString(entry.getValue()));
			}
		}

		statement = statement.substring(0, statement.length() - 1);
		statement += where;
		GenericRawResults<String[]> rawResults = null;

		try {
			Log.d("MultiInspectionFields2", statement);
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}
		return success;
	}

	/**
	 * Updates the row with the given rowid from the map, skipping id and rowid keys. Null values
	 * are written as '' rather than NULL, because the empty text fails isNumeric and is quoted.
	 * scannumber, address and zone are always quoted, so their leading zeros survive.
	 */
	public boolean updateReplaceDevice(String table_name, HashMap<String, Object> scanValues, int rowid) {

		boolean success = false;
		Dao<queryraw, Integer> queryRawDao;

		try {

			queryRawDao = getDao(queryraw.class);

			String sqlToUpdate = "UPDATE " + table_name + " SET";

			for (Map.Entry<String, Object> entry : scanValues.entrySet()) {

				String valEntry = String.valueOf(entry.getValue());
				if (valEntry.equals("null")) {
					valEntry = "";
				}

				if (entry.getKey().equals("id") || entry.getKey().equals("rowid")) {
					continue;
				}

				if (isNumeric(valEntry) && !entry.getKey().equals("scannumber") && !entry.getKey().equals("address") && !entry.getKey().equals("zone")) {
					sqlToUpdate = sqlToUpdate + String.format(" %s = %s,", entry.getKey(), valEntry);
				} else {
					valEntry = DatabaseUtils.sqlEscapeString(valEntry);
					sqlToUpdate = sqlToUpdate + String.format(" %s = %s,", entry.getKey(), valEntry);
				}
			}

			sqlToUpdate = sqlToUpdate.substring(0, sqlToUpdate.length() - 1);
			// The row is chosen by rowid alone, so a deleted row can also be updated.
			sqlToUpdate += String.format(" WHERE rowid = %d", rowid);
			Log.v("updateReplaceDevice:", sqlToUpdate);
			queryRawDao.updateRaw(sqlToUpdate);
			success = true;
		} catch (java.sql.SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}

		return success;
	}

	public boolean updateInspection(String table_name, String targetScannumber, String columnName, String dataValue) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {

			// A null value sets SQL NULL. Any other value is always quoted, even when it looks
			// numeric.
			if (dataValue == null) {
				statement = String.format("UPDATE %s SET %s = null WHERE trim(ScanNumber) = %s", table_name, columnName,
						DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			} else {
				statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, DatabaseUtils.sqlEscapeString(dataValue),
						DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			}
			Log.d(TAG, statement);
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateInspection(String table_name, String targetScannumber, String columnName, float data) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {

			// The float is formatted with %s through Float.toString, so 2.5f is written as 2.5
			// without quotes.
			statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, data, DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateInspection(String table_name, String targetScannumber, String columnName, long data) {

		boolean success = false;

		GenericRawResults<String[]> rawResults = null;

		String statement;
		try {

			// The long is written unquoted, for example 1700 stays 1700.
			statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, data, DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	public boolean updateInspection(String table_name, String targetScannumber, String columnName, boolean value) {

		String passFail = "0";

		if (value) {
			passFail = "1";
		}

		boolean success = false;
		GenericRawResults<String[]> rawResults = null;

		// A null scan number returns false without building a statement. true is stored as 1 and
		// false as 0.
		if (targetScannumber == null) {
			return success;
		}
		try {
			String statement = String.format("UPDATE %s SET %s = %s WHERE trim(ScanNumber) = %s", table_name, columnName, passFail, DatabaseUtils.sqlEscapeString(targetScannumber.trim()));
			rawResults = queryRaw(queryraw.class, statement);
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		if (rawResults != null) {
			success = true;
		}

		return success;
	}

	/**
	 * Only NULL counts as empty here. A date column holding '' is left as it is, and
	 * inspectiondate is never filled. Each NULL column gets its own UPDATE, so several columns can
	 * receive slightly different timestamps.
	 */
	public void verifyInspectionDateFields(String table_name, String scanNumber) {
		// Fills empty date columns (other than inspectiondate) with the current timestamp
		HashMap<String, Object> inspectionMap = new HashMap<String, Object>();
		try {
			GenericRawResults<String[]> rawResults = null;

			// Only the newest non-deleted row for the trimmed scan number is checked, but
			// updateInspection then writes to every row with that scan number.
			String statement = String.format("SELECT * FROM %s WHERE deleted = 0 and trim(scannumber) = %s ORDER BY rowid DESC LIMIT 1;", table_name,
					DatabaseUtils.sqlEscapeString(scanNumber.trim()));

			rawResults = queryRaw(queryraw.class, statement);
			if (rawResults != null) {

				List<String[]> results = rawResults.getResults();
				if (results.size() > 0) {
					String[] resultArray = results.get(0);

					// get it column names
					String[] columnNames = rawResults.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						if (columnNames[i].contains("date") && !columnNames[i].equals("inspectiondate")) {
							if (resultArray[i] == null) {
								this.updateInspection(table_name, scanNumber, columnNames[i], CommonUtils.getTimeStampString()); 
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

}
