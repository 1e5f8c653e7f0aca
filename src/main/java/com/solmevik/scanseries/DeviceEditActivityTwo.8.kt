package com.solmevik.scanseries

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy
import com.solmevik.scanseries.ui.QuickEntrySummaryActivity
import com.solmevik.scanseries.ui.SystemActivity
import com.solmevik.scanseries.util.CommonUtils
import pelvatia.kdc.sdk.KDCReader
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import java.util.Locale

class DeviceEditActivityTwo : InspectDeviceBase(),
    c_2,
    i_2,
    DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    private var isAssign = false
    private var isScanning = false
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    private var scanTypesMap: HashMap<String, String>? = null

    private var mActiveDialog: Dialog? = null

    // Barcodes longer than this are treated as long barcodes
    private val SCAN_TRIM_CONSTANT: Int

    // For invalidation tracking
    private var mInvalidateFieldDeviceType: String? = null
    private var mInvalidateFieldFloor: String? = null
    private var mInvalidateFieldPassed: String? = null
    private var mInvalidateFieldTested: String? = null

    /**
     * Reads the second "|" field of the preference stored under "<scanNumber>-<discharge>";
     * returns "" when count is not positive or nothing is stored.
     */
    fun getPSIFromPreference(discharge: String, typesize: String, count: Int): String
    {
        var returnValue = ""

        if(count > 0) {
            val key = String.format("%s-%s", scanNumber, discharge)
            Log.d("getPSI", key)

            val preference = getBRSharedPreference(key, "")

            if(preference.isNotEmpty())
            {
                // Trailing empty fields are dropped by dropLastWhile.
                val splitArray = preference.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                returnValue = splitArray[1]
            }
        }

        return returnValue
    }

    /**
     * Same key as getPSIFromPreference but returns the first "|" field.
     */
    fun getQuantityFromPreference(discharge: String, typesize: String, count: Int): String
    {
        var returnValue = ""

        if(count > 0) {
            val key = String.format("%s-%s", scanNumber, discharge)
            Log.d("getQTY", key)

            val preference = getBRSharedPreference(key, "")

            if(preference.isNotEmpty())
            {
                val splitArray = preference.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                returnValue = splitArray[0]
            }
        }

        return returnValue
    }

    fun getScanNumberFromQRCode(scanNumber: String) : String?
    {
        val qrArray = handleQRCode(scanNumber)
        return qrArray?.get(0)
    }

    override fun getStartQuickEntryIntent(): Intent {
        val intent1 = Intent(this, QuickEntrySummaryActivity::class.java)
        intent1.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent1.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent1.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent1.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent1.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent1.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent1.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

        return intent1
    }

    /**
     * A fresh Intent is built on each access, with the same extras as getStartQuickEntryIntent.
     */
    val startSystemIntent: Intent
        get() {
            val intent1 = Intent(this, SystemActivity::class.java)
            intent1.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent1.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent1.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent1.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent1.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
            intent1.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            intent1.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

            return intent1
        }

    /**
     * Splits on CR/LF with trailing empty lines dropped; returns null when nothing remains, e.g.
     * for "" or "\r\n".
     */
    fun handleQRCode(scanNumber: String) : Array<String>?
    {
        val splitArray = scanNumber.split("\r\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (splitArray.size == 0) {
            return null
        }

        return splitArray
    }

    fun isDeviceInServiceTicketDiscrepancy() : Boolean
    {

        var discrepancy = false

        // Without the discrepancy table the answer is always false.
        if (dbInspectHelper.tableExists(ServiceTicketDiscrepancy::class.java)) {
            // Quotes are doubled so the scan number stays inside the SQL literal.
            val query = String.format("SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE scannumber = '%s';", scanNumber?.replace("'", "''"))

            val discrepancyCount = dbInspectHelper.getLongForRawQuery(query)

            if (discrepancyCount > 0) {
                discrepancy = true
            }
        }

        return discrepancy

    }

    /**
     * Only fields with a recorded snapshot are compared; a change in any one of them invalidates
     * the list. inspection must be non-null once any snapshot is set.
     */
    fun isDeviceListInvalidated() : Boolean
    {
        var invalidate = false

        if (mInvalidateFieldDeviceType != null && mInvalidateFieldDeviceType != inspection!!["devicetype"]) {
            invalidate = true
        }

        if (mInvalidateFieldFloor != null && mInvalidateFieldFloor != inspection!!["floor"]) {
            invalidate = true
        }

        if (mInvalidateFieldPassed != null && mInvalidateFieldPassed != inspection!!["passed"]) {
            invalidate = true
        }

        if (mInvalidateFieldTested != null && mInvalidateFieldTested != inspection!!["tested"]) {
            invalidate = true
        }

        return invalidate
    }

    fun itemScanned(resultString: String, scanType: String, forceReturn: Boolean) {
        // Guards against a second scan arriving while this one is handled; every return path below
        // must reset isScanning or later scans are silently dropped.
        if (isScanning)
            return

        isScanning = true

        // Build the barcode type lookup on first use.
        if (scanTypesMap == null) {
            scanTypesMap = DeviceListActivity.createBarcodeLookup()
        }

        // Start out by strip all whitespace.
        var trimResult: String? = resultString.trim { it <= ' ' }

        // Exception to check for QRCode, otherwise we will trim desired characters.
        if (!scanType.equals("QR", ignoreCase = true)) {
            // Uses the raw input rather than trimResult; keeping only letters, digits, hyphen and
            // dot also removes whitespace and CR/LF, so only QR scans can still hold multiple
            // lines.
            trimResult = resultString.replace("[^A-Za-z0-9\\-\\.]+".toRegex(), "")
        }

        // There is an input activity that is enabled.
        if (isScannableField) {
            if (scanEditControl != null) {
                val scanTypesSupported = supportedScanTypes
                // Locale.ROOT keeps the lookup key independent of the device language's casing
                // rules.
                val retrievedScanId = scanTypesMap?.get(scanType.lowercase(Locale.ROOT))

                val validScanType = DeviceListActivity.checkScanType(scanTypesSupported, retrievedScanId)
                if (validScanType) {
                    // Only QR input can reach here with CR/LF; the first line is taken as the scan
                    // number.
                    if (trimResult!!.contains("\r\n")) {
                        trimResult = getScanNumberFromQRCode(trimResult)
                    }
                    if (scanEditControl != null) {
                        // Trimmed again because the QR path skipped the character filter.
                        scanEditControl!!.setText(trimResult?.trim { it <= ' ' })
                        scanEditControl!!.clearFocus()
                    }

                    // The field is disarmed only after a valid scan type; an unsupported type
                    // leaves it waiting for the next scan.
                    scanEditControl = null
                    isScannableField = false
                }
            }

            isScanning = false
            return
        } else {
            val isValidScanType: Boolean

            val scanTypesSupported = supportedScanTypes
            val retrievedScanId = scanTypesMap?.get(scanType.lowercase(Locale.ROOT))

            if (DeviceListActivity.checkScanType(scanTypesSupported, retrievedScanId)) {
                isValidScanType = true
            } else {
                isValidScanType = false
            }

            if (isValidScanType) {

                val captureWifi = getBRSharedPreferenceBoolean("preference_capture_wifi_info", false)

                if (captureWifi!!) {
                    startWifiScanner()
                }

                if (trimResult!!.contains("\r\n")) {
                    trimResult = getScanNumberFromQRCode(trimResult)
                }

                if ((trimResult?.length ?: 0) > SCAN_TRIM_CONSTANT) {
                    // Splits an over-long code into its last SCAN_TRIM_CONSTANT characters and its
                    // first SCAN_TRIM_CONSTANT characters; e.g. with a limit of 10 and a
                    // 14-character scan, chars 4-13 and chars 0-9.
                    val trimmedBarcode = trimResult!!.substring(trimResult.length - SCAN_TRIM_CONSTANT, trimResult.length)
                    val longBarcode = trimResult.substring(0, trimResult.length - (trimResult.length - SCAN_TRIM_CONSTANT))

                    val trimDeviceExists = dbInspectHelper.inspectionExists(inspectionTableName, trimmedBarcode)
                    val longDeviceExists = dbInspectHelper.inspectionExists(inspectionTableName, longBarcode)

                    // The long barcode exists, but the trimmed one does not
                    if (longDeviceExists && !trimDeviceExists) {
                        // ask if the user wants to replace the long barcode with the trimmed one

                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which){
                                // Rewrites the stored record's scan number from the leading part
                                // to the trimmed part.
                                DialogInterface.BUTTON_POSITIVE -> {
                                    if (inspectionTableName != null) {
                                        dbInspectHelper.updateInspection(inspectionTableName, longBarcode, "scannumber", trimmedBarcode)
                                    }
                                    refreshCurrentInspection()
                                }

                                DialogInterface.BUTTON_NEGATIVE -> {
                                }
                            }
                        }

                        val builder = android.app.AlertDialog.Builder(this)
                        builder.setMessage(String.format(resources.getString(R.string.confirm_replace_with_trim_barcode), scanNumber, longBarcode, trimmedBarcode)).setPositiveButton(resources.getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(resources.getString(R.string.no), dialogClickListener).show()
                    } else {
                        // ask if the user wants to do a long barcode search
                        val tempTrimmedBarcode = trimmedBarcode
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which){
                                DialogInterface.BUTTON_POSITIVE -> {
                                    val intent = Intent(this@DeviceEditActivityTwo, DeviceListActivity::class.java)
                                    intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                                    intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                                    intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                                    intent.putExtra("com.solmevik.ScanSeries.SCANTYPE", scanType)
                                    intent.putExtra("com.solmevik.ScanSeries.DEVICE_SCAN", true)
                                    intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
                                    if (tempTrimmedBarcode != null) {
                                        intent.putExtra("com.solmevik.ScanSeries.LONG_SEARCH_STRING", tempTrimmedBarcode)
                                    }
                                    startActivity(intent)
                                }

                                DialogInterface.BUTTON_NEGATIVE -> {
                                }
                            }
                        }

                        val builder = android.app.AlertDialog.Builder(this)
                        builder.setMessage(resources.getString(R.string.confirm_search_with_long_barcode)).setPositiveButton(resources.getString(R.string.search), dialogClickListener)
                            .setNegativeButton(resources.getString(R.string.cancel), dialogClickListener).show()
                    }

                    // The dialogs are non-blocking, so isScanning is cleared before the user
                    // answers and a new scan can be taken while one is still open.
                    isScanning = false
                    return
                }

                if (trimResult != null) {
                    // Don't validate if this is a forced scan
                    if (!forceReturn && !Companion.validateBarcode(trimResult, this)) {
                        isScanning = false
                        return
                    }

                    // Use the alphanumeric-only form when only that one is on file.
                    val cleanedResultString = trimResult.replace("[^A-Za-z0-9]+".toRegex(), "")
                    if (!dbInspectHelper.inspectionExists(inspectionTableName, trimResult)
                        && dbInspectHelper.inspectionExists(inspectionTableName, cleanedResultString)) {
                        trimResult = cleanedResultString
                    }
                }

                isScanned = true

                if(dbInspectHelper.inspectionExists(inspectionTableName, trimResult)) {

                    val newCleanedQueryStr = trimResult

                    val tempRowID = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newCleanedQueryStr)

                    // rowId and scanNumber are switched only when a positive row id is found.
                    if (tempRowID > 0) {
                        rowId = tempRowID
                        scanNumber = newCleanedQueryStr
                    }

                    if (activitySetup(true)) {
                        refreshCurrentInspection()
                    }

                } else  {
                    // Saved before any reassignment so the old scan number can still be recorded
                    // and shown.
                    previousRowId = rowId
                    previousScanNumber = scanNumber

                    if (applicationType == "HVACScan") {
                        // In assign mode the scanned code replaces the current device's scan
                        // number instead of adding a new device.
                        if (isAssign) {
                            isAssign = false

                            if (mActiveDialog != null) {
                                mActiveDialog?.dismiss()
                                mActiveDialog = null
                            }

                            // Order matters: both updates find the row by the current scanNumber,
                            // and the second one changes that column, so oldscannumber must be
                            // written first.
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "oldscannumber", previousScanNumber)
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "scannumber", trimResult)

                            val specialCaseScanNumber = DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(previousScanNumber)
                            val toastMessage = String.format(getString(R.string.scan_number_updated_successfully_toast), specialCaseScanNumber, trimResult)

                            refreshInspectionWithToast(toastMessage)

                        } else {
                            addNewHVACScanDevice(trimResult!!)
                        }
                    } else if (trimResult != null) {
                        startNewOrReplaceActivity(trimResult, true, false)
                    }
                }
            } else {
                val noMatch = getString(R.string.scan_type_not_supported)
                val madeMatch = String.format(noMatch, scanType)
                CommonUtils.makeLongToast(this, madeMatch)
            }
        }

        isScanning = false
    }

    fun kdcOnCreate()
    {
        isScanning = false

        // The thread and its handler are created once and reused on later calls.
        if(handlerThread == null)
        {
            handlerThread = HandlerThread("ScanSeriesHandlerThread")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }

        // The application-wide reader is reused with this activity handed to O and V; otherwise a
        // new one is created with this activity as two of its arguments. Both paths are then
        // configured.
        if(ScanSeriesApplication.kdcReader != null) {
            ScanSeriesApplication.kdcReader.O(this)
            ScanSeriesApplication.kdcReader.V(this)
        } else {
            ScanSeriesApplication.kdcReader = KDCReader(null, this, null, null, null, this, false)
        }
        configureKDCReader()
        configureSyncOptions()
    }

    /**
     * Shared across all instances; scanEditControl can only be assigned inside this class.
     */
    companion object {
        var isScannableField: Boolean = false

        var scanEditControl: EditText? = null
            private set
    }
}


/* Filename:    DeviceEditActivityTwo.kt */
/* Description: This activity is the function point for the adding and editing of devices in the inspection list. */
