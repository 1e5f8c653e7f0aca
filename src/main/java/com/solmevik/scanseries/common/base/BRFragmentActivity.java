/*
 * Base activity that fixes the app language and loads the inspection context for each launch.
 * Before onCreate, attachBaseContext picks a language, saves it back and wraps the base context in
 * that locale. onCreate then reads building, inspection and application extras from the launching
 * intent, opens both database helpers, loads the application config and applies the language again
 * to the activity's resources. The building, table and preference helpers below rely on those
 * fields and helpers, so they must only run after onCreate.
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
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.db.schemacolumn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class BRFragmentActivity extends AppCompatActivity {

    private static final String TAG = "BRFragmentActivity";
    /**
     * Filled from intent string extras in onCreate; a missing extra becomes "" rather than null,
     * so these are non-null once onCreate has run.
     */
    protected String buildingId, inspectionId, buildingName, scanNumber;
    protected  String inspectionTableName;
    /**
     * Both helpers stay null until initializeDbs runs inside onCreate, so anything that queries
     * them earlier fails.
     */
    protected ScanDBHelper dbHelper = null;
    public InspectDBHelper dbInspectHelper = null;
    protected boolean isSoundTest, isScanned;
    protected String appId;
    /**
     * The intent extra wins; when it is absent (0), onCreate falls back to the application id from
     * the database config.
     */
    protected int applicationId;
    public String applicationType;
    public String applicationDefaultDevice, supportedScanTypes;
    public String language;

    /**
     * Runs before onCreate. Device languages other than "en" and "es" become "en", but this is
     * only a fallback, because a language already saved under preference_selected_language takes
     * precedence. setLocale writes the result back, so the first launch stores the device-derived
     * default; e.g. device "fr" with nothing saved gives "en", which is then saved.
     */
    protected void attachBaseContext(Context newBase) {
        String lang = Locale.getDefault().getLanguage();
        if( lang.equals("en") ) { // default locale is English
            lang = "en";
        } else if(lang.equals("es") ) { // default locale is Spanish
            lang = "es";
        } else { // all other locales
            lang = "en";
        }
        super.attachBaseContext(BRFragmentActivity.setLocale(newBase, BRFragmentActivity.getPersistedData(newBase, lang)));
    }

    /**
     * Maps applicationType to its watermark by exact, case-sensitive match. Any type not listed,
     * including the "" set when the intent lacks it, gets the FireScan watermark. applicationType
     * is null until onCreate, so call this afterwards.
     */
    public int appSpecificDrawableWatermark() {
        if(this.applicationType.equals("FireScan"))
            return R.drawable.watermark_firescan;
        if(this.applicationType.equals("SafetyScan"))
            return R.drawable.watermark_safetyscan;
        if(this.applicationType.equals("SprinklerScan"))
            return R.drawable.watermark_sprinklerscan;
        if(this.applicationType.equals("SuppressionScan"))
            return R.drawable.watermark_suppressionscan;
        if(this.applicationType.equals("SecurityScan"))
            return R.drawable.watermark_securityscan;
        if(this.applicationType.equals("HVACScan"))
            return R.drawable.watermark_hvacscan;

        return R.drawable.watermark_firescan;

    }

    /**
     * Reads the language saved by persist; onCreate reads the same key through
     * getBRSharedPreference.
     */
    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("preference_selected_language", defaultLanguage);
    }

    /**
     * Copies a Building field by field into a new BuildingIDData. The contact joins first and last
     * names with a space, e.g. "Ann" and "Lee" give "Ann Lee"; String.format renders a null name
     * part as the text "null".
     */
    private BuildingIDData getBuildingDetails(Building b) {

        BuildingIDData r = new BuildingIDData();
        r.buildingid = b.buildingid;
        r.buildingname = b.name;
        r.address = b.address;
        r.city = b.city;
        r.state = b.state;
        r.zipcode = b.zipcode;
        r.latitude = b.latitude;
        r.longitude = b.longitude;
        r.contact = String.format("%s %s", b.contactfirstname, b.contactlastname);
        r.contactphone = b.contactphone;
        r.contactmobile = b.contactmobile;
        r.managementcompany = b.managementcompany;
        r.monitoringcompany = b.monitoringcompany;
        r.monitoringpasscode = b.monitoringpasscode;
        r.monitoringphone = b.monitoringphone;
        r.directions = b.directions;

        return r;
    }

    /**
     * A building counts as new when no stored row has its buildingid and is both unsent and
     * undeleted, so a sent or deleted copy does not count. A SQLException is logged and the method
     * returns true, so a failed query reads as a new building.
     */
    public boolean isNewBuilding(Building b) {
        try {
            Dao<BuildingIDData, Integer> buildingDataDao = dbInspectHelper.getDao(BuildingIDData.class);
            QueryBuilder<BuildingIDData, Integer> queryBuilder = buildingDataDao.queryBuilder();
            Where<BuildingIDData, Integer> where = queryBuilder.where();
            where.eq("buildingid", b.buildingid);
            where.and();
            where.eq("sent", false);
            where.and();
            where.eq("deleted", false);

            List<BuildingIDData> buildingCheckList = buildingDataDao.query(queryBuilder.prepare());
            if (buildingCheckList != null && buildingCheckList.size() > 0)
                return false;

        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return true;
    }

    /**
     * apply() writes asynchronously, unlike setBRSharedPreference, which commits synchronously.
     */
    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("preference_selected_language", language);
        editor.apply();
    }

    /**
     * Converts the Building and inserts it as one row at tableVersion through the inspection
     * helper, returning whatever that helper returns.
     */
    public BuildingIDData saveBuilding(Building b, int tableVersion) {

        BuildingIDData buildingData = getBuildingDetails(b);
        return dbInspectHelper.insertSingleDatabaseRow(BuildingIDData.class, buildingData, tableVersion);
    }

    private boolean getIntentBooleanValue(Intent intent, String key) {

        return intent.getBooleanExtra(key, false);
    }

    /**
     * Prefixes a code with the application type, e.g. type "FireScan" and code "Title" give
     * "FireScan_Title".
     */
    public String appSpecific(String code) {

        return String.format("%s_%s", this.applicationType, code);
    }

    /**
     * Persists the language first, then applies it. API 24+ returns a new configuration context,
     * while older versions change the given context's resources in place and return that same
     * context. Both paths call Locale.setDefault, which changes the process-wide default locale.
     */
    public static Context setLocale(Context context, String language) {

        persist(context, language);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            return updateResources(context, language);
        }
        return updateResourcesLegacy(context, language);
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language)  {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("depreciation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
            configuration.setLayoutDirection(locale);

        // On the pre-N path, the change only takes effect once updateConfiguration pushes the
        // edited configuration back into the resources.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.applicationType = getIntentStringValue(intent, "com.solmevik.ScanSeries.APPLICATION_TYPE");
        this.applicationId = intent.getIntExtra("com.solmevik.ScanSeries.APPLICATIONID", 0);
        this.buildingId = getIntentStringValue(intent, "com.solmevik.ScanSeries.BUILDINGID");
        this.inspectionId = getIntentStringValue(intent, "com.solmevik.ScanSeries.INSPECTIONID");
        this.buildingName = getIntentStringValue(intent, "com.solmevik.ScanSeries.BUILDINGNAME");
        this.scanNumber = getIntentStringValue(intent, "com.solmevik.ScanSeries.SCANNUMBER");
        this.isSoundTest = getIntentBooleanValue(intent, "com.solmevik.ScanSeries.ISSOUNDTEST");
        this.isScanned = getIntentBooleanValue(intent, "com.solmevik.ScanSeries.ISSCANNED");
        // Derived from the building and inspection ids read just above, so it must follow those
        // two assignments.
        this.inspectionTableName = CommonDBUtils.BuildingTableName(this.buildingId, this.inspectionId);
        this.language = getBRSharedPreference("preference_selected_language", "en");
        // Must run before getDatabaseConfig below, which dereferences dbHelper.
        initializeDbs();

        String lang = getBRSharedPreference("preference_selected_language", "en");

        UltraScanXml appConfig = dbHelper.getDatabaseConfig(this.applicationType, lang);
        // A null config leaves appId, applicationDefaultDevice and supportedScanTypes null and
        // applicationId at its intent value.
        if (appConfig != null) {
            appId = appConfig.getAppId();
            if (applicationId == 0)
                applicationId = appConfig.getApplicationId();
            applicationDefaultDevice = appConfig.getDefaultDevice();

            supportedScanTypes = appConfig.getBarcodeSetupTypes();
            // A barcode list shorter than 10 characters, including an empty one, is replaced by a
            // fixed default list of symbologies.
            if (supportedScanTypes.length() < 10)
                supportedScanTypes = "Code39,I2of5,Code128,QR_CODE,QR Code and Micro QR Code";
        }

        // android version rely on resource based locale
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // Applies the saved language (default "en") to this activity's resources. Unlike
        // attachBaseContext, this neither persists it nor changes the default Locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(new Locale(lang));
        } else {
            config.locale = new Locale(lang);
        }
        resources.updateConfiguration(config, dm);

    }

    /**
     * Each helper is created at most once per activity instance; the null checks stop a repeated
     * call from replacing an existing helper. Both are keyed by applicationType, so that field
     * must be set first.
     */
    private void initializeDbs() {

        if (dbHelper == null)
            dbHelper = GenericDBHelper.createInstance(getBaseContext(), applicationType);

        if (dbInspectHelper == null)
            dbInspectHelper = GenericDBHelper.createInspectInstance(getBaseContext(), applicationType);
    }

    /**
     * urlStringFormat needs two %s placeholders, filled with appId and then id; e.g.
     * "%s/inspect/%s" with appId "A1" and id "7" gives "A1/inspect/7".
     */
    protected String getInspectionUrl(String urlStringFormat, String id) {

        return String.format(urlStringFormat, appId, id);
    }

    /**
     * Builds the table name from inspectionId and the decimal tableVersion. It then turns this
     * application's schemacolumn rows from dbHelper into a schema string, logs it, and has
     * dbInspectHelper create the table, returning that call's result.
     */
    protected boolean createInspectionTable(String inspectionId, int tableVersion) {

        String tableName = CommonDBUtils.BuildingTableName(inspectionId, String.format("%d", tableVersion));
        List<schemacolumn> schemaList = dbHelper.getDatabaseList(applicationId, schemacolumn.class);

        String result = dbInspectHelper.createInspectionSchema(schemaList, tableName);
        Log.d("result.isInspection()", result);
        return dbInspectHelper.createBuildingInspectionTable(result, tableName);

    }

    /**
     * Never returns null: a missing extra yields "".
     */
    private String getIntentStringValue(Intent intent, String key) {
        if (intent.getStringExtra(key)!= null)
            return intent.getStringExtra(key);
        else
            return "";
    }

    public int getApplicationId() {

        return this.applicationId;
    }

    public String getBRSharedPreference(String key, String currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

        return p.getString(key,currentValue);
    }

    /**
     * commit() writes synchronously; its result is not checked, and the method returns true in
     * every case.
     */
    public boolean setBRSharedPreference(String key, String newValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(key,newValue);
        editor.commit();

        return true;
    }

    public boolean getBRSharedPreferenceBoolean(String key, boolean currentValue) {

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

        return p.getBoolean(key,currentValue);
    }

}
