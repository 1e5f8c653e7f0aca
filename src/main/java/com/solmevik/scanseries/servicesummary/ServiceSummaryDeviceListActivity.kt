/*
 * Shows the devices named by a scannumber list passed in the launching intent, titled as passed or
 * failed devices. onCreate reads the intent extras, builds ServiceItem rows with getDeviceItems
 * and loads them into the shared ServiceSummaryItemListContent, which it clears first.
 * getDeviceItems runs one SQL query against the building's device table, translates device types
 * when needed, picks a status icon and joins the location columns through formatLocation. onResume
 * passes the same scannumber string to the list fragment's refreshData. Clicking a row opens
 * DeviceEditActivity through launchDeviceEdit.
 */
package com.solmevik.scanseries.servicesummary

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.solmevik.scanseries.DeviceEditActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationDeviceType

/*
 * Shows the passed or failed devices for a list of scannumbers
 */
class ServiceSummaryDeviceListActivity : BRActivity(), ServiceSummaryItemFragment.OnListFragmentInteractionListener{
    /**
     * Raw scannumber string from the intent; onCreate sets it before onResume reads it for the
     * fragment refresh.
     */
    var deviceList:String = ""

    companion object {
        /**
         * A caller puts the type label, scannumber list and passed flag under these keys, and
         * onCreate reads them back.
         */
        const val EXTRA_SERVICESUMMARY_TYPELABEL = "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_TYPELABEL"
        const val EXTRA_SERVICESUMMARY_DEVICELIST = "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_DEVICELIST"
        const val EXTRA_SERVICESUMMARY_IS_PASSED = "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.EXTRA_MAINTENANCE_IS_PASSED"

        const val MY_FRAGMENT_TAG = "com.solmevik.scanseries.ServiceSummary.ServiceSummaryDeviceListActivity.MY_FRAGMENT_TAG"
        const val TAG = "ServiceSummaryDeviceListActivity"
    }

    /*
    ** Returns a single formatted location string using the parameter values passed in
     */
    fun formatLocation(level: String?, dir:String?, loc: String?, descr: String?, sa: String?) : String {
        // Appends level, dir, loc, descr and sa in that order, with one space only between
        // non-empty parts, so null or empty values leave no stray spaces. For example, ("2", null,
        // "Hall", "", "B") gives "2 Hall B", and all empty gives "".
        var locationString = ""
        if (!(level.isNullOrEmpty())) locationString = level
        if (!(dir.isNullOrEmpty())) {
            if (locationString.isNotEmpty())
                locationString += " "
            locationString += dir
        }
        if (!(loc.isNullOrEmpty())) {
            if (locationString.isNotEmpty())
                locationString += " "
            locationString += loc
        }
        if (!(descr.isNullOrEmpty())) {
            if (locationString.isNotEmpty())
                locationString += " "
            locationString += descr
        }
        if (!(sa.isNullOrEmpty())) {
            if (locationString.isNotEmpty())
                locationString += " "
            locationString += sa
        }
        return locationString
    }

