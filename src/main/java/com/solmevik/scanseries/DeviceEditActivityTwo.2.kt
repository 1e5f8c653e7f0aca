package com.solmevik.scanseries

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.util.CommonUtils
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.sql.SQLException
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import pelvatia.kdc.sdk.r_2
import pelvatia.kdc.sdk.x_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2,
    DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    private lateinit var attributeTranslationType: TranslationAttributeType
    private var isAssign = false

    private var handler: Handler? = null

    private var parentScanNumber: String? = null
    private var parentDeviceType: String? = null

    private fun changeDeviceType(newDeviceType: String?) {
        // Reset and default logic runs only when a previous type exists and differs. The first
        // assignment from null, or re-selecting the same type, only stores the type.
        if (getDeviceType() != null && getDeviceType() != newDeviceType) {
            // Captured before setDeviceType so the group command and field clearing still know
            // which type is being left.
            val oldDeviceType = getDeviceType()
            setDeviceType(newDeviceType)
            inspection["devicetype"] = newDeviceType
            if (applicationType == "SecurityScan") {
                DeviceEditActivityTwo.runGroupCommand(
                    dbHelper,
                    this.dbInspectHelper,
                    applicationId,
                    inspectionTableName,
                    newDeviceType,
                    oldDeviceType,
                    inspection
                )
            } else { //always clear fields on type switch
                this.dbInspectHelper.clearFieldsOnTypeChange(
                    inspection,
                    dbHelper,
                    applicationId,
                    inspectionTableName,
                    oldDeviceType, ""
                )
            }
            // Addressable types get controlpanel defaulted to "1" in both the map and the
            // database. Other types have controlpanel, zone and address blanked in the in-memory
            // map only; no updateInspection is issued for them here.
            if (applicationType != "SafetyScan") {
                if(isAddressable(this.deviceType)) {
                    var ctrlPanel = inspection["controlpanel"] as String?
                    if(ctrlPanel.isNullOrEmpty())
                    {
                        inspection["controlpanel"] = "1"
                        this.dbInspectHelper.updateInspection(
                            inspectionTableName,
                            scanNumber,
                            "controlpanel",
                            "1"
                        )
                    }
                }
                else
                {
                    inspection["controlpanel"] = ""
                    inspection["zone"] = ""
                    inspection["address"] = ""
                }
            }
            val deviceType = this.deviceType
            var defService = getDefaultService(deviceType)
            if (this.deviceType != null) {
                // A non-blank preference stored per app, building and inspection overrides the
                // type's default service, e.g. key "deviceService_3:12:40".
                val serviceKey =
                    String.format("deviceService_%s:%s:%s", appId, buildingId, inspectionId)
                val servicePref = getBRSharedPreference(serviceKey, "")
                if (!servicePref.isNullOrBlank()) defService = servicePref
            }
            this.dbInspectHelper.updateInspection(
                inspectionTableName,
                scanNumber,
                "service",
                defService
            )
        } else {
            setDeviceType(newDeviceType)
        }
        // The devicetype column is written only for a non-empty type; switching to null or ""
        // changes the in-memory type but leaves the stored value.
        if (newDeviceType != null && newDeviceType.isNotEmpty()) {

            this.dbInspectHelper.updateInspection(
                inspectionTableName,
                scanNumber,
                "devicetype",
                newDeviceType
            )
            // Runs after the addressable default above, so a Control Panel outside SecurityScan
            // ends up with the next free controlpanel address rather than "1".
            if(newDeviceType == "Control Panel" && applicationType != "SecurityScan") {
                val nextID = NewOrReplaceActivity.getNextControlPanelAddress(this.dbInspectHelper,inspectionTableName,scanNumber)
                CommonUtils.makeLongToast(this,String.format(getString(R.string.assigning_next_available_address),nextID))
                this.dbInspectHelper.updateInspection(
                    inspectionTableName,
                    scanNumber,
                    "controlpanel",
                    nextID
                )
            }
        }
    }

    /**
     * A non-empty parentscannumber alone makes this return true. parentDeviceType is set only when
     * the lookup finds a non-empty type, so it can keep its earlier value. Whitespace and control
     * characters (anything at or below a space) are trimmed before the lookup.
     */
    private fun checkDeviceChildhood(deviceHash: HashMap<String, Any?>?): Boolean {
        if (deviceHash != null && deviceHash["parentscannumber"] != null && deviceHash["parentscannumber"] is String) {
            val parentScan = deviceHash["parentscannumber"] as String?
            if (parentScan!!.isNotEmpty()) {
                parentScanNumber = parentScan.trim { it <= ' ' }
                // quotes are doubled so the scan number stays inside the SQL literal
                val query = String.format(
                    "SELECT devicetype FROM %s WHERE scannumber = '%s';",
                    inspectionTableName,
                    parentScan.trim { it <= ' ' }.replace("'", "''")
                )
                val parentType = dbInspectHelper.getStringForRawQuery(query)
                if (parentType != null && parentType.isNotEmpty()) {
                    parentDeviceType = parentType.trim { it <= ' ' }
                    return true
                }
                return true
            }
        }
        return false
    }


    private fun clearAllSoundTests() {
        val activity: DeviceEditActivityTwo = this
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                onClearAllSoundTestsConfirmed(activity,dialog,which)
            }
        val builder = AlertDialog.Builder(this)
        val yesButton = resources.getText(R.string.yes).toString()
        val noButton = resources.getText(R.string.no).toString()
        val confirmMsg = resources.getString(R.string.confirm_clear_all_soundtests)
        builder.setMessage(confirmMsg)
            .setPositiveButton(yesButton, dialogClickListener)
            .setNegativeButton(noButton, dialogClickListener).show()
    }

    private fun onClearAllSoundTestsConfirmed(activity : DeviceEditActivityTwo, dialog: DialogInterface, which: Int)
    {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> { //clear out soundtest data
                // Clears every sound-test row in the table, not just the current device. A null
                // issoundtest counts as 0, so those rows are left alone.
                var updStmt =
                    String.format(
                        "UPDATE %s SET decibelalarm = null, decibelambient = null, sensitivity = null, intelligible = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1",
                        activity.inspectionTableName
                    )
                // SuppressionScan keeps its sound-test results in generic attribute columns, so it
                // needs a different SET list.
                if (activity.applicationType == "SuppressionScan") {
                    //clear out soundtest data
                    updStmt =
                        String.format(
                            "UPDATE %s SET strattribute6 = null, strattribute7 = null, strattribute8 = null, battribute1 = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1",
                            activity.inspectionTableName
                        )
                }
                // On SQLException the trace is printed and the refresh is skipped, so the screen
                // keeps showing the old values.
                try {
                    activity.dbInspectHelper.queryRaw<queryraw>(queryraw::class.java, updStmt)
                    activity.refreshCurrentInspection()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {}
        }
    }

    private fun clearSoundTest() {
        val activity: DeviceEditActivityTwo = this
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                onClearSoundTestConfirmed(activity,dialog,which)
            }
        val builder = AlertDialog.Builder(this)
        val yesButton = resources.getText(R.string.yes).toString()
        val noButton = resources.getText(R.string.no).toString()
        val confirmMsg = resources.getString(R.string.confirm_clear_soundtest)
        builder.setMessage(confirmMsg)
            .setPositiveButton(yesButton, dialogClickListener)
            .setNegativeButton(noButton, dialogClickListener).show()
    }

    private fun onClearSoundTestConfirmed(activity : DeviceEditActivityTwo, dialog: DialogInterface, which: Int)
    {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> { //clear out soundtest data
                // quotes are doubled so the scan number stays inside the SQL literal
                val safeScanNumber = activity.scanNumber?.replace("'", "''")
                var updStmt =
                    String.format(
                        "UPDATE %s SET decibelalarm = null, decibelambient = null, sensitivity = null, intelligible = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1 and scannumber = '%s'",
                        activity.inspectionTableName,
                        safeScanNumber
                    )
                if (activity.applicationType == "SuppressionScan") {
                    //clear out soundtest data
                    updStmt =
                        String.format(
                            "UPDATE %s SET strattribute6 = null, strattribute7 = null, strattribute8 = null, battribute1 = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1 and scannumber = '%s'",
                            activity.inspectionTableName,
                            safeScanNumber
                        )
                }
                try {
                    activity.dbInspectHelper.queryRaw<queryraw>(
                        queryraw::class.java,
                        updStmt
                    )
                    activity.refreshCurrentInspection()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {}
        }
    }

    private fun configureSyncOptions() {
        //configure if you need the included data for the sync
        ScanSeriesApplication.kdcReader?.k(true)
        ScanSeriesApplication.kdcReader?.i(true)
        ScanSeriesApplication.kdcReader?.j(true)
        ScanSeriesApplication.kdcReader?.h(true)

        //configure if you need how reader will sending data to the device
        ScanSeriesApplication.kdcReader?.Q(r_2.SEMICOLON)
        ScanSeriesApplication.kdcReader?.X(x_2.CRnLF)
    }

    private fun createComponent( address: String?) {
        // A null address does nothing. An address containing "hD-<" must get a barcode first; any
        // other address goes straight to scan-number entry.
        if(address != null && address.contains("hD-<"))
        {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.device_must_have_barcode))
            builder.setCancelable(true)
            val activity: DeviceEditActivityTwo = this
            builder.setPositiveButton(resources.getString(R.string.assign_barcode_assign)
            ) { dialog, which -> onAssignBarcodeConfirmed(activity,dialog,which) }
            builder.setNegativeButton(getString(R.string.cancel_barcode_assign)
            ) { dialog, which -> onCancelBarcodeAssign(dialog,which) }
            builder.show()
        }
        else if(address != null){
            enterScanNumber()
        }
    }

    private fun onAssignBarcodeConfirmed(activity : DeviceEditActivityTwo,dialog: DialogInterface, which: Int)
    {
        activity.assignNewScanNumber()
        // Marks that the barcode dialog path was taken.
        activity.isAssign = true
        dialog.dismiss()
    }
    private fun connectKDCDevice() {
        val handler = this.handler
        if (handler != null) {
            // Does nothing while no handler has been set.
            handler.post(BondedConnectRunnable(0))
        }
    }

    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: FileOutputStream) {
        // Copies in 1024-byte chunks until read returns -1. Only the count actually read is
        // written, since a read can fill less than the buffer. Neither stream is closed here.
        val buffer = ByteArray(1024)
        var read: Int
        read = `in`.read(buffer)
        while (read != -1) {
            out.write(buffer, 0, read)
            read = `in`.read(buffer)
        }
    }

    private fun onAssignScanNumberConfirmed(scanText: EditText, activity: DeviceEditActivityTwo, alertDialog: Dialog, v: View)
    {
        // The untrimmed text must be at least 4 characters. An invalid barcode leaves the dialog
        // open and shows a toast instead.
        if (scanText.text != null && scanText.text.toString().length > 3) {
            if (activity.isValidBarcode(scanText.text.toString())) {
                alertDialog.dismiss()
                val oldScanNumber = activity.scanNumber
                activity.scanNumber = scanText.text.toString().trim()
                // Both updates are keyed by the old scan number, and the old value is kept in
                // oldscannumber.
                if (activity.scanNumber != null && !activity.scanNumber.contains("hD-<")) {
                    inspection["scannumber"] = activity.scanNumber
                    inspection["oldscannumber"] = oldScanNumber
                    activity.dbInspectHelper.updateInspection(
                        activity.inspectionTableName,
                        oldScanNumber,
                        "scannumber",
                        activity.scanNumber
                    )
                    activity.dbInspectHelper.updateInspection(
                        activity.inspectionTableName,
                        oldScanNumber,
                        "oldscannumber",
                        oldScanNumber
                    )
                    val formattedScanNumber: String? =
                        DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(oldScanNumber)
                    val toastMsg =
                        String.format(
                            activity.getString(R.string.scan_number_updated_successfully_toast),
                            formattedScanNumber, activity.scanNumber
                        )
                    activity.refreshInspectionWithToast(toastMsg)
                }
            } else {
                CommonUtils.makeShortToast(
                    activity,
                    activity.getString(R.string.please_enter_unique_barcode_that_one_exists)
                )
            }
        } else {
            CommonUtils.makeLongToast(activity, activity.getString(R.string.please_enter_scan_number))
        }

    }
    private fun createImpairment(){
        // The scan number is produced from the "iM-<" prefix together with the isimpairment
        // column.
        val impairmentScanNumber = getNextScanNumber("iM-<","isimpairment","Impairment")
        val defaultValues = HashMap<String, Any?>()
        defaultValues["scannumber"] = impairmentScanNumber
        defaultValues["buildingid"] = buildingId
        defaultValues["inspectionid"] = inspectionId
        // Flags are stored as the strings "1" and "0", the same form the other inspection columns
        // use.
        defaultValues["tested"] = "1"
        defaultValues["passed"] = "1"
        defaultValues["scanned"] = "0"
        defaultValues["devicetype"] = "Impairment"
        defaultValues["deleted"] = "0"
        defaultValues["isimpairment"] = "1"
        val currentDate = CommonUtils.getTimeStampString()
        defaultValues["inspectiondate"] = currentDate
        defaultValues["service"] = "none"

        // A missing table is created from createTableSchema first. If creation fails, no device is
        // added and scanNumber and rowId keep their current values.
        if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName,defaultValues)
            scanNumber = impairmentScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, impairmentScanNumber)

            refreshCurrentInspection()
        } else if (dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName,defaultValues)
            scanNumber = impairmentScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, impairmentScanNumber)

            refreshCurrentInspection()
        }
    }

    private fun calculateFlow(
        activity: DeviceEditActivityTwo,
        nozzle: String,
        orifice: String,
        psi: String,
        quantity: String
    ): String {
        var flow = ""
        val keyMap: HashMap<String, Any?> = HashMap()
        // Filter values are translated to English unless the language is "en", so the FlowChart
        // lookup always compares English values.
        if (activity.language.equals("en")) {
            keyMap["dischargedev"] = nozzle
            keyMap["size"] = orifice
            keyMap["psi"] = psi
        } else {
            keyMap["dischargedev"] = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType, nozzle
            )
            keyMap["size"] =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    orifice
                )
            keyMap["psi"] =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    psi
                )
        }
        val getFlowData: List<*>? = dbHelper.getDatabaseListMultiFilteredAnd(
            FlowChart::class.java, keyMap
        )
        // Returns "" when no FlowChart row matches, and only the first matching row's value is
        // used.
        if (getFlowData != null && !getFlowData.isEmpty()) {
            // quantity must be a plain integer string; anything else throws NumberFormatException.
            // For example, quantity "3" with a chart value of 15 gives total 45 and returns "45".
            val zones = quantity.toInt()
            val flowValue: Int = (getFlowData[0] as FlowChart).value.toInt()
            val nozzle2: String = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType,
                nozzle
            )
            val orifice2: String =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    orifice
                )
            val psi2: String = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType,
                psi
            )
            val quantity2: String =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    quantity
                )
            val total = zones * flowValue
            // The English forms are saved regardless of the display language.
            saveQuantityAndPSI(nozzle2, orifice2, psi2, quantity2, total)
            flow = String.format("%d", total)
        }
        return flow
    }
}
