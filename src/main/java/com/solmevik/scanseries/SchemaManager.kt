/*
 * Loads ScanSeriesConfig rows from the "ScanSeries" database into an in-memory map keyed by
 * language code, and answers lookups about applications from that map. refreshApplications
 * rebuilds the map: for each supported language it asks getMaxManifestVersion for the highest
 * stored scanSeriesVersion and keeps only the configs with that version. The lookup methods read
 * the selected language from default shared preferences (falling back to "en"), call
 * getApplications, which refreshes first, and match on applicationName. Other methods open a
 * database named after the application to read its version and id, or update modeldbversion in the
 * config table. The single instance comes from SingletonHolder and keeps the Context it was built
 * with.
 */
package com.solmevik.scanseries

import android.content.Context
import androidx.preference.PreferenceManager
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.ScanDBHelper
import com.solmevik.scanseries.db.ScanSeriesConfig
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.util.SingletonHolder
import java.sql.SQLException

/**
 * The constructor is private, so the only way to get an instance is through the companion
 * SingletonHolder, which supplies the Context.
 */
class SchemaManager private constructor (ctx: Context) {
    // The database helper class
    private val scanDBHelper: ScanDBHelper =  GenericDBHelper.createInstance(
        ctx,
        "ScanSeries")

    // map of application manifests by language
    private var applications: MutableMap<String, MutableList<ScanSeriesConfig>>? = null
    /**
     * getApplications and getAppManifestVersionLocal read this stored context; the other methods
     * use the Context passed to them.
     */
    private var context: Context? = null // this is the current context for the building reports instance

    /**
     * refreshApplications builds entries only for these codes, so any other language gets an empty
     * list from getApplications.
     */
    private val languages:Array<String> = arrayOf("en","es")

    companion object : SingletonHolder<SchemaManager, Context>(::SchemaManager)

    init {
        // Property initializers run before this block, so scanDBHelper already exists when
        // refreshApplications is called.
        context = ctx
        // Builds out the in-memory map of application manifests by language
        this.refreshApplications(ctx)
    }

    fun getApplications(language: String): List<ScanSeriesConfig> {
        // Every call rereads the database, so the result reflects writes such as
        // updateAppModelDBVersion.
        refreshApplications(context!!)
        // Returns a copy, so callers cannot change the lists held in the map.
        return if (applications?.containsKey(language) == true) applications!![language]!!.toMutableList<ScanSeriesConfig>() else emptyList()
    }

    fun getApplication(
        language: String,
        applicationName:String): ScanSeriesConfig? {

        // This does not refresh the map. It requires that the map was built and has an entry for
        // the language, or the !! operators throw.
        for (config in applications!![language]!!) {
            if (config.applicationName ==  applicationName) {
                return config
            }
        }

        return null
    }