    /*
    ** return a list of ServiceItem based upon the passed in string of scannumbers
     */
    fun getDeviceItems(devices: String) : List<ServiceItem> {
        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // check if we need to translate the device types
        val selectedLanguage = sharedPref.getString("preference_selected_language", "en")
        val deviceTypeTranslation = TranslationDeviceType
        // Setup runs only for a non-null language other than "en".
        if ((!selectedLanguage.equals("en")) && (selectedLanguage != null)) {
            // if selected language is not english, then we need to setup the translation list
            deviceTypeTranslation.setup(baseContext, applicationId, applicationType, selectedLanguage)
        }


        var retVal = ArrayList<ServiceItem>()

        // The table name is built from buildingId and inspectionId, taken from the base activity.
        var deviceBuildingTable = CommonDBUtils.BuildingTableName(buildingId, inspectionId)

        val genericDBHelper = GenericDBHelper.createInspectInstance(baseContext, applicationType)

        // devices is placed into IN (...) as-is, so it must already be a valid SQL value list. The
        // SELECT column order fixes the indexes read below: 0 scannumber, 1 devicetype, 2
        // modelnumber, 5 tested, 6 passed and 7 to 11 the location parts.
        val sqlQuery =
            "SELECT scannumber, devicetype, modelnumber, type, size, tested, passed, floor, direction, location, description, areasuite FROM %s WHERE scannumber in (%s)".format(deviceBuildingTable, devices)
        val deviceList:Iterable<Array<String>>? = genericDBHelper.queryRaw(queryraw::class.java,sqlQuery)

        // A null query result leaves the returned list empty.
        if(deviceList != null) {
            for (deviceInfo in deviceList) {
                val scannumber = if (!(deviceInfo[0].isNullOrEmpty())) deviceInfo[0] else ""
                // A present device type is shown as "!" plus its looked-up translation, and an
                // absent one becomes "".
                val devicetype = if (!(deviceInfo[1].isNullOrEmpty())) "!" + deviceTypeTranslation.lookupDeviceTypeTranslation(baseContext,applicationType,deviceInfo[1]) else ""
                val modelnumber = if (!(deviceInfo[2].isNullOrEmpty())) deviceInfo[2] else ""
                // A flag is true only when the column text is exactly "1", so "0", null or ""
                // count as false.
                val tested = !deviceInfo[5].isNullOrEmpty() && (deviceInfo[5] == "1")
                val passed = !deviceInfo[6].isNullOrEmpty() && (deviceInfo[6] == "1")

                // The default is the untested icon. Tested and passed gives the warning or passed
                // icon depending on the preference, and tested but not passed gives the failed
                // icon. A row marked passed but not tested keeps the untested icon.
                var statusImage = resources.getIdentifier("testednot", "drawable", "com.solmevik.ScanSeries")
                if (tested) {
                    statusImage = if (passed) {
                        // need to check if settings option of "Show devices with failing notes as a warning
                        val showWarningEnabled = getBRSharedPreferenceBoolean("preference_devices_with_notes", false)
                        if (showWarningEnabled) {
                            // show a warning icon rather than the passed icon
                            resources.getIdentifier(
                                "testedwarning",
                                "drawable",
                                "com.solmevik.ScanSeries"
                            )
                        } else {
                            resources.getIdentifier(
                                "testedpassed",
                                "drawable",
                                "com.solmevik.ScanSeries"
                            )
                        }
                    } else {
                        resources.getIdentifier("testedfailed", "drawable", "com.solmevik.ScanSeries")
                    }
                }

                val location = formatLocation(
                    deviceInfo[7],
                    deviceInfo[8],
                    deviceInfo[9],
                    deviceInfo[10],
                    deviceInfo[11]
                )

                // Rows without a scannumber are dropped, so the result can be shorter than the
                // query result.
                if (scannumber.isNotEmpty()) {
                    retVal.add(
                        ServiceItem(
                            scannumber, devicetype, location, modelnumber,
                            tested, passed, statusImage
                        )
                    )
                }
            }
        }

        return retVal
    }


    /**
     * The launcher is registered as a property initializer, which puts it in place before the
     * activity starts, as the Activity Result API requires. An OK result does nothing here, and
     * the list is refreshed by onResume when this activity returns to the foreground.
     */
    var launchDeviceEdit: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // TODO: we shoudl reload the device list
        }
    }

    /*
    ** onListFragmentInteraction handler from the ServiceSummaryItemFragment
    ** Used to launch the DeviceEditActivty when a specific record is clicked on
    ** i.e. view or edit device
     */
    override fun onListFragmentInteraction(item:ServiceItem?) {
        // Only rows with a non-empty scannumber open the editor. The extras carry this screen's
        // application, building and inspection context, false for ISSCANNED, and the inspection
        // row id looked up by scannumber.
        if (item!!.scannumber.length > 0) {
            val intent = Intent(this, DeviceEditActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent.putExtra("com.solmevik.ScanSeries.ISSCANNED", false)
            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", item.scannumber)
            intent.putExtra("com.solmevik.ScanSeries.ROWID",dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName,item.scannumber))
            launchDeviceEdit.launch(intent)
            // Applies the slide-left transition to the activity just launched.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_servicesummary_device_list)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)

        // Makes the toolbar the support action bar so the up arrow and the title set below appear
        // on it.
        toolbar.apply {
            setSupportActionBar(this)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        var maintTypeLabel = findViewById(R.id.textViewMaintenanceTypeLabel) as TextView
        maintTypeLabel.setText(intent.getStringExtra(EXTRA_SERVICESUMMARY_TYPELABEL))

        // toString turns the nullable extra into a non-null String for deviceList.
        deviceList = intent.getStringExtra(EXTRA_SERVICESUMMARY_DEVICELIST).toString()

        // A missing flag defaults to false, which gives the failed-devices title.
        if (intent.getBooleanExtra(EXTRA_SERVICESUMMARY_IS_PASSED, false)) {
            // we will use the same fragment view for passed and failed
            // so just need to set the title based upon which value is paassed in
            title = getString(R.string.passed_devices)
        } else {
            title = getString(R.string.failed_devices)
        }

        val items: List<ServiceItem> = getDeviceItems(deviceList)

        // The content list is shared outside this activity, so it is cleared first so that a
        // previous screen's items do not pile up.
        ServiceSummaryItemListContent.removeAllItems()
        for (item in items) {
            ServiceSummaryItemListContent.addItem(item);
        }

     }

    override fun onResume() {
        super.onResume()
        // Refresh the list fragment with the current device list
        val frag = supportFragmentManager.findFragmentById(R.id.fragment) as ServiceSummaryItemFragment
        frag.refreshData(deviceList, buildingId, inspectionId,applicationType, applicationId);
    }


} // servicesummarydevicelistactivity
