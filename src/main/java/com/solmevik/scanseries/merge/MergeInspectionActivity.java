/*
 * Compares one building's inspection records in a merge database file with the current local
 * inspection table and writes the chosen changes back. The file comes from the cloud service or,
 * for Bluetooth, is expected already in the external merge folder. onCreate calls getMergeFile,
 * which in the Bluetooth branch calls setMergeFilePath; that adds the fragment, whose view
 * creation runs getMergeDifferences to sort each incoming scan number into insert, replace,
 * user-choice difference or discard. The merge menu item then confirms and runs mergeInspections
 * in one transaction. With no current inspection, the fragment offers createNewInspection instead,
 * which copies the merge file's table, building row and images.
 */
package com.solmevik.scanseries.merge;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.BuildingListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.api.FetchMergeFileAsyncTask;
import com.solmevik.scanseries.api.UpdateMergeSuccessAsyncTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses inherited state that is not declared here: buildingId, inspectionId, inspectionTableName,
 * dbInspectHelper, applicationType and applicationId.
 */
public class MergeInspectionActivity extends BRActivity {
    private static final String TAG = "MergeInspectionActivity";
    /**
     * Intent extra keys read in onCreate: the merge file name and whether the file arrived by
     * Bluetooth rather than from the cloud.
     */
    public static final String EXTRA_MERGE_FILENAME = "com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_FILENAME";
    public static final String EXTRA_MERGE_IS_BLUETOOTH = "com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_IS_BLUETOOTH";
    /**
     * Static so that mergeInspections can read the user's selections from the adapter the fragment
     * created.
     */
    private static MergeListExpandableAdapter mergeListExpandableAdapter;
    /**
     * Set by getMergeFile for a cloud merge or by setMergeFilePath; every read of the merge file
     * opens this path.
     */
    private String mergeDatabasePath;

    /**
     * Both maps are keyed by scan number, with each value mapping column name to value;
     * getMergeDifferences fills them and mergeInspections reads mergeInspection for difference
     * rows.
     */
    private HashMap<String, HashMap<String, Object>> currentInspection;
    private HashMap<String, HashMap<String, Object>> mergeInspection;

    /**
     * Static and cleared at the start of getMergeDifferences; the fragment reads their sizes and
     * mergeInspections applies them.
     */
    private static HashMap<String, HashMap<String, Object>> replaceRecordList = new HashMap<>();
    private static HashMap<String, HashMap<String, Object>> insertRecordList = new HashMap<>();

    /**
     * Set only by startDatabaseTransaction; insertRecord, replaceRecord and insertRecordInDB write
     * through it.
     */
    SQLiteDatabase mDb;
    Boolean databaseInTransaction = false;

    private boolean isBluetooth;
    private String fileName;
    /**
     * Loaded from the stored token in getMergeFile and reused to build the success URL after a
     * merge or copy.
     */
    private String userToken;
    private String userName;

    private String mergeTableName;
    /**
     * Set by disableMergeIcon; mergeIntoLocalDatabase checks it before offering to merge.
     */
    private boolean nothingToMerge;

    /**
     * Treats a null on either side as equal, except for tested, where a missing dictionary or a
     * missing tested value on either side always counts as different.
     */
    private boolean columnValueIsEqual(String columnName, HashMap<String, Object> currentInspectionDict, HashMap<String, Object> mergeInspectionDict) {
        try {
            if (columnName.equals("tested")) {
                if (currentInspectionDict == null) return false;
                if (currentInspectionDict.get("tested") == null) return false;
                if (mergeInspectionDict == null) return false;
                if (mergeInspectionDict.get("tested") == null) return false;
            }

            // Example: a current comment of "abc" with a null incoming comment compares as equal,
            // so it raises no difference.
            if (currentInspectionDict.get(columnName) != null && mergeInspectionDict.get(columnName) != null)
                return currentInspectionDict.get(columnName).equals(mergeInspectionDict.get(columnName));
            else
                return true;
        }
        catch(Exception e) {
            // Any exception, such as a null dictionary on a column other than tested, is logged
            // and counted as equal.
            Log.e ("mergeColumn", e.getMessage()+e.getStackTrace());
            return true;
        }
    }




    /**
     * Only a value that equals the given string counts, so a missing value gives false.
     */
    private boolean compareInspectionItem(String columnName, HashMap<String, Object> dictionary, String compareValue) {
        if (dictionary.get(columnName) != null)
            return dictionary.get(columnName).equals(compareValue);

        return false;
    }