    fun getAppManifest(context: Context, applicationName: String, tableName: String?): ScanSeriesConfig? {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "preference_selected_language", "en")
        val appList = if(language != null) getApplications(language) else null
        // Gives null when no language is stored or when no config has that application name.
        return appList?.firstOrNull() { config -> config.applicationName == applicationName }
    }

    fun getAppModelDBVersion(context: Context, applicationName: String, tableName: String?): Int {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "preference_selected_language", "en")
        val appList = if(language != null) getApplications(language) else null
        val app = appList?.firstOrNull() { config -> config.applicationName == applicationName }
        // Null or empty modeldbversion gives 0. For example, "3" gives 3.
        return app?.modeldbversion?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
    }

    // get the latest version of this application model
    fun getAppManifestVersion(context: Context, applicationName: String): Int {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "preference_selected_language", "en")
        val appList = if(language != null) getApplications(language) else null
        val app = appList?.firstOrNull() { config -> config.applicationName == applicationName }
        return app?.applicationVersion ?: 0
    }

    fun getAppManifestVersionLocal(applicationName: String, language: String): Int {
        var version = 0
        context?.let { context ->
            val helper =  GenericDBHelper.createInstance(context, applicationName)
            // Rows are read newest first by rowid. The language is uppercased, so "en" is matched
            // as "EN".
            val sQuery = "SELECT appversion FROM application WHERE appname = '%s' AND language = '%s' ORDER BY rowid DESC;"
            val rawquery = String.format(sQuery, applicationName, language.uppercase())
            val result = helper.getLongForRawQuery(rawquery)
            // A result of zero or below leaves version at 0, as does a null stored context.
            if (result > 0) {
                version = result.toInt()
            }
        }

        return version
    }

    fun getAppManifestUrl(context: Context, applicationName: String): String {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(
            "preference_selected_language", "en")
        val appList = if(language != null) getApplications(language) else null
        val app = appList?.firstOrNull() { config -> config.applicationName == applicationName }
        // Gives an empty string when no matching application is found.
        return app?.applicationUrl ?: ""
    }

    fun getMaxManifestVersion(context: Context?, language: String): String {
        val helper: GenericDBHelper =  GenericDBHelper.createInstance(
            context,
            "ScanSeries"
        )

        // When the config table is missing, the method returns "1".
        if ( helper.tableExists( ScanSeriesConfig::class.java ) ) {
            try {
                // The integrity check and vacuum run on every call. An SQLException is printed and
                // ignored, so the max query still runs.
                helper.queryRaw(queryraw::class.java, "PRAGMA integrity_check;")
                helper.queryRaw(
                    queryraw::class.java,"VACUUM main;")
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            // CAST makes versions compare as numbers, so "10" ranks above "9", where a text
            // comparison would rank "9" higher.
            val sQuery = "SELECT MAX(CAST(scanSeriesVersion as integer)) FROM ScanSeriesConfiguration where language = '%s';"
            val rawquery = String.format(sQuery, language.lowercase())
            val max = helper.getLongForRawQuery(rawquery)
            // A negative result becomes "1". For example, a max of 4 gives "4" and -1 gives "1".
            return  String.format("%d",if(max < 0) 1L else max)
        }

        return "1"
    }

    fun refreshApplications(context: Context) {

        if ( scanDBHelper.tableExists( ScanSeriesConfig::class.java ) ) {
            // The map is only created once the config table exists. Until then it stays null:
            // getApplications answers an empty list and getApplication cannot be used.
            if (applications == null)
                applications = LinkedHashMap<String, MutableList<ScanSeriesConfig>>();

            // Clearing before the rebuild drops languages that no longer have configs.
            applications!!.clear();
            for (language in languages) {
                // For a given language
                val scanSeriesConfigVersion = getMaxManifestVersion(context, language);
                val configValues: HashMap<String, Any> = HashMap()
                configValues.put("scanSeriesVersion", scanSeriesConfigVersion)
                configValues.put("language", language)

                val localConfigs =
                    scanDBHelper.getDatabaseListMultiFilteredNoAppId(ScanSeriesConfig::class.java, configValues)

                // Record the scan series configs on startup
                if ((localConfigs != null) && (localConfigs.count() > 0) ) {
                    // A language with no matching rows gets no entry, and getApplications then
                    // answers an empty list for it.
                    applications!![language] = localConfigs
                }
            }
        }
    }

    fun getLocalApplicationId(context: Context?, language: String, applicationName: String): Int {
        var applicationId = 0
        val helper =  GenericDBHelper.createInstance(context, applicationName)
        // Reads the highest id in the application's own database. A result of zero or below gives
        // 0.
        val sQuery = "SELECT MAX(id) FROM application WHERE appname = '%s' AND language = '%s';"
        val rawquery = String.format(sQuery, applicationName, language.uppercase())
        val result = helper.getLongForRawQuery(rawquery)
        if (result > 0) {
            applicationId = result.toInt()
        }
        return applicationId
    }

    fun updateAppModelDBVersion(
        context: Context,
        applicationName : String,
        scanSeriesVersion : (String?),
        modeldbversion: String? ): Boolean {
        var success = false
        val helper =  GenericDBHelper.createInstance(
            context,
            "ScanSeries"
        )

        // Only configs that match the given series version, the selected language and the
        // application name are changed. success becomes true if at least one row was written.
        if ( helper.tableExists( ScanSeriesConfig::class.java ) ) {
            val language = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "preference_selected_language", "en")
            val whereFilterValuesList = HashMap<String, Any?>()
            whereFilterValuesList["scanSeriesVersion"] = scanSeriesVersion
            whereFilterValuesList["language"] = language
            val ssConfiglist: List<ScanSeriesConfig>? = helper.getDatabaseListMultiFilteredNoAppId(
                ScanSeriesConfig::class.java, whereFilterValuesList)
            ssConfiglist?.let {
                for( scanSeries in ssConfiglist) {
                    if( scanSeries.applicationName == applicationName) {
                        scanSeries.modeldbversion = modeldbversion
                        // Only the database row is written. The in-memory map picks up the change
                        // on the next getApplications call.
                        helper.updateSingleDatabaseRow(ScanSeriesConfig::class.java, scanSeries)
                        success = true
                    }
                }
            }
        }

        return success
    }
}
