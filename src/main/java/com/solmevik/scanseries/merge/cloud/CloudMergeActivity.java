/*
 * Lets the user either send one local building's unsent inspection to the cloud as a merge file,
 * or fetch the cloud's list of merge files and open a merge screen for one of them. Both paths use
 * the same list picker request code, and the static isPrimary flag decides whether a picked entry
 * is sent or received. To send, the code checks merge support and inspection links, copies the
 * building's inspection table and the BuildingIDData table into a new per-device SQLite file, and
 * uploads it with UploadMergeAsyncTask. To receive, the code needs a stored cloud token to start
 * FetchMergeListAsyncTask, and setMergeList then fills the lists behind the receive button. When
 * no token or user name exists, a login result fetches a token and resumes whichever path was
 * active; postMergePrompt can be called from any thread to offer archiving the local inspection
 * after a transfer.
 */
package com.solmevik.scanseries.merge.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.api.FetchMergeListAsyncTask;
import com.solmevik.scanseries.api.UploadMergeAsyncTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.merge.MergeInspectionActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on dbInspectHelper, appId, applicationType and applicationId, which are not declared here
 * and so come from BRActivity or its ancestors.
 */
public class CloudMergeActivity extends BRActivity {
	
	/**
	 * Each entry must contain a colon, read as "buildingId:filename" by getMergeFilename; an entry
	 * without one makes substring throw there.
	 */
	public ArrayList<String> mergeBuildingList;
	/**
	 * Texts shown in the receive picker; the chosen text is split on " - " and its id part is then
	 * looked up in mergeBuildingList, so each entry must start with the same building id as its
	 * partner entry.
	 */
	public ArrayList<String> mergeBuildingDisplayList;
    /**
     * Set from the picked entry in onActivityResult and read again by the login callback to resume
     * a transfer.
     */
    private String selectedBuildingId;
    private String selectedBuildingName;
	/**
	 * Static, so it is shared by all instances and keeps its value when the activity is recreated;
	 * true routes a picker result to the transfer path, false to the receive path.
	 */
	private static boolean isPrimary = true;
	private static final String TAG = "CloudMergeActivity";
	
	public BuildingIDData selectedBuilding;

