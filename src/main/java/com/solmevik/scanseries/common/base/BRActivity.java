/*
 * Base activity that copies the launching intent's extras into public fields for subclasses to
 * read. It then opens two database helpers chosen by the application type. From the config row for
 * that type and the stored language it fills in the app id, default device and supported barcode
 * types. It also applies the persisted language to the activity's resources. Subclasses use the
 * shared-preference helpers, the building save and lookup methods, and createInspectionTable. That
 * method builds a per-building inspection table plus a trigger, a tracking table and an index in
 * the inspection database.
 */
package com.solmevik.scanseries.common.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.db.schemacolumn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;

public class BRActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Log tag used when the building lookup in isNewBuilding throws.
     */
    private static String TAG = BRActivity.class.getSimpleName();

    /**
     * Created in initializeDbs only when applicationType is non-empty, otherwise it stays null;
     * onCreate and createInspectionTable read the config row and the schema columns from it.
     */
    public ScanDBHelper dbHelper = null;
    /**
     * Database holding building rows and the per-building inspection tables; created together with
     * dbHelper under the same condition.
     */
    public InspectDBHelper dbInspectHelper = null;

    /**
     * Taken from the intent, 0 when the extra is absent; onCreate and createInspectionTable
     * replace only a 0 with the config value.
     */
    public int applicationId;
    public String applicationType;
    public String buildingId;
    public String inspectionId;
    public String downloadId;
    public String buildingName;
    public String scanNumber;
    public String previousScanNumber;
    public int rowId;
    public int previousRowId;
    public boolean isSoundTest;
    public boolean isScanned;
    public boolean isEntered;
    public boolean isPumpTest;
    public boolean isImpairment;
    /**
     * Derived in onCreate from buildingId and inspectionId, which are "" rather than null when
     * their extras are missing.
     */
    public String inspectionTableName;
    public String appId;
    public String applicationDefaultDevice;
    /**
     * Comma-separated barcode type names; once a config row has been loaded it always contains
     * "QR_CODE".
     */
    public String supportedScanTypes;

    public String language;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Extras are read before initializeDbs because applicationType decides which databases are
        // opened.
        Intent intent = getIntent();     // get incoming intent
        applicationType = getIntentStringValue(intent, "com.solmevik.ScanSeries.APPLICATION_TYPE");
        applicationId = getIntentIntValue(intent, "com.solmevik.ScanSeries.APPLICATIONID");
        buildingId = getIntentStringValue(intent, "com.solmevik.ScanSeries.BUILDINGID");
        inspectionId = getIntentStringValue(intent, "com.solmevik.ScanSeries.INSPECTIONID");
        downloadId = getIntentStringValue(intent, "com.solmevik.ScanSeries.DOWNLOADID");
        buildingName = getIntentStringValue(intent, "com.solmevik.ScanSeries.BUILDINGNAME");
        scanNumber = getIntentStringValue(intent, "com.solmevik.ScanSeries.SCANNUMBER");
        rowId = getIntentIntValue(intent, "com.solmevik.ScanSeries.ROWID");
        

        //Retrieve previously scanned device only if it was previously set prior to this
        String previousRowIdString = getBRSharedPreference("preference_previous_scanned_device", "0");
        // The stored default "0" parses to 0; an empty value or one containing "-<" is not parsed,
        // so previousRowId keeps its current value.
        if (!previousRowIdString.isEmpty() && !previousRowIdString.contains("-<")){
            try {
                previousRowId = Integer.parseInt(previousRowIdString);
            } catch (Exception ex) {

                // A value that is not an integer is only logged, and previousRowId keeps its
                // current value.
                Log.e("tempRowID", ex.getMessage());
            }
        }

        isSoundTest = getIntentBooleanValue(intent, "com.solmevik.ScanSeries.ISSOUNDTEST");
        isScanned = getIntentBooleanValue(intent, "com.solmevik.ScanSeries.ISSCANNED");
        isEntered = getIntentBooleanValue(intent, "com.solmevik.ScanSeries.ISENTERED");

        inspectionTableName = CommonDBUtils.BuildingTableName(buildingId, inspectionId);


        // Must follow reading applicationType; with an empty type both helpers stay null and the
        // config block below is skipped.
        initializeDbs();

        // Get the applicationId for app
        if (dbHelper != null) {
            // Kept in a field so createInspectionTable can request the same config row later.
            language = getBRSharedPreference("preference_selected_language", "en");
            UltraScanXml scanXml = dbHelper.getDatabaseConfig(applicationType, language);
            if (scanXml != null) {
                this.appId = scanXml.getAppId();
                // An id passed in the intent wins; only the 0 default for a missing extra falls
                // back to the config value.
                if (this.applicationId == 0)
                    this.applicationId = scanXml.getApplicationId();
                applicationDefaultDevice = scanXml.getDefaultDevice();

                supportedScanTypes = scanXml.getBarcodeSetupTypes();
                // Any configured list shorter than 10 characters is replaced by the default list:
                // "Code39" (6 characters) becomes the full default. A longer list without QR_CODE
                // gets it appended: "Code39,Code128" becomes "Code39,Code128,QR_CODE".
                if (supportedScanTypes.length() < 10)
                    supportedScanTypes = "Code39,I2of5,Code128,QR_CODE,QR Code and Micro QR Code";
                if (!supportedScanTypes.contains("QR_CODE")) {
                    supportedScanTypes = supportedScanTypes + "," + "QR_CODE";
                }
            }
        }

        // Read again here so the language is applied even when dbHelper is null; "en" is used when
        // nothing is stored.
        String lang = getBRSharedPreference("preference_selected_language", "en");

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // API 17 and later use setLocale; older versions assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(new Locale(lang));
        } else {
            config.locale = new Locale(lang);
        }
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Keys must match those written in onSaveInstanceState; fields not stored there, such
            // as rowId, downloadId and isEntered, keep the values onCreate set.
            applicationType = savedInstanceState.getString("applicationType");
            applicationId = savedInstanceState.getInt("applicationId");
            buildingName = savedInstanceState.getString("buildingName");
            scanNumber = savedInstanceState.getString("scanNumber");
            previousRowId = savedInstanceState.getInt("previousRowId");
            previousScanNumber = savedInstanceState.getString("previousScanNumber");
            inspectionTableName = savedInstanceState.getString("inspectionTableName");
            appId = savedInstanceState.getString("appId");
            buildingId = savedInstanceState.getString("buildingId");
            inspectionId = savedInstanceState.getString("inspectionId");
            isSoundTest = savedInstanceState.getBoolean("isSoundTest");
            isScanned = savedInstanceState.getBoolean("isScanned");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys written below are added alongside the state saved by super.
        outState.putInt("applicationId", applicationId);
        outState.putInt("previousRowId", previousRowId);
        outState.putString("applicationType", applicationType);
        outState.putString("buildingName", buildingName);
        outState.putString("buildingId", buildingId);
        outState.putString("inspectionId", inspectionId);
        outState.putString("scanNumber", scanNumber);
        outState.putString("previousScanNumber", previousScanNumber);
        outState.putString("inspectionTableName", inspectionTableName);
        outState.putString("appId", appId);
        outState.putBoolean("isSoundTest", isSoundTest);
        outState.putBoolean("isScanned", isScanned);
    }

    // Prefixes the given string with the application type
    public String appSpecific(String string)
    {
        // Example: applicationType "FireScan" and "sort" give "FireScan_sort".
        return String.format("%s_%s", applicationType, string);
    }

    public int getApplicationId()
    {
        return applicationId;
    }


    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Runs before onCreate, so preferences are reached through newBase. A device language
        // other than en or es falls back to "en". A stored preference overrides this fallback.
        // setLocale writes whichever value wins back to preferences.
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equals("en") && !lang.equals("es"))
            lang="en";
        super.attachBaseContext(setLocale(newBase, getPersistedData(newBase, lang)));
    }

    private boolean getIntentBooleanValue(Intent intent, String string)
    {
        return intent.getBooleanExtra(string, false);
    }

    private int getIntentIntValue(Intent intent, String string)
    {
        return intent.getIntExtra(string, 0);
    }

    private String getIntentStringValue(Intent intent, String string)
    {
        // A missing extra becomes "", so string fields filled from the intent are never null after
        // onCreate.
        return intent.getStringExtra(string)!=null?intent.getStringExtra(string): "";
    }

    /**
     * Same key that persist writes and onCreate reads through getBRSharedPreference.
     */
    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("preference_selected_language", defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString("preference_selected_language", language);

        // Apply changes
        editor.apply();
    }

    /**
     * Stores the language first and then applies it. On API 24 and later a new configuration
     * context is returned; older versions update the given context's resources in place and return
     * that same context.
     */
    public static Context setLocale(Context context, String language) {
        persist(context, language);

        if (Build.VERSION.SDK_INT >= 24) {
            return updateResources(context, language);
        }

        return updateResourcesLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default locale for the whole process, not only this
        // activity.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // The returned context carries the new locale, and attachBaseContext installs it as the
        // activity's base context.
        return context.createConfigurationContext(configuration);
    }

    /*this is deprecated*/
    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        // The legacy path mutates the shared Resources object directly instead of creating a new
        // context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    public int appSpecificDrawableWatermark()
    {
        // An empty applicationType, or any type not listed, falls through to the FireScan
        // watermark.
        if (applicationType.equals("FireScan")) {
            return R.drawable.watermark_firescan;
        } else if (applicationType.equals("SafetyScan")) {
            return R.drawable.watermark_safetyscan;
        } else if (applicationType.equals("SprinklerScan")) {
            return R.drawable.watermark_sprinklerscan;
        } else if (applicationType.equals("SuppressionScan")) {
            return R.drawable.watermark_suppressionscan;
        } else if (applicationType.equals("SecurityScan")) {
            return R.drawable.watermark_securityscan;
        } else if (applicationType.equals("HVACScan")) {
            return R.drawable.watermark_hvacscan;
        } else {
            // Default to the fire icons
            return R.drawable.watermark_firescan;
        }
    }

    public String getBRSharedPreference(String _key, String _defaultvalue)
    {
        // Reads the default preferences file, the same one used for the language setting.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString( _key, _defaultvalue);
    }

    public Boolean getBRSharedPreferenceBoolean(String _key, Boolean _defaultvalue)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getBoolean( _key, _defaultvalue);
    }

    public BuildingIDData saveBuilding(List<Building> buildingIDBD, Building building,int _independentid)
    {
        // Copies the building whose id matches into a BuildingIDData and passes it with
        // _independentid to the inspection helper's insert. getBuildingDetails yields null when no
        // list entry matches.
        BuildingIDData dbbuildingid = getBuildingDetails(building.buildingid, buildingIDBD);
        return dbInspectHelper.insertSingleDatabaseRow(BuildingIDData.class , dbbuildingid ,_independentid);
    }

    public boolean setBRSharedPreference(String _key, String _value)
    {
        // apply writes asynchronously, and the method returns true whether or not the write
        // succeeds.
        SharedPreferences.Editor settingseditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        settingseditor.putString(_key, _value);

        // Apply changes
        settingseditor.apply();
        return true;
    }

    public boolean setBRSharedPreferenceBoolean(String _key, boolean _value)
    {
        SharedPreferences.Editor settingseditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        settingseditor.putBoolean(_key, _value);
        // commit writes synchronously, but its result is discarded and true is returned.
        settingseditor.commit();
        return true;
    }

    public boolean setBRSharedPreference(String _key, SecretKey _value)
    {
        SharedPreferences.Editor settingseditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Only the key's encoded bytes are stored, as Base64 text; reading the key back means
        // Base64-decoding the stored string and rebuilding a key from the bytes.
        settingseditor.putString(_key, Base64.encodeToString(_value.getEncoded(), Base64.DEFAULT));

        // Apply changes
        settingseditor.apply();
        return true;
    }

    private BuildingIDData getBuildingDetails(String _buildingid, List<Building> buildingIDBD)
    {
        // The first list entry whose id equals _buildingid is copied. The contact is first and
        // last name joined by a space, so "A" and "B" give "A B". frequencypossibletypes is set to
        // "". When nothing matches, null is returned.
        BuildingIDData buildid = new BuildingIDData();
        for (Building bid : buildingIDBD){
            if (bid.buildingid.equals(_buildingid)){
                buildid.buildingid = bid.buildingid;
                buildid.buildingname = bid.name;
                buildid.address = bid.address;
                buildid.city = bid.city;
                buildid.state = bid.state;
                buildid.zipcode = bid.zipcode;
                buildid.latitude = bid.latitude;
                buildid.longitude = bid.longitude;
                buildid.contact = String.format("%s %s", bid.contactfirstname, bid.contactlastname);
                buildid.contactphone = bid.contactphone;
                buildid.contactmobile = bid.contactmobile;
                buildid.managementcompany = bid.managementcompany;
                buildid.monitoringcompany = bid.monitoringcompany;
                buildid.monitoringpasscode = bid.monitoringpasscode;
                buildid.monitoringphone = bid.monitoringphone;
                buildid.directions = bid.directions;
                buildid.frequencypossibletypes = "";

                return buildid;
            }
        }
        return null;

    }

    private void initializeDbs()
    {
        // The null checks make repeated calls create each helper at most once per activity
        // instance.
        if (applicationType != null && !applicationType.isEmpty()) {
            if (dbHelper == null)
                dbHelper = GenericDBHelper.createInstance(getBaseContext(), applicationType);
            if (dbInspectHelper == null)
                dbInspectHelper = GenericDBHelper.createInspectInstance(getBaseContext(), applicationType);
        }
    }

    protected boolean createInspectionTable(String _buildingId, int _inspectionId)
    {
        // Retrieve the appId from the database
        if (dbHelper != null) {
            // Repeats the config load from onCreate, so appId, applicationId, the default device
            // and the barcode types are refreshed before the table is built.
            UltraScanXml scanXml = dbHelper.getDatabaseConfig(applicationType, language);
            if (scanXml != null) {
                this.appId =  scanXml.getAppId();
                if (this.applicationId == 0)
                    this.applicationId = scanXml.getApplicationId();
                applicationDefaultDevice = scanXml.getDefaultDevice();

                supportedScanTypes = scanXml.getBarcodeSetupTypes();
                if (supportedScanTypes.length() < 10)
                    supportedScanTypes = "Code39,I2of5,Code128,QR_CODE,QR Code and Micro QR Code";
                if (!supportedScanTypes.contains("QR_CODE")) {
                    supportedScanTypes = supportedScanTypes + "," + "QR_CODE";
                }
            }
        }

        // The int id is formatted as a decimal string (42 becomes "42") so the table name is built
        // the same way as inspectionTableName in onCreate.
        String _inspectionTableName = CommonDBUtils.BuildingTableName(_buildingId, String.format("%d", _inspectionId));
        // Schema columns for the current applicationId become the column list of the generated
        // CREATE statement.
        List<schemacolumn> schema = dbHelper.getDatabaseList(applicationId, schemacolumn.class);
        String inspectionSchema = dbInspectHelper.createInspectionSchema(schema, _inspectionTableName);
        Log.d("result.isInspection()", inspectionSchema);
        boolean isInspectionCreated = dbInspectHelper.createBuildingInspectionTable(inspectionSchema, _inspectionTableName);

        // After any UPDATE on the inspection table, the trigger upserts one row keyed by the table
        // name. That row has both backup flags reset to 0 and the current time. Because table_name
        // is the primary key, each table keeps a single tracking row.
        String dataTrackingTriggerQuery = String.format("CREATE TRIGGER audit_%s_inspections " +
                        "AFTER UPDATE ON %s " +
                        "BEGIN " +
                        "INSERT OR REPLACE INTO DirtyDataTracking(table_name, isBackedUpCloud, isBackedUpLocal, timeStamp) " +
                        "VALUES ('%s', 0, 0, datetime('now')); " +
                        "END;"
                , _inspectionTableName
                , _inspectionTableName
                , _inspectionTableName);

        // Index on (scannumber, deleted) for lookups that filter by scan number together with the
        // deleted flag.
        String dataTrackingIndexQuery = String.format("CREATE INDEX index_%s_scannumber " +
                        "ON %s(scannumber,deleted);"
                , _inspectionTableName
                , _inspectionTableName);

        // Build table for tracking edited inspections
        String dataTrackingTableQuery = "CREATE TABLE IF NOT EXISTS \"DirtyDataTracking\"(\"table_name\" Text PRIMARY KEY,\"isBackedUpCloud\" Boolean,\"isBackedUpLocal\" Boolean,\"timeStamp\" DateTime );";

        // Create the tracking table, the trigger that records edits of the inspection table, and the index
        try {
            // The tracking table is created first so it exists when the trigger fires. The trigger
            // and index use plain CREATE. If an earlier query throws, the later ones in this block
            // are skipped. The exception is printed, and the result of the table creation is still
            // returned.
            dbInspectHelper.queryRaw(queryraw.class, dataTrackingTableQuery);
            dbInspectHelper.queryRaw(queryraw.class, dataTrackingTriggerQuery);
            dbInspectHelper.queryRaw(queryraw.class, dataTrackingIndexQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isInspectionCreated;
    }

    public boolean isNewBuilding(Building building_)
    {
        try
        {
            // Looks for rows with this building id that are neither sent nor deleted.
            Dao<BuildingIDData, String> dao = dbInspectHelper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, String> queryBuilderSelect = dao.queryBuilder();
            Where<BuildingIDData, String> where = queryBuilderSelect.where();
            where.eq("buildingid", building_.buildingid);
            where.and();
            where.eq("sent", false);
            where.and();
            where.eq("deleted", false);

            PreparedQuery<BuildingIDData> preparedQuery = queryBuilderSelect.prepare();
            List<BuildingIDData> existingRows =  dao.query(preparedQuery);
            // Any such row means the building is already pending, so false is returned. No rows,
            // or an SQLException, leads to true.
            if (existingRows != null && existingRows.size() > 0)
            {
                return false;
            }
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return true;
    }

    protected String getInspectionUrl(String _source, String _inspectionnumber)
    {
        // _source is a format pattern filled with appId first and the inspection number second.
        // Example: "%s-%s" with appId "X" and "7" gives "X-7".
        return String.format(_source, appId, _inspectionnumber);
    }
}
