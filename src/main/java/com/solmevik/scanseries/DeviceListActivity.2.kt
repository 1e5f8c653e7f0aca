package com.solmevik.scanseries

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.text.InputType
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import com.j256.ormlite.dao.GenericRawResults
import java.sql.SQLException
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceListActivity :
    BRActivity(),
    c_2,
    i_2 {
    private val SCAN_TRIM_CONSTANT = 12

    companion object {
        /**
         * Kept in the companion object, so every instance of this activity shares the flag.
         */
        private var isScanning = false
    }

    private var cameraHardwareIsAvailable = false
    private var cameraScanIsAvailable = false
    private var lsForm: ExpandableListView? = null
    private var adapter: DeviceExpandableListAdapter? = null

    private fun enterScanNumber() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_enter_scan_number)
        val editScanNumber: EditText =
            dialog.findViewById<View>(R.id.editScanNumberEdit) as EditText
        if (applicationType == "SafetyScan") {
            // For SafetyScan the input type is replaced with the capital-characters flag alone.
            editScanNumber.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        val scanDelayText = resources.getString(R.string.delay_scan)
        val btnDelayScan = dialog.findViewById<View>(R.id.btnDelayScan) as Button
        btnDelayScan.text = String.format(scanDelayText, getBRSharedPreference("preference_defaultdelayscan_seconds", "10"))
        val activity = this
        btnDelayScan.setOnClickListener {
            activity.acquireDelayedScan(
                getBRSharedPreference("preference_defaultdelayscan_seconds", "10"),
                true
            )
            // The field is disabled before the dialog closes, once a delayed, remote or camera
            // scan is requested.
            editScanNumber.isEnabled = false
            dialog.dismiss()
        }
        val btnChangeDelay = dialog.findViewById<View>(R.id.btnChangeDelay) as ImageButton
        btnChangeDelay.setOnClickListener {
            changeScanDelay(
                activity,
                btnDelayScan,
                it
            )
        }
        val btnRemoteScan = dialog.findViewById<View>(R.id.btnRemoteScan) as Button
        val isUseSocketScanner: Boolean = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (isUseSocketScanner) {
            btnRemoteScan.setOnClickListener {
                // Remote scans always pass "1" and false, unlike the delay button, which passes
                // the preference value and true.
                activity.acquireDelayedScan("1", false)
                editScanNumber.isEnabled = false
                dialog.dismiss()
            }
        } else {
            btnRemoteScan.visibility = View.GONE
        }
        val btnCameraScan = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        if (cameraHardwareIsAvailable && cameraScanIsAvailable) {
            btnCameraScan.setOnClickListener {
                Scanner.acquireCameraScan(activity)
                editScanNumber.isEnabled = false
                dialog.dismiss()
            }
        } else {
            btnCameraScan.visibility = View.GONE
        }
        val btnEnterScanOk = dialog.findViewById<View>(R.id.btnEnterScanOk) as Button
        btnEnterScanOk.setOnClickListener {
            // The dialog closes before validation, so the toast for a short entry appears with the
            // dialog already gone.
            dialog.dismiss()
            // The length is checked before trimming, so surrounding spaces count toward the
            // four-character minimum.
            if (editScanNumber.text != null && editScanNumber.text.toString().length > 3) {
                scanNumber = editScanNumber.text.toString().trim()
                if (scanNumber != null) {
                    // Long barcodes need confirmation and are searched by their trailing characters
                    if (scanNumber.length > 12) {
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    var findScanNumber = scanNumber
                                    // Keeps only the last twelve characters, e.g. a 15-character
                                    // scan "ABC123456789012" becomes "123456789012". The existence
                                    // check below still uses the full, untrimmed scan number.
                                    if (scanNumber.length > SCAN_TRIM_CONSTANT) {
                                        findScanNumber = scanNumber.substring(scanNumber.length - SCAN_TRIM_CONSTANT, scanNumber.length)
                                    }
                                    activity.expandSpecificDeviceGroup(findScanNumber)
                                    val result = activity.dbInspectHelper.inspectionExists(activity.inspectionTableName, scanNumber)
                                    if (!result) {
                                        startNewOrReplaceActivity(findScanNumber, previousScanNumber, false, null, null, null)
                                    } else {
                                        activity.startDeviceEditActivity(false, true, null, null, null)
                                    }
                                }
                            }
                        }
                        val builder = AlertDialog.Builder(activity)
                        val warningMessage = resources.getString(R.string.confirm_search_with_long_barcode)
                        builder.setMessage(warningMessage)
                            .setPositiveButton(resources.getString(R.string.search), dialogClickListener)
                            .setNegativeButton(resources.getString(R.string.cancel), dialogClickListener).show()
                        // show() does not wait for the user, so the flag is reset before they pick
                        // Search or Cancel.
                        isScanning = false
                    } else {
                        val findScanNumber = scanNumber
                        activity.expandSpecificDeviceGroup(findScanNumber)
                        val result = activity.dbInspectHelper.inspectionExists(activity.inspectionTableName, scanNumber)
                        if (!result) {
                            startNewOrReplaceActivity(scanNumber, previousScanNumber, false, null, null, null)
                        } else {
                            activity.startDeviceEditActivity(false, true, null, null, null)
                        }
                    }
                }
            } else {
                CommonUtils.makeShortToast(activity, resources.getString(R.string.please_enter_scan_number))
            }
        }
        val btnEnterScanCancel = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        btnEnterScanCancel.setOnClickListener { dialog.dismiss() }
        editScanNumber.requestFocus()
        val window = dialog.window
        // Opens the soft keyboard together with the dialog, so the focused field is ready for
        // typing.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        dialog.show()
    }

    private fun expandAllSections() {
        for (x in 0 until adapter!!.groupCount) {
            lsForm!!.expandGroup(x)
            DeviceExpandableListAdapter.headerExpandTracker.append(x, 1)
        }
    }

    private fun expandBasedOnTracking() {
        val headerCount = adapter!!.groupCount
        val expansionTrackerSize = DeviceExpandableListAdapter.headerExpandTracker.size()
        var x = 0
        while (x < headerCount) {
            if (x < DeviceExpandableListAdapter.headerExpandTracker.size()) {
                // valueAt reads by position, not by key. This matches group x only while the
                // tracker keys are exactly 0 to n-1.
                if (DeviceExpandableListAdapter.headerExpandTracker.valueAt(x) == 0) {
                    lsForm!!.collapseGroup(x)
                } else {
                    lsForm!!.expandGroup(x)
                }
            } else {
                // Groups the tracker has not seen yet start expanded and are recorded with key x.
                // Keys stay ascending, which append expects.
                DeviceExpandableListAdapter.headerExpandTracker.append(x, 1)
                lsForm!!.expandGroup(x)
            }
            x += 1
        }
    }

    private fun expandOrCollapseOnView() {
        // More than one entry in allExpandable means the list collapses. Null, empty or a single
        // entry expands every group.
        if (DeviceExpandableListAdapter.allExpandable != null &&
            DeviceExpandableListAdapter.allExpandable.size > 1
        ) {
            collapseAllSections()
        } else {
            expandAllSections()
        }
    }

    private fun expandSpecificDeviceGroup(findScanNumber: String) {
        var deviceGroup: String? = null
        // If the scanned number has no group, the group of the previous scan number is expanded
        // instead.
        deviceGroup = DeviceExpandableListAdapter.groupByScanNumber?.get(findScanNumber)
        val nextDeviceGroup =
            DeviceExpandableListAdapter.groupByScanNumber?.get(previousScanNumber)
        var counter = 0
        if (deviceGroup != null) {
            if (DeviceExpandableListAdapter.listHeaders != null) {
                for (group in DeviceExpandableListAdapter.listHeaders) {
                    if (deviceGroup == group) {
                        // The tracker is created on demand and sized to the number of headers.
                        if (DeviceExpandableListAdapter.headerExpandTracker == null) {
                            DeviceExpandableListAdapter.headerExpandTracker =
                                SparseIntArray(DeviceExpandableListAdapter.listHeaders.size)
                        }
                        // counter is the header's position in listHeaders, and it is used as the
                        // tracker key.
                        DeviceExpandableListAdapter.headerExpandTracker.put(counter, 1)
                    }
                    counter++
                }
            }
        } else if (nextDeviceGroup != null) {
            if (DeviceExpandableListAdapter.listHeaders != null) {
                for (group in DeviceExpandableListAdapter.listHeaders) {
                    if (nextDeviceGroup == group) {
                        if (DeviceExpandableListAdapter.headerExpandTracker == null) {
                            DeviceExpandableListAdapter.headerExpandTracker =
                                SparseIntArray(DeviceExpandableListAdapter.listHeaders.size)
                        }
                        DeviceExpandableListAdapter.headerExpandTracker.put(counter, 1)
                    }
                    counter++
                }
            }
        }
    }

    private fun floorPlanRecordContainsImageDataPath(): Boolean {
        try {
            val preparedQuery: GenericRawResults<Array<String?>>? =
                dbInspectHelper.queryRaw(queryraw::class.java, "PRAGMA table_info(floorplanrecord);")
            try {
                if (preparedQuery != null) {
                    val result = preparedQuery.results
                    if (result.size > 0) {
                        for (resultArray in result) {
                            val columnName = resultArray[1]
                            if (columnName != null) {
                                val fixedColumnName = columnName.lowercase()
                                if (fixedColumnName.contains("imagedatapath")) {
                                    return true
                                }
                            }
                        }
                    }
                }
            } catch (e: SQLException) {
                Log.e("DeviceListExpandable", e.message + "")
            }
        } catch (e: SQLException) {
            Log.e("DeviceListExpandable", e.message + "")
        }
        return false
    }

    // Builds the scan number following the highest existing one for the controller prefix
    private fun getNextScanNumber(theController: String, idName: String, previousDeviceType: String): String {
        // Used when no matching row exists, so the first number for a controller ends in "0000".
        var nextAddress = theController + "0000"

        try {
            val query =
                String.format(
                    "SELECT scannumber FROM %s WHERE ifnull(%s,0) = 1  OR devicetype='%s' ORDER BY scannumber DESC LIMIT 1;", inspectionTableName, idName, previousDeviceType.replace("'", "''")
                )
            val preparedQuery: GenericRawResults<Array<String?>>? =
                dbInspectHelper.queryRaw(queryraw::class.java, query)
            try {
                if (preparedQuery != null) {
                    val result = preparedQuery.results
                    if (result.size > 0) {
                        val resultArray = result[0]
                        val nextDevice = resultArray[0]
                        if (nextDevice != null) {
                            // Assumes the first four characters are the controller prefix, e.g.
                            // "A0010023" gives "0023", so 23 becomes theController + "0024". toInt
                            // throws NumberFormatException on non-digits, which the SQLException
                            // handlers do not catch.
                            val substring = nextDevice.substring(4)
                            val newNextDevice = substring.toInt()
                            // %04d pads to at least four digits. Values of 10000 or more print in
                            // full, so the suffix can grow past four characters.
                            nextAddress = String.format("%s%04d", theController, newNextDevice + 1)
                        }
                    }
                }
            } catch (e: SQLException) {
                Log.e("DeviceListExpandable", e.message + "")
            }
        } catch (e: SQLException) {
            Log.e("DeviceListExpandable", e.message + "")
        }
        return nextAddress
    }

    private fun getSort(): String {
        val sortString: String
        val sortItem = getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        val sortOrder = getBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")

        sortString = when (sortItem) {
            "devicetype" -> {
                // Every sort except scannumber ends with scannumber ASC, so rows with equal keys
                // keep a stable order.
                String.format("i.%s %s", "devicetype", sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "manufacturedate" -> {
                String.format("i.%s %s", sortItem, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "address" -> {
                val doWeNeedToAlphaNumericSort = getBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
                if (doWeNeedToAlphaNumericSort == "Yes") {
                    // With "Yes", the address parts compare as text, so "10" sorts before "9".
                    // Nulls become empty strings and sort first.
                    String.format("CAST(ifnull(controlpanel, '') as TEXT) %s, CAST(ifnull(zone, '') as TEXT) %s, CAST(ifnull(address, '') as TEXT) %s", sortOrder, sortOrder, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
                } else {
                    // Numeric casts make "9" sort before "10". Only controlpanel replaces null
                    // with 0; a null zone or address stays null.
                    String.format("CAST(ifnull(controlpanel, 0) AS NUMERIC) %s, CAST(zone as NUMERIC) %s, CAST(address as NUMERIC) %s", sortOrder, sortOrder, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
                }
            }

            "modelnumber" -> {
                String.format("i.%s COLLATE NOCASE %s", sortItem, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "floor" -> {
                String.format("i.%s %s", sortItem, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "hydrodate" -> {
                String.format("i.%s %s", sortItem, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "scannumber" -> {
                // Cast to INTEGER so scan numbers order numerically instead of as text.
                String.format("CAST(i.%s AS INTEGER) %s", sortItem, sortOrder)
            }

            else -> {
                // Unknown sort item: fall back to device type and reset the stored sort preferences
                val defaultSort = String.format("i.%s %s", "devicetype", sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
                // This call still returns the device-type order, but the stored preference becomes
                // "floor", so later calls sort by floor.
                setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
                setBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")
                defaultSort
            }
        }
        return sortString
    }

}
