/*
 * Lists maintenance devices picked by scan number and lets the user open any of them for editing.
 * onCreate reads intent extras for the label, the scan-number list, the uncategorised and
 * breakdown flags and the year, then sets the title. It queries the building table for those
 * devices, turns each row into a MaintItem, and refills MaintenanceItemListContent with them.
 * onResume asks the hosted MaintenanceItemFragment to refresh with the same list. A tap on a row
 * launches DeviceEditActivity with the building and inspection context inherited from BRActivity.
 */
package com.solmevik.scanseries.maintenancereport

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.solmevik.scanseries.DeviceEditActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import java.util.Calendar

/**
 * Implements the fragment's listener so that taps on list rows arrive in
 * onListFragmentInteraction.
 */
class MaintenanceDeviceListActivity : BRActivity(), MaintenanceItemFragment.OnListFragmentInteractionListener  {

    /**
     * Set once in onCreate from the extra and read again by onResume. It becomes null if the extra
     * is absent, so both readers guard against null or blank.
     */
    var deviceList: String? = ""
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    var launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onLauncherResult(result) }

    /**
     * Joins the non-null, non-empty parts in fixed order with single spaces. The emptiness check
     * on the partial result prevents a leading space. Example: floor "2", direction null, location
     * "Lobby", description "", areasuite "B" gives "2 Lobby B". If every part is empty, the result
     * is "".
     */
    fun formatLocation(floor: String?, direction: String?, location: String?, description: String?, areasuite: String?): String {
        val brSpace: String  = " "
        var locationString: String? = ""
        if (floor != null && floor.isNotEmpty()) {
            locationString += floor
        }
        if (direction != null && direction.isNotEmpty()) {
            if (locationString!!.isNotEmpty()) {
                locationString += brSpace + direction
            } else {
                locationString += direction
            }
        }
        if (location != null && location.isNotEmpty()) {
            if (locationString!!.isNotEmpty()) {
                locationString += brSpace + location
            } else {
                locationString += location
            }
        }
        if (description != null && description.isNotEmpty()) {
            if (locationString!!.isNotEmpty()) {
                locationString += brSpace + description
            } else {
                locationString += description
            }
        }
        if (areasuite != null && areasuite.isNotEmpty()) {
            if (locationString!!.isNotEmpty()) {
                locationString += brSpace + areasuite
            } else {
                locationString += areasuite
            }
        }
        return locationString!!
    }

    /**
     * Runs one raw query for all given scan numbers and maps each row to a MaintItem. It returns
     * an empty list when the query yields null. Rows with an empty scan number are skipped.
     */
    fun getDeviceItems(devices: String): List<MaintItem> {
        val maintItemList = mutableListOf<MaintItem>()

        // These positions must match the SELECT column order below. Columns 3 (type) and 4 (size)
        // are selected but not read here.
        val maintscannumberIndex = 0
        val maintdeviceTypeIdx = 1
        val modelNumberIndex = 2
        val testIndex = 5
        val passIndex = 6

        // column positions of the location parts in the query below
        val floorIndex = 7
        val directionIndex = 8
        val locationIndex = 9
        val descriptionIndex = 10
        val areasuiteIndex = 11

        // Each building and inspection pair has its own table, so the name is built from both ids.
        val tableName =
                    CommonDBUtils.BuildingTableName(buildingId, inspectionId)
        val db = GenericDBHelper.createInspectInstance(baseContext, applicationType)
        // devices is pasted verbatim inside IN (...), so the caller must pass it already written
        // as a comma-separated list of SQL values.
        val sql: String =
                    String.format(
                            "SELECT scannumber, devicetype, modelnumber, type, size, tested, passed, floor, direction, location, description, areasuite FROM %s WHERE scannumber in (%s)",
                            tableName,
                            devices)

        var notesExist:Boolean = false

        val results = db.queryRaw(queryraw::class.java, sql)
        if(results != null) {

            results.forEach {

                // A null or empty column becomes "", so later isNotEmpty checks never see null.
                var scannumber: String = if ((it[maintscannumberIndex] ?: "").isNotEmpty()) it[maintscannumberIndex] else ""
                var deviceType: String = if ((it[maintdeviceTypeIdx] ?: "").isNotEmpty()) it[maintdeviceTypeIdx] else ""
                var modelNumber: String = if ((it[modelNumberIndex] ?: "").isNotEmpty()) it[modelNumberIndex] else ""

                // Only the exact text "1" counts as true; "0", null or any other value gives
                // false.
                var tested: Boolean = (it[testIndex] == "1")
                var passed: Boolean = (it[passIndex] == "1")

                // tested icon: not tested, failed, passed, or warning when devices with notes are flagged
                var iconresourceId: Int = resources.getIdentifier("testednot", "drawable", "com.solmevik.ScanSeries")

                if(tested) {
                    if(passed) {
                        // The warning-versus-passed choice reads a shared preference, so it is the
                        // same for every passed row rather than depending on the row's own data.
                        notesExist= getBRSharedPreferenceBoolean("preference_devices_with_notes", false)
                        if(notesExist) {
                            iconresourceId = resources.getIdentifier("testedwarning", "drawable", "com.solmevik.ScanSeries")
                        } else {
                            iconresourceId = resources.getIdentifier("testedpassed", "drawable", "com.solmevik.ScanSeries")
                        }
                    } else {
                        iconresourceId = resources.getIdentifier("testedfailed", "drawable", "com.solmevik.ScanSeries")
                    }
                }

                // Rows without a scan number are dropped and never reach the list.
                if(scannumber.isNotEmpty()) {
                    var strlocation: String = formatLocation(it[floorIndex], it[directionIndex], it[locationIndex], it[descriptionIndex], it[areasuiteIndex])

                    val maintitem = MaintItem(
                            scannumber,
                            deviceType,
                            strlocation,
                            modelNumber,
                            tested,
                            passed,
                            iconresourceId)
                    maintItemList.add(maintitem)
                }
            }
        }

            return maintItemList;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_device_list)

        setSupportActionBar(findViewById(R.id.my_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_activity_maintenance_device_list)

        val textViewMaintenanceTypeLabel     = findViewById<View>(R.id.textViewMaintenanceTypeLabel) as TextView
        textViewMaintenanceTypeLabel.text = intent.getStringExtra(EXTRA_MAINTENANCE_TYPELABEL)
        deviceList = intent.getStringExtra(EXTRA_MAINTENANCE_DEVICELIST)
        // If both flags are absent, they default to false, which selects the hydro title below.
        var isUncatList:Boolean = intent.getBooleanExtra(EXTRA_MAINTENANCE_ISUNCAT,false)
        var isBreakdownList:Boolean = intent.getBooleanExtra(EXTRA_MAINTENANCE_ISBREAKDOWN,false)
        val strYear = intent.getStringExtra(EXTRA_MAINTENANCE_YEAR)
        val yearNow: Int = Calendar.getInstance().get(Calendar.YEAR)
        // A missing extra yields 2022. A non-numeric string makes toInt throw
        // NumberFormatException. Zero or negative values are replaced by the current year.
        var yearValue = if(strYear == null) 2022 else strYear!!.toInt()
        if(yearValue <= 0) {yearValue = yearNow}
        // The uncategorised flag overrides the breakdown flag. Any year before the current one
        // collapses into a single "Due <current year" title. Example: with current year Y, a value
        // of Y-3 shows "Hydro Due <Y", while Y+1 shows "Hydro Due Y+1".
        if(!isUncatList) {
            if(isBreakdownList) {
                if(yearValue < yearNow) {setTitle(String.format("Breakdown Due <%d", yearNow))} else {setTitle(String.format("Breakdown Due %d", yearValue))} }
            else {
                if(yearValue < yearNow) {setTitle(String.format("Hydro Due <%d", yearNow))} else {setTitle(String.format("Hydro Due %d", yearValue))} }
            } else {
            setTitle("Missing Type/Size")
        }

        // When the list is blank, no query runs and MaintenanceItemListContent keeps whatever it
        // already held.
        if(!(deviceList == null ||  deviceList!!.isBlank())) {
            val deviceItems: List<MaintItem>  = getDeviceItems(deviceList!!)
            // The list is cleared before adding so that re-creating the activity does not
            // duplicate the previous entries.
            MaintenanceItemListContent.removeAllItems()
            for (deviceitem in deviceItems) {
                MaintenanceItemListContent.addItem(deviceitem)
            }
        }
    }

    // Opens the selected device in the device edit form.
    override fun onListFragmentInteraction(item: MaintItem) {
        // Items with an empty scan number do nothing. getDeviceItems already filters these out.
        if(item!!.scannumber.length > 0) {
            val deviceEditIntent = Intent(this, DeviceEditActivity::class.java)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.ISSCANNED", false)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", item!!.scannumber)
            var strScannumber:String = item!!.scannumber
            // The edit screen receives the inspection table row id as well as the scan number,
            // looked up here by scan number.
            var rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, strScannumber)
            deviceEditIntent.putExtra("com.solmevik.ScanSeries.ROWID", rowId )

            // The result is only logged; the list is updated by onResume when this activity comes
            // back to the front.
            launcher.launch(deviceEditIntent)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

        }
    }

    /**
     * The action bar's up arrow, enabled in onCreate, simply finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The cast throws if R.id.fragment is missing or is not a MaintenanceItemFragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as MaintenanceItemFragment

        // This uses the same blank-list guard as onCreate, so an empty extra leaves the fragment
        // untouched.
        if(!(deviceList == null ||  deviceList!!.isBlank())) {
            fragment.refreshData(deviceList!!, buildingId, inspectionId,  applicationType)
        }
    }

    /**
     * Only the result code is logged, for example "-1" for RESULT_OK. No data from the result is
     * used.
     */
    private fun onLauncherResult(result: ActivityResult) {
        val resultCodeText = String.format("%d", result.resultCode)
        Log.d("launcher", resultCodeText)
    }

    /**
     * Callers must put their extras under these exact keys, since onCreate reads them by these
     * constants.
     */
    companion object {
        const val TAG = "MaintenanceDeviceListActivity"
        const val EXTRA_MAINTENANCE_TYPELABEL: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_TYPELABEL"
        const val EXTRA_MAINTENANCE_DEVICELIST: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST"
        const val EXTRA_MAINTENANCE_ISUNCAT: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_ISUNCAT"
        const val EXTRA_MAINTENANCE_ISBREAKDOWN: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_ISBREAKDOWN"
        const val EXTRA_MAINTENANCE_YEAR: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.EXTRA_MAINTENANCE_YEAR"
        const val MY_FRAGMENT_TAG: String = "com.solmevik.scanseries.MaintenanceReport.MaintenanceDeviceListActivity.MY_FRAGMENT_TAG"
    }
}