    /**
     * Returns the Id of the first undeleted, unsent BuildingIDData row for buildingId, or 0 when
     * no row matches or the query fails; that Id is the inspection number used in the
     * BLDG_<building>_<id> table name and in the link tables.
     */
    public static int getBuildingInspectionId(InspectDBHelper dbInspectHelper, String buildingId) {
        InspectDBHelper helper = dbInspectHelper;
        int id = 0;
        List<BuildingIDData> buildinglist = new ArrayList<BuildingIDData>();

        try {
            Dao<BuildingIDData, Integer> dao = helper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, Integer> qb = dao.queryBuilder();
            Where where = qb.where();
            where.eq("deleted", false);
            where.and();
            where.eq("sent", false);
            where.and();
            where.eq("buildingid", buildingId);

            PreparedQuery<BuildingIDData> pq = qb.prepare();
            buildinglist = dao.query(pq);

            // If several unsent rows share the building id, only the first one in query order
            // counts.
            for (BuildingIDData bldg: buildinglist) {
                if (bldg.buildingid.equals(buildingId)) {
                    id = bldg.Id;
                    break;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Builds the upload file for one building and returns it, or null when a raw query fails.
     * Example: building "12" with inspection id 3 copies table "BLDG_12_3" from the attached
     * inspection database.
     */
    public static File createMergeDataFile(Context ctx, String mApplicationType, String buildingId, int buildingInspectionId, String androidId) {
        String inspectTableName = quoteIdentifier(String.format("BLDG_%s_%d", buildingId, buildingInspectionId));
        String inspectDbPath = ctx.getDatabasePath(InspectDBHelper.createDatabaseName(mApplicationType)).getPath();
        String devicePath = LocalDatabaseBackup.getMergeDatabaseFullPath(ctx, buildingId, androidId);

        // The file is removed first so the new database starts empty; the BuildingIDData copy uses
        // CREATE TABLE without IF NOT EXISTS and would fail on a file left from an earlier merge.
        File deleteOldMergeFile = new File(devicePath);
        if (deleteOldMergeFile.exists())
            deleteOldMergeFile.delete();
        final String deleteTableQuery = String.format("DROP TABLE IF EXISTS main.%s;", inspectTableName);
        final String createTableQuery = String.format("CREATE TABLE %s AS SELECT * FROM inspectdb.%s;", inspectTableName, inspectTableName);
        final String buildingIDDataTableQuery = "CREATE TABLE BuildingIDData AS SELECT * FROM inspectdb.BuildingIDData;";

        SQLiteDatabase db = SQLiteDatabase.openDatabase(devicePath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        // Keeps writes in the main database file rather than in a separate write-ahead log file,
        // since only this one file path is uploaded.
        db.disableWriteAheadLogging();
        InspectDBHelper helper = GenericDBHelper.createMergeInspectInstance(ctx, db);
        InspectDBHelper InspectDBHelperPrimary = helper;

        try {
            // The inspection database path is bound as an argument rather than formatted into the
            // SQL text.
            InspectDBHelperPrimary.getSQLiteDatabase().execSQL("attach database ? as inspectdb", new String[]{inspectDbPath});
            // copy the building's inspection table and the building list from the inspection database
            InspectDBHelperPrimary.queryRaw(queryraw.class, deleteTableQuery);
            // CREATE TABLE AS SELECT copies column names and rows only; indexes and constraints of
            // the source table are not carried over.
            InspectDBHelperPrimary.queryRaw(queryraw.class, createTableQuery);
            InspectDBHelperPrimary.queryRaw(queryraw.class, buildingIDDataTableQuery);
            // Detached before the finally block closes the helper, so the merge file keeps no
            // reference to the inspection database.
            InspectDBHelperPrimary.getSQLiteDatabase().execSQL("detach database inspectdb");
        } catch (SQLException e1) {
            e1.printStackTrace();
            // Callers must check for null; the finally block still closes the helper on this early
            // return.
            return null;
        } finally {
            helper.close();
        }

        return new File(devicePath);
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, e.g. a"b becomes "a""b", so
     * the name is read as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Runs a scalar COUNT query with buildingId bound to its single ? placeholder; on SQLException
     * it returns 0, which checkMergeSupported reads as "no such records", so a failed count never
     * blocks a merge.
     */
    private long countForBuilding(String query, String buildingId) {
        try {
            Dao<BuildingIDData, Integer> dao = dbInspectHelper.getDao(BuildingIDData.class);
            return dao.queryRawValue(query, buildingId);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

	/**
	 * Builds "id - name" strings for every undeleted, unsent building, the format that
	 * onActivityResult splits on " - "; returns null on a query error, which onCreate handles the
	 * same as an empty list.
	 */
	private ArrayList<String> getBuildingList() {
        ArrayList<String> buildingList = new ArrayList<String>();

        InspectDBHelper helper = dbInspectHelper;

        try {
            Dao<BuildingIDData, Integer> dao = helper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, Integer> qb = dao.queryBuilder();
            Where where = qb.where();
            where.eq("deleted", false);
            where.and();
            where.eq("sent", false);
            PreparedQuery<BuildingIDData> pq = qb.prepare();
            List<BuildingIDData> buildinglist = dao.query(pq);

            for (BuildingIDData bldg : buildinglist) {
                String buildingEntry = String.format("%s - %s", bldg.buildingid, bldg.buildingname);
                buildingList.add(buildingEntry);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            return null;
        }

        return buildingList;

    }


    /**
     * Returns the text after the first colon of the first entry whose part before the first colon
     * equals buildingID, e.g. "12:merge_12.db" for "12" gives "merge_12.db"; returns "" when the
     * list is null or nothing matches.
     */
    private String getMergeFilename(String buildingID) {
        if (mergeBuildingList != null) {
            for (String entry: mergeBuildingList) {
                String entryBuildingId = entry.substring(0, entry.indexOf(":"));
                if (buildingID.equals(entryBuildingId)) {
                    return entry.substring(entry.indexOf(":")+1);
                }
            }
        }

        return "";
    }

    /**
     * Are there any retrievable inspection links and are they not yet fetched (formsinspectionidUploaded
     * column of inspectionlink table is NULL)?
     * @param buildingId ScanSeries internal buildingid to check
     * @return true if unfetched BRForms inspection links exist for a building
     */
    private boolean hasInspectionLinks(String buildingId) {
        // When the building has no unsent row this id is 0, and the count then looks for links to
        // inspection 0.
        int buildingInspectionId = getBuildingInspectionId(dbInspectHelper, buildingId);
        com.solmevik.brforms.db.GenericDBHelper dbShared = SharedDBHelper.createInstance(CloudMergeActivity.this);
        try {
            if (!dbShared.tableExists(InspectionLink.class)) {
                // Creating the table when it is missing keeps the COUNT query from failing on a
                // shared database that never held links.
                dbShared.createTable(InspectionLink.class);
            }
            // Counts links for either the current appId or 'I1'; any exception is only logged and
            // the method returns false, so the merge then goes ahead without the link warning.
            String rawQuery = String.format("SELECT COUNT(*) FROM inspectionlink WHERE scanseriesinspectionid = %d AND " +
                    "(appId='%s' OR appId='I1') AND formsinspectionidUploaded IS NULL;",
                    buildingInspectionId, appId);
            return dbShared.getLongForRawQuery(rawQuery) > 0;
        } catch (Exception e) {
            Log.e("linkedInspection", "" + e.getMessage());
        }
        return false;
    }

    /**
     * Fetch the list of merge files from the Cloud; if no Cloud token is stored the user
     * is asked to log in first.
     */
    private void mergeRetrieval() {
        // Offline, nothing else runs and the receive button keeps its state.
        if (!CommonUtils.isNetworkConnected(CloudMergeActivity.this)) {
            CommonUtils.showNetworkSettingsDialog(CloudMergeActivity.this);
            return;
        }
        // Fetch file listing from Cloud ...
        FetchMergeListAsyncTask getList = new FetchMergeListAsyncTask(CloudMergeActivity.this);
        String username = getBRSharedPreference("preference_username", "");
        if (username.length() > 0) {
            final UserToken token = CommonDBUtils.getTokenfromDB(CloudMergeActivity.this, username);
            // The button is disabled before the token check; only setMergeList with a non-empty
            // list enables it again, so after a login prompt it stays off until a list arrives.
            Button retrievebtn = (Button)findViewById(R.id.btnSelectBuildingToReceive);
            if (retrievebtn != null)
                retrievebtn.setEnabled(false);
            if (token != null) {
                // The two URLs take token and user id in opposite order: the list URL gets token,
                // user id, type; the info URL gets user id, token, type, application name.
                final String url = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.GET_MERGE_LIST, token.cloudtoken, token.userid, applicationType);
                Log.v(TAG, url);
                String applicationName = ScanSeriesAboutActivity.Companion.getVersion(this, false);
                // The version text gets an "Android" prefix, e.g. version 5.2 becomes
                // "Android5.2".
                applicationName = String.format("Android%s", applicationName);
                String urlForBuilding = String.format(SSConstants.CLOUD_BASE_URL + SSConstants.GET_MERGE_INFO, token.userid,
                        token.cloudtoken, applicationType, applicationName);
                Log.v(TAG, urlForBuilding);

                getList.execute(url, urlForBuilding);
            }
            else {
                CommonUtils.login(CloudMergeActivity.this, applicationType);
            }
        }
        else {
            CommonUtils.login(CloudMergeActivity.this, applicationType);
        }
    }

    private void mergeSelectedBuilding(String buildingId, String buildingName) {
        CommonUtils.makeLongToast(CloudMergeActivity.this, String.format(getString(R.string.cloud_merge_you_selected_buildingid), buildingId));
        if (buildingId != null) {
            // The device id becomes part of the merge file path, so each device writes its own
            // file per building.
            final String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            final File mergeFile = createMergeDataFile(CloudMergeActivity.this, applicationType, buildingId, getBuildingInspectionId(dbInspectHelper, buildingId), androidID);

            // When the copy fails nothing more happens and no message beyond the earlier toast is
            // shown.
            if (mergeFile != null) {
                String version;
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A missing package version is logged as "not_found" instead of stopping the
                    // transfer.
                    version = "not_found";
                }

                LogEvent.Event(dbInspectHelper,
                        LogEvent.BREventType.Workflow,
                        String.format(getString(R.string.cloud_merge_sending_building), buildingId, version));

                String mApplicationType = applicationType;
                String baseUrl = SSConstants.CLOUD_BASE_URL + SSConstants.CLOUD_MERGE_URL;
                Log.v(TAG, baseUrl);
                UploadMergeAsyncTask uploadMergeAsyncTask = new UploadMergeAsyncTask(CloudMergeActivity.this);
                // The upload runs asynchronously; this method returns at once and any outcome is
                // handled outside it.
                uploadMergeAsyncTask.execute(baseUrl, mergeFile.getName(), mergeFile.getPath(), mApplicationType, buildingId, buildingName);
            }
        }
    }

    /**
     * Remove from BRFormsInspect database (inspectionmainrecords table) links that refer to the
     * inspection of the given building.
     * @param buildingId building id whose inspection links are removed from inspectionmainrecords
     */

    private void removeBRFormsInspectionLink(String buildingId) {
        // A building without an unsent row yields 0, and the update then matches rows whose
        // inspectionlinkid is already 0, writing the same empty link values back.
        int buildingInspectionId = getBuildingInspectionId(dbInspectHelper, buildingId);
        com.solmevik.brforms.db.GenericDBHelper dbBRForms = BRFormsDBHelper.createInstance(CloudMergeActivity.this);
        try {
            String redundantQuery = String.format("UPDATE inspectionmainrecords " +
                    "SET inspectionlinkid = 0, " +
                    "inspectionlinkappid = '', " +
                    "linkbuildingname = '', " +
                    "linkbuildingid = 0 " +
                    "WHERE inspectionlinkid = %d;", buildingInspectionId);
            // Failures are only logged, so the merge that follows in the dialog still runs.
            dbBRForms.queryRaw(queryraw.class, redundantQuery);
        }
        catch (Exception e) {
            Log.e("removeLinks", "" + e.getMessage());
        }
    }

    /**
     * Delete redundant links if merging a building that is connected in the inspectionlink table
     * to another building inspection.
     * @param buildingId building id whose inspection links are removed from inspectionlink
     */
    private void removeLinks(String buildingId) {
        // Uses the same appId and 'I1' filter as hasInspectionLinks but without the
        // formsinspectionidUploaded IS NULL test, so links that were already uploaded are deleted
        // too.
        int buildingInspectionId = getBuildingInspectionId(dbInspectHelper, buildingId);
        com.solmevik.brforms.db.GenericDBHelper dbShared = SharedDBHelper.createInstance(CloudMergeActivity.this);
        try {
            if (!dbShared.tableExists(InspectionLink.class)) {
                dbShared.createTable(InspectionLink.class);
            }
            String redundantQuery = String.format("DELETE FROM inspectionlink WHERE scanseriesinspectionid = %d AND (appId='%s' OR appId='I1');", buildingInspectionId, appId);
            dbShared.queryRaw(queryraw.class, redundantQuery);
        }
        catch (Exception e) {
            Log.e("linkedInspection", "" + e.getMessage());
        }
    }

    private void startMergeInspectionActivity(String buildingId, String buildingName) {

        // The building is looked up among local unsent rows; a received building that is not
        // stored locally gets inspection id "0".
        BuildingIDData bid = getBuilding(buildingId);
        Intent i = new Intent(CloudMergeActivity.this, MergeInspectionActivity.class);
        String key = "com.solmevik.ScanSeries.APPLICATION_TYPE";
        String keyId = "com.solmevik.ScanSeries.APPLICATIONID";

        i.putExtra(key, applicationType);
        i.putExtra(keyId, applicationId);

        String mBuildingnum = buildingId;
        if (bid != null) {
            i.putExtra("com.solmevik.ScanSeries.BUILDINGID", mBuildingnum);
            i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", String.format("%d", bid.getInspectionId()));

        } else {
            i.putExtra("com.solmevik.ScanSeries.BUILDINGID", mBuildingnum);
            i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", String.format("%d", 0));
        }

        if (buildingName != null)
            i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", String.format("%s", buildingName));

        // The filename is looked up before both merge lists are emptied below. After that, the
        // receive button stays disabled until the list is fetched again.
        i.putExtra("com.solmevik.ScanSeries.merge.MergeInspectionActivity.EXTRA_MERGE_FILENAME", getMergeFilename(mBuildingnum));
        startActivity(i);
        CloudMergeActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // Emptying the lists through setMergeList also disables the receive button.
        setMergeList(new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * The cloud merge does not allow transfer if certain features are present in the given
     * <code>buildingId</code>; these features are:
     * <ul>
     *     <li>Image records are present</li>
     *     <li>Service tickets are present (SafetyScan app only)</li>
     *     <li>Floorplan records are present</li>
     * </ul>
     * @param buildingId internal id of building to check for merge support
     * @return true if <code>buildingId</code> does not have the features listed above
     */
    boolean checkMergeSupported(String buildingId) {
        // Image and service ticket counts are limited to the inspection of the first matching row,
        // while the floorplan count covers every inspection of the building.
        final String imageTable = "ImageListEntry";
        final String floorplantable = "floorplanrecord";
        Class<?> cls = BuildingIDData.class;
        String serviceTicketTable = "serviceticket";
        HashMap<String, Object> inmap = new HashMap<String, Object>();

        inmap.put("buildingid", String.format("%s", buildingId));
        inmap.put("deleted", false);
        inmap.put("sent", false);

        List<?> inspectionDataList = dbInspectHelper.getDatabaseListMultiFilteredAnd(cls, inmap);
        // A null result from the filtered query is treated as supported, the same as an empty
        // result.
        if (inspectionDataList == null)
            return true;
        else if (inspectionDataList.size() > 0) {
            BuildingIDData bid = (BuildingIDData) inspectionDataList.get(0);
            if (countForBuilding(String.format("SELECT COUNT(*) FROM %s WHERE buildingid = ? AND inspectionid = %d;", imageTable, bid.Id), buildingId) > 0) {
                return false;
            }
            else if (applicationType.equals("SafetyScan")) {
                // Reached only when the image count is 0, because of the else-if; for any other
                // application type service tickets are not checked.
                if (countForBuilding(String.format("SELECT COUNT(*) FROM %s WHERE buildingid = ? AND inspectionid = %d;", serviceTicketTable, bid.Id), buildingId) > 0) {
                    return false;
                }
            }
            // A floorplan from any inspection of this building, including an older sent one,
            // blocks the merge.
            if (countForBuilding(String.format("SELECT COUNT(*) FROM %s WHERE buildingid = ?;", floorplantable), buildingId) > 0) {
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_merge);
		setTitle(R.string.title_activity_cloud_merge);
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
		
		final TextView editPrimaryCombo = (TextView)findViewById(R.id.editPrimaryComboEntryText);
		
		final ImageButton primaryComboButton = (ImageButton)findViewById(R.id.btnPrimaryAction);
		final Button selectBuildingToReceive = (Button)findViewById(R.id.btnSelectBuildingToReceive);

		final RadioButton radioTransferCloud = (RadioButton)findViewById(R.id.radioTransferCloud);
		final RadioButton radioReceiveCloud = (RadioButton)findViewById(R.id.radioReceiveCloud);
		
		Button btn = (Button)findViewById(R.id.btnSelectBuildingToReceive);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

                    // The picker reuses REQUEST_CODE_COMBOBOX; isPrimary, already false from the
                    // receive option, sends its result to the receive path.
                    if (mergeBuildingDisplayList != null && mergeBuildingDisplayList.size() > 0) {
                        CommonUtils.startListHelper(CloudMergeActivity.this,
                                getString(R.string.cloud_merge_select_merge_to_retrieve),
                                mergeBuildingDisplayList,
                                SSConstants.REQUEST_CODE_COMBOBOX,
                                "");
                    }
                    else
                        noMergeFilesFound();
                }
			});
		}
		// Starts in transfer mode with the receive button disabled; the two radio buttons are
		// unchecked by hand in each listener.
		if (radioTransferCloud != null) {
			radioTransferCloud.setChecked(true);
			primaryComboButton.setEnabled(true);
			editPrimaryCombo.setEnabled(true);
			radioReceiveCloud.setChecked(false);
			selectBuildingToReceive.setEnabled(false);
			radioTransferCloud.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							CloudMergeActivity.isPrimary = true;
							primaryComboButton.setEnabled(true);
							editPrimaryCombo.setEnabled(true);
							radioReceiveCloud.setChecked(false);
							selectBuildingToReceive.setEnabled(false);
					}
				});
			}
		
		// Each click on the receive option starts a fresh fetch of the cloud list.
		if (radioReceiveCloud != null) {
			radioReceiveCloud.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
							CloudMergeActivity.isPrimary = false;
							primaryComboButton.setEnabled(false);
							editPrimaryCombo.setEnabled(false);
							radioTransferCloud.setChecked(false);
							mergeRetrieval();
				}
			});
		}

        ImageButton primaryComboItem = (ImageButton)findViewById(R.id.btnPrimaryAction);
        if (primaryComboItem != null) {
            // The list is read once here and captured by the listener, so buildings added or
            // archived later show up only after the activity is created again.
            final ArrayList<String> listBuildings = getBuildingList();
            primaryComboItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listBuildings == null || listBuildings.isEmpty())
                        CommonUtils.makeShortToast(CloudMergeActivity.this, getString(R.string.cloud_merge_you_have_no_buildings_to_merge));
                    else {
                        // Set here because both pickers share one request code; the radio buttons
                        // are not changed.
                        isPrimary = true;
                        CommonUtils.startListHelper(CloudMergeActivity.this, getString(R.string.cloud_merge_select_building_to_merge), listBuildings, SSConstants.REQUEST_CODE_COMBOBOX, "");
                    }
                }
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The toolbar's home button closes this screen.
	            finish();
	            return true;
	    	default:
	    		return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Replaces the contents of both lists in place; the receive button and a toast are enabled
	 * only when at least one merge file exists, otherwise the button is disabled.
	 */
	public void setMergeList(List<String> list, List<String> buildingNameList) {
	    	if (mergeBuildingList == null)
		    	mergeBuildingList = new ArrayList<String>();
	    	
		    mergeBuildingList.clear();
		    mergeBuildingList.addAll(list);
		    
		    if (mergeBuildingDisplayList == null)
		    	mergeBuildingDisplayList = new ArrayList<String>();
		    
		    mergeBuildingDisplayList.clear();
		    mergeBuildingDisplayList.addAll(buildingNameList);
		    
		    Button btn = (Button)findViewById(R.id.btnSelectBuildingToReceive);
		    if (mergeBuildingList.size() > 0) {
		    	if (btn != null) {
		    		btn.setEnabled(true);
                    CommonUtils.makeLongToast(this, getResources().getString(R.string.merge_files_found_select));
		    	}
		    }
		    else if (btn != null)
	    		btn.setEnabled(false);
	}
	
