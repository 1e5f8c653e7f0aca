/*
 * Builds a two-group summary of tested inspection rows, failed first and passed second, and lets a
 * tap on a row open a list of the matching scans. onCreate adds the fragment. The fragment's
 * onCreateView calls getWorkSummaryInfo, which attaches the main database as MainDb, runs a
 * grouped query and translates each row. Each row goes to addServiceItem together with an
 * untranslated clone of itself. A child click reaches startDeviceListActivity, which uses
 * deviceListByStatusAndService to turn the untranslated copy back into a quoted scan-number list.
 * Both queries read the display rotation, and the companion's previousDeviceType carries state
 * from one addServiceItem call to the next.
 */
package com.solmevik.scanseries.servicesummary

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.widget.ServiceSummaryDetailInfo
import com.solmevik.scanseries.widget.ServiceSummaryExpandableAdapter
import com.solmevik.scanseries.widget.ServiceSummaryHeaderInfo
import java.sql.SQLException
import java.util.ArrayList

/**
 * Relies on BRActivity for dbHelper, dbInspectHelper, inspectionTableName, applicationType,
 * applicationId and the shared-preference helpers used below.
 */
class ServiceSummaryActivity : BRActivity() {
    companion object {
        /**
         * Holds the translated devicetype of the last row added, so addServiceItem can tell when a
         * new devicetype sub-row is needed. It lives in the companion, so it survives across
         * activity instances and across both headers.
         */
        private var previousDeviceType = ""
    }
    /**
     * Each call appends one detail row to the header, preceded by a devicetype sub-row whenever
     * the devicetype changes or the header is still empty. Both rows carry a resultLookup built
     * from the untranslated lookup array, so later SQL can match stored values. For example, rows
     * with devicetypes A, A, B give: sub-row A, A, A, sub-row B, B.
     */
    private fun addServiceItem(
        item: ServiceSummaryHeaderInfo,
        values: Array<String>,
        lookup: Array<String>,
        tested: Boolean,
        passed: Boolean
    ) {
            // Indexes follow the summary query's column order: 2 devicetype, 3 size, 4 type, 5
            // Count, 8 service, 9 comment, 10 solution.
            val devicetype = values[2]
            // The count check forces a sub-row at the start of each header, even when the last row
            // of the other header had the same devicetype.
            if (previousDeviceType != devicetype || item.count == 0) {
                // The sub-row has blank service and count, and it is built with the constructor
                // that takes no count.
                val serviceItem = ServiceSummaryDetailInfo(devicetype, tested, passed).apply {
                    service = ""
                    count = ""
                }
                val lookupItem = ServiceSummaryDetailInfo(lookup[2], tested, passed).apply {
                    service = ""
                    count = ""
                }
                serviceItem.resultLookup = lookupItem
                item.addServiceItem(serviceItem)
                previousDeviceType = devicetype
            }
            // These vars first hold the translated values and are then reused for the lookup
            // values. apply runs at once, so reassigning them later does not change serviceItem.
            var size = values[3]
            var type = values[4]
            val deviceCount = values[5]
            var device_service = values[8]
            var comment = values[9]
            var solution = values[10]
            // deviceCount comes from the translated array, but translateResult never touches index
            // 5, so it equals the raw count.
            val serviceItem = ServiceSummaryDetailInfo(devicetype, deviceCount, tested, passed).apply {
                this.size = size
                this.type = type
                this.service = device_service
                this.comment = comment
                this.solution = solution
            }

            val lookupDeviceType = lookup[2]

            size = lookup[3]
            type = lookup[4]
            device_service = lookup[8]
            comment = lookup[9]
            solution = lookup[10]
            val lookupItem = ServiceSummaryDetailInfo(lookupDeviceType, deviceCount, tested, passed).apply {
                this.size = size
                this.type = type
                this.service = device_service
                this.comment = comment
                this.solution = solution
            }
            serviceItem.resultLookup = lookupItem

            item.addServiceItem(serviceItem)
    }

    /**
     * A positive answer stores the ServiceSummaryNotice flag, which onCreate checks, so the dialog
     * stops appearing. The negative button shares the same listener but stores nothing, so the
     * dialog shows again on the next creation.
     */
    private fun showServiceSummaryNotice() {
        val noticeButtonListener = DialogInterface.OnClickListener() { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                setBRSharedPreferenceBoolean("ServiceSummaryNotice", true)
            }
        }

