/*
 * Builds a maintenance report for inspected devices and shows it as an expandable list. Each
 * device type gets one group with "Breakdown" and "Hydro" sections, and a last group holds
 * extinguishers that lack a type or size. The fragment's onCreateView fills the year picker, then
 * calls getMaintenanceItems, which joins the inspection table to MaintenanceSchedule and gets each
 * device's due year through isBreakdownCheckYear. That same pass fills three scan-number maps,
 * which a tapped row hands to MaintenanceDeviceListActivity. Picking a year, expanding or
 * collapsing all, or restoring state replaces the fragment, so the report is rebuilt.
 */
package com.solmevik.scanseries.maintenancereport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solmevik.scanseries.DeviceEditActivityTwo
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.MaintenanceReportDetailInfo
import com.solmevik.scanseries.widget.MaintenanceReportExpandableAdapter
import com.solmevik.scanseries.widget.MaintenanceReportHeaderInfo
import com.j256.ormlite.dao.GenericRawResults
import java.sql.SQLException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Holds the state that the report fragment reads on every rebuild: the chosen year, the expansion
 * flag and the scan-number maps. dbInspectHelper, inspectionTableName, applicationType,
 * applicationId, buildingId, buildingName and inspectionId are used here but come from BRActivity.
 */
class MaintenanceReportActivity : BRActivity() {
    /**
     * Scratch list of breakdown rows for the device type being grouped in getMaintenanceItems. It
     * is cleared each time the sorted rows move to a new device type, after its contents have been
     * copied into that type's header.
     */
    protected var listBreakdownItems: ArrayList<MaintenanceReportDetailInfo> = ArrayList()
    /**
     * Scratch list of hydro rows for the device type being grouped. It follows the same
     * clear-on-type-change cycle as listBreakdownItems.
     */
    protected var listHydroItems: ArrayList<MaintenanceReportDetailInfo> = ArrayList()
    /**
     * Maps "devicetype:typeSize:year" to a comma-joined list of quoted scan numbers for rows filed
     * under breakdown, for example "'A','B'". getMaintenanceItems rebuilds it on every call and
     * startMaintenanceListActivity reads it on a tap, so it only reflects the latest build.
     */
    protected var deviceListByTypeSizeYearBreakDown = HashMap<String, String>()
    /**
     * Same key and value format as the breakdown map, holding every kept row that is hydro or not
     * breakdown.
     */
    protected var deviceListByTypeSizeYearHydro = HashMap<String, String>()
    /**
     * Maps "devicetype:type:size" to unquoted, comma-joined scan numbers of extinguishers missing
     * a type or size. A null type or size appears as the text "null" in the key, both where the
     * key is written and where it is read.
     */
    protected var deviceListByDeviceTypeUncat = HashMap<String, String>()
    /**
     * Calendar year held as text. onCreate overwrites it and onRestoreInstanceState restores it,
     * and every year comparison parses it with toInt.
     */
    var currentYear: String = "2019"
    /**
     * Year chosen in the picker: either a plain year or the "<year" entry from addReportYears. The
     * fragment turns it into the numeric report year.
     */
    var selectedYear: String? = null
    /**
     * Decides whether groups are expanded when the fragment rebuilds, and which icon the first
     * menu item shows.
     */
    var isExpanded = true
    /**
     * Entries offered by the year picker. addReportYears refills them each time the fragment view
     * is created.
     */
    protected var yearSelector = ArrayList<String>()

    /**
     * Merges a row into a section list. When an item equal under MaintenanceReportDetailInfo's
     * equals is already present, the two count strings are summed (for example "2" plus "1" gives
     * "3") and the new row is dropped, so the first row's other fields stay. Otherwise the row is
     * appended.
     */
    private fun addMaintenanceItem(
        maintenanceReportItem: MaintenanceReportDetailInfo,
        listMaintenanceItems: MutableList<MaintenanceReportDetailInfo>
    ) {
        var addNew = true
        for (item in listMaintenanceItems) {
            if (item == maintenanceReportItem) {
                addNew = false
                // Counts are strings. toInt throws if either one is not a plain integer, and that
                // exception passes up to getMaintenanceItems' outer catch.
                val existingCount = item.count.toInt()
                val addedCount = maintenanceReportItem.count.toInt()
                item.count = String.format("%d", existingCount + addedCount)
                break
            }
        }
        if (addNew) listMaintenanceItems.add(maintenanceReportItem)
    }

    /**
     * Fills yearSelector with four entries starting just before the current year. For current year
     * Y the loop runs with beginYear at Y-1, Y, Y+1 and Y+2, producing "<Y", "Y", "Y+1" and "Y+2".
     * The first entry stands for everything due before Y, and the fragment maps it to report year
     * Y-1.
     */
    private fun addReportYears() {
        var beginYear = currentYear.toInt() - 1
        val endYear = beginYear + 4
        // Cleared first because this runs on every fragment rebuild; without the clear, the
        // entries would pile up.
        yearSelector.clear()
        while (beginYear < endYear) {
            val cyear = beginYear + 1
            // Only the first pass has beginYear below the current year, so only that pass takes
            // the "<" form, labelled with the following year.
            if (beginYear < currentYear.toInt()) {
                val cyearString = String.format("<%d", cyear)
                yearSelector.add(cyearString)
            } else {
                val cyearString = String.format("%d", beginYear)
                yearSelector.add(cyearString)
            }
            beginYear = cyear
        }
    }

    /**
     * Returns a new Date moved by amount units of the given Calendar field, for example
     * Calendar.YEAR and 5 for five years later. The receiver is not changed, because the
     * arithmetic runs on a Calendar set to its time.
     */
    fun Date.add(calendarField: Int, amount: Int): Date {
        val c = Calendar.getInstance()
        c.time = this
        c.add(calendarField, amount)
        return c.time
    }

