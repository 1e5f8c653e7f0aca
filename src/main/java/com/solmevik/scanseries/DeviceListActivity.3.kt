package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.db.BuildingIDData
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.floorplan.FloorPlanActivity
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.servicesummary.ServiceSummaryActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketLookupActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import com.solmevik.scanseries.widget.Inventory.InventoryItemListActivity
import i8.b_2
import i8.e_2
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import pelvatia.kdc.sdk.m0_2
import java.sql.SQLException
import kotlin.jvm.internal.Ref

class DeviceListActivity : BRActivity(),
    c_2, i_2 {

    private var adapter: DeviceExpandableListAdapter? = null
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    private val SCAN_TRIM_CONSTANT: Int

    private fun handleDecodeData(intent: Intent) {
        if (intent.action == null)
            return
        if (intent.action!!.contentEquals(Scanner.ourIntentAction)) {
            val sb = StringBuilder()
            // A missing source extra is treated as a scanner read.
            val dataSource = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.source") ?: "scanner"
            val data = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string")
            // Null data is reported as length 0.
            val sourceLength = if (data != null) data.length else 0
            var labelType = ""

            if (dataSource.equals("scanner", ignoreCase = true) && data != null && data.isNotEmpty()) {
                val symbology: String? = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.label_type")
                if (symbology != null && symbology.isNotEmpty())
                    // Keeps only what follows the first 11 characters of the label type; a
                    // non-empty label type shorter than 11 characters throws
                    // StringIndexOutOfBoundsException here.
                    labelType = symbology.substring(11)
                else
                    labelType = "Unknown"
                sb.append("Source: Scanner, Symbology: $labelType, Length: $sourceLength, Data: $data...\r\n")
            }
            if (dataSource.equals("msr", ignoreCase = true))
                // MSR reads are logged without their data.
                Log.v("handleDecodeData", "Source: MSR, Length: $sourceLength, Data: ...\r\n")
            else
                Log.v("handleDecodeData", sb.toString())
            // Runs for every intent with our action, including MSR input and a null or empty data
            // string, so itemScanned must cope with null data and an empty label type.
            itemScanned(data, labelType, true, false)
        }
    }

    private var _whichItemSelected: Int = 0

    private fun inspectionTableHasFloorPlanSupport(tableName: String): Boolean {
        try {
            val sql = String.format("PRAGMA table_info(%s);", tableName)
            val queryRaw = dbInspectHelper.queryRaw(queryraw::class.java, sql)
            try {
                if (queryRaw != null) {
                    val results = queryRaw.results
                    if (results.size > 0) {
                        for (resultArray in results) {
                            val colName = resultArray[1]
                            if (colName != null) {
                                if (colName.lowercase().contains("floorplanversionid"))
                                    return true
                            }
                        }
                    }
                }
            } catch (ex: SQLException) {
                Log.e("DeviceListExpandable", ex.message + "")
            }
        } catch (ex: SQLException) {
            Log.e("DeviceListExpandable", ex.message + "")
        }
        return false
    }

    /**
     * Returns true for text that fails the pattern. That includes the empty string and text made
     * only of spaces, underscores or hyphens, because at least one letter or digit is required.
     */
    private fun isThereBadCharacters(mytext: String): Boolean {
        /*
        Formula:
          ^[A-Za-z0-9 _-]*[A-Za-z0-9][A-Za-z0-9 _-]*$
        Taken apart:
          we start with ^ to start, and at the end $ to say “this is all”
          [A-Za-z0-9 _-] means the following character set, inside the square-brackets..
          LOWERCASE a-z
          UPPERCASE A-Z
          Numerals 0-9
          Blank what looks like a space
          Underscore _
          A dash or hyphen -
          We require at least one letter or digit, so we have to
          enclose the middle [A-Za-z0-9] alone
          Finally, to allow any number of it, we append a * which means
          ‘zero- or more’ of the previous thing, which is the square-bracketed set.
        Any text that does not match has bad characters.
        */
        return !mytext.matches("^[A-Za-z0-9 _-]*[A-Za-z0-9][A-Za-z0-9 _-]*\$".toRegex())
    }

    private fun kdcOnCreate() {
        // The handler thread is created once and reused, but the reader is rebuilt on every call
        // and isScanning is reset with it.
        if (handlerThread == null) {
            handlerThread = HandlerThread("ScanSeriesHandlerThread")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }

        ScanSeriesApplication.kdcReader = m0_2(null,
                this, null, null,
                null, this, false)
        isScanning = false
        configureKDCReader()
        configureSyncOptions()

        connectKDCDevice()
    }  // kdcOnCreate

    /**
     * Pending work is dropped before the thread stops, so a queued BondedConnectRunnable never
     * runs after teardown.
     */
    private fun kdcOnDestroy() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        if (handlerThread != null) {
            if (handlerThread!!.isAlive) {
                handlerThread!!.interrupt()
                handlerThread!!.quit()
            }
            handlerThread = null
        }

        // f() is called only when E() returns true, while g() is always called last.
        if (ScanSeriesApplication.kdcReader.E())
            ScanSeriesApplication.kdcReader.f()
        ScanSeriesApplication.kdcReader.g()
    }

    private fun pickBondedDevice() {
        val activity = this
        // Reset before the dialog opens, so pressing OK without choosing a device posts -1.
        _whichItemSelected = -1

        AlertDialog.Builder(this)
                .setTitle(R.string.SelectKDC)
                .setSingleChoiceItems(bondedBluetoothList(), -1) { di, which -> pickBondedDeviceChoice(activity, di, which) }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    handler?.post(BondedConnectRunnable(_whichItemSelected))
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which -> pickBondedDeviceCancel(dialog, which) }
            .create().show()
    }

    // restore the device list filters to their defaults and reload the list
    private fun resetFilters() {
        setBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_soundtest"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_impairment"), "No")
        // The default filter is an SQL fragment that hides deleted rows and treats a null deleted
        // flag as not deleted.
        setBRSharedPreference(appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0")
        setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        setBRSharedPreference(appSpecific("preference_devicelist_note"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_photos"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "")

        // The list is reloaded only after every preference is written, so the query sees the
        // defaults.
        val devList = GetDeviceData()
        devList.execute("expand")
    }

    /**
     * Any failure is logged and swallowed, and the query result is discarded.
     */
    private fun runRawQuery(helper: InspectDBHelper, sql: String) {
        try
        {
            helper.queryRaw(queryraw::class.java, sql)
        }
        catch (ex: Exception)
        {
            Log.e("alterInspectionTable", ex.message + "")
        }

    }

    private val frequencyTypeLookup = HashMap<String, String>()
    private lateinit var frequencyDisplayTypes:ArrayList<String>

    private fun setItemInspectionFrequency(forceSetAll: Boolean) {
        val cv = HashMap<String, Any?>()
        cv.put("buildingid", String.format("%s", buildingId))
        cv.put("deleted", false)
        cv.put("sent", false)
        val list = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData::class.java, cv)
        var selectedItem = ""
        if ((list != null) && list.size > 0) {
            // Only the first matching building row is used.
            val item = list[0] as BuildingIDData
            val buildingInspectionMainFrequency = item.frequencytype
            selectedItem = ""
            // Looks up the display name whose code equals the stored frequency in decimal; for
            // example, frequencytype 3 matches the entry whose value is "3". If several entries
            // share a code, HashMap order decides which one wins.
            for (de in frequencyTypeLookup.entries) {
                val lookupValue = de.key
                val codeValue = de.value
                if (codeValue == String.format("%d", buildingInspectionMainFrequency))
                {
                    selectedItem = lookupValue
                }
            }
            // A frequency of 0 means no preselection, even if some entry has the code "0".
            if (item.frequencytype == 0)
                selectedItem = ""
        }

        val outputList = ArrayList<String>()
        // With forceSetAll, empty display types are dropped. Otherwise the list keeps every entry,
        // so positions match frequencyDisplayTypes.
        if (forceSetAll)
        {
            // leave out empty display types
            for (selectedIndex in frequencyDisplayTypes.indices) {
                if (frequencyDisplayTypes[selectedIndex] == "")
                    continue
                outputList.add(frequencyDisplayTypes[selectedIndex])
            }
        }
        else
        {
            for (selectedIndex in frequencyDisplayTypes.indices)
                outputList.add(frequencyDisplayTypes[selectedIndex])
        }

        CommonUtils.startListHelper(this,
                getString(R.string.inspection_frequency_list_title),
                outputList,
                41, selectedItem)
    }

    private fun showFloorPlanActivity() {
        val go = Intent(this, FloorPlanActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        // Only the floor plan screen is opened read-only from here.
        go.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_READONLY_VIEW", true)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showInspectionCommentsActivity() {
        val go = Intent(this, InspectionCommentsActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showInventoryActivity() {
        val go = Intent(this, InventoryItemListActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showMaintenanceReportActivity() {
        val go = Intent(this, MaintenanceReportActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showPanelScanActivity() {
        val go = Intent(this, PanelScanActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showServiceSummaryActivity() {
        val go = Intent(this, ServiceSummaryActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showSignatureActivity(signatureType : String) {
        val go = Intent(this, CaptureSignatureActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        go.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.signatureType", signatureType)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun startSelectServiceTicketActivity() {
        val ticketActivity = Intent(this, ServiceTicketLookupActivity::class.java)
        ticketActivity.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        ticketActivity.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        ticketActivity.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        ticketActivity.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        ticketActivity.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_type", "")
        // The picked ticket comes back through onActivityResult with request code 54.
        startActivityForResult(ticketActivity, 54)
    }

    /**
     * isScanning lives in the companion object, so every DeviceListActivity instance shares it.
     */
    private companion object Handlers {
        private var isScanning:Boolean = false
        private fun itemScannedNewDevice(activity: DeviceListActivity, rightTrimScanNumber: String, leftTrimScanNumber: String,
                                         newModel:Ref.ObjectRef<String>, newYear:Ref.ObjectRef<String>,
                                         newManufacturer:Ref.ObjectRef<String>,
                                         dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Yes button clicked
                    activity.previousRowId = activity.dbInspectHelper.getInspectionRowIDByScanNumber(activity.inspectionTableName, rightTrimScanNumber)
                    // Stored as a decimal string of the row found for the right-trimmed scan
                    // number.
                    activity.setBRSharedPreference("preference_previous_scanned_device", String.format("%d", activity.previousRowId))
                    activity.startNewOrReplaceActivity(leftTrimScanNumber, rightTrimScanNumber, true, newModel.element, newYear.element, newManufacturer.element)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // No button clicked, do nothing
                }
            }
        }
        private fun itemScannedExisting(activity: DeviceListActivity, dataLabel: String, dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Yes button clicked
                    val trimmedScanNumber = activity.scanNumber.substring(activity.scanNumber.length - activity.SCAN_TRIM_CONSTANT, activity.scanNumber.length)
                    // Called with false for the third argument, unlike the scanner paths, which
                    // pass true.
                    activity.itemScanned(trimmedScanNumber, dataLabel, false, false)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // No button clicked, do nothing
                }
            }
        }
        private fun onCreateChildClick(activity: DeviceListActivity, parent: ExpandableListView,
                                       clicked: View, groupPosition: Int,
                                       childPosition: Int, id: Long): Boolean {
            // Assumes the adapter is set before any child can be clicked; a null adapter throws
            // here.
            val adapter = activity.adapter!!
            val child = adapter.getChild(groupPosition, childPosition) as DeviceListDevice
            activity.scanNumber = child.scannumber
            activity.rowId = child.rowid

            activity.startDeviceEditActivity(false, false, null, null, null)

            // Returning true consumes the click so the list does not handle it again.
            return true  // click was handled
        }

        private fun onDataTrimScan(activity: DeviceListActivity, barcode: String, recognitionType:String?) {
            // this will remove any leading/trailing whitespace characters
            val barcodeData: String
            // The loop runs once per character, which is enough for both phases. Leading
            // characters at or below ' ' (space and control characters) are skipped until the
            // first visible one, and only then is the tail trimmed. For example, "  ab\n" gives
            // firstIndex 2 and lastIndex 3, so the result is "ab".
            var firstIndex = 0
            var lastIndex = barcode.length - 1
            var trimPhaseEnd = false
            for (i in firstIndex until lastIndex + 1) {
                val testValue = trimPhaseEnd && (barcode[lastIndex] <= ' ')
                if (testValue || !trimPhaseEnd && (barcode[firstIndex] <= ' ')) {
                    if (testValue)
                        lastIndex--
                    else
                        firstIndex++
                } else {
                    trimPhaseEnd = true
                }
            }
            // All-blank input pushes firstIndex to the length while lastIndex stays at length - 1,
            // so this yields "" rather than throwing. Empty input also yields "".
            barcodeData = barcode.subSequence(firstIndex, lastIndex + 1).toString()

            activity.itemScanned(barcodeData, recognitionType, true, false)
        }

        private fun propertyCallbackResult(results: b_2?, setResult: e_2?) {
             // A capture error takes precedence over a set result, and nothing is logged when both
             // are null.
             if (results != null)
            {
                val msg = String.format("capture error %s", results.b())
                Log.d("onCompleteError", msg)
            }
            else if (setResult != null)
            {
                val msg = String.format("property set %d", setResult.i())
                Log.d("onComplete", msg)
            }
        }

    }

}  // class DeviceListActivity