	@Override
	public void onActivityResult(final int requestcode, final int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		if (requestcode == SSConstants.REQUEST_CODE_COMBOBOX) {
			if (resultCode == RESULT_OK){
				// On RESULT_OK the result intent is expected to carry the picked text.
				String selectedbuilding = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");

				String buildingNumber = null;
				String buildingname = null;
				// "12 - Main Hall" gives id "12" and name "Main Hall"; text without " - ", or with
				// it at index 0, is used whole as both id and name.
				if (selectedbuilding.indexOf(" - ") > 0) {
					buildingNumber = selectedbuilding.substring(0, selectedbuilding.indexOf(" - "));
					buildingname = selectedbuilding.substring(selectedbuilding.indexOf(" - ") + 3);
				} else {
					buildingNumber = selectedbuilding;
					buildingname = selectedbuilding;
				}
				this.selectedBuildingId = buildingNumber;
				this.selectedBuildingName = buildingname;
				
				if (isPrimary) {
					TextView primaryCombo = (TextView)findViewById(R.id.editPrimaryComboEntryText);
					if (primaryCombo != null)
						primaryCombo.setText(selectedbuilding);
                    // Unsupported buildings only get a toast; a building with pending links gets a
                    // dialog, and only "merge anyway" removes the links and sends.
                    if (checkMergeSupported(selectedBuildingId)) {
                        if (hasInspectionLinks(selectedBuildingId)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            removeLinks(selectedBuildingId);
                                            // Both removals compute the inspection id on their
                                            // own, and each logs its errors without stopping the
                                            // merge.
                                            removeBRFormsInspectionLink(selectedBuildingId);
                                            mergeSelectedBuilding(selectedBuildingId, selectedBuildingName);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(CloudMergeActivity.this);
                            builder.setMessage(getString(R.string.cloud_merge_warning_building_linked)).setPositiveButton(getResources().getString(R.string.merge_anyway), dialogClickListener)
                                    .setNegativeButton(getResources().getString(R.string.cancel), dialogClickListener).show();
                        }
                        else {
                            mergeSelectedBuilding(selectedBuildingId, selectedBuildingName);
                        }
                    }
                    else {
                        CommonUtils.makeLongToast(CloudMergeActivity.this, getString(R.string.cloud_merge_image_floorpans_servicetickets_not_supported_for_merge));
                    }
				}
				else {
					startMergeInspectionActivity(selectedBuildingId, selectedBuildingName);
				}
				
            }
		}
        else if (requestcode == SSConstants.REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                final String username = data.getStringExtra("loginname");
                data.getStringExtra("password");

                // Runs when the token request answers; a received token is saved before the
                // interrupted transfer or retrieval is resumed.
                Handler.Callback callbackHandler = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        if (msg != null && msg.obj != null) {
                            String token = (String)msg.obj;
                            CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), username, token);
                        }
                        // With no building selected, transfer mode asks the user to pick one,
                        // while receive mode fetches the list again.
                        if (selectedBuildingId != null) {
                            if (isPrimary)
                                mergeSelectedBuilding(selectedBuildingId, selectedBuildingName);
                            else
                                mergeRetrieval();
                        }
                        else if (!isPrimary)
                            mergeRetrieval();
                        else
                            CommonUtils.makeShortToast(CloudMergeActivity.this, getString(R.string.cloud_merge_you_must_select_building_to_merge));

