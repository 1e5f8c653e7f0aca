package com.solmevik.scanseries

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.HandlerThread
import android.widget.EditText

import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.ScanDBHelper
import com.solmevik.scanseries.db.DeviceRecord
import com.solmevik.scanseries.scan.Scanner
import java.util.ArrayList
import java.util.HashMap
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2,
        DeviceEditFragmentTwo.OnListFragmentInteractionListener
{

    private var isDeviceEdit = false
    private var handlerThread: HandlerThread? = null
    private val _btDevices = ArrayList<BluetoothDevice>()

    // Connects the KDC reader to a bonded device (0) or to the chosen Bluetooth device (index + 1).
    private inner class BondedConnectRunnable (private var selected: Int) :  Runnable {
        override fun run() {
            // -1 leaves the reader untouched.
            if (selected == -1) return
            if (ScanSeriesApplication.kdcReader!!.E()) ScanSeriesApplication.kdcReader!!.f()
            if (selected == 0) ScanSeriesApplication.kdcReader!!.d()
            else {
                // Index 0 is taken by the bonded choice, so the selection is shifted down by one:
                // selected 3 reads _btDevices[2].
                val device = _btDevices[selected - 1]
                ScanSeriesApplication.kdcReader!!.e(device)
            }
            // When a handler thread exists and has not been interrupted, the run ends here and the
            // two trailing reader calls are skipped.
            if (handlerThread != null && !handlerThread!!.isInterrupted)
                return
            ScanSeriesApplication.kdcReader!!.f()
            ScanSeriesApplication.kdcReader!!.g()
        }
    }

    private inner class MotorolaBarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcastIntent: Intent) {
            // Scans arriving outside device edit mode, or for Pump Test devices, are dropped
            // without vibrating.
            if (!isDeviceEdit) return
            if (deviceType == "Pump Test") return
            val vibrate = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)!!
            Scanner.vibrateIfPreference(this@DeviceEditActivityTwo, vibrate)
            handleDecodeData(broadcastIntent)
        }
    }

    companion object {

        /**
         * Companion state is shared by every instance of this activity.
         */
        var isScannableField = false
        var scanEditControl: EditText? = null

        fun getDevice(
            dbHelper: ScanDBHelper,
            project: Int,
            deviceType: String?
        ): DeviceRecord? {

            if (deviceType == null) return null
            val list = dbHelper.getDatabaseList(project, DeviceRecord::class.java)

            if (list != null) {
                for (element in list) {
                    val device = element as DeviceRecord
                    // The first record in list order whose type matches wins; later duplicates are
                    // never returned.
                    if (device.type == deviceType)
                        return device
                }
            }
            return null
        }

        @Suppress("UNCHECKED_CAST")
        fun runGroupCommand(
            dbHelper: ScanDBHelper,
            dbInspectHelper: InspectDBHelper,
            planID: Int,
            inspectionTableName: String,
            previousType: String?,
            typeRecord: String?,
            inspection: HashMap<String, Any>
        ) {

            // Category grouping applies only to databases whose name contains SecurityScan; all
            // others always clear every field.
            if (dbHelper.getDatabaseName().contains("SecurityScan")) {

                // Only in SecurityScan databases does a null type return without clearing
                // anything; the other branch passes it through.
                if (typeRecord == null) return

                // previousType must be non-null here; a null throws NullPointerException before
                // getDevice is reached.
                val previousDevice = getDevice(dbHelper, planID, previousType!!)
                val newDevice = getDevice(dbHelper, planID, typeRecord)
                val groupCommand = CommonDBUtils.getGroupCommand(
                    dbHelper,
                    planID,
                    "clearoncategorychange"
                )

                // A missing group command or an unknown old or new type falls back to clearing
                // every field.
                if (groupCommand == null || previousDevice == null || newDevice == null) {
                    dbInspectHelper.clearFieldsOnTypeChange(
                        inspection,
                        dbHelper,
                        planID,
                        inspectionTableName,
                        typeRecord,
                        ""
                    )
                    return
                }

                var result = false

                // Fields named in value2 are kept only when both the old and the new category
                // appear in value1.
                if (groupCommand.value1.contains(previousDevice.category) &&
                    groupCommand.value1.contains(newDevice.category)
                )
                    result = true

                if (result)
                // new categories share the same group, keep some fields, clear others
                    dbInspectHelper.clearFieldsOnTypeChange(
                        inspection,
                        dbHelper,
                        planID,
                        inspectionTableName,
                        typeRecord,
                        groupCommand.value2
                    )

                else
                // fields in a different category or group, clear all fields
                    dbInspectHelper.clearFieldsOnTypeChange(
                        inspection,
                        dbHelper,
                        planID,
                        inspectionTableName,
                        typeRecord,
                        ""
                    )
            } else {
                dbInspectHelper.clearFieldsOnTypeChange(
                    inspection,
                    dbHelper,
                    planID,
                    inspectionTableName,
                    typeRecord,
                    ""
                )
            }
        }

        // shows an alert and returns false when the barcode is shorter than five characters
        fun validateBarcode(barcode: String, listener: Activity): Boolean {
            if (barcode.length < 5) {
                val alertdialog = AlertDialog.Builder(listener)
                // The button only dismisses the dialog; the caller already has the false result.
                val dialogClickListener = DialogInterface.OnClickListener { _, _ ->
                }
                val ok = listener.resources.getText(R.string.ok).toString()
                val message = listener.getString(R.string.barcode_length_too_short)
                alertdialog.setMessage(message)
                    .setPositiveButton(ok, dialogClickListener)
                    .show()
                return false
            }
            return true
        }
    }
}
