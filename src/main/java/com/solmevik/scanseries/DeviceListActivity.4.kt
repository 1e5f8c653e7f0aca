package com.solmevik.scanseries

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.serviceticket.ServiceTicketActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketEditActivity
import com.solmevik.scanseries.ui.FailOtherInspectionActivity
import com.solmevik.scanseries.util.CommonUtils
import pelvatia.kdc.sdk.KDCData
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import pelvatia.kdc.sdk.t_2

class DeviceListActivity : BRActivity(), c_2, i_2 {

    /**
     * Shared by every instance of this activity in the process, not by each screen.
     */
    companion object {
        private var isDeviceList = false
    }

    private fun startServiceTicketActivityWithServiceTicketId(ServiceTicketID: Int) {
        val username = getBRSharedPreference("preference_username", "NoUser")
        // The permission flag is stored per user. For example, username "user1" reads
        // "user1_preference_has_serviceticket_permissions". With no stored username, the "NoUser"
        // prefix is used.
        var preferenceIdentifier = String.format("%s_%s", username, "preference_has_serviceticket_permissions")

        val isServiceTicketFeatureEnabled = getBRSharedPreferenceBoolean(preferenceIdentifier, false)
        if (!isServiceTicketFeatureEnabled) {
            CommonUtils.makeLongToast(this@DeviceListActivity, getString(R.string.service_ticket_feature_not_enabled))
            return
        }
        // An ID of zero or less does nothing and shows no message.
        if (ServiceTicketID > 0) {
            val intent = Intent(this, ServiceTicketActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.ServiceTicketID", ServiceTicketID)
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.FROM_DEVICELIST", true)
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_SEARCH", "")
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MANUFACTURER", "")
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MODELNUMBER", "")
            intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_LOCATION", "")


            // This uses request code 48, the same as the existing-ticket path in
            // startServiceTicketEditActivity.
            startActivityForResult(intent, 48)
        }
    }

    private fun startServiceTicketEditActivity() {
        val username = getBRSharedPreference("preference_username", "NoUser")
        var preferenceIdentifier = String.format("%s_%s", username, "preference_has_serviceticket_permissions")

        val isServiceTicketFeatureEnabled = getBRSharedPreferenceBoolean(preferenceIdentifier, false)
        if (!isServiceTicketFeatureEnabled) {
            CommonUtils.makeLongToast(this@DeviceListActivity, getString(R.string.service_ticket_feature_not_enabled))
            return
        }
        val count = FailOtherInspectionActivity.getServiceTicketCount(dbInspectHelper, inspectionId, buildingId, appId, applicationId)
        // With more than one ticket, the user picks one. With one or none, the single ID lookup
        // decides between the ticket screen (48) and the edit screen (49).
        if (count > 1)
            startSelectServiceTicketActivity()
        else {
            val ServiceTicketID = FailOtherInspectionActivity.getServiceTicketId(dbInspectHelper, inspectionId, buildingId, appId, applicationId)
            if (ServiceTicketID > 0) {
                val intent = Intent(this, ServiceTicketActivity::class.java)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
                intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

                val deviceProperties = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, scanNumber)
                // Missing service, comment or solution values are sent as empty strings, so these
                // extras are always present.
                val pdf_device_is_serviced = deviceProperties["service"] as String?
                val pdf_device_service_notes = deviceProperties["comment"] as String?
                val pdf_device_service_solution = deviceProperties["solution"] as String?
                if (pdf_device_is_serviced != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService", pdf_device_is_serviced.toString())
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService", "")
                }
                if (pdf_device_service_notes != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment", pdf_device_service_notes.toString())
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment", "")
                }
                if (pdf_device_service_solution != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution", pdf_device_service_solution.toString())
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution", "")
                }
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.ServiceTicketID", ServiceTicketID)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.FROM_DEVICELIST", true)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_SEARCH", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MANUFACTURER", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MODELNUMBER", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_LOCATION", "")
                startActivityForResult(intent, 48)
            } else {
                val intent = Intent(this, ServiceTicketEditActivity::class.java)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.FROM_DEVICELIST", true)
                startActivityForResult(intent, 49)
            }
        }
    }

    /**
     * This adds the four floor-plan columns, one ALTER statement per column, to this inspection's
     * table.
     */
    private fun updateInspectionTable() {
        var sql = String.format("ALTER TABLE [%s] ADD COLUMN floorplanversionid TEXT;", inspectionTableName)
        runRawQuery(dbInspectHelper, sql)

        sql = String.format("ALTER TABLE [%s] ADD COLUMN floorplantype TEXT;", inspectionTableName)
        runRawQuery(dbInspectHelper, sql)

        sql = String.format("ALTER TABLE [%s] ADD COLUMN floorplanx TEXT;", inspectionTableName)
        runRawQuery(dbInspectHelper, sql)

        sql = String.format("ALTER TABLE [%s] ADD COLUMN floorplany TEXT;", inspectionTableName)
        runRawQuery(dbInspectHelper, sql)
    }

    override fun BarcodeDataReceived(barcode: KDCData) {
        Log.d("DeviceListExpandable", "DeviceList - KDCBarcodeDataReceived:" + barcode.e())
        try {
            // isDeviceList lives in the companion object, so one flag is shared by every instance
            // of this activity. Scans are dropped while it is false.
            if (isDeviceList) {

                if (barcode.f() == t_2.BARCODE) {
                    // Only plain barcode events are handled, and each is passed on as "Code39"
                    // whatever symbology the reader used.
                    this.itemScanned(barcode.c(), "Code39", true, false)
                }

            }
        } catch (e: java.lang.Exception) {
            // Any failure while handling a scan is logged and swallowed, so this callback never
            // throws back into the scanner SDK.
            Log.d("DeviceListExpandable", "data = $barcode")
        }
    }

    override fun ConnectionChanged(bluetoothDevice: BluetoothDevice, state: Int) {
        var msg: String? = null
        val deviceName = bluetoothDevice.name
        // connection state codes reported by the scanner SDK
        when (state) {
            3 -> msg = "$deviceName Connected"
            2 -> msg = "Connecting $deviceName"
            1 -> msg = "Listening for a Connection"
            7 -> msg = "Initializing $deviceName"
            8 -> msg = "Initializing Failed."
            5 -> msg = "Connection Failed"
            // On a lost connection the scan panel is hidden. Only a full disconnect (state 0)
            // shows it again.
            4 -> {
                msg = "Connection Lost"
                // runOnUiThread makes the view change run on the main thread, whichever thread
                // delivers this callback.
                runOnUiThread {
                    if (scanPanel != null)
                        scanPanel!!.visibility = View.GONE
                }
            }
            0 -> {
                msg = "Disconnected"
                runOnUiThread {
                    if (scanPanel != null)
                        scanPanel!!.visibility = View.VISIBLE
                }

            }
            else -> {
                // An unlisted state code is logged as an empty message.
                msg = ""
            }
        }
        Log.d("ConnectionChanged", msg)
    }

    protected fun acquireDelayedScan(filterText: String, isUsePreviousScanValues: Boolean) {
        var isUsingScanSeries = false
        if (getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            isUsingScanSeries = true
        } else if (getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
            isUsingScanSeries = true
        } else if (getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)) {
            isUsingScanSeries = true
        }
        // A delayed scan is allowed if the built-in Scanner supports it, or if any of the three
        // external scanner preferences is on.
        if (!Scanner.supportsDelayScan() && !isUsingScanSeries) {
            CommonUtils.makeShortToast(this, resources.getString(R.string.delay_scan_notsupported))
            return
        }

        // These are saved before either delay path starts, so they hold the item that was current
        // when the delay was asked for.
        previousScanNumber = scanNumber
        previousRowId = rowId

        // External scanners use DelayScanTask. Otherwise the built-in Scanner handles the delay.
        if (isUsingScanSeries)
            DelayScanTask(this, filterText, isUsePreviousScanValues).execute(filterText)
        else
            Scanner.acquireDelayedScan(this, filterText, true)
    }

    fun changeDelayTimer(delayScanButton: Button) {
        val items = resources.getStringArray(R.array.listDelayedScanArray)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.set_delay)
        val adapter = ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, items)
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        // Picking an entry hands the adapter, the dialog, the chosen index and the delay button to
        // onDelayTimerSelected. Cancel only closes the dialog.
        builder.setAdapter(adapter) { dialog, which -> onDelayTimerSelected(adapter, this, delayScanButton, dialog, which) }
        builder.show()
    }
}