        AlertDialog.Builder(this).apply {
            setMessage(getString(R.string.service_summary_more_info_landscape))
                .setTitle(R.string.info)
                .setPositiveButton(
                    getText(R.string.ok).toString(),
                    noticeButtonListener
                )
                .setNegativeButton(
                    getString(R.string.disregard),
                    noticeButtonListener
                )
        }
            .show()
    }

    /**
     * Overwrites the array in place, replacing devicetype (2) and the attribute columns 3, 4, 8, 9
     * and 10 with current-language text. A null cell is looked up as an empty string. It needs a
     * non-null applicationType because of the !! calls. The caller must clone the array first, or
     * the lookup copy would hold translated text too.
     */
    private fun translateResult(deviceTranslation: TranslationDeviceType, attributeTranslation: TranslationAttributeType, values: Array<String>) {
        values[2] = deviceTranslation.lookupDeviceTypeTranslation(
            baseContext,
            applicationType,
            values[2] ?: ""
        )

        values[3] = attributeTranslation.lookupAttributeTypeLanguageCurrent(
            applicationType!!,
            values[3] ?: ""
        )

        values[4] = attributeTranslation.lookupAttributeTypeLanguageCurrent(
            applicationType!!,
            values[4] ?: ""
        )

        values[8] = attributeTranslation.lookupAttributeTypeLanguageCurrent(
            applicationType!!,
            values[8] ?: ""
        )

        values[9] = attributeTranslation.lookupAttributeTypeLanguageCurrent(
            applicationType!!,
            values[9] ?: ""
        )

        values[10] = attributeTranslation.lookupAttributeTypeLanguageCurrent(
            applicationType!!,
            values[10] ?: ""
        )
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private fun sqlEscape(value: String?): String? = value?.replace("'", "''")

    /**
     * Returns the scan numbers of every inspection row matching the tapped row's untranslated
     * values. Each number is single-quoted and the numbers are comma-joined, for example '7','9'.
     * The result is empty when nothing matches. The chain below always starts from the full
     * equality query and replaces it when type or size is null or empty, so those columns are
     * tested with IS NULL instead.
     */
    fun deviceListByStatusAndService(serviceItem: ServiceSummaryDetailInfo): String {
        // This must give the same answer as the rotation test in getWorkSummaryInfo, so the
        // comment and solution filter matches the grouping the user saw. A null rotation counts as
        // landscape, because null equals neither ROTATION_0 nor ROTATION_180.
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.rotation
        } else {
            windowManager.defaultDisplay.rotation
        }
        // In portrait, rows are merged across comments and solutions, so those are not matched.
        val notes = if (rotation != Surface.ROTATION_180 && rotation != Surface.ROTATION_0) {
            "AND comment = '${sqlEscape(serviceItem.resultLookup.comment)}' " +
                    "AND solution = '${sqlEscape(serviceItem.resultLookup.solution)}'"
        } else ""
        // After the chain below, this query is left in place only for failed rows whose type and
        // size are both non-empty. In that case every field is compared by equality, plus notes.
        var sql = "select scannumber from " +
                "${inspectionTableName} " +
                "WHERE passed = ${
                    when (serviceItem.resultLookup.passed) {
                        true -> 1
                        false -> 0
                    }
                } " +
                "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                "AND type = '${sqlEscape(serviceItem.resultLookup.type)}' " +
                "AND size = '${sqlEscape(serviceItem.resultLookup.size)}' " +
                "AND service = '${sqlEscape(serviceItem.resultLookup.service)}' " +
                "$notes;"


        // if failed and both type and size are empty, match both as null
        if (!serviceItem.resultLookup.passed && serviceItem.resultLookup.type.isNullOrEmpty() && serviceItem.resultLookup.size.isNullOrEmpty()) {
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${
                        when (serviceItem.resultLookup.passed) {
                            true -> 1
                            false -> 0
                        }
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type is null " +
                    "AND size is null " +
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}' " +
                    "$notes;"
        } else if (!serviceItem.resultLookup.passed && (serviceItem.resultLookup.type.isNullOrEmpty() || serviceItem.resultLookup.size.isNullOrEmpty()) && serviceItem.type.isNullOrEmpty()) {
            // Failed, one of type or size empty, and the displayed item's type (not the lookup's)
            // is empty. Here type uses IS NULL and size is still compared as text.
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${
                        when (serviceItem.resultLookup.passed) {
                            true -> 1
                            false -> 0
                        }
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type is null " +
                    "AND size = '${sqlEscape(serviceItem.resultLookup.size)}' " +
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}' " +
                    "$notes;"
        } else if (!serviceItem.resultLookup.passed && (serviceItem.resultLookup.type.isNullOrEmpty() || serviceItem.resultLookup.size.isNullOrEmpty())) {
            // Failed with one of the two empty in any other case. Here size uses IS NULL and type
            // is compared as text.
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${
                        when (serviceItem.resultLookup.passed) {
                            true -> 1
                            false -> 0
                        }
                    } " +
                "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                "AND type = '${sqlEscape(serviceItem.resultLookup.type)}' " +
                "AND size is null " +
                "AND service = '${sqlEscape(serviceItem.resultLookup.service)}' " +
                "$notes;"
        }
        else if (serviceItem.resultLookup.passed && serviceItem.resultLookup.type.isNullOrEmpty() && serviceItem.resultLookup.size.isNullOrEmpty()) {
            // Passed with both type and size empty. Both use IS NULL, and notes are left out as
            // for every passed branch.
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${ when (serviceItem.resultLookup.passed) {
                        true -> 1
                        false -> 0} 
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type is null " +
                    "AND size is null " + 
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}';"
        } else if (serviceItem.resultLookup.passed && serviceItem.resultLookup.size.isNullOrEmpty() && !serviceItem.resultLookup.type.isNullOrEmpty()) {
            // Passed with only size empty, so size uses IS NULL.
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${ when (serviceItem.resultLookup.passed) {
                        true -> 1
                        false -> 0} 
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type = '${sqlEscape(serviceItem.resultLookup.type)}' " +
                    "AND size is null " +
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}';"
        } else if (serviceItem.resultLookup.passed && serviceItem.resultLookup.type.isNullOrEmpty() && !serviceItem.resultLookup.size.isNullOrEmpty()) {
            // Passed with only type empty, so type uses IS NULL.
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${ when (serviceItem.resultLookup.passed) {
                        true -> 1
                        false -> 0} 
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type is null " +
                    "AND size = '${sqlEscape(serviceItem.resultLookup.size)}' " +
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}';"
        } else if (serviceItem.resultLookup.passed) {
            // passed items are matched without comment and solution
            sql = "select scannumber from " +
                    "${inspectionTableName} " +
                    "WHERE passed = ${ when (serviceItem.resultLookup.passed) {
                        true -> 1
                        false -> 0} 
                    } " +
                    "AND devicetype = '${sqlEscape(serviceItem.resultLookup.devicetype)}' " +
                    "AND type = '${sqlEscape(serviceItem.resultLookup.type)}' " +
                    "AND size = '${sqlEscape(serviceItem.resultLookup.size)}' " +
                    "AND service = '${sqlEscape(serviceItem.resultLookup.service)}';"
        }

        // Each result's first column, scannumber, is wrapped in quotes and followed by a comma.
        // The length check then strips the trailing comma, so rows 7 and 9 give '7','9' and no
        // rows give an empty string.
        var scanNumberList = ""
        val results = dbInspectHelper.queryRaw(queryraw::class.java, sql)
        if (results != null) {
            for (result in results) {
                scanNumberList += "'${result[0]}',"
            }
            if (scanNumberList.length > 1) {
                scanNumberList = scanNumberList.substring(0, scanNumberList.length - 1)
            }
        }

        return scanNumberList
    }

    /**
     * Returns the failed header then the passed header. The list is empty if attaching or querying
     * throws before they are added. Translation objects are set up only when the saved language,
     * "en" by default, does not start with "en".
     */
    protected fun getWorkSummaryInfo() : ArrayList<ServiceSummaryHeaderInfo> {
        val selectedLanguage = PreferenceManager.getDefaultSharedPreferences(
            baseContext
        ).getString("preference_selected_language", "en")

        val deviceTranslation = TranslationDeviceType
        val attributeTranslation = TranslationAttributeType

        if (selectedLanguage != null && !selectedLanguage.startsWith("en")) {
            deviceTranslation.setup(baseContext, applicationId, applicationType, selectedLanguage)
            attributeTranslation.setup(baseContext, applicationId, applicationType, selectedLanguage)
        }


        // A landscape or unknown rotation picks the query that also groups by comment and
        // solution, so each distinct pair gets its own row with its own Count. Portrait merges
        // those rows and sums their counts.
        val rotation = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            display?.rotation
        } else {
            windowManager.defaultDisplay.rotation
        }

        var query =
            if (rotation != Surface.ROTATION_180 && rotation != Surface.ROTATION_0) {
                // The placeholders take inspectionTableName three times, then applicationId, then
                // the WHERE filter, which keeps non-deleted, tested rows. The LEFT JOIN to
                // MainDb.AttributeSet serves only the final a.rowid sort, which orders sizes by
                // attribute order. Rows with no match are kept. The column order must match the
                // indexes used by addServiceItem and translateResult.
                String.format("SELECT %s.rowid, 'Inventory List' AS 'system', devicetype, size, type, count(*) as 'Count', tested, passed, service, comment, solution FROM %s " +
                        "LEFT JOIN MainDb.AttributeSet a ON a.value = ifnull(%s.size, '') AND a.applicationId = %d and a.id like lower(replace(devicetype, ' ', '')) " +
                        "WHERE %s GROUP BY devicetype, size, type, service, comment, solution, tested, passed" +
                        " ORDER BY tested DESC, passed ASC, devicetype ASC, type ASC, a.rowid ASC",

                    inspectionTableName,
                    inspectionTableName,
                    inspectionTableName,
                    applicationId,
                    "ifnull(deleted,0) = 0 AND ifnull(tested, 0) = 1")
            } else {
                // Grouping without comment and solution means SQLite takes those two columns from
                // one row of each group.
                String.format("SELECT %s.rowid, 'Inventory List' AS 'system', devicetype, size, type, count(*) as 'Count', tested, passed, service, comment, solution FROM %s " +
                        "LEFT JOIN MainDb.AttributeSet a ON a.value = ifnull(%s.size, '') AND a.applicationId = %d and a.id like lower(replace(devicetype, ' ', '')) " +
                        "WHERE %s GROUP BY devicetype, size, type, service, tested, passed" +
                        " ORDER BY tested DESC, passed ASC, devicetype ASC, type ASC, a.rowid ASC",
                    inspectionTableName,
                    inspectionTableName,
                    inspectionTableName,
                    applicationId,
                    "ifnull(deleted,0) = 0 AND ifnull(tested, 0) = 1")
            }

        val summaryInfo = ArrayList<ServiceSummaryHeaderInfo>()

        // The ORDER BY puts failed rows first and sorts by devicetype, which keeps rows of the
        // same devicetype together. addServiceItem depends on that to emit one sub-row per run.
        var failed = ServiceSummaryHeaderInfo(getString(R.string.failed_other))
        var passed = ServiceSummaryHeaderInfo(getString(R.string.passed))
        try {
            try {
                // The main database is attached under the name MainDb so the summary query can
                // join its AttributeSet table. The finally block detaches it so a later call can
                // attach under the same name again.
                val mainDbPath = dbHelper.sqLiteDatabase.path
                dbInspectHelper.sqLiteDatabase.execSQL("attach database ? as MainDb",
                    arrayOf(mainDbPath))

                val results = dbInspectHelper.queryRaw(
                    queryraw::class.java, query
                )
                if (results != null) {
                    try {
                        val resultArray = results.results
                        if (resultArray.size > 0) {
                            for (result in resultArray) {
                                // The clone must be taken before translateResult changes the
                                // array, because it keeps the stored values that
                                // deviceListByStatusAndService needs.
                                val lookup = result.clone()
                                translateResult(deviceTranslation, attributeTranslation, result)
                                // Cells arrive as strings, so the flags are compared with "1".
                                // Since the WHERE clause keeps only tested rows, a row goes to the
                                // failed header when passed is not "1".
                                val tested= result[6] == "1"
                                val isPassed = result[7] == "1"

                                if (tested && isPassed) {
                                    addServiceItem(passed, result, lookup, tested, isPassed)
                                } else {
                                    addServiceItem(failed, result, lookup, tested, isPassed)
                                }
                            }
                        }
                    } catch (e: SQLException) {
                        Log.e("summaryInfo", e.message + "")
                    }
                }
                // The headers are added even when there are no rows, so the list still shows both
                // groups, each with no rows.
                summaryInfo.add(failed)
                summaryInfo.add(passed)
            } catch (e: SQLException) {
                Log.e("summaryInfo", e.message + "")
            } catch (e: android.database.SQLException) {
                Log.e("summaryInfo", e.message + "")
            }
        } finally {
            // The detach runs even when the attach failed, and an SQLException thrown there is
            // only printed.
            try {
                dbInspectHelper.queryRaw(
                    queryraw::class.java, "detach database MainDb;")
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
        return summaryInfo
    }

    /**
     * The fragment is added only on first creation, since on recreation the fragment manager
     * restores it and a second add would duplicate it. The notice is skipped when Scanner.isXM5()
     * is true or its flag is already stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_summary)
        setTitle(R.string.title_activity_work_summary)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, WorkSummaryActivityFragment())
                .commit()
        }

        if (!Scanner.isXM5()) {
            if (!this.getBRSharedPreferenceBoolean("ServiceSummaryNotice", false)) {
                showServiceSummaryNotice()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar's up arrow, enabled in the fragment, closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rows whose isHeader is true are ignored. Other rows open the device list with the inspection
     * context, the passed flag, the quoted scan-number list and a label.
     */
    fun startDeviceListActivity(
        activity: ServiceSummaryActivity,
        serviceItem: ServiceSummaryDetailInfo
    ) {
        if (!serviceItem.isHeader) {
            val intent = Intent(activity, ServiceSummaryDeviceListActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", activity.applicationType)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", activity.applicationId)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", activity.buildingId)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", activity.buildingName)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", activity.inspectionId)
            intent.putExtra("com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_IS_PASSED", serviceItem.passed)
            // The SQL lookup runs on this thread before the activity starts.
            intent.putExtra("com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST", activity.deviceListByStatusAndService(serviceItem))

            intent.putExtra("com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_TYPELABEL", activity.typeLabel(
                serviceItem
            ))
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_work_summary, menu)
        return true
    }

    /**
     * Joins the translated devicetype of the row with its getSummaryInfo text, separated by a
     * space.
     */
    fun typeLabel(serviceItem: ServiceSummaryDetailInfo): String {
        return String.format("%s %s", serviceItem.devicetype, serviceItem.getSummaryInfo(applicationContext))
    }

    /**
     * Sets the activity's toolbar, shows a watermark and fills the expandable list from
     * getWorkSummaryInfo.
     */
    class WorkSummaryActivityFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? { if (container == null) return null
            // The fragment must be attached to a ServiceSummaryActivity, or this cast throws.
            val activity = this.activity as ServiceSummaryActivity

            val mainView = inflater.inflate(R.layout.fragment_work_summary, container, false)
            val toolbar = mainView.findViewById<Toolbar>(R.id.my_toolbar)

            with(activity) {
                setSupportActionBar(toolbar)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowCustomEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
                supportActionBar!!.setDisplayShowTitleEnabled(false)
                supportActionBar!!.setHomeButtonEnabled(true)
            }

            val imgView = mainView.findViewById<ImageView>(R.id.imageListBackground)
            if (imgView != null) {
                // The drawable name is watermark_ followed by the lowercased applicationType,
                // looked up in the given package. getIdentifier returns 0 when there is no such
                // drawable.
                val appImage = activity.resources.getIdentifier(
                    String.format(
                        "watermark_%s",
                        activity.applicationType.lowercase()
                    ),
                    "drawable",
                    "com.solmevik.ScanSeries"
                )


                imgView.setImageResource(appImage)

                // The watermark is scaled to 1.2 in landscape and 0.8 otherwise.
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    imgView.scaleX = 1.2f
                    imgView.scaleY = 1.2f
                } else {
                    imgView.scaleX = 0.8f
                    imgView.scaleY = 0.8f
                }
            }

            val listView: ExpandableListView? = mainView.findViewById(R.id.list)
            if (listView != null) {
                // The summary is queried while the view is being created, so the list is filled
                // before the view is returned.
                var workSummaryInfo = activity.getWorkSummaryInfo()

                val listAdapter = ServiceSummaryExpandableAdapter(
                    activity,
                    workSummaryInfo
                )
                listView.setAdapter(listAdapter)

                // Returning false leaves the click unconsumed, so ExpandableListView's default
                // handling still runs after the activity starts.
                listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
                    startDeviceListActivity(activity, listAdapter.getChild(groupPosition, childPosition) as ServiceSummaryDetailInfo)

                    false
                }
                val groupCount: Int = listAdapter.groupCount
                // Both headers are expanded up front, so all rows are visible without tapping a
                // group.
                for (i in 0 until groupCount) listView.expandGroup(i)
            }
            return mainView
        }

        /**
         * Passes the click to the activity, which owns the intent building and the scan-number
         * query.
         */
        fun startDeviceListActivity(
            activity: ServiceSummaryActivity,
            serviceItem: ServiceSummaryDetailInfo
        ) {
            activity.startDeviceListActivity(activity, serviceItem)
        }
    }
}
