package com.solmevik.scanseries

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import l8.e_2
import rc.Subscribe
import rc.ThreadMode
import java.util.Locale

/**
 * Activity for editing a device, which takes barcodes from the camera, a Socket capture device, a
 * KDC scanner or a Zebra broadcast receiver.
 */
class DeviceEditActivityTwo : InspectDeviceBase(),
        c_2,
        i_2,
        DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    private var mActiveDialog: Dialog? = null
    private var cameraHardwareIsAvailable = false
    private var cameraScanIsAvailable = false
    private var scanTypesMap: HashMap<String, String>? = null
    private val motoScanReceiver = DeviceEditActivityTwoMotoScanReceiver()
    private var isDeviceEdit = false
    private var translationDeviceType: TranslationDeviceType? = null
    private var attributeTranslationType: TranslationAttributeType? = null

    /**
     * Shared by every instance of this activity, not per instance, so a field set by one instance
     * is seen by the next.
     */
    companion object {
        private var scanEditControl: EditText? = null
        private var isScannableField: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_de_two)
        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.u(true)

        translationDeviceType = TranslationDeviceType
        translationDeviceType!!.setup(this, applicationId, applicationType, language)

        attributeTranslationType = TranslationAttributeType
        attributeTranslationType!!.setup(this, applicationId, applicationType, language)

        activitySetup(false)
        checkAddressable()
        isScanned = intent.getBooleanExtra("com.solmevik.ScanSeries.ISSCANNED", false)
        // A scanned entry makes the device list reload when it is shown again.
        if (isScanned) DeviceListActivity.isDeviceListInvalidated = true

        if (deviceType == resources.getString(R.string.pump_test)) {
            title = getString(R.string.title_activity_pump_test_entry)
        } else if (deviceType == resources.getString(R.string.sound_test)) {
            title = getString(R.string.title_activity_sound_test)
        } else if (deviceType == resources.getString(R.string.impairment)) {
            title = getString(R.string.title_activity_impairment)
        } else {
            title = resources.getString(R.string.title_device_detail)
        }


        cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)

        // The Janam check overrides hardware detection and turns off both camera flags.
        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false
            cameraScanIsAvailable = false
        }

        // Pump tests never show the scan bar. onData ignores scans for them as well.
        if (deviceType == "Pump Test") cameraHardwareIsAvailable = false

        if (cameraHardwareIsAvailable) {

            val hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

            // Until permission is granted, cameraScanIsAvailable stays false, but the scan bar
            // below is still shown because it depends only on the hardware flag.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 36)
            } else cameraScanIsAvailable = true
        }

        if (!cameraHardwareIsAvailable) {

            findViewById<Toolbar>(R.id.my_scanbar)?.visibility = View.GONE

        } else {

            val thisToolbar = findViewById<Toolbar>(R.id.my_scanbar)
            if (thisToolbar != null) {
                val buttonCameraScan = thisToolbar.findViewById<Button>(R.id.buttonCameraScan)
                buttonCameraScan?.setOnClickListener { scan() }

                val buttonRemoteScan = thisToolbar.findViewById<Button>(R.id.buttonRemoteScan)

                val remoteScan = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!

                // The remote scan button appears only when the socket scanner preference is on.
                if(remoteScan) {
                    buttonRemoteScan.setOnClickListener { barcodeRemoteScan() }
                } else {
                    buttonRemoteScan.visibility = View.GONE
                }
            }
        }

        wifiScanInitialize()

        if(getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false) == true)
            kdcOnCreate()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_device_edit, menu)

        // With no scan number, every inflated menu item is kept.
        val scanNumber: String = this.scanNumber ?: run {
            Log.d("onCreateOptionsMenu", "ScanNumber is null")
            return super.onCreateOptionsMenu(menu)
        }

        // Outside the special cases, adding a device is offered only in HVACScan.
        if (!isSpecialCase(scanNumber)) {
            if (applicationType != "HVACScan") {
                menu.removeItem(R.id.itemDeviceAdd)
            }
            menu.removeItem(R.id.itemSoundTestClear)
            menu.removeItem(R.id.itemSoundTestClearAll)
            menu.removeItem(R.id.itemDeleteAllSoundTests)
            menu.removeItem(R.id.itemDeleteAllImpairments)

            if (applicationType != "HVACScan") {
                menu.removeItem(R.id.itemRemoveFromParent)
                menu.removeItem(R.id.itemAddToParent)
            } else {
                menu.removeItem(R.id.itemInspectionNote)
                val deleteItem = menu.findItem(R.id.itemDeviceDelete)
                deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        } else {
            menu.removeItem(R.id.itemInspectionNote)
            if (deviceType == "Impairment") {
                menu.removeItem(R.id.itemSoundTestClear)
                menu.removeItem(R.id.itemSoundTestClearAll)
                menu.removeItem(R.id.itemDeleteAllSoundTests)
                val deleteItem = menu.findItem(R.id.itemDeviceDelete)
                deleteItem.title = resources.getString(R.string.delete_impairment)
                deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                menu.removeItem(R.id.itemRemoveFromParent)
                menu.removeItem(R.id.itemAddToParent)
            } else if (deviceType == "Pump Test") {
                menu.removeItem(R.id.itemDeviceAdd)
                menu.removeItem(R.id.itemSoundTestClear)
                menu.removeItem(R.id.itemSoundTestClearAll)
                menu.removeItem(R.id.itemDeleteAllSoundTests)
                menu.removeItem(R.id.itemDeleteAllImpairments)
                menu.removeItem(R.id.itemRemoveFromParent)
                menu.removeItem(R.id.itemAddToParent)
            } else {
                // An HVACScan component returns here, so the sound-test delete title below is not
                // applied to it.
                if (applicationType == "HVACScan" && isSpecialCase(this.scanNumber)) {
                    val deleteItem = menu.findItem(R.id.itemDeviceDelete)
                    deleteItem.title = resources.getString(R.string.delete_component)
                    deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    menu.removeItem(R.id.itemSoundTestClear)
                    menu.removeItem(R.id.itemSoundTestClearAll)
                    menu.removeItem(R.id.itemDeleteAllSoundTests)
                    menu.removeItem(R.id.itemDeleteAllImpairments)
                    return super.onCreateOptionsMenu(menu)
                }
                val deleteItem = menu.findItem(R.id.itemDeviceDelete)
                deleteItem.title = resources.getString(R.string.delete_sound_test)
                deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                menu.removeItem(R.id.itemDeleteAllImpairments)
                menu.removeItem(R.id.itemRemoveFromParent)
                menu.removeItem(R.id.itemAddToParent)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureDeviceStateChange(event: l8.i_2) {
        val captureDevice = event.a()
        val status = event.b()

        // This is read before the flag is overwritten below, so the connected toast appears only
        // when the stored state was not already connected.
        val socketManuallyDisconnected: Boolean = getBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)!!

        // State codes reported by the capture device: 0 = disconnected, 2 and 8 = connected
        when (status.a()) {
            0 -> {
                CommonUtils.makeShortToast(this, getString(R.string.socket_disconnected))
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
                ScanSeriesActivity.mDevice = null
            }
            2, 8 -> {
                if (!socketManuallyDisconnected) CommonUtils.makeShortToast(this, this.getString(R.string.socket_connected))
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", true)
                ScanSeriesActivity.mDevice = captureDevice
            }
            else -> Log.d("CompanionState", "No Socket Connected.")
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onData(event: e_2) {
        val data = event.a().d()
        val datatype = event.a().a.d()
        val dataBarcodeType = event.a().c().d()

        // Only handle scans while a device is being edited
        if (isDeviceEdit == false)
            return
        // Abort processing if user is inspecting pump
        if (deviceType == "Pump Test") return

        // The lookup is built on the first scan and reused for the rest of this activity's life.
        if (scanTypesMap == null)
            scanTypesMap = DeviceListActivity.createBarcodeLookup()
        // The barcode type is lowercased with Locale.ROOT so the lookup key does not depend on the
        // device's locale casing rules.
        if (DeviceListActivity.checkScanType(supportedScanTypes, scanTypesMap?.get(dataBarcodeType.lowercase(Locale.ROOT)))) {

            // Any open dialog is closed before the scan is applied, so it does not stay over the
            // updated fields.
            if (mActiveDialog != null) mActiveDialog!!.dismiss()

            val useTone = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)!!
            Scanner.vibrateIfPreference(this, useTone)

            // Scans shorter than two characters are rejected before trimming, so a one-character
            // scan never reaches itemScanned.
            if (data.length >= 2) {
                    // Strip leading and trailing whitespace and control characters
                    var startIdx = 0
                    var endIdx = data.length - 1
                    var inProgress = false

                    while (startIdx <= endIdx) {
                        val currentChar = if (inProgress) data[endIdx] else data[startIdx]
                        val code = currentChar.code - 0x20
                        val charFound = code > 0

                        if (!inProgress) {
                            if (charFound) inProgress = true
                            else startIdx++
                        } else {
                            if (charFound) break
                            else endIdx--
                        }
                    }

                    // If every character is 0x20 or below, startIdx ends at data.length and this
                    // yields an empty string, not an exception.
                    val filteredData = data.subSequence(startIdx, endIdx + 1)
                    itemScanned(filteredData.toString(), datatype, false)
            } else {
                CommonUtils.makeShortToast(applicationContext, resources.getString(R.string.invalid_barcode_please_try_again))
            }
        } else {
            CommonUtils.makeShortToast(applicationContext, this.getString(R.string.scan_type_not_supported_notype))
        }
    }

    override fun onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered.
        // That is why the call sits inside the try.
        if (Scanner.isZebraScanner()) {
            try {
                Log.d("registerReceiver", "DeviceDetailsActivity:unregistering moto scanner receiver")
                unregisterReceiver(motoScanReceiver)
            }
            catch (ex: IllegalArgumentException) {
                // ignore if the receiver is not registered.
            }
        }

        // The KDC shutdown uses the same preference test as kdcOnCreate in onCreate.
        if(getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false) == true)
            kdcOnDestroy()

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyDown", event.toString())

        // Back clears focus from the shared scan field, and default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isScannableField) {
                scanEditControl?.clearFocus()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

}
