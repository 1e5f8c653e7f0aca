package com.solmevik.scanseries

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.floorplan.FloorPlanActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.ui.AddressActivity
import com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity
import com.solmevik.scanseries.util.CommonUtils
import java.sql.SQLException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import mirko.android.datetimepicker.date.b_2

// Handles list item interactions and saves, the options menu, pausing the screen, and permission results.
// Members used here that are declared elsewhere in this class:
//   private fun clearAllSoundTests()
//   private fun clearSoundTest()
//   private fun createComponent(s: String)
//   private fun createSpecialCase(s: String)
//   private fun deleteAllImpairments()
//   private fun deleteAllSoundTests()
//   private fun deleteDevice()
//   private fun handleDecodeData(intent: Intent)
//   private fun hasFloorPlans(): Boolean
//   private fun hasInspectionChanged(map: HashMap<String, Any>): Boolean
//   private fun showInventoryActivity()
//   private fun showPumpTestActivity()
//   private fun showSignatureActivity(s: String)
//   private fun startFailOtherInspectionActivity()
//   private fun startImageOptionsDialog()
//   private fun startMultiComboActivity(two: DeviceEditActivityTwo, item: attribute)
//   private fun startNoteActivity(item: attribute, index: Int)
//   private fun startPassInspectionActivity()
//   private fun startSelectDeviceListItemSelectActivity()
//   protected fun getDefaultService(deviceType: String): String
//   fun getStartQuickEntryIntent(): Intent?
//   fun getStartSystemIntent(): Intent
//   fun isDeviceInServiceTicketDiscrepancy(): Boolean
//   fun isDeviceListInvalidated(): Boolean
//   fun refreshCurrentInspection()
//   Companion.getDevice(dbHelper, applicationId, deviceType)
class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    /**
     * This is lateinit, so unregistering it before it is set throws; onPause catches that along
     * with any unregister failure.
     */
    private lateinit var scanResultReceiver: DeviceListActivity.ScanResultReceiver
    private var isDeviceEdit = false
    private var cameraScanIsAvailable = false

    override fun onListFragmentInteraction(item: attribute, view: View) {
        if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE) {
            val intent = Intent(this@DeviceEditActivityTwo, HorzScrollWithListMenuActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER", scanNumber)
            // The request code is what identifies this result when it returns to this activity;
            // each launched screen here uses its own code.
            startActivityForResult(intent, 6)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_NOTE) {
            startNoteActivity(item, view.id)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_MULTICOMBO) {
            startMultiComboActivity(this@DeviceEditActivityTwo, item)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_ADDRESS) {
            val intent = Intent(this@DeviceEditActivityTwo, AddressActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISCONTROLPANEL", inspection["devicetype"]!!.toString() == "Control Panel")
            // The double-bang throws if no device definition matches this device type, so the
            // address screen never opens without one.
            val deviceInfo = Companion.getDevice(
                this@DeviceEditActivityTwo.dbHelper,
                applicationId,
                inspection["devicetype"] as String
            )!!
            // Only SecurityScan video and access devices count as IP devices; those read their
            // panel, zone and address from strattribute3 to strattribute5 instead of the
            // controlpanel, zone and address columns.
            val isIpDevice = ((deviceInfo.category.equals("video")) || (deviceInfo.category.equals("access")))
            if (applicationType == "SecurityScan" && isIpDevice) {
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISIPDEVICE", isIpDevice)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["strattribute3"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["strattribute4"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["strattribute5"] as String?)
            } else {
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISIPDEVICE", false)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["controlpanel"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["zone"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["address"] as String?)
            }
            // The tapped view's id rides along as the link id so the returned value can be tied to
            // the control that asked for it.
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(intent, 23)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_LOCATION) {
            val locationIntent = getStartQuickEntryIntent()!!
            locationIntent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(locationIntent, 7)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SYSTEM) {
            val systemIntent = getStartSystemIntent()
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_HEADER", inspection["roomheader"] as String?)
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_TYPE", inspection["systemtype"] as String?)
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_RISER", inspection["protectedarea"] as String?)
            systemIntent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(systemIntent, 26)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DATE) {
            val calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            try {
                // If the stored value cannot be parsed as a date, the picker opens on the current
                // time instead.
                calendar.timeInMillis = java.util.Date.parse(item.value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                calendar.timeInMillis = java.util.Date().time
            }
            b_2.L({ _, year, monthOfYear, dayOfMonth ->
                    calendar.set(year, monthOfYear, dayOfMonth)
                    // The picked date is stored back as the Date's toString() text, which is the
                    // form the parse above reads on the next open.
                    item.value = calendar.time.toString()
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).E(supportFragmentManager, "tagValue")
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_PUMPTEST) {
            showPumpTestActivity()
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_TEXTAREA) {
            startNoteActivity(item, view.id)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE) {
            val intent = Intent(this@DeviceEditActivityTwo, HorzScrollWithListMenuActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            startActivityForResult(intent, 6)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_FLOORPLAN) {
            // Without floor plans only a toast is shown and no screen opens.
            if (hasFloorPlans()) {
                val intent = Intent(this@DeviceEditActivityTwo, FloorPlanActivity::class.java)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", inspection["scannumber"] as String?)
                var floorPlanId = inspection["floorplanversionid"] as String?
                floorPlanId = if (floorPlanId != null && (floorPlanId.equals("0"))) "" else floorPlanId
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_FLOORPLAN_ID", floorPlanId)
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCX", inspection["floorplanx"] as String?)
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCY", inspection["floorplany"] as String?)
                startActivityForResult(intent, 47)
            } else {
                CommonUtils.makeLongToast(this@DeviceEditActivityTwo, getString(R.string.deviceedit_you_dont_have_floorplans))
            }
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_IMAGE) {
            // An image counts as present only when the path is non-null and non-empty; otherwise
            // the image options dialog opens instead of the viewer.
            val imageExists = (inspection["imageattributedata1"] as String?)?.isNotEmpty() == true
            if (!imageExists) {
                startImageOptionsDialog()
            } else {
                val intent = Intent(this@DeviceEditActivityTwo, ImageViewActivity::class.java)
                intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_PATH", inspection["imageattributedata1"] as String?)
                val imageTitle = inspection["imageattributetitle1"] as String?
                if (imageTitle != null) {
                    intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE", imageTitle)
                } else {
                    // The viewer always receives a title, empty when none is stored.
                    intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE", "")
                }
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", inspection["scannumber"] as String?)
                startActivityForResult(intent, 40)
            }
        }
    }

    override fun onListFragmentSaveAttribute(item: attribute) {
        // Any pass/fail change marks the device list invalidated so it reloads with the new state.
        if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL)) {
            DeviceListActivity.isDeviceListInvalidated = true
            // Three states follow: tested and passed, tested and failed, or untested, which resets
            // the record.
            if (item.tested && item.passed) {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())
                val deviceType = deviceType
                if (deviceType != "Pump Test"
                    && deviceType != "Sound Test"
                    && deviceType != "Impairment") {
                    // Only for devices other than pump tests, sound tests and impairments.
                    if (applicationType == "SprinklerScan") dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "battribute5", false)
                    if (isDeviceInServiceTicketDiscrepancy()) {
                        try {
                            // Single quotes in the scan number are doubled so it stays inside the
                            // SQL literal, for example O'B becomes O''B.
                            dbInspectHelper.queryRaw(
                                queryraw::class.java,
                                String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s';", scanNumber?.replace("'", "''"))
                            )
                            CommonUtils.makeLongToast(this, getString(R.string.device_marked_passed_toast))
                        } catch (e: SQLException) {
                            e.printStackTrace()
                        }
                    }
                    startPassInspectionActivity()
                } else {
                    val defaultService = getDefaultService(deviceType)
                    // A service extra on the launching intent takes priority over the device
                    // type's default service.
                    val service = if (intent != null && intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE") != null)
                        intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE")
                    else
                        defaultService
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "service", service)
                }
            } else if (item.tested && !item.passed) {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())
                // A failed result starts with no solution costs; the fail screen opened next
                // collects them.
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostparts")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostlabor")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostmaterials")
                startFailOtherInspectionActivity()
            } else {
                // An untested device leaves the service ticket discrepancy table, and its service,
                // solution, comment and date are cleared to null.
                if (isDeviceInServiceTicketDiscrepancy()) {
                    // Remove the device from the discrepancy table.
                    try {
                        dbInspectHelper.queryRaw(
                            queryraw::class.java,
                            String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s';", scanNumber?.replace("'", "''"))
                        )
                        CommonUtils.makeLongToast(this, getString(R.string.device_marked_untested_removed_fr_serviceticket))
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", false)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "service")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solution")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "comment")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "inspectiondate")
            }
        } else if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER)) {
        } else if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE)) {
        }
    }

    /**
     * The newly delivered intent is the one decoded for scan data.
     */
    public override fun onNewIntent(i: Intent) {
        super.onNewIntent(getIntent())
        handleDecodeData(i)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Update the device list invalidation flag unless it is already set.
                if (deviceType != "Pump Test") {
                    // The flag is only raised here, never lowered, so a true set elsewhere, such
                    // as by a pass/fail save, is not overwritten.
                    if (!DeviceListActivity.isDeviceListInvalidated) {
                        DeviceListActivity.isDeviceListInvalidated = isDeviceListInvalidated()
                    }
                }

                // Clear focus from the scan text box before leaving the screen.
                if (isScannableField) scanEditControl?.clearFocus()

                // Pass extras back to the calling activity
                val returnIntent = getIntent()
                returnIntent.putExtra("DeviceDetailsActivity_Scannumber", scanNumber)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                return true
            }
            R.id.itemInspectionNote -> {
                // Find the last note control, then begin editing it.
                var noteControl: attribute? = null
                var noteControlPosition = -1
                // The loop does not stop at the first match, so the last text area labelled "Note"
                // is the one opened.
                for (i in listDeviceAttributes.indices) {
                    if (listDeviceAttributes[i].type == DeviceAttributeRecyclerViewAdapter.CONTROL_TEXTAREA && listDeviceAttributes[i].label.equals("Note")) {
                        noteControlPosition = i
                        noteControl = listDeviceAttributes[i]
                    }
                }
                if (noteControl != null && noteControlPosition > -1) {
                    // The list position is passed as the index here, where list taps pass the
                    // tapped view's id.
                    startNoteActivity(noteControl, noteControlPosition)
                } else {
                    CommonUtils.makeShortToast(this, getString(R.string.unable_to_find_device_note))
                }
                return true
            }
            R.id.itemShowInventory -> {
                showInventoryActivity()
                return true
            }
            R.id.itemAddToParent -> {
                startSelectDeviceListItemSelectActivity()
                return true
            }
            R.id.itemRemoveFromParent -> {
                // Remove the "parentscannumber" from the map, then clear it in the database.
                inspection.remove("parentscannumber")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "parentscannumber")
                refreshCurrentInspection()
                return true
            }
            R.id.itemDeviceAdd -> {
                // HVACScan adds a component under this scan number; other applications add a
                // special case for the device type.
                if (applicationType == "HVACScan") createComponent(scanNumber)
                else createSpecialCase(deviceType)
                return true
            }
            R.id.itemDeviceDelete -> {
                deleteDevice()
                return true
            }
            R.id.itemSoundTestClear -> {
                clearSoundTest()
                return true
            }

            R.id.itemSoundTestClearAll -> {
                clearAllSoundTests()
                return true
            }
            R.id.itemDeleteAllSoundTests -> {
                deleteAllSoundTests()
                return true
            }
            R.id.itemDeleteAllImpairments -> {
                deleteAllImpairments()
                return true
            }
            R.id.itemSignatureInspector -> {
                showSignatureActivity("inspector")
                return true
            }
            R.id.itemSignatureBuildingOwner -> showSignatureActivity("buildingowner")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        val inputManager = this@DeviceEditActivityTwo
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        // The keyboard is hidden only when a focused view still has a window token.
        if (view != null && view.windowToken != null) {
            inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
        // Editing state is reset whenever the screen leaves the foreground.
        isDeviceEdit = false

        // Clear the device id when the inspection has changed.
        if (applicationType == "HVACScan") {
            // For HVACScan a changed inspection loses its device id in both the map and the
            // database, keeping the two in step.
            if (hasInspectionChanged(inspection)) {
                inspection.put("deviceid", "")
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "deviceid", "")
            }
        }
        // The scan receiver is unregistered only on these scanner models.
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            try {
                unregisterReceiver(scanResultReceiver)
            } catch (e: Exception) {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 44 continues into a fine location request under code 45, and only when that
        // permission is not already held.
        if (requestCode == 44 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Check permissions again.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    45
                )
            }
        } else if (requestCode == 36) {
            // An empty result array, as happens when the request is interrupted, is treated as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "Request granted")
                // Camera option can be used.
                cameraScanIsAvailable = true
            } else {
                Log.d("Permissions", "Denied!")
                cameraScanIsAvailable = false
            }
        }
    }

    companion object {
        /**
         * These live in the companion, so every instance of this activity shares one scannable
         * flag and one scan field reference.
         */
        private var isScannableField = false
        private var scanEditControl: EditText? = null
    }
}