                        return true;
                    }
                };

                String url = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.DEVELOPMENT_URL);
                // True when the configured API URL is the development URL, including when the
                // preference is unset, since that URL is the default.
                boolean devFlag = url.equals(SSConstants.DEVELOPMENT_URL);

                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // The stored session for this user name is sent along with the device id when
                // asking for a cloud token.
                String session = CommonDBUtils.getSessionfromDB(CloudMergeActivity.this, username);

                CommonUtils.fetchCloudToken(android_id, username, session, callbackHandler, devFlag);
            }
            else {
                CommonUtils.makeShortToast(CloudMergeActivity.this, getString(R.string.login_cancelled));
            }
        }
	}
	
	/**
	 * Reopens the login screen, whose result returns through REQUEST_CODE_LOGIN in
	 * onActivityResult.
	 */
	public void loginFailed() {
            	CommonUtils.login(CloudMergeActivity.this, applicationType);
	}
	
	public void noMergeFilesFound(){
		CommonUtils.makeLongToast(CloudMergeActivity.this, this.getResources().getString(R.string.merge_file_not_found));		
	}

    /**
     * Same filter as getBuildingInspectionId but returns the whole row; null when no unsent row
     * matches or the query fails.
     */
    protected BuildingIDData getBuilding(String buildingId) {

        InspectDBHelper inspectHelper = dbInspectHelper;
        BuildingIDData buildingData = null;

        List<BuildingIDData> buildinglist = new ArrayList<BuildingIDData>();

        InspectDBHelper helper = inspectHelper;

        try {
            Dao<BuildingIDData, Integer> dao = helper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, Integer> qb = dao.queryBuilder();
            Where where = qb.where();
            where.eq("deleted", false);
            where.and();
            where.eq("sent", false);
            where.and();
            where.eq("buildingid", buildingId);
            PreparedQuery<BuildingIDData> pq = qb.prepare();
            buildinglist = dao.query(pq);

            for (BuildingIDData bldg : buildinglist) {
                if (bldg.buildingid.equals(buildingId)) {
                    buildingData = bldg;
                    break;
                }
            }

        } catch (SQLException e1) {
            e1.printStackTrace();
            return null;
        }

        return buildingData;
    }

    /**
     * Builds and shows the dialog on the UI thread, so it may be called from a background thread.
     */
    public void postMergePrompt(final String buildingId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                BuildingIDData bid = getBuilding(buildingId);
                                // The building may have been deleted or archived since the upload;
                                // then only the plain success message is shown.
                                if (bid == null) {
                                    CommonUtils.makeLongToast(CloudMergeActivity.this, getString(R.string.cloud_merge_transfer_succeeded));
                                    break;
                                }
                                // Marking the row sent removes it from every unsent-building query
                                // in this class, so it can no longer be picked for transfer once
                                // the list is read again.
                                bid.setSent(true);
                                dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, bid);
                                CommonUtils.makeLongToast(CloudMergeActivity.this, getString(R.string.cloud_merge_transfer_succeeded_inspection_archived));
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                CommonUtils.makeLongToast(CloudMergeActivity.this, getString(R.string.cloud_merge_transfer_succeeded));
                                break;
                        }
                    }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(CloudMergeActivity.this);
                String AreYouSure = CloudMergeActivity.this.getResources().getText(R.string.dialog_archive_local_inspection) +"";
                String yes = CloudMergeActivity.this.getResources().getText(R.string.yes)+"";
                String no = CloudMergeActivity.this.getResources().getText(R.string.no)+"";
                builder.setMessage(AreYouSure).setPositiveButton(yes, dialogClickListener)
                        .setNegativeButton(no, dialogClickListener).show();
            }
        });

    }
}
