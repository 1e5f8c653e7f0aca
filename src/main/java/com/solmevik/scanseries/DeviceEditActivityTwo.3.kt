package com.solmevik.scanseries

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.copycomponent.DeviceComponent
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.group
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.floorplan.FloorPlanRecord
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import java.sql.SQLException
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    private var isParentDevice = false

    private var mActiveDialog: Dialog? = null

    private val TAG: String

    private val SCAN_TRIM_CONSTANT: Int

    // Creates a new sound test device and makes it the current one
    private fun createSoundTest() {
        var newScanNumber = getNextScanNumber("sT-<","issoundtest","Sound Test")
        var map = HashMap<String, Any>()
        map["scannumber"] = newScanNumber
        map["buildingid"] = buildingId
        map["inspectionid"] = inspectionId
        map["tested"] = "0"
        map["scanned"] = "0"
        map["devicetype"] = "Sound Test"
        map["deleted"] = "0"
        map["issoundtest"] = "1"
        map["controlpanel"] = "1"
        map["inspectiondate"] = CommonUtils.getDefaultDateString()
        map["installdate"] = CommonUtils.getTimeStampString()
        map["manufacturedate"] = CommonUtils.getTimeStampString()

        // The inspection table may not exist yet, so it is created from createTableSchema first.
        if(CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)){
            dbInspectHelper.createDefaultDevice(inspectionTableName, map)
            // scanNumber is set before the row lookup and refresh, which both work on the new
            // device.
            scanNumber = newScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newScanNumber)
            refreshCurrentInspection()
        }else{
            // If the table cannot be created, no device is made and the current device is
            // unchanged.
            if(dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)){
                dbInspectHelper.createDefaultDevice(inspectionTableName, map)
                scanNumber = newScanNumber
                rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newScanNumber)
                refreshCurrentInspection()
            }
        }
    }

    /**
     * Device types other than these two are ignored.
     */
    private fun createSpecialCase(deviceType: String){
        when (deviceType){
            "Sound Test"-> createSoundTest()
            "Impairment"-> createImpairment()
        }
    }

    private fun deleteAllImpairments() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // ifnull keeps rows whose flag is NULL from being matched, so only flagged
                    // impairments are deleted.
                    var sql = String.format("DELETE FROM %s WHERE ifnull(isimpairment,0) = 1", inspectionTableName)
                    try {
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                        DeviceListActivity.isDeviceListInvalidated = true
                        // The list is marked stale and the screen closed only when the delete
                        // succeeded; on SQLException it stays open.
                        finish()
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()
        val confirmationHeader = resources.getString(R.string.confirm_delete_all_impairments)
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }
    private fun deleteAllSoundTests() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // ifnull keeps rows whose flag is NULL from being matched, so only flagged
                    // sound tests are deleted.
                    var sql = String.format("DELETE FROM %s WHERE ifnull(issoundtest,0) = 1", inspectionTableName)
                    try {
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                        DeviceListActivity.isDeviceListInvalidated = true
                        finish()
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()
        val confirmationHeader = resources.getString(R.string.confirm_delete_all_soundtests)
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }

    private val flatList: ArrayList<DeviceComponent> = ArrayList<DeviceComponent>()
    private fun deleteComponents(){

        try {
            // A rowId of 0 or less means no saved row yet, so there are no child components to
            // find.
            if (rowId > 0) {
                // Collects every descendant, but not the device itself, whose row is removed by
                // deleteDevice.
                flattenDeviceList(DeviceComponent(this, applicationType, buildingId, inspectionId, rowId))
                for (dc in flatList) {
                    // Each component is deleted in its own try, so one failed row does not stop
                    // the rest.
                    try {
                        var sql = String.format("DELETE FROM %s WHERE rowid = %d;", inspectionTableName, dc.rowId)
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception) {
            Log.e(TAG, e.message + "")
        }
    }

    private fun deleteDevice() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    var invalidScanBool: Boolean

                    // Child components of an HVAC device are deleted along with it
                    if (applicationType == "HVACScan") {
                        // Components go before the parent row, while the parent's rowId can still
                        // reach them.
                        deleteComponents()
                    }

                    invalidScanBool = dbInspectHelper.deleteDevice(inspectionTableName, scanNumber)

                    if (!invalidScanBool) {
                        CommonUtils.makeShortToast(baseContext, resources.getText(R.string.failed_to_delete_device).toString())
                    } else {

                        // Deficiencies, pump tests and images are removed only when the device row
                        // was actually deleted.
                        deleteServiceTicketDeficiencies(scanNumber)

                        // Sprinkler inspections also remove the pump tests of the device
                        if (applicationType == "SprinklerScan") {
                            removePumpTests(scanNumber)
                        }

                        // If the device has discrepancy images, remove them
                        if (hasDiscrepancyImages()) {
                            removeDiscrepancyImages(scanNumber)
                        }

                        var label: String
                        // Special case scan numbers such as "sT-<..." are shown as device type
                        // plus formatted number, not raw.
                        if(scanNumber.contains("-<")){
                            label = String.format("%s %s", getDeviceType(), DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(scanNumber))
                        }else{
                            label = scanNumber
                        }
                        val deviceDeleted = getString(R.string.device_deleted)
                        val message = String.format("%s %s", label, deviceDeleted)
                        CommonUtils.makeShortToast(baseContext, message)

                        DeviceListActivity.isDeviceListInvalidated = true
                    }

                    // The activity closes whether or not the delete succeeded.
                    finish()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }

            }
        }


        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()

        var confirmationHeader: String
        // Special case scan numbers are recognised by their "pT-<", "iM-<", "sT-<" or "hD-<"
        // prefix; any other "-<" prefix leaves the type name empty.
        if (scanNumber.contains("-<")) {
            var deviceTypeName = ""
            if (scanNumber.startsWith("pT-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_pumptest)
            }
            else if (scanNumber.startsWith("iM-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_impairment)
            }
            else if (scanNumber.startsWith("sT-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_soundtest)
            }
            else if (scanNumber.startsWith("hD-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_component)
            }
            confirmationHeader = String.format("%s - %s ?", deviceTypeName, formatSpecialCaseScanNumber(scanNumber))
        } else {
            val deleteDevice = getString(R.string.confirm_delete_device)
            // The image warning takes precedence over the component warning when both apply.
            if (hasDiscrepancyImages()) {
                val devicesDeleted = getString(R.string.this_will_remove_all_associated_images)
                confirmationHeader = String.format(devicesDeleted, deleteDevice, scanNumber)
            } else {
                if (isParentDevice) {
                    val devicesDeleted = getString(R.string.this_will_remove_all_components)
                    confirmationHeader = String.format(devicesDeleted, deleteDevice, scanNumber)
                } else {
                    confirmationHeader = String.format("%s - %s ?", deleteDevice, scanNumber)
                }
            }
        }
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }

    private fun deleteServiceTicketDeficiencies(scanNumber: String){
        try {
            // Quotes in the scan number are doubled so it stays inside its SQL string literal
            var sql = String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s' and buildingid = '%s' AND appid = '%s';", scanNumber.replace("'", "''"), buildingId, appId )
            dbInspectHelper.queryRaw(queryraw::class.java, sql)
        }catch (e: Exception){
            Log.e(TAG, e.message + "")
        }
    }


    private fun enterScanNumberDelayed(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View) {
        // The delay is passed as a string in seconds, with "10" used when the preference is unset.
        val delayTimeInSeconds = getBRSharedPreference("preference_defaultdelayscan_seconds","10")
        acquireDelayedScan(delayTimeInSeconds, true)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    private fun enterScanNumberNoDelay(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View) {
        val delayTimeInSeconds = "1"
        acquireDelayedScan(delayTimeInSeconds, false)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    private fun enterScanNumberCamera(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View){
        Scanner.acquireCameraScan(this)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    private fun enterScanNumberSubmit(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View){
        // The length check is made before trimming, so surrounding spaces count toward the four
        // characters needed.
        if (scanNumberEditText.text != null && scanNumberEditText.text.toString().length > 3) {
            previousScanNumber = scanNumber

            var newScanNum = scanNumberEditText.text.toString().trim()
            // Only the last SCAN_TRIM_CONSTANT characters are kept; with a value of 8,
            // "0012345678" becomes "12345678".
            if (newScanNum.length > SCAN_TRIM_CONSTANT) {
                newScanNum = newScanNum.substring(newScanNum.length - SCAN_TRIM_CONSTANT, newScanNum.length)
            }

            // An unknown scan number opens a new device; a known one either adds an HVAC device or
            // becomes the current device.
            if (!dbInspectHelper.inspectionExists(inspectionTableName, newScanNum)) {
                startNewOrReplaceActivity(newScanNum, true, false)
            } else {
                if (applicationType == "HVACScan") {
                    addNewHVACScanDevice(newScanNum)
                } else {
                    scanNumber = newScanNum
                    refreshCurrentInspection()
                }
            }

            dialogScanNumber.dismiss()
            mActiveDialog = null

        } else {
            // With no usable input, HVAC inspections get the next "hD-<" component number instead
            // of an error.
            if (applicationType == "HVACScan") {
                val scanNum = getNextComponentNumber("hD-<")
                // previousRowId is reset to 0 so the new component is not linked to the earlier
                // device.
                previousRowId = 0
                startNewOrReplaceActivity(scanNum, false, false)
                dialogScanNumber.dismiss()
                mActiveDialog = null
            } else {
                // The dialog stays open here so the user can enter a number.
                CommonUtils.makeShortToast(this, getString(R.string.please_enter_scan_number))
            }

        }
    }

    private fun enterScanNumberCancel(dialogScanNumber: Dialog, view: View){
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    /**
     * Depth first, each component is added before its own children, so parents precede descendants
     * in flatList.
     */
    private fun flattenDeviceList(dc: DeviceComponent): Unit {
        dc.getChildren().forEach { component ->
            flatList.add(component)
            flattenDeviceList(component)
        }
    }

    private fun floorPlanLookup(buildingGuid: String, floorPlanVersionGuid: String): FloorPlanRecord?{
        var filterMap = HashMap<String, Any>()
        filterMap["buildingid"] = buildingGuid
        filterMap["floorplanversionid"] = floorPlanVersionGuid

        // Make sure the table exists
        if (!dbInspectHelper.tableExists(FloorPlanRecord::class.java)) {
            dbInspectHelper.createTable(FloorPlanRecord::class.java)
        }

        val fpList = dbInspectHelper.getDatabaseListMultiFilteredNoAppId(FloorPlanRecord::class.java, filterMap)

        // Returns the first match only; null when nothing matches.
        if (fpList == null || fpList.isEmpty()){
            return null
        }else{
            return fpList[0] as FloorPlanRecord
        }
    }

    // Devices have different address properties depending on appliction
    // this funciton takes into account those differences and devices configurations
    private fun formatAddress(): String{
        var security = false
        if (applicationType == "SecurityScan"){
            var device = Companion.getDevice(dbHelper, applicationId, deviceType)
            var attr: group? = CommonDBUtils.getGroupCommand(dbHelper, applicationId, "ipbasedgroups")
            if (attr != null) {
                // Security style addressing applies only when the device category appears in the
                // "ipbasedgroups" value.
                security = attr.value1.contains(device!!.category)
            } else {
                security = false
            }

        }
        var controlPanel = ""
        var zone = ""
        var address = ""
        if (security) {
            // Security devices keep control panel, zone and address in strattribute3 to
            // strattribute5.
            controlPanel = if (inspection.get("strattribute3") != null) inspection.get("strattribute3") as String else ""
            zone = if (inspection.get("strattribute4") != null) inspection.get("strattribute4") as String else ""
            address = if (inspection.get("strattribute5") != null) inspection.get("strattribute5") as String else ""
        } else {
            controlPanel = if (inspection.get("controlpanel") != null) inspection.get("controlpanel") as String else ""
            zone = if (inspection.get("zone") != null) inspection.get("zone") as String else ""
            address = if (inspection.get("address") != null) inspection.get("address") as String else ""
        }


        var addressLine = ""
        // Security devices join all three parts with dashes, e.g. "1-2-3"; others put a space
        // before the address, e.g. "1-2 3".
        if (applicationType == "SecurityScan" && security) {
            addressLine = "$controlPanel-$zone-$address"
        } else {
            addressLine = "$controlPanel-$zone $address"
        }
        // When all three parts are empty the result is "", not a bare "-".
        return if (controlPanel.isEmpty() && zone.isEmpty() && address.isEmpty()) "" else "$addressLine"
    }
}