    /**
     * Returns 0 to replace the current record, 1 for a difference the user settles, 2 to insert, 3
     * to discard; getMergeDifferences switches on these codes.
     */
    private int determineAction(HashMap<String, Object> currentInspection, HashMap<String, Object> mergeInspection){
        if (currentInspection == null)
            return 2; //insert

        if (mergeInspection == null)
            return 3; //discard

        // Reached when tested differs or is missing on either side.
        if (columnValueIsEqual("tested", currentInspection, mergeInspection) == false) {
            if (currentInspection.get("tested") != null && mergeInspection.get("tested") != null)
            {
                // Both values present and unequal: a current "1" keeps the current record, e.g.
                // current "1" with incoming "0" gives 3, while current "0" with incoming "1" gives
                // 0.
                if (currentInspection.get("tested").equals("1"))
                {
                    //discard since they are tested
                    return 3;
                }
                else
                {
                    //replace the current with the incoming
                    return 0;
                }
            }
            else if (currentInspection.get("tested") == null)
            {
                // Reached when the current side has no tested value, including when neither side
                // has one, so the incoming record replaces it.
                return 0;
            }
            else if (mergeInspection.get("tested") == null)
            {
                // The current record has tested and the incoming one does not, so the current
                // record stays.
                return 3;
            }
            return 0;

        } else {
            // Both tested values are present and equal here; inspection dates count only when both
            // sides carry one and they differ.
            if (columnValueIsEqual("inspectiondate", currentInspection, mergeInspection) == false
                    && currentInspection.get("inspectiondate") != null && mergeInspection.get("inspectiondate") != null) {
                return 1; //difference inspectiondate if different
            } else {
                // The remaining columns are checked in this order and the first that differs gives
                // 1; a value present on only one side never counts.
                if (columnValueIsEqual("devicetype", currentInspection, mergeInspection) == false) {
                    return 1;
                } else {
                    if (columnValueIsEqual("scanned", currentInspection, mergeInspection) == false) {
                        return 1;
                    } else {
                        if (columnValueIsEqual("service", currentInspection, mergeInspection) == false) {
                            return 1;
                        } else {
                            if (columnValueIsEqual("comment", currentInspection, mergeInspection) == false) {
                                return 1;
                            } else {
                                if (columnValueIsEqual("solution", currentInspection, mergeInspection) == false) {
                                    return 1;
                                } else {
                                    // Every compared column matched, so the incoming record adds
                                    // nothing and is discarded.
                                    return 3;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the open transaction successful and ends it, committing everything written through mDb
     * since startDatabaseTransaction; with no transaction open it does nothing.
     */
    private void endDatabaseTransaction(boolean commit){
        if (databaseInTransaction) {
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            databaseInTransaction = false;
        }
    }

    /**
     * A cloud merge needs a stored token for the username saved in preferences; without either it
     * sends the user to log in, and onActivityResult calls this method again once a token is
     * fetched.
     */
    private void getMergeFile() {
        File folder = LocalDatabaseBackup.getExternalBackupFolder(this, "merge");

        if (isBluetooth == false) {

            String username = getBRSharedPreference("preference_username", "");

            if (username.length() > 0) {
                UserToken userTokenFromDB = CommonDBUtils.getTokenfromDB(this, username);

                if (userTokenFromDB != null) {
                    userToken = userTokenFromDB.cloudtoken;
                    userName = userTokenFromDB.userid;
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    mergeDatabasePath = folder.getPath() + "/" + fileName;

                    // The joined constants form the pattern, filled with token, user id, file
                    // name, application type and "Android" plus the app version, in that order.
                    String getFileUrl = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.GET_MERGE_FILE, userToken, userName, fileName, applicationType,  String.format("Android%s", ScanSeriesAboutActivity.Companion.getVersion(this, false)));
                    Log.v(TAG, String.format("Fetching merge file %s", fileName));
                    FetchMergeFileAsyncTask fetchMergeFileAsyncTask = new FetchMergeFileAsyncTask(this);
                    // Runs asynchronously and this method returns at once; in this class only
                    // setMergeFilePath adds the fragment that builds the comparison.
                    fetchMergeFileAsyncTask.execute(getFileUrl, fileName);
                } else {
                    CommonUtils.login(this,applicationType);
                }
            } else {
                CommonUtils.login(this,applicationType);
            }
        } else {
            // Bluetooth files are read from the merge folder directly, so the fragment is added
            // right away.
            setMergeFilePath(folder + "/" + fileName);
        }
    }

    /**
     * Opens the merge file read-only, loads every record from its table for this building keyed by
     * scan number, and closes the database and helper in finally.
     */
    private HashMap<String, HashMap<String, Object>> getMergeInspection() {
        SQLiteDatabase mergeDatabase = null;
        InspectDBHelper mergeDBHelper = null;

        try {
            mergeDatabase = SQLiteDatabase.openDatabase(mergeDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
            mergeDBHelper = GenericDBHelper.createMergeInspectInstance(this, mergeDatabase);

            // This overload opens and closes its own connection to the same file; with no matching
            // table the name passed on is empty.
            String mergeTableName = getMergeTableName(buildingId);
            return mergeDBHelper.getAllInspectionsFromDB(mergeTableName);
        } finally {
            mergeDatabase.close();
            mergeDBHelper.close();
        }
    }

    /**
     * Returns the first table name matching the building pattern, or an empty string when none
     * matches or the query fails; its own connection is closed in finally.
     */
    private String getMergeTableName(String buildingId) {
        SQLiteDatabase mergeDatabase = null;
        InspectDBHelper mergeDBHelper = null;
        mergeDatabase = SQLiteDatabase.openDatabase(mergeDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
        mergeDBHelper = GenericDBHelper.createMergeInspectInstance(this, mergeDatabase);

        try {
            String bldId = String.format("%s", buildingId);
            // In LIKE, _ matches one character and % any run, so for building 42 the pattern
            // BLDG_%42% accepts a name such as BLDG_42_3.
            String rawSQL = "SELECT name FROM sqlite_master WHERE TYPE='table' AND name LIKE 'BLDG_%" + bldId + "%';";

            GenericRawResults rawResults = mergeDBHelper.queryRaw(queryraw.class, rawSQL);
            String inspectTableName = "";

            if (rawResults != null) {
                try {
                    List<String[]> results = rawResults.getResults();
                    // Only the first row is used; with no ORDER BY, which of several matches that
                    // is follows SQLite's row order.
                    for (String[] resultArray : results) {
                        inspectTableName = resultArray[0];
                        break;
                    }
                    return inspectTableName;
                } catch (java.sql.SQLException e) {
                    Log.e(TAG, "" + e.getMessage());
                    return "";
                }
            } else {
                return "";
            }
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return "";
        } finally {
            mergeDatabase.close();
            mergeDBHelper.close();
        }
    }

    // Looks up the inspection table in an already opened merge database; the caller closes the database.
    private String getMergeTableName(SQLiteDatabase mergeDatabase, String buildingId) {
        // Only the helper is closed here.
        InspectDBHelper mergeDBHelper = GenericDBHelper.createMergeInspectInstance(this, mergeDatabase);

        try {
            String bldId = String.format("%s", buildingId);
            String rawSQL = "SELECT name FROM sqlite_master WHERE TYPE='table' AND name LIKE 'BLDG_%" + bldId + "%';";

            GenericRawResults rawResults = mergeDBHelper.queryRaw(queryraw.class, rawSQL);
            String inspectTableName = "";

            if (rawResults != null) {
                try {
                    List<String[]> results = rawResults.getResults();
                    for (String[] resultArray : results) {
                        inspectTableName = resultArray[0];
                        break;
                    }
                    return inspectTableName;
                } catch (java.sql.SQLException e) {
                    Log.e(TAG, "" + e.getMessage());
                    return "";
                }
            } else {
                return "";
            }
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return "";
        } finally {
            mergeDBHelper.close();
        }
    }

    /**
     * Doubles any embedded double quote and wraps the result in double quotes, so a"b becomes
     * "a""b"; null is treated as an empty name.
     */
    private static String quoteIdentifier(String identifier) {
        String name = identifier == null ? "" : identifier;
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Inserts one merge record through mDb, so startDatabaseTransaction must run first; keys are
     * lowercased into column names, and null values are left out of the row.
     */
    private void insertRecord(HashMap<String, Object> item) {
        String scanNumber = (String) item.get("scannumber");
        ContentValues contentValues = new ContentValues();

        for (Map.Entry<String, Object> entry : item.entrySet()) {
            if (entry.getValue() != null) {
                String key = entry.getKey().toLowerCase();

                // Unlike replaceRecord, scannumber is kept because the new row needs it.
                if (key.equals("id") || key.equals("buildingid") || key.equals("linkscannumber") || key.equals("address") || key.equals("zone"))
                    continue; //skip these columns

                // Numeric strings such as "12" stay strings and other numeric values are cast to
                // long; non-numeric values go in only when String or Boolean, going by class name,
                // so other types are dropped.
                if (isNumeric(entry.getValue()))
                {
                    if (entry.getValue().getClass().toString().contains("String"))
                        contentValues.put(key, (String) entry.getValue());
                    else
                        contentValues.put(key, (long)entry.getValue());
                }
                else
                {
                    if (entry.getValue().getClass().toString().contains("String"))
                        contentValues.put(key, (String) entry.getValue());
                    else if (entry.getValue().getClass().toString().contains("Boolean"))
                        contentValues.put(key, (Boolean) entry.getValue());
                }
            }
        }

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed row does
        // not stop the loop in mergeInspections.
        mDb.insert(this.inspectionTableName, null, contentValues);
    }

    /**
     * Applies what getMergeDifferences sorted, in one transaction: inserts, replacements, then the
     * side picked for each difference; it stamps the inspection id, commits, reports success for
     * cloud merges and returns to the building list.
     */
    private void mergeInspections() {
        LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Attempting to merge. BuildingID:%s", buildingId));

        // Must come before insertRecord and replaceRecord, which write through the mDb set here.
        startDatabaseTransaction();

        for (String scanNumber : insertRecordList.keySet()) {
            Log.d("mergeInspections", String.format("Creating %s", scanNumber));

            HashMap<String, Object> mergeRecord = insertRecordList.get(scanNumber);
            insertRecord(mergeRecord);
        }

        for (String scanNumber : replaceRecordList.keySet()) {
            Log.d("mergeInspections", String.format("Replacing %s", scanNumber));

            HashMap<String, Object> mergeRecord = replaceRecordList.get(scanNumber);
            replaceRecord(mergeRecord);
        }

        List<MergeDifference> mergeDifferenceList = mergeListExpandableAdapter.getMergeDifferences();

        for (MergeDifference mergeDifference : mergeDifferenceList) {
            Log.d("mergeInspections", String.format("difference %s, %d", mergeDifference.scanNumber, mergeDifference.selectedSegment));

            // A selectedSegment of 1 writes the merge file's record over the current one; any
            // other value keeps the current record.
            if (mergeDifference.selectedSegment == 1) {
                HashMap<String, Object> mergeRecord = mergeInspection.get(mergeDifference.scanNumber);
                replaceRecord(mergeRecord);
            }
        }

        // Stamp every merged record with the current inspection id
        if (Integer.valueOf(inspectionId) > 0) {
            try {
                // Has no WHERE clause, so every row in the current inspection table gets the id,
                // not only merged rows; an id of 0 or below skips this.
                String updateSQL = String.format("UPDATE %s SET inspectionid = %d", this.inspectionTableName, Integer.valueOf(inspectionId));
                dbInspectHelper.queryRaw(queryraw.class, updateSQL);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
                Log.e("mergeInspections", "" + e.getMessage());
            }
        }

        endDatabaseTransaction(false);

        // Only a cloud merge reports success to the service, using the token and user id loaded in
        // getMergeFile; both branches show the same toast.
        if (!isBluetooth)
        {   String markSuccessUrl = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.MERGE_FILE_SUCCEEDED, userToken, userName, fileName, applicationType,  String.format("Android%s", ScanSeriesAboutActivity.Companion.getVersion(this, false)));
        Log.v(TAG, String.format("Marking merge file %s as merged", fileName));
        UpdateMergeSuccessAsyncTask updateMergeSuccessAsyncTask = new UpdateMergeSuccessAsyncTask(this);
        updateMergeSuccessAsyncTask.execute(markSuccessUrl);
        CommonUtils.makeLongToast(this, getString(R.string.data_merged_into_current_inspection));
        }
        else
        {
            CommonUtils.makeLongToast(this, getString(R.string.data_merged_into_current_inspection));
        }

        // Runs right after the task is started, without waiting for its result.
        popBackToBuildingList();
    }

    /**
     * When the fragment found nothing to merge this only shows a toast; otherwise mergeInspections
     * runs only on the positive button.
     */
    private void mergeIntoLocalDatabase() {
        if (nothingToMerge) {
            CommonUtils.makeLongToast(this, getString(R.string.nothing_to_merge_here));
            return;
        }

        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        mergeInspections();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String dialog_confirm_merge_positive = getResources().getText(R.string.dialog_confirm_merge_positive).toString();
        String dialog_confirm_merge_negative = getResources().getText(R.string.dialog_confirm_merge_negative).toString();
        builder.setMessage(getResources().getText(R.string.dialog_confirm_merge).toString()).setPositiveButton(dialog_confirm_merge_positive, ocl)
                .setNegativeButton(dialog_confirm_merge_negative, ocl).show();
    }

    private void popBackToBuildingList() {
        Intent intent = new Intent(this, BuildingListActivity.class);
        // Clears the activities above an existing building list instance rather than stacking a
        // new one, and passes the application type and id back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", this.applicationType);
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", this.applicationId);
        startActivity(intent);
        finish();
    }

    /**
     * Updates the current row with the same scan number, or, when none exists, hands the whole
     * record to createDefaultDevice instead.
     */
    private void replaceRecord(HashMap<String, Object> item){
        String scanNumber = (String) item.get("scannumber");

        HashMap<String, Object> currentItem = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, (String)item.get("scannumber"));

        if (currentItem == null)
        {
            //create a record if it does not exist.
            dbInspectHelper.createDefaultDevice(this.inspectionTableName, item);
        }
        else {

            ContentValues contentValues = new ContentValues();

            for (Map.Entry<String, Object> entry : item.entrySet()) {
                if (entry.getValue() != null) {
                    String key = entry.getKey().toLowerCase();

                    // Same column rules as insertRecord plus scannumber, which is the match key
                    // and stays unchanged.
                    if (key.equals("id") || key.equals("scannumber") || key.equals("buildingid") || key.equals("linkscannumber") || key.equals("address") || key.equals("zone"))
                        continue; //skip these columns

                    if (isNumeric(entry.getValue()))
                    {
                        if (entry.getValue().getClass().toString().contains("String"))
                            contentValues.put(key, (String) entry.getValue());
                        else
                            contentValues.put(key, (long)entry.getValue());
                    }
                    else{
                        if (entry.getValue().getClass().toString().contains("String"))
                            contentValues.put(key, (String)entry.getValue());
                        else if (entry.getValue().getClass().toString().contains("Boolean"))
                            contentValues.put(key, (Boolean)entry.getValue());
                    }
                }
            }

            String whereClause = "scannumber=?";
            String[] whereArgs = new String[]{scanNumber};
            mDb.update(this.inspectionTableName, contentValues, whereClause, whereArgs);
        }
    }

    /**
     * databaseInTransaction tells endDatabaseTransaction there is a transaction to end.
     */
    private void startDatabaseTransaction(){
        mDb = dbInspectHelper.getWritableDatabase();
        mDb.beginTransaction();

        databaseInTransaction = true;
    }


    /**
     * Used when this building has no current inspection: with the merge file attached as mergeDb,
     * it copies the inspection table under a new id plus the building and image rows in one
     * transaction, then detaches; any later failure rolls back and shows a dialog.
     */
    public void createNewInspection() {
        LogEvent.Event(dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Creating inspection from merge. BuildingID: %s", buildingId));

        SQLiteDatabase currentDb = dbInspectHelper.getSQLiteDatabase();


        try {
            // ATTACH runs before the transaction begins; on failure the method stops after a
            // toast.
            currentDb.execSQL("attach database ? as mergeDb", new String[]{mergeDatabasePath});
        }
        catch(Exception e) {
            e.printStackTrace();
            CommonUtils.makeShortToast(this, getString(R.string.merge_failed_to_create_inspection));
            return;
        }

        // The new id is one above the largest BuildingIDData id, e.g. a maximum of 7 gives 8; when
        // the helper returns -1 it starts at 1.
        long currentMax = dbInspectHelper.getLongForRawQuery("SELECT MAX(id) FROM BuildingIDData;");

        long newinspectionid = 1;

        if (currentMax != -1)
        {
            newinspectionid = currentMax + 1;
        }

        // For building 42 and id 8 this yields BLDG_42_8.
        String tableToCopy = String.format("BLDG_%s_%d", buildingId, newinspectionid);

        // This connection only looks up the source table name; the copy itself reads through the
        // attached mergeDb.
        SQLiteDatabase mergeDb = SQLiteDatabase.openDatabase(mergeDatabasePath, null, SQLiteDatabase.OPEN_READONLY );
        String mergeTableName = getMergeTableName(mergeDb, buildingId);
        mergeDb.close();

        // CREATE TABLE AS SELECT copies the merge table's columns and rows; the source name is
        // quoted.
        String createSQL = String.format("CREATE TABLE %s AS SELECT * FROM mergeDb.%s;", tableToCopy, quoteIdentifier(mergeTableName));
        String createPK = String.format("ALTER TABLE %s ADD COLUMN id Integer PRIMARY KEY;", tableToCopy);

        // Takes only this building's rows with sent = 0 and deleted = 0; id is not in the column
        // list, so the merge file's id is not kept.
        String insertBuildingDetails = String.format("INSERT INTO BuildingIDData (" +
                " 'accountmanager', 'accountmanageremail', 'accountmanagerphone', 'address', 'applicationId', 'archiveddatetime', 'buildingid', " +
                "'buildingname', 'buildingownersignature', 'buildingownersignaturesize', 'buildingownersigndate', 'city', 'contact', 'contactmobile', " +
                "'contactphone', 'deleted', 'directions', 'inspectionPossibleTypes', 'inspectionType', 'inspectionTypeSet', 'inspectionnote', " +
                "'inspectorsignature', 'inspectorsignaturesize', 'inspectorsigndate', 'latitude', 'longitude', 'management', 'managementphone', " +
                "'monitoringaccount', 'monitoringcompany', 'monitoringpasscode', 'monitoringphone', 'note', 'panelinstructions', 'sent', 'state', " +
                "'timeStamp', 'zipcode', 'frequencypossibletypes') " +
                "SELECT accountmanager, accountmanageremail, accountmanagerphone, address, " +
                "applicationId, archiveddatetime, buildingid, buildingname, buildingownersignature, " +
                "buildingownersignaturesize, buildingownersigndate, city, contact, contactmobile, contactphone, deleted, directions, " +
                "inspectionPossibleTypes, inspectionType, inspectionTypeSet, inspectionnote, inspectorsignature, inspectorsignaturesize, " +
                "inspectorsigndate, latitude, longitude, management, managementphone, monitoringaccount, monitoringcompany, " +
                "monitoringpasscode, monitoringphone, note, panelinstructions, sent, state, timeStamp, zipcode, frequencypossibletypes FROM mergeDb.BuildingIDData " +
                "WHERE buildingid = %s AND sent = 0 AND deleted = 0;", buildingId);

        // Images are copied with the new inspection id set explicitly instead of leaving it null.
        String insertImageDetails = String.format("INSERT INTO ImageListEntry ('filename','scannumber','title','size','buildingid','appid', 'timeStamp','imageid','pagelayout','inspectionid','imageData','webinspectionid')  SELECT filename,scannumber,title,size,buildingid,appid, timeStamp,imageid,pagelayout, %d AS inspectionid,imageData,webinspectionid FROM mergeDb.ImageListEntry;", (newinspectionid));

        // The table copy and building insert share one transaction, so a failure in either leaves
        // neither behind.
        try {
            currentDb.beginTransaction();
            currentDb.execSQL(createSQL);
            try {
                // A failure here is swallowed and the copy keeps the table as CREATE TABLE AS made
                // it.
                currentDb.execSQL(createPK);
            } catch(Exception a)
            {
                // ignored: the column may already exist
            }
            currentDb.execSQL(insertBuildingDetails);

            // make sure the image table exists so the copy does not fail
            String CREATE_TABLE_IMAGEDATA = "CREATE TABLE IF NOT EXISTS ImageListEntry (" +
                    "'filename' Text," +
                    "'scannumber' Text," +
                    "'title' Text," +
                    "'size' Numeric," +
                    "'buildingid' Text," +
                    "'appid' Text, " +
                    "'timeStamp' Numeric," +
                    "'imageid' Text," +
                    "'pagelayout' Text," +
                    "'inspectionid' Numeric," +
                    "'imageData' BLOB," +
                    "'webinspectionid' Integer," +
                    "'Id' Integer PRIMARY KEY AUTOINCREMENT );";
            // An existing image table is left as it is, so the ALTER that follows adds
            // webinspectionid when that table lacks it.
            currentDb.execSQL(CREATE_TABLE_IMAGEDATA);

            try {
                currentDb.execSQL("ALTER TABLE ImageListEntry ADD COLUMN webinspectionid Integer;");
            } catch(Exception e) //column may already exist
            {
                // ignored
            }

            // A failed image copy is swallowed so the table and building rows still commit; the
            // SELECT has no WHERE, so all merge-file image rows are copied.
            try {
                currentDb.execSQL(insertImageDetails);
            } catch(Exception b)
            {
                // ignored
            } //to preserve photos when we create an inspection.

            // Commits before DETACH, since SQLite refuses to detach a database while a transaction
            // is open.
            currentDb.setTransactionSuccessful();
            currentDb.endTransaction();

            currentDb.execSQL("detach database mergeDb");

            // Neither branch navigates away here.
            if (!isBluetooth)
            {
                String markSuccessUrl = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.MERGE_FILE_SUCCEEDED, userToken, userName, fileName, applicationType, String.format("Android%s", ScanSeriesAboutActivity.Companion.getVersion(this, false)) );
                Log.v(TAG, String.format("Marking merge file %s as merged", fileName));
                UpdateMergeSuccessAsyncTask updateMergeSuccessAsyncTask = new UpdateMergeSuccessAsyncTask(this);
                updateMergeSuccessAsyncTask.execute(markSuccessUrl);
            }

        } catch (Exception e){
            e.printStackTrace();
            // Ending without setTransactionSuccessful rolls back the table copy and inserts, and
            // mergeDb is then detached.
            if (currentDb.inTransaction()) {
                currentDb.endTransaction();
            }
            try {
                currentDb.execSQL("detach database mergeDb");
            } catch (Exception d) {
                // ignored: the database may already be detached
            }

            // The OK button only closes the dialog, leaving the user on this screen.
            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String ok = getResources().getText(R.string.ok).toString();
            builder.setMessage(R.string.merge_failed_to_copy_inspection).setPositiveButton(ok, ocl).show();

        }
    }

    /**
     * Visits only scan numbers in the merge file, so records present only in the current
     * inspection are never touched; differences are returned, replacements and insertions go to
     * the static lists, and discards are only logged.
     */
    public List<MergeDifference> getMergeDifferences() {
        Log.d("getDifferences", "getting merge differences");

        List<MergeDifference> output =new ArrayList<>();
        // Cleared first so a repeat call, or a new activity instance, keeps nothing from an
        // earlier comparison.
        replaceRecordList.clear();
        insertRecordList.clear();
        currentInspection = getCurrentInspection();
        mergeInspection = getMergeInspection();

        Set<String> scanNumberItems = mergeInspection.keySet();

        for (String scanNumber : scanNumberItems) {
            // The current side is null for a new scan number, which yields action 2.
            int action = determineAction(currentInspection.get(scanNumber), mergeInspection.get(scanNumber) );

            switch (action) {
                case 0:
                {
                    Log.d("difference", String.format("replace record: %s", scanNumber));
                    replaceRecordList.put(scanNumber, mergeInspection.get(scanNumber)); //Add to List
                    break;
                }
                case 1:
                {
                    Log.d("difference", String.format("difference record: %s", scanNumber));

                    MergeDifference mergeDifference = new MergeDifference();
                    mergeDifference.scanNumber = scanNumber;
                    // Action 1 comes only after both null checks, so both records exist here.
                    mergeDifference.date1 = CommonUtils.parseDateFromString((String) getInspectionItem("inspectiondate", currentInspection.get(scanNumber)));
                    mergeDifference.date2 = CommonUtils.parseDateFromString((String) getInspectionItem("inspectiondate", mergeInspection.get(scanNumber)));
                    mergeDifference.deviceType1 = (String) getInspectionItem("devicetype", currentInspection.get(scanNumber));
                    mergeDifference.deviceType2 = (String) getInspectionItem("devicetype", mergeInspection.get(scanNumber));

                    // Shown as "1" only when the stored value equals the string "1"; null or
                    // anything else shows "0".
                    mergeDifference.passed1 = compareInspectionItem("passed", currentInspection.get(scanNumber), "1") ? "1" : "0";
                    mergeDifference.passed2 = compareInspectionItem("passed", mergeInspection.get(scanNumber), "1") ? "1" : "0";

                    mergeDifference.scanned1 = compareInspectionItem("scanned", currentInspection.get(scanNumber), "1") ? "1" : "0";
                    mergeDifference.scanned2 = compareInspectionItem("scanned", mergeInspection.get(scanNumber), "1") ? "1" : "0";

                    mergeDifference.service1 = (String) getInspectionItem("service", currentInspection.get(scanNumber));
                    mergeDifference.service2 = (String) getInspectionItem("service", mergeInspection.get(scanNumber));

                    mergeDifference.comment1 = (String) getInspectionItem("comment", currentInspection.get(scanNumber));
                    mergeDifference.comment2 = (String) getInspectionItem("comment", mergeInspection.get(scanNumber));

                    mergeDifference.solution1 = (String) getInspectionItem("solution", currentInspection.get(scanNumber));
                    mergeDifference.solution2 = (String) getInspectionItem("solution", mergeInspection.get(scanNumber));

                    output.add(mergeDifference); //Add to Output List
                    break;
                }
                case 2:
                {
                    // Keeps the full record; insertRecord drops the skipped columns later.
                    insertRecordList.put(scanNumber, mergeInspection.get(scanNumber)); //Add to List
                    break;
                }
                // Action 3 ends here, as would any other value.
                default:
                {
                    Log.d("difference", "discarded");
                    break;
                }
            }
        }

        return output;
    }

    private HashMap<String, HashMap<String, Object>> getCurrentInspection() {
        return dbInspectHelper.getAllInspectionsFromDB(inspectionTableName);
    }

    /**
     * Throws on a null dictionary, so it is used only in the action 1 case, where both records
     * exist.
     */
    private Object getInspectionItem(String columnName, HashMap<String, Object> dict) {
        return dict.get(columnName);
    }

    /**
     * Called by the fragment when the comparison is empty.
     */
    public void disableMergeIcon() {
        nothingToMerge = true;
    }

    /**
     * Returns the new row id or -1; on an exception it ends mDb's transaction without marking it
     * successful, which rolls back what it held.
     */
    public long insertRecordInDB(String inspectionTableName, String null_column_hack, ContentValues contentValues) {
        long result = -1;

        try {
            result = mDb.insert(inspectionTableName, null_column_hack, contentValues);
        }
        catch (Exception e)
        {
            Log.e("MergeInspectionActivity", ""+e.getMessage());
            mDb.endTransaction();
        }

        return result;
    }

    public boolean isNumeric(Object n)
    {
        if (n == null) return false;

        if (n instanceof String){
            String s = (String)n;
            // "-12" and "3.50" match, while "+3", ".5", "1e5" and an empty string do not; boxed
            // Long, Integer, Float and Double always count.
            return s.matches("-?\\d+(\\.\\d+)?");
        }
        else if (n instanceof Long) {
            return true;
        }
        else if (n instanceof Integer) {
            return true;
        }
        else if (n instanceof Float) {
            return true;
        }
        else if (n instanceof Double) {
            return true;
        }

        return false;
    }

    /**
     * The OK button returns to the building list.
     */
    public void mergeUpdateSuccess() {
        DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        popBackToBuildingList();
                        break;
                    // No negative button is set on this dialog, so only the positive case arrives.
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String ok = getResources().getText(R.string.ok).toString();
        builder.setMessage(R.string.merge_successfully_copied_inspection).setPositiveButton(ok, ocl).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a login result with data continues; the login name is used to fetch a cloud token
        // for this device.
        if (requestCode == SSConstants.REQUEST_CODE_LOGIN && data != null) {

            final String username = data.getStringExtra("loginname");
            data.getStringExtra("password");

            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The token is saved only when non-null, but getMergeFile runs either way and
                    // reads the token back from the database, asking for login again without one.
                    String cloudtoken = (String) msg.obj;
                    if (cloudtoken != null) {
                        CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), username, cloudtoken);
                    }

                    getMergeFile();

                    return true;
                }
            };

            // True when the configured API URL is the development URL, which is also the default
            // when no preference is set.
            String url = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.DEVELOPMENT_URL);
            boolean development = url.equals(SSConstants.DEVELOPMENT_URL);

            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String session = CommonDBUtils.getSessionfromDB(this, username);
            CommonUtils.fetchCloudToken(androidId, username, session, callback, development);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_inspection);
        setTitle(R.string.title_activity_merge_inspection);

        Intent intent = getIntent();
        // Both values are needed before getMergeFile builds the path.
        fileName = intent.getStringExtra(EXTRA_MERGE_FILENAME);
        isBluetooth = intent.getBooleanExtra(EXTRA_MERGE_IS_BLUETOOTH, false);
        getMergeFile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.merge_inspection, menu);

        // An inspection id of 0 means there is nothing to merge into, so the first menu item is
        // disabled.
        if (Integer.valueOf(inspectionId) == 0) {
            MenuItem menuItem = menu.getItem(0);
            menuItem.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_merge_items:
                mergeIntoLocalDatabase();
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The fragment added here runs the comparison when its view is created, so the path must be
     * stored first.
     */
    public void setMergeFilePath(String mergeFilePath) {
        this.mergeDatabasePath =  mergeFilePath;

        getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
    }

    public static class PlaceholderFragment extends Fragment {

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            // Assumes this activity hosts it; it reads inspectionId and calls the activity's
            // methods directly.
            final MergeInspectionActivity mainActivity = (MergeInspectionActivity) getActivity();
            View v = inflater.inflate(R.layout.fragment_merge_inspection, container, false);

            Toolbar toolbar = (Toolbar)v.findViewById(R.id.my_toolbar);

            if (toolbar != null) {
                mainActivity.setSupportActionBar(toolbar);
            }


            // These calls need an action bar, which the toolbar above supplies when the layout has
            // one.
            mainActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mainActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);


            ExpandableListView expandableListView = (ExpandableListView)v.findViewById(R.id.listMergeConflicts);

            if (expandableListView != null)
            {
                // No current inspection: the screen says so and offers to create one from the
                // merge file, and the negative button closes the activity.
                if (Integer.valueOf(mainActivity.inspectionId).intValue() == 0) {
                    TextView nothingHere = (TextView)v.findViewById(R.id.tvMergeItemsNotFound);
                    nothingHere.setText(R.string.merge_inspection_doesnt_exist);
                    nothingHere.setVisibility(View.VISIBLE);

                    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    mainActivity.createNewInspection();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    mainActivity.finish();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    String dialog_confirm_create_positive = getResources().getText(R.string.dialog_confirm_create_positive).toString();
                    String dialog_confirm_create_negative = getResources().getText(R.string.dialog_confirm_create_negative).toString();
                    builder.setMessage(getResources().getText(R.string.dialog_confirm_create).toString()).setPositiveButton(dialog_confirm_create_positive, ocl)
                            .setNegativeButton(dialog_confirm_create_negative, ocl).show();
                } else {
                    // Also fills the static replace and insert lists checked below and applied by
                    // mergeInspections.
                    List<MergeDifference> mergeDifferences = mainActivity.getMergeDifferences();

                    // Kept in the static field so mergeInspections can read the selections later.
                    mergeListExpandableAdapter = new MergeListExpandableAdapter(getActivity(), mergeDifferences);
                    expandableListView.setAdapter(mergeListExpandableAdapter);

                    if (mergeDifferences != null && mergeDifferences.size() > 0)
                        expandableListView.expandGroup(0);

                    // No differences, replacements or insertions: shows the message and a toast,
                    // and flags the activity so the merge action only repeats the message.
                    if (mergeDifferences.size() == 0 && replaceRecordList.size() == 0 && insertRecordList.size() == 0) {

                        TextView nothingHere = (TextView)v.findViewById(R.id.tvMergeItemsNotFound);
                        nothingHere.setText(getString(R.string.nothing_to_merge_here));
                        nothingHere.setVisibility(View.VISIBLE);

                        CommonUtils.makeLongToast(mainActivity, getString(R.string.nothing_to_merge_here));
                        mainActivity.disableMergeIcon();
                    }

                    // Changes exist but none needs a choice, so the message invites the user to
                    // merge directly.
                    if (mergeDifferences.size() == 0 && (replaceRecordList.size() > 0 || insertRecordList.size() > 0)) {
                        TextView nothingToMerge = (TextView)v.findViewById(R.id.tvMergeItemsNotFound);
                        nothingToMerge.setText(R.string.merge_no_conflicts_found_press_to_merge);
                        nothingToMerge.setVisibility(View.VISIBLE);
                    }
                }
            }
            return v;
        }
    }

}