    /**
     * Warns about fire extinguishers whose type is null or empty. It collects their scan numbers,
     * for example rows A and B give "A,B", and shows them through the format placeholder of the
     * devices_missing_type string in a dialog with one OK button. A failed query is only printed,
     * which leaves the list empty, so no dialog appears.
     */
    internal fun checkForMissingTypes() {
        var warning = ""
        try {
            var sql =
                "SELECT scannumber FROM %s WHERE ifnull(type,'') = '' AND devicetype IN('Fire Extinguisher') ORDER BY scannumber ASC"
            sql = String.format(sql, inspectionTableName)
            var sqlQuery = dbInspectHelper.queryRaw(queryraw::class.java, sql)
            if (sqlQuery != null) {
                try {
                    val rawResults: List<Array<String>> = sqlQuery.getResults()
                    if (rawResults.size > 0) {
                        for (resultArray in rawResults) {
                            val scannumber = resultArray[0]
                            // Empty scan numbers are left out, so they never add a stray comma.
                            if (scannumber.length > 0) warning += String.format(
                                "%s,",
                                scannumber
                            )
                        }
                        // Cuts the trailing comma that the loop adds after the last scan number.
                        if (warning.length > 0) warning = warning.substring(
                            0,
                            warning.length - 1
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // No dialog is shown when nothing was collected, and that includes the case where the
        // query failed.
        if (warning.length > 0) {
            val adb = AlertDialog.Builder(this)
            val ok = resources.getText(android.R.string.ok).toString()
            var devicesWithoutTypeMessage: String =
                getString(R.string.devices_missing_type_cannot_be_categorized)
            devicesWithoutTypeMessage = String.format(devicesWithoutTypeMessage, warning)
            adb.setMessage(devicesWithoutTypeMessage).setNegativeButton(
                ok,
                null
            ).show()
        }
    }

    /**
     * The flag is set before the fragment is replaced, because the new fragment's onCreateView
     * reads isExpanded to collapse every group. The report is also recomputed from the database.
     */
    fun collapseAllItems() {
        isExpanded = false
        val workSummaryFragment = WorkSummaryActivityFragment()
        supportFragmentManager.beginTransaction().replace(R.id.container, workSummaryFragment).commit()
    }

    /**
     * Mirror of collapseAllItems: the flag is set first so the rebuilt fragment expands every
     * group.
     */
    fun expandAllItems() {
        isExpanded = true
        val workSummaryFragment = WorkSummaryActivityFragment()
        supportFragmentManager.beginTransaction().replace(R.id.container, workSummaryFragment).commit()
    }

    /**
     * Builds the report groups for maintenanceYear. Each joined row gets parsed dates and years,
     * and is dropped either by its type's skip rules or when no schedule matched. A kept row then
     * gets a due year and a breakdown or hydro flag, is filed in a device-list map and, when its
     * due year fits the request, merged into its type's breakdown or hydro list. Groups are
     * flushed on a device type change and once after the loop. Errors are logged and the groups
     * built so far are returned.
     */
    protected fun getMaintenanceItems(maintenanceYear: Int): ArrayList<MaintenanceReportHeaderInfo> {

        // alternative size ordering for API level 21 and below
        var sql =
            "SELECT b.scannumber, b.devicetype, b.[type], b.size, inspectiondate, manufacturedate, serviceddate, hydrodate, m.maintenancetype, m.breakdown, m.hydro, b.tested, b.passed FROM %s b LEFT JOIN MaintenanceSchedule m on trim(m.devicetype) = trim(b.devicetype) and (trim(b.type) = trim(m.type) OR m.type IS NULL) ORDER BY b.devicetype ASC, b.[type] ASC, CAST(substr(b.size,0,instr(b.size,' ')) as Integer) DESC, manufacturedate ASC, serviceddate ASC, hydrodate ASC"
        // Both queries left join each device to MaintenanceSchedule on trimmed device type, taking
        // a schedule row of the same type or one whose type is NULL. A device can therefore match
        // both a typed and an untyped row for its device type and come back once per match. Rows
        // are sorted by device type first, which the grouping below depends on, then by type, then
        // by the number in size in descending order. On API 21 and below that number is read by
        // cutting a fixed count of trailing characters instead of searching for the first space.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) sql =
            "SELECT b.scannumber, b.devicetype, b.[type], b.size, inspectiondate, manufacturedate, serviceddate, hydrodate, m.maintenancetype, m.breakdown, m.hydro, b.tested, b.passed FROM %s b LEFT JOIN MaintenanceSchedule m on trim(m.devicetype) = trim(b.devicetype) and (trim(b.type) = trim(m.type) OR m.type IS NULL) ORDER BY b.devicetype ASC, b.[type] ASC, CAST(substr(b.size,0,length(b.size)-3) as Integer) DESC, manufacturedate ASC, serviceddate ASC, hydrodate ASC"
        // The table name is written into the SQL text by String.format, so it has to be a plain
        // table identifier.
        sql = String.format(sql, inspectionTableName)

        val maintenanceItems = ArrayList<MaintenanceReportHeaderInfo>()
        // One Calendar is reused to pull the year out of each parsed date.
        val c = Calendar.getInstance()
        try {
            // reset the device lists
            deviceListByTypeSizeYearBreakDown.clear()
            deviceListByDeviceTypeUncat.clear()
            deviceListByTypeSizeYearHydro.clear()
            val sqlQuery: GenericRawResults<Array<String>>? =
                dbInspectHelper.queryRaw(queryraw::class.java, sql)
            // A null result from queryRaw skips the device rows but still lets the uncategorized
            // section be added below.
            if (sqlQuery != null) {
                try {
                    val rawResults: List<Array<String>> = sqlQuery.getResults()
                    if (rawResults.size > 0) {
                        // Scratch lists from an earlier build are cleared only once there are rows
                        // to group.
                        listBreakdownItems!!.clear()
                        listHydroItems!!.clear()
                        // Device type of the group being collected. It stays empty until the first
                        // kept row, and every change of it flushes the previous type.
                        var prevDeviceType = ""
                        for (resultArray in rawResults) {
                            val scannumber = resultArray[0]
                            val devicetype = resultArray[1]
                            val type = resultArray[2]
                            val size = resultArray[3]
                            val inspectionDate = resultArray[4]
                            val manufactureDate = resultArray[5]
                            val serviceDate = resultArray[6]
                            val hydroDate = resultArray[7]
                            // maintenanceType, breakdown and hydro come from the schedule side of
                            // the left join, and are null when no schedule row matched.
                            val maintenanceType = resultArray[8]
                            val breakdown = resultArray[9]
                            val hydro = resultArray[10]
                            // tested and passed are true only for the exact text "1"; any other
                            // value, including null, counts as false.
                            val tested = resultArray[11] == "1"
                            val passed = resultArray[12] == "1"
                            // Every row starts with count "1", and addMaintenanceItem sums the
                            // counts when equal rows are merged.
                            val maintenanceReportItem =
                                MaintenanceReportDetailInfo(
                                    devicetype,
                                    "1"
                                )


                            maintenanceReportItem.scannumber = scannumber
                            // When the schedule columns are null these fields keep their initial
                            // values; such rows are skipped below in any case.
                            if (breakdown != null) maintenanceReportItem.breakdown =
                                breakdown.toInt()
                            if (hydro != null) maintenanceReportItem.hydro = hydro.toInt()
                            maintenanceReportItem.devicetype = devicetype
                            maintenanceReportItem.type = type
                            maintenanceReportItem.size = size
                            maintenanceReportItem.isTested = tested
                            maintenanceReportItem.isPassed = passed
                            // A date that fails to parse is stored as null with its year set to 0.
                            // The years are then taken again from the stored dates in the block
                            // that follows.
                            try {
                                maintenanceReportItem.inspectiondate =
                                    CommonUtils.parseDateFromString(
                                        inspectionDate
                                    )
                            } catch (e: Exception) {
                                maintenanceReportItem.inspectiondate = null
                                maintenanceReportItem.inspectionyear = 0
                            }
                            try {
                                maintenanceReportItem.manufacturedate =
                                    CommonUtils.parseDateFromString(
                                        manufactureDate
                                    )
                            } catch (e: Exception) {
                                maintenanceReportItem.manufacturedate = null
                                maintenanceReportItem.manufactureyear = 0
                            }
                            try {
                                maintenanceReportItem.serviceddate =
                                    CommonUtils.parseDateFromString(
                                        serviceDate
                                    )
                            } catch (e: Exception) {
                                maintenanceReportItem.serviceddate = null
                                maintenanceReportItem.servicedyear = 0
                            }
                            try {
                                maintenanceReportItem.hydrodate =
                                    CommonUtils.parseDateFromString(
                                        hydroDate
                                    )
                            } catch (e: Exception) {
                                maintenanceReportItem.hydrodate = null
                                maintenanceReportItem.hydroyear = 0
                            }
                            // Years are read from the parsed dates, and a missing date leaves year
                            // 0. The due-year rules treat 0 as "no such date", for example by
                            // falling back to manufactureyear.
                            if (maintenanceReportItem.inspectiondate == null) {
                                maintenanceReportItem.manufactureyear = 0
                            } else {
                                c.time = maintenanceReportItem.inspectiondate!!
                                maintenanceReportItem.inspectionyear = c[Calendar.YEAR]
                            }
                            if (maintenanceReportItem.manufacturedate == null) {
                                maintenanceReportItem.manufactureyear = 0
                            } else {
                                c.time = maintenanceReportItem.manufacturedate!!
                                maintenanceReportItem.manufactureyear = c[Calendar.YEAR]
                            }
                            if (maintenanceReportItem.serviceddate == null) {
                                maintenanceReportItem.servicedyear = 0
                            } else {
                                c.time = maintenanceReportItem.serviceddate!!
                                maintenanceReportItem.servicedyear = c[Calendar.YEAR]
                            }
                            if (maintenanceReportItem.hydrodate == null) {
                                maintenanceReportItem.hydroyear = 0
                            } else {
                                c.time = maintenanceReportItem.hydrodate!!
                                maintenanceReportItem.hydroyear = c[Calendar.YEAR]
                            }
                            // Skip rules, checked against the requested year. A row is dropped
                            // when all its relevant dates fall in that year. For types 2 and 3 it
                            // is also dropped when its hydro date falls in that year and is
                            // already before now. For example, with maintenanceYear Y, a type 2
                            // device hydro tested earlier in Y is left out of the Y report.
                            if (maintenanceType != null) {
                                maintenanceReportItem.maintenancetype = maintenanceType.toInt()
                                if (maintenanceReportItem.maintenancetype == 1) { // breakdown
                                    if (maintenanceReportItem.manufactureyear == maintenanceYear
                                        && maintenanceReportItem.hydroyear == maintenanceYear && maintenanceReportItem.servicedyear == maintenanceYear
                                    ) continue  // manufacture, hydro and service all fall in the maintenance year... then skip

                                    // For type 1, a tested device is dropped as soon as hydro and
                                    // service both fall in the requested year, whatever its
                                    // manufacture year.
                                    if (maintenanceReportItem.isTested) {
                                        // if the breakdown maintenance year is a hydro and service year, then we need to skip
                                        if (maintenanceReportItem.hydroyear == maintenanceYear && maintenanceReportItem.servicedyear == maintenanceYear) continue
                                    }
                                } else if (maintenanceReportItem.maintenancetype == 2) { // hydro
                                    if (maintenanceReportItem.manufactureyear == maintenanceYear
                                        && maintenanceReportItem.hydroyear == maintenanceYear
                                    ) continue  // manufacture and hydro fall in the maintenance year... then skip

                                    // if the hydro maintenance year is a hydro and has already passed, then we need to skip
                                    if (maintenanceReportItem.hydroyear == maintenanceYear) {
                                        // hydrodate is non-null here. hydroyear only takes a year
                                        // from a parsed hydro date and is otherwise 0, while the
                                        // requested year is a real year.
                                        if (maintenanceReportItem.hydrodate!!.compareTo(Date()) < 0) continue
                                    }
                                } else if (maintenanceReportItem.maintenancetype == 3) { // 5year extinguisher
                                    // Type 3 rows are marked as hydro before their due year is
                                    // computed.
                                    maintenanceReportItem.isHydro = true
                                    if (maintenanceReportItem.manufactureyear == maintenanceYear
                                        && maintenanceReportItem.hydroyear == maintenanceYear
                                    ) continue  // manufacture and hydro fall in the maintenance year... then skip

                                    // if the hydro maintenance year is a hydro and has already passed, then we need to skip
                                    if (maintenanceReportItem.hydroyear == maintenanceYear) {
                                        if (maintenanceReportItem.hydrodate!!.compareTo(Date()) < 0) continue
                                    }
                                }
                            } else continue  // items without a maintenance schedule are not reported
                            // isBreakdownCheckYear works against the current year, not the
                            // requested one, and writes maintenanceyear on the item as a side
                            // effect. It can also replace hydroyear, for types 2 and 3, or
                            // servicedyear, for type 1, with manufactureyear.
                            var isBreakdown =
                                isBreakdownCheckYear(maintenanceReportItem, currentYear.toInt())
                            // This log text is built before the type 3 and hydro adjustments
                            // below, so it shows the due year produced by isBreakdownCheckYear.
                            val str = String.format(
                                "%s:%s:%s:%s:%d:%s",
                                maintenanceReportItem.scannumber,
                                devicetype,
                                type,
                                size,
                                maintenanceReportItem.maintenanceyear,
                                maintenanceReportItem.count
                            )
                            Log.d("group:%s", str)

                            maintenanceReportItem.isBreakdown = isBreakdown
                            // Type 3 recomputes the due year with rules that differ from
                            // isBreakdownCheckYear: a hydro date on or after now keeps hydroyear,
                            // and matching manufacture and hydro years add the breakdown offset.
                            // Example with breakdown 5, hydro 3, current year Y, and an expired
                            // hydro date in Y-1 that differs from the manufacture year: Y-1 plus 5
                            // is above Y, so the due year becomes Y-1 plus 3, which is Y+2.
                            if (maintenanceReportItem.maintenancetype == 3) { // 5year
                                if (maintenanceReportItem.hydroyear == 0) maintenanceReportItem.hydroyear =
                                    maintenanceReportItem.manufactureyear

                                // if the hydro maintenance year is greater than current year being used... use it
                                if (maintenanceReportItem.hydroyear > currentYear.toInt()) {
                                    maintenanceReportItem.maintenanceyear =
                                        maintenanceReportItem.hydroyear
                                } else  // if the hydro is not expired, then use it
                                    if (maintenanceReportItem.hydrodate != null && maintenanceReportItem.hydrodate!!.compareTo(Date()) >= 0) {
                                        maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear
                                    } else if (maintenanceReportItem.manufactureyear == maintenanceReportItem.hydroyear) {
                                        maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown
                                    } else if (maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown > currentYear.toInt()) {
                                        maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.hydro
                                    } else {
                                        maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown
                                    }

                                // a maintenance year up to the current year is treated as hydro
                                if (maintenanceReportItem.maintenanceyear <= currentYear.toInt()) {
                                    maintenanceReportItem.isHydro = true
                                }
                                // The local flag decides the filing below, so type 3 rows always
                                // go to the hydro map and hydro list.
                                isBreakdown = false
                            } else {
                                // Types 1 and 2 count as hydro once the last hydro year plus the
                                // hydro offset reaches the current year. Their due year then
                                // becomes that sum, replacing isBreakdownCheckYear's result, and
                                // is pinned to the year before the current one when earlier.
                                // Example for current year Y with offset 12: hydroyear Y-13 gives
                                // Y-1; hydroyear Y-20 gives Y-8, pinned to Y-1. A type 1 row with
                                // no hydro date keeps hydroyear 0, so with the seeded offsets it
                                // also lands here.
                                if (maintenanceReportItem.hydroyear + maintenanceReportItem.hydro <= currentYear.toInt()) {
                                    maintenanceReportItem.isHydro = true
                                    maintenanceReportItem.maintenanceyear =
                                        maintenanceReportItem.hydroyear + maintenanceReportItem.hydro
                                    if (maintenanceReportItem.maintenanceyear < currentYear.toInt()) maintenanceReportItem.maintenanceyear =
                                        currentYear.toInt() - 1
                                } else maintenanceReportItem.isHydro = false
                            }
                            // A row is filed under breakdown only when isBreakdown is true and
                            // isHydro is false. Every other kept row goes to hydro, both in the
                            // maps and in the section lists.
                            val isHydro = maintenanceReportItem.isHydro
                            if (maintenanceReportItem.devicetype != null) {
                                // Rows without a type-size value from getMaintenanceTypeSize, or
                                // without a scan number, get no map entry, so a later lookup for
                                // them yields null.
                                if (maintenanceReportItem.getMaintenanceTypeSize(this) != null && maintenanceReportItem.scannumber != null) {
                                    // The key has the form devicetype:typeSize:year; for a
                                    // type-size T due in year Y it reads "devicetype:T:Y".
                                    // startMaintenanceListActivity rebuilds it in the same format
                                    // to find the list.
                                    val deviceListKey = String.format(
                                        "%s:%s:%d",
                                        maintenanceReportItem.devicetype,
                                        maintenanceReportItem.getMaintenanceTypeSize(this),
                                        maintenanceReportItem.maintenanceyear
                                    )
                                    // Entries are added before the year filter below, so the maps
                                    // also hold devices due in years other than the requested one.
                                    if (isBreakdown && !isHydro) {
                                        var deviceList =
                                            deviceListByTypeSizeYearBreakDown[deviceListKey]
                                        if (deviceList != null && deviceList.length > 0) {
                                            // Scan numbers are wrapped in single quotes and joined
                                            // by commas: "'A'" becomes "'A','B'" when a second
                                            // device shares the key.
                                            deviceList += ",'" + maintenanceReportItem.scannumber + "'"
                                            deviceListByTypeSizeYearBreakDown[deviceListKey] =
                                                deviceList
                                        } else {
                                            deviceList = "'" + maintenanceReportItem.scannumber + "'"
                                            deviceListByTypeSizeYearBreakDown[deviceListKey] =
                                                deviceList
                                        }
                                    } else {
                                        var deviceList = deviceListByTypeSizeYearHydro[deviceListKey]
                                        if (deviceList != null && deviceList.length > 0) {
                                            deviceList += ",'" + maintenanceReportItem.scannumber + "'"
                                            deviceListByTypeSizeYearHydro[deviceListKey] = deviceList
                                        } else {
                                            deviceList = "'" + maintenanceReportItem.scannumber + "'"
                                            deviceListByTypeSizeYearHydro[deviceListKey] = deviceList
                                        }
                                    }
                                }
                            }
                            // if we switched device type, then we need to add the
                            // maintenance items before switching
                            if (prevDeviceType != devicetype) {
                                // Nothing is flushed before the first kept row. The flush runs
                                // before the current row is added, so the freshly cleared lists
                                // then collect the new device type.
                                if (prevDeviceType != "") {
                                    val maintenanceHeaderItem =
                                        MaintenanceReportHeaderInfo(prevDeviceType)
                                    val children =
                                        ArrayList<MaintenanceReportDetailInfo>()
                                    // Each section starts with a label row, "Breakdown" or
                                    // "Hydro", followed by its items. A header is added only when
                                    // at least one section has items.
                                    if (listBreakdownItems!!.size > 0) {
                                        children.add(
                                            MaintenanceReportDetailInfo(
                                                "Breakdown"
                                            )
                                        )
                                        children.addAll(listBreakdownItems!!)
                                    }
                                    if (listHydroItems!!.size > 0) {
                                        children.add(
                                            MaintenanceReportDetailInfo(
                                                "Hydro"
                                            )
                                        )
                                        children.addAll(listHydroItems!!)
                                    }
                                    if (children.size > 0) {
                                        maintenanceHeaderItem.deviceList = children
                                        maintenanceItems.add(maintenanceHeaderItem)
                                    }
                                    // The lists are reused for the next device type. addAll has
                                    // already copied their item references into children, so
                                    // clearing them does not empty the header.
                                    listBreakdownItems!!.clear()
                                    listHydroItems!!.clear()
                                }
                                prevDeviceType = devicetype
                            }
                            // Rows with due year 0 never appear. A row is shown when it is due
                            // exactly in the requested year, or, when the requested year is before
                            // the current one, when it is due in any earlier year. Example for
                            // current year Y: choosing "<Y" requests Y-1 and shows rows due in Y-1
                            // or earlier, while choosing Y shows only rows due in Y.
                            if (maintenanceReportItem.maintenanceyear > 0) {
                                if (maintenanceReportItem.maintenanceyear == maintenanceYear
                                    || maintenanceReportItem.maintenanceyear < maintenanceYear
                                            && maintenanceYear < currentYear.toInt()
                                ) {
                                    if (isBreakdown && !isHydro) addMaintenanceItem(
                                        maintenanceReportItem,
                                        listBreakdownItems
                                    ) else addMaintenanceItem(
                                        maintenanceReportItem,
                                        listHydroItems
                                    )
                                }
                            }
                        }
                        // Flushes the last device type, since no type change follows it inside the
                        // loop.
                        if (listBreakdownItems!!.size > 0 || listHydroItems!!.size > 0) {
                            val maintenanceHeaderItem =
                                MaintenanceReportHeaderInfo(prevDeviceType)
                            val children =
                                ArrayList<MaintenanceReportDetailInfo>()
                            if (listBreakdownItems!!.size > 0) {
                                children.add(
                                    MaintenanceReportDetailInfo(
                                        "Breakdown"
                                    )
                                )
                                children.addAll(listBreakdownItems!!)
                            }
                            if (listHydroItems!!.size > 0) {
                                children.add(
                                    MaintenanceReportDetailInfo(
                                        "Hydro"
                                    )
                                )
                                children.addAll(listHydroItems!!)
                            }
                            if (children.size > 0) {
                                maintenanceHeaderItem.deviceList = children
                                maintenanceItems.add(maintenanceHeaderItem)
                            }
                        }
                    }
                } catch (e: SQLException) {
                    // A SQL error while reading rows is logged, and the groups built so far stay
                    // in the result.
                    Log.e("summaryInfo", e.message + "")
                }
            }

            // add missing category section to present warning to user if necessary
            val resultsList = uncategorized
            val children = ArrayList<MaintenanceReportDetailInfo>()
            if (!resultsList.isEmpty()) {
                // reprocess resultsList and add contents to maintenanceItems
                var prevItem = ""
                // Each new devicetype:type:size combination adds a label row carrying the device
                // type, followed by the row itself. A repeat only raises the count of the last
                // child, which is that row. Example: three rows with the same combination give one
                // label and one item with count "3".
                for (info in resultsList) {
                    // Null type or size is formatted as the text "null", which matches the key
                    // that startMaintenanceListActivity builds.
                    val separator = String.format("%s:%s:%s", info.devicetype, info.type, info.size)
                    if (prevItem != separator) {
                        prevItem = String.format("%s:%s:%s", info.devicetype, info.type, info.size)

                        // mask for devicetype only instead of type size
                        children.add(MaintenanceReportDetailInfo(info.devicetype))
                        children.add(info)
                    } else {
                        // increment count
                        val maintenanceReportItem = children[children.size - 1]
                        val c = maintenanceReportItem.count
                        maintenanceReportItem.count = (c!!.toInt() + 1).toString()
                    }
                    // Scan numbers are joined here without quotes, unlike the other two maps. The
                    // key is prevItem, which at this point equals the current row's combination.
                    var deviceList = deviceListByDeviceTypeUncat[prevItem]
                    if (deviceList != null && deviceList.length > 0) {
                        deviceList = deviceListByDeviceTypeUncat[prevItem] + "," + info.scannumber
                        deviceListByDeviceTypeUncat[prevItem] = deviceList
                    } else {
                        deviceList = info.scannumber
                        deviceListByDeviceTypeUncat[prevItem] = deviceList
                    }
                }
                // The missing-type group is always appended last, and only when some rows lack a
                // type or size.
                val maintenanceHeaderItem =
                    MaintenanceReportHeaderInfo(getString(R.string.missing_type_size))
                maintenanceHeaderItem.deviceList = children
                maintenanceItems.add(maintenanceHeaderItem)
            }
        } catch (ex: SQLException) {
            // Any other failure, such as toInt on text that is not a number, is logged and ends
            // the build with the groups collected so far.
            Log.e("maintenanceReport", ex.message + "")
        } catch (ex: Exception) {
            Log.e("maintenanceReport", ex.message + "")
        }

        return maintenanceItems
    }

    /**
     * Lists Fire Extinguisher and Cartridge Extinguisher rows whose type or size is null or empty,
     * as one detail item per row with count "1", parsed dates and years. There is no schedule join
     * and no due year is set here. startMaintenanceListActivity sends rows whose maintenanceyear
     * is not above 0 to the uncategorized map.
     */
    protected val uncategorized: ArrayList<MaintenanceReportDetailInfo>
        protected get() {
            var sql =
                "SELECT scannumber, devicetype, [type], size, inspectiondate, " + "manufacturedate, serviceddate, hydrodate, tested, passed " +
                        "FROM %s " + "WHERE (ifnull(type,'') = '' OR ifnull(size,'') = '') " + "AND devicetype IN('Fire Extinguisher','Cartridge Extinguisher') " + "ORDER BY devicetype ASC, size ASC, type ASC, scannumber ASC"
            sql = String.format(
                sql,
                inspectionTableName
            )
            val maintenanceItems = ArrayList<MaintenanceReportDetailInfo>()
            val c = Calendar.getInstance()
            try {
                val sqlQuery: GenericRawResults<Array<String>>? =
                    dbInspectHelper.queryRaw(queryraw::class.java, sql)
                // A null query result, or no rows at all, returns the empty list.
                if (sqlQuery == null) return maintenanceItems
                try {
                    val rawResults: List<Array<String>> = sqlQuery.getResults()
                    if (rawResults.size <= 0) return maintenanceItems
                    for (resultArray in rawResults) {
                        val scannumber = resultArray[0]
                        val devicetype = resultArray[1]
                        val type = resultArray[2]
                        val size = resultArray[3]
                        // Indices follow the SELECT list: 5 to 7 are the manufacture, service and
                        // hydro dates, and 8 and 9 are tested and passed.
                        val manufactureDate = resultArray[5]
                        val serviceDate = resultArray[6]
                        val hydroDate = resultArray[7]
                        val tested = resultArray[8] == "1"
                        val passed = resultArray[9] == "1"
                        val maintenanceReportItem = MaintenanceReportDetailInfo(devicetype, "1")
                        maintenanceReportItem.scannumber = scannumber
                        maintenanceReportItem.devicetype = devicetype
                        maintenanceReportItem.type = type
                        maintenanceReportItem.size = size
                        maintenanceReportItem.isTested = tested
                        maintenanceReportItem.isPassed = passed
                        try {
                            maintenanceReportItem.manufacturedate =
                                CommonUtils.parseDateFromString(manufactureDate)
                        } catch (e: Exception) {
                            maintenanceReportItem.manufacturedate = null
                            maintenanceReportItem.manufactureyear = 0
                        }
                        try {
                            maintenanceReportItem.serviceddate =
                                CommonUtils.parseDateFromString(serviceDate)
                        } catch (e: Exception) {
                            maintenanceReportItem.serviceddate = null
                            maintenanceReportItem.servicedyear = 0
                        }
                        try {
                            maintenanceReportItem.hydrodate = CommonUtils.parseDateFromString(hydroDate)
                        } catch (e: Exception) {
                            maintenanceReportItem.hydrodate = null
                            maintenanceReportItem.hydroyear = 0
                        }
                        // Years come from the parsed dates, or 0 when a date is missing.
                        if (maintenanceReportItem.manufacturedate != null) {
                            c.time = maintenanceReportItem.manufacturedate!!
                            maintenanceReportItem.manufactureyear = c[Calendar.YEAR]
                        } else {
                            maintenanceReportItem.manufactureyear = 0
                        }
                        if (maintenanceReportItem.serviceddate != null) {
                            c.time = maintenanceReportItem.serviceddate!!
                            maintenanceReportItem.servicedyear = c[Calendar.YEAR]
                        } else {
                            maintenanceReportItem.servicedyear = 0
                        }
                        if (maintenanceReportItem.hydrodate != null) {
                            c.time = maintenanceReportItem.hydrodate!!
                            maintenanceReportItem.hydroyear = c[Calendar.YEAR]
                        } else {
                            maintenanceReportItem.hydroyear = 0
                        }
                        maintenanceItems.add(maintenanceReportItem)
                    }
                } catch (ex: SQLException) {
                    // Read failures are logged, and the rows built so far are returned.
                    Log.e("summaryInfo", ex.message + "")
                }
            } catch (ex: SQLException) {
                Log.e("maintenanceReport", ex.message + "")
            } catch (ex: Exception) {
                Log.e("maintenanceReport", ex.message + "")
            }
            return maintenanceItems
        }

    /**
     * The year is taken from the calendar before the fragment is created, because the fragment's
     * onCreateView reads selectedYear. The fragment is added only on first creation; after a
     * recreation, onRestoreInstanceState replaces it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_report)
        setTitle(R.string.title_activity_maintenance_report)
        val c = Calendar.getInstance()
        currentYear = String.format("%d", c[Calendar.YEAR])
        selectedYear = currentYear
        if (savedInstanceState == null) {
            val workSummaryFragment = WorkSummaryActivityFragment()
            // retainInstance keeps this fragment instance across configuration changes.
            workSummaryFragment.retainInstance = true
            supportFragmentManager.beginTransaction().add(R.id.container, workSummaryFragment).commit()
        }
    }

    /**
     * Shows the report using data from the hosting MaintenanceReportActivity. A fresh instance is
     * created for every rebuild, and each onCreateView recomputes the whole report, refilling the
     * year list and the device-list maps.
     */
    class WorkSummaryActivityFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // getActivity is cast without a check, so this fragment must be attached to a
            // MaintenanceReportActivity.
            val activity = getActivity() as MaintenanceReportActivity
            val rootView = inflater.inflate(R.layout.fragment_maintenance_report, container, false)
            val myToolbar =
                rootView.findViewById<View>(R.id.my_toolbar) as Toolbar
            // The toolbar inside the fragment layout becomes the activity's action bar, so the
            // home arrow reaches onOptionsItemSelected as android.R.id.home.
            activity.setSupportActionBar(myToolbar)
            activity.supportActionBar!!.setHomeButtonEnabled(true)
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar!!.setDisplayShowCustomEnabled(true)
            activity.supportActionBar!!.setDisplayShowTitleEnabled(true)
            activity.supportActionBar!!.setDisplayShowHomeEnabled(true)
            val tvEntryLabel = rootView.findViewById<View>(R.id.tvEntryLabel) as? TextView
            if (tvEntryLabel != null) tvEntryLabel.text =
                getString(R.string.year)
            val editComboEntryText =
                rootView.findViewById<View>(R.id.editComboEntryText) as? EditText
            if (editComboEntryText != null) {
                // The year field is display only; the year is changed through the button and the
                // picker.
                editComboEntryText.isEnabled = false
                // selectedYear is normally set by onCreate. The fallback shows the calendar year
                // and also stores it in currentYear.
                if (activity.selectedYear != null && activity.selectedYear!!.length > 0) {
                    editComboEntryText.setText(activity.selectedYear)
                } else {
                    val c = Calendar.getInstance()
                    activity.currentYear = String.format("%d", c[Calendar.YEAR])
                    editComboEntryText.setText(activity.currentYear)
                }
            }
            val btnModalAction =
                rootView.findViewById<View>(R.id.btnAction) as? ImageButton

            if (btnModalAction != null) {
                // Opens the picker through launchSelectYear with yearSelector and the current
                // choice. Its result updates selectedYear and rebuilds the fragment. Without a
                // selected year, a toast is shown instead.
                btnModalAction.setOnClickListener {
                    if (activity.selectedYear != null && activity.selectedYear!!.length > 0) {
                        CommonUtils.startListHelper(
                            activity.launchSelectYear,
                            activity,
                            getString(R.string.select_year),
                            activity.yearSelector,
                            activity.selectedYear
                        )
                    } else CommonUtils.makeLongToast(
                        activity,
                        getString(R.string.no_additional_years)
                    )
                }
            }
            val listView = rootView.findViewById<View>(R.id.list) as? ExpandableListView
            val resources = resources
            // The watermark drawable is looked up by name from the lowercased application type,
            // for example type "ABC" gives "watermark_abc". getIdentifier returns 0 when no
            // drawable has that name.
            val watermarkSuffix = activity.applicationType.lowercase()
            val resourceName = String.format("watermark_%s", watermarkSuffix)
            val resId = resources.getIdentifier(
                resourceName,
                "drawable",
                "com.solmevik.ScanSeries"
            )
            if (listView != null) {
                val d: BitmapDrawable = ContextCompat.getDrawable(
                    activity,
                    resId
                ) as BitmapDrawable
                // The watermark is drawn centered as the list background.
                d.gravity = Gravity.CENTER
                listView.background = d
                // "<year" stands for the years before that year
                val reportYear = if (activity.selectedYear!!.contains("<"))
                    activity.selectedYear!!.substring(1).toInt() - 1 else
                    activity.selectedYear!!.toInt()
                try {
                    // addReportYears runs on each rebuild so that the picker entries follow the
                    // current year.
                    activity.addReportYears()
                    val maintenanceItems =
                        activity.getMaintenanceItems(reportYear)
                    val noRecords =
                        rootView.findViewById<View>(R.id.listMaintenanceReportEmpty) as? TextView
                    // The empty-state text shows only when no group was built, which includes the
                    // case of a failed query.
                    if (noRecords != null) {
                        if (maintenanceItems.size == 0) noRecords.visibility =
                            View.VISIBLE else noRecords.visibility = View.GONE
                    }
                    val listAdapter = MaintenanceReportExpandableAdapter(
                        getActivity(),
                        maintenanceItems,
                        activity.applicationId,
                        activity.applicationType
                    )
                    listView.setAdapter(listAdapter)

                    // After the adapter is set, every group is expanded or collapsed to match the
                    // activity flag.
                    for (i in 0 until listAdapter.groupCount) {
                        if (activity.isExpanded) listView.expandGroup(i) else listView.collapseGroup(
                            i
                        )
                    }
                    // Returning false reports the child click as not consumed by this listener.
                    listView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
                        val maintenanceReportItem = listAdapter.getChild(
                            groupPosition,
                            childPosition
                        ) as MaintenanceReportDetailInfo
                        startMaintenanceListActivity(activity, maintenanceReportItem)
                        false
                    }
                    // Flips the header's own flag and swaps the indicator icon. Returning false
                    // lets the list view run its default expand or collapse of the group.
                    listView.setOnGroupClickListener { parent, v, groupPosition, id ->
                        val maintenanceReportHeaderInfo =
                            listAdapter.getGroup(groupPosition) as MaintenanceReportHeaderInfo
                        maintenanceReportHeaderInfo.isExpanded = !maintenanceReportHeaderInfo.isExpanded

                        // The indicator view is cast without a check, so the group row layout must
                        // contain ivGroupIndicator.
                        val ivGroupIndicator = v.findViewById<View>(R.id.ivGroupIndicator) as ImageView
                        ivGroupIndicator.setImageDrawable(null)
                        if (maintenanceReportHeaderInfo.isExpanded) ivGroupIndicator.setImageResource(
                            R.drawable.up
                        ) else ivGroupIndicator.setImageResource(R.drawable.down)
                        ivGroupIndicator.postInvalidate()
                        false
                    }
                } catch (e: Exception) {
                    // Errors while building or binding the report are logged, and the view is
                    // still returned.
                    Log.e("data error", "" + e.message)
                }
            }
            return rootView
        }

        /**
         * Opens MaintenanceDeviceListActivity for a tapped row. It passes the activity's context
         * values, a label made of device type and type-size, the due year, and the matching
         * scan-number list from one of the three maps. Rows for which isHeader() is true, such as
         * section labels, do nothing.
         */
        private fun startMaintenanceListActivity(
            parentActivity: MaintenanceReportActivity,
            maintenanceReportItem: MaintenanceReportDetailInfo
        ) {
            // only listen to child section
            if (!maintenanceReportItem.isHeader()) {
                val intent =
                    Intent(parentActivity, MaintenanceDeviceListActivity::class.java)
                intent.putExtra(
                    "com.solmevik.ScanSeries.APPLICATION_TYPE",
                    parentActivity.applicationType
                )
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", parentActivity.applicationId)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", parentActivity.buildingId)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", parentActivity.buildingName)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", parentActivity.inspectionId)
                // The label pairs the device type with the text from getMaintenanceTypeSize, the
                // same value used in the map key.
                val label = String.format(
                    "%s %s",
                    maintenanceReportItem.devicetype,
                    maintenanceReportItem.getMaintenanceTypeSize(parentActivity)
                )
                intent.putExtra(
                    "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_TYPELABEL",
                    label
                )
                // Any due year before the current calendar year is sent as the year before,
                // matching how getMaintenanceItems pins overdue hydro rows. Example for current
                // year Y: due Y-4 is sent as Y-1, and due Y+2 is sent as Y+2.
                val c = Calendar.getInstance()
                val currentYear = c[Calendar.YEAR]
                val maintenanceyear: Int
                if (maintenanceReportItem.maintenanceyear < currentYear) {
                    maintenanceyear = currentYear - 1
                    val year = String.format("%s", maintenanceyear)
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_YEAR",
                        year
                    )
                } else {
                    maintenanceyear = maintenanceReportItem.maintenanceyear
                    val year = String.format("%s", maintenanceReportItem.maintenanceyear)
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_YEAR",
                        year
                    )
                }
                // The key uses the same devicetype:typeSize:year format as getMaintenanceItems,
                // built with the adjusted year.
                val deviceListKey = String.format(
                    "%s:%s:%d",
                    maintenanceReportItem.devicetype,
                    maintenanceReportItem.getMaintenanceTypeSize(parentActivity),
                    maintenanceyear
                )
                // Uses the same breakdown test as when the maps were filled, so the lookup goes to
                // the map the row was put in.
                if (maintenanceReportItem.isBreakdown && !maintenanceReportItem.isHydro) {
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST",
                        parentActivity.deviceListByTypeSizeYearBreakDown[deviceListKey]
                    )
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_ISBREAKDOWN",
                        true
                    )
                } else if (maintenanceReportItem.maintenanceyear > 0) {
                    // Rows with a due year above 0 that are not breakdown use the hydro map. Rows
                    // whose due year is not above 0 fall to the last branch.
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST",
                        parentActivity.deviceListByTypeSizeYearHydro[deviceListKey]
                    )
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_ISBREAKDOWN",
                        false
                    )
                } else {
                    // use the other uncategorized list
                    val deviceCat = String.format(
                        "%s:%s:%s",
                        maintenanceReportItem.devicetype,
                        maintenanceReportItem.type,
                        maintenanceReportItem.size
                    )
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST",
                        parentActivity.deviceListByDeviceTypeUncat[deviceCat]
                    )
                    intent.putExtra(
                        "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_ISUNCAT",
                        true
                    )
                }
                // Starts the list screen from the fragment, using the intent filled above.
                startActivity(intent)
            }
        }
    }

    /**
     * Restores the years and the table name saved by onSaveInstanceState, then replaces the
     * fragment so the report is rebuilt with them. This runs after onCreate, so it overrides the
     * years that onCreate took from the calendar.
     */
    public override fun onRestoreInstanceState(bundle: Bundle) {
        super.onRestoreInstanceState(bundle)
        // A missing entry becomes the text "null" through toString.
        currentYear = bundle.getString("currentYear").toString()
        selectedYear = bundle.getString("selectedYear")
        // inspectionTableName is inherited and set to null when the key is absent.
        inspectionTableName = bundle.getString("inspectionTableName")
        val workSummaryFragment = WorkSummaryActivityFragment()
        workSummaryFragment.retainInstance = true
        supportFragmentManager.beginTransaction().replace(R.id.container, workSummaryFragment).commit()
    }

    /**
     * Saves what onRestoreInstanceState reads back. Null values are not written, so the restoring
     * side sees those keys as missing.
     */
    public override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("currentYear", currentYear)
        if (selectedYear != null) bundle.putString("selectedYear", selectedYear)
        if (inspectionTableName != null) bundle.putString(
            "inspectionTableName",
            inspectionTableName
        )
    }

    /**
     * The first menu item shows the up icon while expanded and the down icon otherwise.
     * toggleMenuHeader calls invalidateOptionsMenu, so this runs again after every toggle.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_maintenance_report, menu)
        val mi = menu.getItem(0)
        if (isExpanded) mi.setIcon(R.drawable.up) else mi.setIcon(R.drawable.down)
        return true
    }

    /**
     * Rebuilds the report by replacing the fragment; the new onCreateView reads the current
     * selectedYear and isExpanded.
     */
    fun refreshItems() {
        val workSummaryFragment = WorkSummaryActivityFragment()
        supportFragmentManager.beginTransaction().replace(R.id.container, workSummaryFragment).commit()
    }

    /**
     * Flips every group of the current list without recomputing the report. Each header's flag is
     * set to the new state and the group is collapsed or expanded, then isExpanded itself is
     * flipped. With no adapter of the report type, a toast is shown and the flag stays. In both
     * cases the menu is invalidated so its icon is redrawn.
     */
    fun toggleMenuHeader() {
        // The findViewById result is cast without a check, so the list must be in the current
        // layout.
        val expl = findViewById<View>(R.id.list) as ExpandableListView
        val expListViewAdapter = expl.expandableListAdapter as? MaintenanceReportExpandableAdapter

        if (expListViewAdapter != null) {
            for (i in 0 until expListViewAdapter.groupCount) {
                val maintenanceReportHeaderInfo =
                    expListViewAdapter.getGroup(i) as MaintenanceReportHeaderInfo
                if (isExpanded) {
                    maintenanceReportHeaderInfo.isExpanded = !isExpanded
                    expl.collapseGroup(i)
                } else {
                    maintenanceReportHeaderInfo.isExpanded = !isExpanded
                    expl.expandGroup(i)
                }
            }
            isExpanded = !isExpanded
        } else {
            CommonUtils.makeShortToast(this, getString(R.string.no_items_to_sort))
        }
        invalidateOptionsMenu()
    }

    /**
     * Handles the expand/collapse toggle and the home arrow, which finishes this activity. All
     * other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_toggle_header -> {
                toggleMenuHeader()
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, as the Activity Result API requires it before the activity is started. On
     * RESULT_OK with data, the picked entry replaces selectedYear, the year field shows it, and
     * refreshItems rebuilds the report. A cancelled pick changes nothing.
     */
    var launchSelectYear: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.getData()
                if (data != null) {
                    // The picked text is either "<Y" or a plain year, and the fragment parses both
                    // forms.
                    selectedYear =
                        data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                    val editComboEntryText =
                        findViewById<View>(R.id.editComboEntryText) as? EditText
                    if (editComboEntryText != null) {
                        editComboEntryText.isEnabled = false
                        if (selectedYear != null) {
                            editComboEntryText.setText(selectedYear)
                        }
                    }
                    // Replacing the fragment recomputes the report for the new year and refills
                    // the device-list maps.
                    refreshItems()
                }
            }
        }

    /**
     * Holds the schedule table seed, the due-year rules and the single-device lookup. None of it
     * reads activity fields, so callers only need an InspectDBHelper and the table name.
     */
    companion object {

        /**
         * The maintenance state of the device open in the editor for the current year.
         * isPrintMaintenance is set when the device is due this year, so it is printed on the
         * maintenance report. Null when the device has no maintenance schedule row.
         */
        @JvmStatic
        fun getGrid(dbInspectHelper: InspectDBHelper, activity: DeviceEditActivityTwo): MaintenanceReportDetailInfo? {
            // Example for current year Y: an item due in Y-1 or Y is printed, while one due in Y+1
            // or with due year 0 is not. maintenancetype 0, which getMaintenanceItem sets when no
            // schedule matched, also prevents printing.
            val year = Calendar.getInstance()[Calendar.YEAR]
            // getMaintenanceItem returns null when no row matches the scan number, since it never
            // creates an item in that case.
            val item = getMaintenanceItem(dbInspectHelper, activity.inspectionTableName, activity.scanNumber, year)
                ?: return null
            item.isPrintMaintenance = item.maintenancetype > 0 && item.maintenanceyear in 1..year
            return item
        }

        /**
         * Recreates MaintenanceSchedule from scratch on every call: it drops the table, creates it
         * with two indexes and inserts the fixed rows, all in one transaction. maintenancetype
         * picks the rule set in isBreakdownCheckYear and getMaintenanceItem, and those rules add
         * breakdown and hydro to years. A row with NULL type applies to every type of its device
         * type through the join's OR m.type IS NULL. Any failure is swallowed.
         */
        @JvmStatic
        fun createMaintenanceLookupTable(dbInspectHelper: InspectDBHelper) {
            val maintenanceScriptList =
                ArrayList<String>()
            // Each row holds a device type, an optional type, the breakdown and hydro year
            // offsets, and a maintenancetype code. The report queries trim both sides before
            // comparing device types and types.
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','A.B.C.',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','B.C.',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Class K',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Carbon Dioxide',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Class D',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','CleanGuard',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Dry Chemical',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','FE-36',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Foam',3,5,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Halon',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Halotron',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Purple K',6,12,1 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Water',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Loaded Stream',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Water Mist',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Extinguisher','Wet Chemical',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Cartridge Extinguisher',NULL,0,12,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Wheeled Unit',NULL,0,12,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Wheeled Unit','Loaded Stream',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Wheeled Unit','Wet Chemical',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Cylinder',NULL,0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Cylinder','49CFR Compliant',0,10,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Fire Hose',NULL,5,3,3 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Aluminum',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Carbon',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Fiberglass',0,3,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Hood-Wrapped',0,3,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Kevlar',0,3,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Cylinder','Steel',0,5,2 );")
            maintenanceScriptList.add("INSERT INTO 'MaintenanceSchedule' (devicetype,type,breakdown,hydro,maintenancetype) VALUES ( 'Breathing Apparatus','Escape Pack',0,5,2 );")
            val db: SQLiteDatabase = dbInspectHelper.getSQLiteDatabase()
            try {
                db.beginTransaction()
                // Dropping first makes the insert list the table's complete content; after the
                // drop, the IF NOT EXISTS on create never finds an existing table.
                db.execSQL("DROP TABLE IF EXISTS 'MaintenanceSchedule';")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS 'MaintenanceSchedule' (devicetype Text NOT NULL,[type] Text,breakdown Integer DEFAULT 0,hydro Integer DEFAULT 0,maintenancetype Integer DEFAULT 0, Id Integer PRIMARY KEY AUTOINCREMENT);"
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS index_devicetype ON 'MaintenanceSchedule' ( devicetype );")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_type ON 'MaintenanceSchedule' ( [type] );")

                for (s in maintenanceScriptList) {
                    db.execSQL(s)
                }
                // The work commits only because success is marked before endTransaction.
                db.setTransactionSuccessful()
                db.endTransaction()
            } catch (ignore: Exception) {
                // Ending the transaction without marking success rolls back the drop and the
                // inserts, so the previous table stays as it was.
                db.endTransaction()
            }
        }

        /**
         * Computes an item's due year against callingActivityYear, stores it in maintenanceyear,
         * and returns whether that due date is a breakdown rather than a hydro test. Type 1 weighs
         * the service and hydro dates, type 2 uses the hydro offset, and type 3 uses the five-year
         * rules; only type 1 can return true. Any other maintenancetype leaves maintenanceyear
         * unchanged and returns false.
         */
        private fun isBreakdownCheckYear(
            maintenanceReportItem: MaintenanceReportDetailInfo,
            callingActivityYear: Int
        ): Boolean {
            var isBreakDown = false

            // year in which the item is next due
            var maintenanceyear = 0

            // Exact dates are compared with today, while years are compared with
            // callingActivityYear.
            val today = Date()

            // if type is breakdown
            if (maintenanceReportItem.maintenancetype == 1) {
                // First case: a known hydro or service year lies after the calling year. The due
                // year is then picked from the known years without adding offsets.
                if (maintenanceReportItem.hydroyear > 0 && maintenanceReportItem.hydroyear > callingActivityYear ||
                    maintenanceReportItem.servicedyear > 0 && maintenanceReportItem.servicedyear > callingActivityYear
                ) {
                    // both service and hydro dates still lie ahead
                    if (maintenanceReportItem.serviceddate != null && maintenanceReportItem.serviceddate!!.compareTo(
                            today
                        ) > 0 && maintenanceReportItem.hydrodate != null && maintenanceReportItem.hydrodate!!.compareTo(
                            today
                        ) > 0
                    ) {
                        // With both dates ahead of today, the earlier year wins and a tie goes to
                        // hydro. Example: service Y+2 and hydro Y+5 give Y+2 as a breakdown.
                        if (maintenanceReportItem.servicedyear >= maintenanceReportItem.hydroyear) {
                            maintenanceyear = maintenanceReportItem.hydroyear
                            isBreakDown = false
                        } else {
                            maintenanceyear = maintenanceReportItem.servicedyear
                            isBreakDown = true
                        }
                    } else if (maintenanceReportItem.serviceddate != null && maintenanceReportItem.hydrodate != null) {
                        // Both dates are known but at least one is not after today. The later year
                        // is used when its date is still ahead; otherwise the other year is used.
                        // Breakdown is reported only when the service year is chosen.
                        if (maintenanceReportItem.servicedyear > maintenanceReportItem.hydroyear) {
                            if (maintenanceReportItem.serviceddate != null && maintenanceReportItem.serviceddate!!.compareTo(
                                    today
                                ) > 0
                            ) {
                                maintenanceyear = maintenanceReportItem.servicedyear
                                isBreakDown = true
                            } else {
                                maintenanceyear = maintenanceReportItem.hydroyear
                                isBreakDown = false
                            }
                        } else {
                            if (maintenanceReportItem.hydrodate != null && maintenanceReportItem.hydrodate!!.compareTo(
                                    today
                                ) > 0
                            ) {
                                maintenanceyear = maintenanceReportItem.hydroyear
                                isBreakDown = false
                            } else {
                                maintenanceyear = maintenanceReportItem.servicedyear
                                isBreakDown = true
                            }
                        }
                    } else if (maintenanceReportItem.serviceddate != null) {
                        // With only a service date, its year becomes the due year, and the row is
                        // reported as not breakdown.
                        maintenanceyear = maintenanceReportItem.servicedyear
                        isBreakDown = false
                    } else {
                        // Otherwise only the hydro year is known, and it becomes the due year.
                        maintenanceyear = maintenanceReportItem.hydroyear
                        isBreakDown = false
                    }
                } else if (maintenanceReportItem.hydroyear > 0) {
                    // use the one that comes first
                    if (maintenanceReportItem.hydroyear > maintenanceReportItem.servicedyear) {
                        // Second case: no known year lies after the calling year, but a hydro year
                        // exists. Here the breakdown offset is added and the result is clamped by
                        // adjustYear. Example with breakdown 6 and calling year Y: hydro Y-3 and
                        // service Y-5 give adjustYear(Y+3, Y) = Y+3, as a breakdown.
                        maintenanceyear =
                            adjustYear(
                                maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown,
                                callingActivityYear
                            )
                        isBreakDown = true
                    } else if (maintenanceReportItem.servicedyear == maintenanceReportItem.hydroyear) {
                        maintenanceyear =
                            adjustYear(
                                maintenanceReportItem.servicedyear + maintenanceReportItem.breakdown,
                                callingActivityYear
                            )
                        isBreakDown = true
                    } else {
                        // When service is later than hydro, the sooner of next breakdown and next
                        // hydro wins, and a tie goes to hydro. Example with breakdown 6, hydro 12
                        // and calling year Y: service Y-2 and hydro Y-5 give Y+4 against Y+7, so
                        // the due year is Y+4, as a breakdown.
                        val breakdownYear = adjustYear(
                            maintenanceReportItem.servicedyear + maintenanceReportItem.breakdown,
                            callingActivityYear
                        )
                        val hydroYear = adjustYear(
                            maintenanceReportItem.hydroyear + maintenanceReportItem.hydro,
                            callingActivityYear
                        )
                        maintenanceyear = if (breakdownYear < hydroYear) breakdownYear else hydroYear
                        isBreakDown = if (breakdownYear < hydroYear) true else false
                    }
                } else {
                    // With no hydro year, the due year is the service year (or the manufacture
                    // year when there is none) plus the breakdown offset, with no adjustYear
                    // clamp. The fallback is written back into servicedyear. Example: manufactured
                    // Y-10, never serviced, breakdown 6 gives Y-4.
                    if (maintenanceReportItem.servicedyear == 0) maintenanceReportItem.servicedyear =
                        maintenanceReportItem.manufactureyear
                    maintenanceyear =
                        maintenanceReportItem.servicedyear + maintenanceReportItem.breakdown
                    isBreakDown = true
                }
                maintenanceReportItem.maintenanceyear = maintenanceyear
            } else if (maintenanceReportItem.maintenancetype == 2) { // hydrostatic
                // Uses the manufacture year when there is no hydro year or when the hydro year is
                // older than manufacture. A hydro year not before the calling year is itself the
                // due year; otherwise the next hydro year is clamped by adjustYear. Example with
                // hydro 5 and calling year Y: manufactured Y-7 with no hydro date gives
                // adjustYear(Y-2, Y) = Y-1, and hydro Y-3 gives Y+2.
                if (maintenanceReportItem.hydroyear == 0 || maintenanceReportItem.manufactureyear > maintenanceReportItem.hydroyear) maintenanceReportItem.hydroyear =
                    maintenanceReportItem.manufactureyear
                maintenanceyear =
                    if (maintenanceReportItem.hydroyear >= callingActivityYear) maintenanceReportItem.hydroyear else adjustYear(
                        maintenanceReportItem.hydroyear + maintenanceReportItem.hydro,
                        callingActivityYear
                    )
                maintenanceReportItem.maintenanceyear = maintenanceyear
                isBreakDown = false
            } else if (maintenanceReportItem.maintenancetype == 3) { // 5year
                // Unlike the type 3 branch of getMaintenanceItems, a hydro date must be strictly
                // after today to keep the hydro year, and breakdown is added only when hydroyear
                // plus breakdown is not after the calling year. Example with breakdown 5, hydro 3,
                // calling year Y and an expired hydro in Y-2: Y+3 is after Y, so the due year is
                // Y+1.
                if (maintenanceReportItem.hydroyear == 0) maintenanceReportItem.hydroyear =
                    maintenanceReportItem.manufactureyear

                // if the hydro maintenance year is greater than current year being used... use it
                if (maintenanceReportItem.hydroyear > callingActivityYear) maintenanceReportItem.maintenanceyear =
                    maintenanceReportItem.hydroyear else  // if the hydro is not expired, then use it
                    if (maintenanceReportItem.hydrodate != null && maintenanceReportItem.hydrodate!!.compareTo(today) > 0) maintenanceReportItem.maintenanceyear =
                        maintenanceReportItem.hydroyear else if (maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown <= callingActivityYear) maintenanceReportItem.maintenanceyear =
                        maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown else maintenanceReportItem.maintenanceyear =
                        maintenanceReportItem.hydroyear + maintenanceReportItem.hydro
                isBreakDown = false
            }
            return isBreakDown
        }

        /**
         * Examples with calling year Y: Y-5 gives Y-1, Y gives Y, and Y+3 gives Y+3.
         */
        private fun adjustYear(dueYear: Int, callingActivityYear: Int): Int {
            // maintenance year cannot be earlier than the year before the calling year
            return if (dueYear < callingActivityYear) {
                callingActivityYear - 1
            } else dueYear
        }

        /**
         * Returns the calendar year of the date in the default time zone and calendar.
         */
        fun getDateYear(date: Date): Int {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar[Calendar.YEAR]
        }

        /**
         * Returns a new Date at the start of the same day in the default time zone, leaving the
         * argument unchanged.
         */
        fun getZeroTimeDate(date: Date): Date {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.time
        }

        /**
         * Companion-level copy of the Date.add extension, which the companion's own functions
         * resolve to. getMaintenanceItem uses it to move a hydro or manufacture date forward by
         * the hydro offset in years.
         */
        fun Date.add(calendarField: Int, amount: Int): Date {
            val c = Calendar.getInstance()
            c.time = this
            c.add(calendarField, amount)
            return c.time
        }

        /**
         * Computes the report state of one device, matched by scan number, for maintenanceYear. It
         * runs the same join as getMaintenanceItems. Rows the report would drop are kept, with
         * skipItem set, and given a due year counted from maintenanceYear. For every type but 3,
         * the hydro flag is then set from the hydro offset, checking the exact anniversary date
         * when the offset ends in maintenanceYear. With no matching row, the result is null.
         */
        @JvmStatic
        fun getMaintenanceItem(
            dbInspectHelper: InspectDBHelper, inspectionTableName: String, scanNumber: String,
            maintenanceYear: Int
        ): MaintenanceReportDetailInfo? {
            // alternative size ordering for API level 21 and below
            var sql =
                "SELECT b.scannumber, b.devicetype, b.[type], b.size, manufacturedate, serviceddate, hydrodate, m.maintenancetype, m.breakdown, m.hydro, b.tested, b.passed FROM %s b LEFT JOIN MaintenanceSchedule m on trim(m.devicetype) = trim(b.devicetype) and (trim(b.type) = trim(m.type) OR m.type IS NULL) WHERE b.scannumber = '%s' ORDER BY b.devicetype ASC, b.[type] ASC, CAST(substr(b.size,0,instr(b.size,' ')) as Integer) DESC, manufacturedate ASC, serviceddate ASC, hydrodate ASC"
            // The scan number goes inside quotes in the WHERE clause. The SELECT list has no
            // inspectiondate, so the column indices below are one lower than in
            // getMaintenanceItems.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) sql =
                "SELECT b.scannumber, b.devicetype, b.[type], b.size, manufacturedate, serviceddate, hydrodate, m.maintenancetype, m.breakdown, m.hydro, b.tested, b.passed FROM %s b LEFT JOIN MaintenanceSchedule m on trim(m.devicetype) = trim(b.devicetype) and (trim(b.type) = trim(m.type) OR m.type IS NULL) WHERE b.scannumber = '%s' ORDER BY b.devicetype ASC, b.[type] ASC, CAST(substr(b.size,0,length(b.size)-3) as Integer) DESC, manufacturedate ASC, serviceddate ASC, hydrodate ASC"
            // quotes in the scan number are escaped for the SQL literal
            sql =
                String.format(
                    sql,
                    inspectionTableName,
                    scanNumber.replace("'", "''")
                )
            // Stays null unless at least one row is read.
            var maintenanceReportItem: MaintenanceReportDetailInfo? = null
            val c = Calendar.getInstance()
            try {
                val sqlQuery: GenericRawResults<Array<String>>? =
                    dbInspectHelper.queryRaw(queryraw::class.java, sql)
                if (sqlQuery != null) {
                    try {
                        val rawResults: List<Array<String>> =
                            sqlQuery.getResults()
                        if (rawResults.size > 0) {
                            for (resultArray in rawResults) {
                                val scannumber = resultArray[0]
                                val devicetype = resultArray[1]
                                val type = resultArray[2]
                                val size = resultArray[3]
                                val manufactureDate = resultArray[4]
                                val serviceDate = resultArray[5]
                                val hydroDate = resultArray[6]
                                val maintenanceType = resultArray[7]
                                val breakdown = resultArray[8]
                                val hydro = resultArray[9]
                                val tested = resultArray[10] == "1"
                                val passed = resultArray[11] == "1"
                                // Each row creates a fresh item that replaces the previous one, so
                                // when several schedule rows match, the last one in sort order is
                                // returned.
                                maintenanceReportItem =
                                    MaintenanceReportDetailInfo(devicetype, "1")
                                maintenanceReportItem!!.scannumber = scannumber
                                // Missing schedule values become 0 here, unlike in
                                // getMaintenanceItems, so a device with no schedule still returns
                                // an item, with maintenancetype 0.
                                if (breakdown != null) maintenanceReportItem.breakdown =
                                    breakdown.toInt() else maintenanceReportItem.breakdown = 0
                                if (hydro != null) maintenanceReportItem.hydro =
                                    hydro.toInt() else maintenanceReportItem.hydro = 0
                                maintenanceReportItem.devicetype = devicetype
                                maintenanceReportItem.type = type
                                maintenanceReportItem.size = size
                                maintenanceReportItem.isTested = tested
                                maintenanceReportItem.isPassed = passed
                                // A date that fails to parse becomes null, and the block below
                                // sets its year to 0.
                                try {
                                    maintenanceReportItem.manufacturedate =
                                        CommonUtils.parseDateFromString(
                                            manufactureDate
                                        )
                                } catch (ignore: Exception) {
                                    maintenanceReportItem.manufacturedate = null
                                }
                                try {
                                    maintenanceReportItem.serviceddate =
                                        CommonUtils.parseDateFromString(
                                            serviceDate
                                        )
                                } catch (ignore: Exception) {
                                    maintenanceReportItem.serviceddate = null
                                }
                                try {
                                    maintenanceReportItem.hydrodate =
                                        CommonUtils.parseDateFromString(
                                            hydroDate
                                        )
                                } catch (ignore: Exception) {
                                    maintenanceReportItem.hydrodate = null
                                }
                                if (maintenanceReportItem.manufacturedate != null) {
                                    c.time = maintenanceReportItem.manufacturedate!!
                                    maintenanceReportItem.manufactureyear = c[Calendar.YEAR]
                                } else {
                                    maintenanceReportItem.manufactureyear = 0
                                }
                                if (maintenanceReportItem.serviceddate != null) {
                                    c.time = maintenanceReportItem.serviceddate!!
                                    maintenanceReportItem.servicedyear = c[Calendar.YEAR]
                                } else {
                                    maintenanceReportItem.servicedyear = 0
                                }
                                if (maintenanceReportItem.hydrodate != null) {
                                    c.time = maintenanceReportItem.hydrodate!!
                                    maintenanceReportItem.hydroyear = c[Calendar.YEAR]
                                } else {
                                    maintenanceReportItem.hydroyear = 0
                                }
                                // A device with no matching schedule row gets maintenancetype 0,
                                // which none of the type branches below handles.
                                if (maintenanceType != null) maintenanceReportItem.maintenancetype =
                                    maintenanceType.toInt() else maintenanceReportItem.maintenancetype = 0
                                // Marks rows that getMaintenanceItems would leave out of this
                                // year's report. Here they are kept and only given a different due
                                // year.
                                var skipItem = false
                                // break down
                                if (maintenanceReportItem.maintenancetype == 1) {
                                    // Type 1 skip: manufacture, hydro and service all fall in
                                    // maintenanceYear, or, for a tested device, hydro and service
                                    // both fall in it.
                                    if (maintenanceReportItem.manufactureyear == maintenanceYear && maintenanceReportItem.hydroyear == maintenanceYear && maintenanceReportItem.servicedyear == maintenanceYear) skipItem =
                                        true else if (maintenanceReportItem.isTested) {
                                        // if the breakdown maintenance year is a hydro and service year, then we need to skip
                                        if (maintenanceReportItem.hydroyear == maintenanceYear && maintenanceReportItem.servicedyear == maintenanceYear) skipItem =
                                            true
                                    }
                                } else if (maintenanceReportItem.maintenancetype == 2) {
                                    // Type 2 skip: the device was manufactured and hydro tested in
                                    // maintenanceYear, or hydro tested in it on a date before now.
                                    if (maintenanceReportItem.manufactureyear == maintenanceYear && maintenanceReportItem.hydroyear == maintenanceYear) skipItem =
                                        true
                                    if (maintenanceReportItem.hydroyear == maintenanceYear && maintenanceReportItem.hydrodate.compareTo(Date()) < 0) skipItem =
                                        true
                                } else if (maintenanceReportItem.maintenancetype == 3) { // 5year extinguisher
                                    // Type 3 computes a due year against maintenanceYear with the
                                    // same steps as getMaintenanceItems, and sets isHydro when
                                    // that year is not after maintenanceYear. Type 3 never sets
                                    // skipItem, so isBreakdownCheckYear runs next and replaces
                                    // maintenanceyear with its own type 3 result, while isHydro
                                    // keeps the value set here.
                                    if (maintenanceReportItem.hydroyear == 0) maintenanceReportItem.hydroyear =
                                        maintenanceReportItem.manufactureyear

                                    // if the hydro maintenance year is greater than current year being used... use it
                                    if (maintenanceReportItem.hydroyear > maintenanceYear) maintenanceReportItem.maintenanceyear =
                                        maintenanceReportItem.hydroyear else  // if the hydro is not expired, then use it
                                        if (maintenanceReportItem.hydrodate != null && maintenanceReportItem.hydrodate!!.compareTo(Date()) >= 0) maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear else if (maintenanceReportItem.manufactureyear == maintenanceReportItem.hydroyear) maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown else if (maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown <= maintenanceYear) maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.breakdown else maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear + maintenanceReportItem.hydro

                                    // a maintenance year up to the requested year is treated as hydro
                                    if (maintenanceReportItem.maintenanceyear <= maintenanceYear) {
                                        maintenanceReportItem.isHydro = true
                                    }
                                    maintenanceReportItem.isBreakdown = false
                                }
                                // A skipped type 1 row becomes due one breakdown offset after
                                // maintenanceYear. Other skipped rows with a past hydro date
                                // become due one hydro offset after it; otherwise they are due at
                                // their hydro year and are not breakdown. Example with breakdown
                                // 6, hydro 5 and maintenanceYear Y: a skipped type 1 row is due
                                // Y+6, and a skipped type 2 row with a past hydro date is due Y+5.
                                if (skipItem) {
                                    if (maintenanceReportItem.maintenancetype == 1) maintenanceReportItem.maintenanceyear =
                                        adjustYear(
                                            maintenanceYear + maintenanceReportItem.breakdown, maintenanceYear
                                        ) else if (maintenanceReportItem.hydrodate!!.compareTo(Date()) < 0) maintenanceReportItem.maintenanceyear =
                                        adjustYear(
                                            maintenanceYear + maintenanceReportItem.hydro, maintenanceYear
                                        ) else {
                                        maintenanceReportItem.maintenanceyear =
                                            maintenanceReportItem.hydroyear
                                        maintenanceReportItem.isBreakdown = false
                                    }
                                } else {
                                    // Non-skipped rows get their due year and breakdown flag from
                                    // isBreakdownCheckYear, counted against maintenanceYear.
                                    maintenanceReportItem.isBreakdown = isBreakdownCheckYear(
                                        maintenanceReportItem, maintenanceYear
                                    )
                                }
                                // hydro expire check, not used for 5 year items
                                if (maintenanceReportItem.maintenancetype != 3) {
                                    // Example with hydro 5 and maintenanceYear Y: hydro year Y-6
                                    // sums to Y-1 and is hydro, Y-5 sums to Y and depends on the
                                    // anniversary date, and Y-4 sums to Y+1 and is not hydro. Type
                                    // 0 and type 2 rows also go through this check.
                                    if (maintenanceReportItem.hydroyear + maintenanceReportItem.hydro < maintenanceYear) {
                                        maintenanceReportItem.isHydro = true
                                    } else if (maintenanceReportItem.hydroyear + maintenanceReportItem.hydro == maintenanceYear) {
                                        // if the hydro has expired then send to hydro, otherwise not
                                        val adjustedHydroDate: Date =
                                            (maintenanceReportItem.hydrodate ?: maintenanceReportItem.manufacturedate).add(
                                                Calendar.YEAR,
                                                maintenanceReportItem.hydro
                                            )
                                        // The anniversary is the hydro date, or the manufacture
                                        // date when there is none, moved forward by the hydro
                                        // offset in years. The row counts as hydro only once that
                                        // moment is before now.
                                        if (adjustedHydroDate.compareTo(Date()) < 0) {
                                            maintenanceReportItem.isHydro = true
                                        } else {
                                            maintenanceReportItem.isHydro = false
                                        }
                                    } else {
                                        maintenanceReportItem.isHydro = false
                                    }
                                }
                            }
                        }
                    } catch (ex: SQLException) {
                        Log.e("summaryInfo", ex.message + "")
                    }
                }
            } catch (ex: SQLException) {
                Log.e("maintenanceReport", ex.message + "")
            }
            return maintenanceReportItem
        }
    }
}
