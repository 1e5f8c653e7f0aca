package com.solmevik.scanseries

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat

import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.BRWifiScan
import com.solmevik.scanseries.util.CommonUtils
import java.util.ArrayList
import java.util.HashMap

import pelvatia.kdc.sdk.KDCData
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {
    private val focusList = ArrayList<EditText>()
    private var size: Int = 0
    private var isDeviceEdit: Boolean = false
    private var cameraHardwareIsAvailable: Boolean = false
    private var cameraScanIsAvailable: Boolean = false
    private var mActiveDialog: Dialog? = null
    private val TAG: String
    private val WIFI_COUNTER: String
    private var inspectionOriginal: HashMap<String, Any>? = null
    private var isParentDevice: Boolean = false
    private var isChildDevice: Boolean = false
    private var parentDeviceType: String? = null
    internal var wifi: WifiManager? = null
    private val mBatInfoReceiver: BroadcastReceiver



    private fun startWifiScanner() {

        // On API 23 and later, if either permission is missing, this call only requests
        // permissions and does not scan. Scanning happens only once both are granted, or on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_WIFI_STATE), 44)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 45)
            }
        } else {
            // The counter counts down once per scan and is stored as a string. For example, with a
            // stored "1", a scan brings it to 0 and it is reset to the capture frequency (default
            // "3"). While wifi is null, no scan runs and the counter does not move.
            var counter = Integer.parseInt(getBRSharedPreference(WIFI_COUNTER, "0"))
            if (wifi != null) {
                wifi!!.startScan()
                counter--
            }
            if (counter <= 0) {
                setBRSharedPreference(WIFI_COUNTER, getBRSharedPreference("preference_capture_wifi_info_frequency", "3"))
            } else {
                setBRSharedPreference(WIFI_COUNTER, String.format("%d", counter))
            }
        }
    }

    private fun wifiScanInitialize() {

        // Wi-Fi capture runs only when the capture preference is on and the device was reached by
        // scanning.
        if (!getBRSharedPreferenceBoolean("preference_capture_wifi_info", false)!! || !isScanned) {
            return
        }

        wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifi!!.isWifiEnabled) {
            Toast.makeText(applicationContext, "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show()
            if (wifi != null) {
                wifi!!.setWifiEnabled(true)
            }
        }

        // Permissions are requested one at a time, Wi-Fi state first and then fine location. The
        // first scan starts only when both are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_WIFI_STATE), 44)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 45)
        } else {
            startWifiScanner()
        }

        // Log every access point found by a completed Wi-Fi scan against the current device
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                results = wifi?.scanResults
                if (results != null) {

                    for (result in results!!) {

                        BRWifiScan.WifiEventLog(dbInspectHelper, inspectionId.toLong(), scanNumber, result.BSSID, result.level, result.SSID)
                    }
                }
            }
        }, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

        registerReceiver(mBatInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun BarcodeDataReceived(kdcData: KDCData) {

        // Only the edit screen acts on scanner input. Every KDC barcode is passed on as "Code39",
        // and a failure during handling is logged with the raw data and then dropped.
        Log.d(TAG, "DeviceEdit- KDCBarcodeDataReceived:" + kdcData.e())

        try {
            if (isDeviceEdit) {
                itemScanned(kdcData.GetBarcodeData(), "Code39", false)
            }

        } catch (iex: Exception) {
            Log.d(TAG, "data = " + kdcData.toString())
        }

    }

    override fun ConnectionChanged(device: BluetoothDevice, i: Int) {
        val name = device.name
        var str = ""
        // Only states 0 and 4 run handlers, which are posted to the UI thread. Every other state
        // is just logged, and state 6 or any unlisted code logs an empty string.
        when (i) {
            0 -> {
                runOnUiThread { handleBluetoothDisconnected(this@DeviceEditActivityTwo) }
                str = "Disconnected"
            }
            1 -> str = "Listening for a Connection"
            2 -> str = String.format("Connecting %s", name)
            3 -> str = String.format("%s Connected", name)
            4 -> {
                runOnUiThread { handleBluetoothConnectionLost(this@DeviceEditActivityTwo) }
                str = "Connection Lost"
            }
            5 -> str = "Connection Failed"
            7 -> str = String.format("Initializing %s", name)
            8 -> str = "Initializing Failed."
            else -> {
            }
        }
        Log.d("kdcConnectionChanged", str)
    }


    override fun acquireDelayedScan(delayTimeInSeconds:String, playSound:Boolean) {
        val isPelvatia = getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)!!
        val isSocketScanner = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!
        val isEcomScanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)!!

        // The delayed scan goes ahead if either the built-in scanner supports it or one of the
        // external scanners is selected.
        if (!com.solmevik.scanseries.scan.Scanner.supportsDelayScan() && !(isPelvatia || isSocketScanner || isEcomScanner))
        {
            CommonUtils.makeShortToast(this, this.resources.getString(R.string.delay_scan_notsupported))
            return
        }

        // The current scan number and row are saved as "previous" before the delayed scan starts.
        previousScanNumber = scanNumber
        previousRowId = rowId
        // External scanners use DelayScanTask, while the built-in scanner handles the delay
        // itself.
        if (isPelvatia || isSocketScanner || isEcomScanner) {
            var task  = DeviceListActivity.DelayScanTask(this, delayTimeInSeconds, playSound)
            task.execute(delayTimeInSeconds)
        } else
        {
            com.solmevik.scanseries.scan.Scanner.acquireDelayedScan(this, delayTimeInSeconds, true);
        }
    }



    override fun activitySetup(playScannedSound: Boolean): Boolean {

        // A row id of zero or less means no stored inspection. The user is sent to create or
        // replace one, and setup reports failure.
        if (rowId <= 0) {
            startNewOrReplaceActivityNoParent(scanNumber)
            return false
        }

        inspection = dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId)
        previousRowId = rowId
        previousScanNumber = scanNumber
        scanNumber = inspection["scannumber"] as String?
        deviceType = inspection["devicetype"] as String?



        if (applicationType == "HVACScan") {
            // For HVAC, a copy is taken before any of the updates below, so it holds the pre-scan
            // values.
            inspectionOriginal = copyInspection(inspection)
        }

        if (inspection != null && inspection.size > 0) {


            if (isScanned || isEntered) {
                val TYPE = "scanned"
                if (playScannedSound && !com.solmevik.scanseries.scan.Scanner.isXM5() && !com.solmevik.scanseries.scan.Scanner.isModernJanam()) {
                    playDeviceFoundRingtone()

                }

                val deviceType = inspection["devicetype"] as String
                var service = getDefaultService(deviceType)
                // The per-inspection service stored under
                // "deviceService_<app>:<building>:<inspection>" overrides the device type's
                // default, but only when it is non-empty.
                val serviceKey = String.format("deviceService_%s:%s:%s", appId, buildingId, inspectionId)
                val deviceService = getBRSharedPreference(serviceKey, "")
                if (deviceService.length > 0) {
                    service = deviceService
                }

                // An already-tested device only gets its scanned flag and date refreshed. A first
                // test also marks it passed and records the service.
                if (inspection["tested"] != null && inspection["tested"] == "1") {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, TYPE, isScanned)
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())

                } else {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", true)
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", true)
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, TYPE, isScanned)
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "service", service)
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())
                }
                // The row is reloaded so the later steps see what was just written.
                inspection = dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId)

            }

            if (inspection["devicetype"] != null) {

                // Special-case scan numbers are never stored as the previously scanned device.
                if (!DeviceListActivity.isSpecialCase(inspection["scannumber"] as String?)) {
                    setBRSharedPreference("preference_previous_scanned_device", inspection["rowid"] as String?)
                    setBRSharedPreference("preference_previous_scanned_device_scannumber", inspection["scannumber"] as String?)
                }

                if (deviceType != inspection["devicetype"]) {
                    this.setDeviceType(inspection["devicetype"] as String?)
                }

            } else if (isSpecialCase(scanNumber)) {
                // Special-case scan numbers get their device type from their prefix, both in
                // memory and in the table, and the device list is marked for rebuild.
                if (scanNumber.startsWith("sT-<")) {
                    isSoundTest = true
                    inspection["devicetype"] = "Sound Test"
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "devicetype", "Sound Test")

                } else if (scanNumber.startsWith("pT-<")) {
                    isPumpTest = true
                    inspection["devicetype"] = "Pump Test"
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "devicetype", "Pump Test")

                } else if (scanNumber.startsWith("iM-<")) {
                    isImpairment = true
                    inspection["devicetype"] = "Impairment"
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "devicetype", "Impairment")
                }
                DeviceListActivity.isDeviceListInvalidated = true
            } else {
                CommonUtils.makeShortToast(this, this.resources.getString(R.string.invalid_device_type))
                startDeviceTypeActivity()
            }

            if (applicationType == "HVACScan") {
                isParentDevice = checkDeviceParenthood(inspection["scannumber"] as String)
                isChildDevice = checkDeviceChildhood(inspection)
            }

            dbInspectHelper.verifyInspectionDateFields(inspectionTableName, scanNumber)
            saveInspectionInvalidateFields(inspection)

            getInspectionLookups()
            // Setup succeeds only when the row loaded with at least one field.
            return true
        }

        return false
    }







    fun addNewHVACScanDevice(currentScanID: String) {

        val parentTemplate: String?
        parentTemplate = if (isChildDevice) {
            String.format(this.getString(R.string.component_of_x), parentDeviceType)
        } else {
            null
        }
        val componentDeviceTemplate = String.format(this.getString(R.string.component_of_x), inspection["devicetype"] as String?)

        val isSpecialDevice = isSpecialCase(scanNumber)

        // Special-case devices cannot get components. The "component of parent" option appears
        // only for child devices and is labelled with parentDeviceType.
        val addChildButton = !isSpecialDevice
        val addParentButton = isChildDevice

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_add_new_hvac_device)
        dialog.setTitle(this.resources.getText(R.string.add_hvac_device_dialog_title).toString())
        val addDevice = dialog.findViewById<View>(R.id.btnNewHVACDevice) as Button
        addDevice.setOnClickListener { handleNewHVACDeviceClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }

        val btnNewHVACComponentToParent = dialog.findViewById<View>(R.id.btnNewHVACComponentToParent) as Button
        if (addParentButton) {
            btnNewHVACComponentToParent.setText(parentTemplate)
            btnNewHVACComponentToParent.setOnClickListener { handleNewHVACComponentToParentClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }
        } else {
            btnNewHVACComponentToParent.visibility = View.GONE
        }

        val btnNewHVACComponent = dialog.findViewById<View>(R.id.btnNewHVACComponent) as Button
        if (addChildButton) {
            btnNewHVACComponent.setText(componentDeviceTemplate)
            btnNewHVACComponent.setOnClickListener { handleNewHVACComponentClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }
        } else {
            btnNewHVACComponent.visibility = View.GONE
        }

        val replaceDevice = dialog.findViewById<View>(R.id.btnHVACAssignScanID) as Button
        replaceDevice.setOnClickListener { handleHVACAssignScanIDClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }

        val cancelDevice = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        cancelDevice.setOnClickListener { handleAddHVACDeviceCancelClick(dialog, it) }

        val window = dialog.window
        // The keyboard is kept hidden because this dialog only offers buttons.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        dialog.show()
    }


    fun addToFocusList(editText: EditText) {
        // Only the most recently added field shows Done, and each earlier one is switched to Next.
        // For example, after adding A and then B, A shows Next and B shows Done.
        if (focusList.size > 0) {
            val prev = this.focusList[this.focusList.size - 1]
            prev.imeOptions = EditorInfo.IME_ACTION_NEXT

        }

        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    event != null &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Done, or Enter without Shift, is consumed so nothing else acts on it.
                // Shift+Enter falls through to other listeners.
                if (event == null || !event.isShiftPressed) {
                    // the user is done typing.

                    return@setOnEditorActionListener true // consume.
                }
            }

            false // pass on to other listeners.
        }
        this.focusList.add(editText)

    }


    fun assignNewScanNumber() {
        val dialog = Dialog(this)
        // This dialog is kept as the active dialog.
        mActiveDialog = dialog
        dialog.setContentView(R.layout.dialog_enter_scan_number)
        dialog.setTitle(this.resources.getText(R.string.scan_number).toString())
        val input = dialog.findViewById<View>(R.id.editScanNumberEdit) as EditText
        val ok = dialog.findViewById<View>(R.id.btnEnterScanOk) as Button

        val delayScan  = this.resources.getString(R.string.delay_scan)
        val btn         = dialog.findViewById<View>(R.id.btnDelayScan) as Button
        // The button label shows the default delay preference, which falls back to "10".
        btn.text        = String.format(delayScan, getBRSharedPreference("preference_defaultdelayscan_seconds", "10"))
        btn.setOnClickListener { handleDelayScanClick(this@DeviceEditActivityTwo, input, dialog, it) }



        val btnRemoteScan  = dialog.findViewById<View>(R.id.btnRemoteScan) as Button

        val isSocketScanner = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!
        // Remote scan is offered only with the socket scanner.
        if (isSocketScanner) {
            btnRemoteScan.setOnClickListener { handleRemoteScanClick(this@DeviceEditActivityTwo, input, dialog, it) }
        } else {
            btnRemoteScan.visibility = View.GONE
        }

        val btnCameraScan  = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        // Camera scan needs both the hardware and the scan feature to be available.
        if (cameraHardwareIsAvailable && cameraScanIsAvailable) {
            btnCameraScan.setOnClickListener { handleCameraScanClick(this@DeviceEditActivityTwo, input, dialog, it) }
        } else {
            btnCameraScan.visibility = View.GONE
        }

        ok.setOnClickListener { handleEnterScanOkClick(input, this@DeviceEditActivityTwo, dialog, it) }

        val cancel = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        cancel.setOnClickListener { handleEnterScanCancelClick(dialog, it) }
        val window = dialog.window
        // The keyboard is shown at once because the scan number is normally typed here.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        dialog.show()
    }


}
