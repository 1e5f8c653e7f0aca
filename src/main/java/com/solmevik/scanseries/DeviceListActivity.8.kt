package com.solmevik.scanseries

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.util.Log
import android.view.Menu
import android.widget.ExpandableListView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import device.scanner.IScannerService
import device.sdk.ScanManager
import java.io.IOException
import pelvatia.kdc.sdk.KDCReader
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import socket.PropertyCallback

class DeviceListActivity : BRActivity(), c_2, i_2 {
    //Scanning
    private var cameraHardwareIsAvailable = false
    private var cameraScanIsAvailable = false

    //Data
    private var newScanNumber = ""
    private var filter: String? = null

    private var lsForm: ExpandableListView? = null

    private var translationDeviceType: TranslationDeviceType? = null

    private var spinner1Initialized = false
    private var _ecomScanner: ECOMScanner? = null

    private var mc40ScanReceiver: MC40BarCodeReceiver? = null
    private val scanResultReceiver = ScanResultReceiver()
    private var propertyCallback: PropertyCallback? = null

    //Receiver for Motorola
    private inner class MC40BarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcastIntent: Intent) {
            if (isDeviceList) {
                val isUseVibrateOnScan = getBRSharedPreferenceBoolean(
                    "preference_scanner_vibrate",
                    false
                )
                Scanner.vibrateIfPreference(this@DeviceListActivity, isUseVibrateOnScan)
                handleDecodeData(broadcastIntent)
            }
        }
    }

    override fun onPause() {
        // XM5 and modern Janam share the static scanner handles and mCurrentActivity, so they are
        // cleared here. unregisterReceiver throws if the receiver was never registered, and that
        // is logged rather than allowed to abort onPause.
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            if (Scanner.isXM5()) {
                //XM5 native
                iScanner = null
                mCurrentActivity = null
                try {
                    unregisterReceiver(scanResultReceiver)
                } catch (e: Exception) {
                    Log.e("onPause", "" + e.message)
                }
            } else if (Scanner.isModernJanam()) {
                scanManager?.aDecodeAPIDeinit()
                scanManager = null
                mCurrentActivity = null
                try {
                    unregisterReceiver(scanResultReceiver)
                } catch (e: Exception) {
                    Log.e("onPause", "" + e.message)
                }
            }
        }
        //Motorola
        if (Scanner.isZebraScanner()) {
            // unregisterReceiver throws IllegalArgumentException when mc40ScanReceiver was not
            // registered, so the exception is ignored.
            try {
                Log.d("registerReceiver", "DeviceListActivity:unregistering moto")
                unregisterReceiver(mc40ScanReceiver)
            } catch (e: IllegalArgumentException) {
                //ignore
            }
        }
        // The ECOM scanner is closed only while its preference is on.
        val isUseECOMScanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)
        if (isUseECOMScanner && _ecomScanner != null) {
            _ecomScanner!!.close()
        }
        //save array pref
        DeviceExpandableListAdapter.saveArrayPref(
            applicationContext,
            "headerExpandTracker$inspectionTableName",
            DeviceExpandableListAdapter.headerExpandTracker
        )
        isDeviceListInvalidated = false
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // SafetyScan has no special-case creation, so that item is removed.
        if (applicationType == "SafetyScan") {
            menu.removeItem(R.id.menu_create_specialcase)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult (requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 36 is the request code used by scanIt. A cancelled request gives empty arrays and is
            // treated as denied.
            36 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // DO WORK IF RESULT IS GRANTED
                    cameraScanIsAvailable = true
                    Log.d("Permissions", "Request granted")
                } else {
                    // Permission denied
                    cameraScanIsAvailable = false
                    Log.d("Permissions", "Denied!")
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        if (Scanner.isXT3()) {
            cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        }

        var isUseSocketScanner = false
        // MC40 broadcasts are handled only while this flag is set.
        isDeviceList = true
        isScanning = false
        checkListInvalidated()
        // A scan number queued while the list was not showing is processed once here, then cleared
        // so it is not repeated on the next resume.
        if (newScanNumber.isNotEmpty()) {
            itemScanned(newScanNumber, "neworreplace", false, false)
            newScanNumber = ""
        }
        spinner1Initialized = true
        // Camera availability is reset on every resume, and a Janam device with its camera
        // disabled overrides it.
        cameraScanIsAvailable = true
        if (Scanner.isJanamCameraDisabled()) cameraScanIsAvailable = false
        // Receivers are registered on every resume and paired with the unregister calls in
        // onPause. A fresh MC40 receiver is created each time, so onPause removes the latest one.
        registerReceiver()
        mCurrentActivity = this
        isUseSocketScanner =
            getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (isUseSocketScanner) {
            val isSocketScannerBeeb = getBRSharedPreferenceBoolean(
                "preference_socket_scanner_beep",
                false
            )
            val isSocketScannerVibrate = getBRSharedPreferenceBoolean(
                "preference_socket_scanner_vibrate",
                false
            )
            ScanSeriesActivity.configureSocket(
                ScanSeriesActivity.mDevice,
                isSocketScannerBeeb,
                isSocketScannerVibrate,
                propertyCallback
            )
        }
        val isUseKDCScanner = getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)
        if (isUseKDCScanner) {
            // One KDC reader is kept at application level. An existing reader is rebound to this
            // activity; otherwise one is created and stored.
            val ldc = ScanSeriesApplication.kdcReader
            if (ldc != null) {
                ldc.O(this)
            } else {
                ScanSeriesApplication.kdcReader = KDCReader(
                    null,
                    this, null, null, null, this, false
                )
            }
        }
    }

    fun playTone(beepPlayerResourceID: Int) {
        val toneVolume =
            getBRSharedPreference("preference_scanner_legacy_tone_volume", "")
        val mp = MediaPlayer.create(
            this,
            beepPlayerResourceID
        )
        mp.isLooping = false
        // Only "Low" lowers the volume. Any other value, including the empty default, plays at
        // full volume.
        if (toneVolume == "Low") {
            mp.setVolume(0.5f, 0.5f) //0.0f = Off, 1.0f = Full
        } else {
            mp.setVolume(1f, 1f) //0.0f = Off, 1.0f = Full
        }
        mp.start()
        // Each call creates its own MediaPlayer, which is released when playback completes.
        mp.setOnCompletionListener { player -> //release mediaplayer, allow garbage collector
            player.release()
        }
    }

    protected fun registerReceiver() {
        //Motorola
        if (Scanner.isZebraScanner()) {
            Log.d("registerReceiver", "DeviceListActivity:registering moto")
            val iFilter = IntentFilter(Scanner.ourIntentAction)
            iFilter.addCategory(Scanner.ourIntentCategory)
            mc40ScanReceiver = MC40BarCodeReceiver()
            registerReceiver(mc40ScanReceiver, iFilter)
        }
        //XM5
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            initXMScanner()
            if (Scanner.isXM5())
                // XM5 and modern Janam send scan results under different actions, but one receiver
                // handles both.
                registerReceiver(scanResultReceiver, IntentFilter("device.scanner.USERMSG"))
            else
                registerReceiver(scanResultReceiver, IntentFilter("device.common.USERMSG"))
        }


    }

    protected fun scanIt(){
        // cameraHardwareIsAvailable is set only on XT3 devices. If the camera permission is
        // already granted but scanning is unavailable, nothing happens.
        if (cameraHardwareIsAvailable && cameraScanIsAvailable) {
            Scanner.acquireCameraScan(this)
        } else{
            //request permissions
            val perms = Manifest.permission.CAMERA
            if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(perms), 36)
            }
        }
    }

    /**
     * Sends a trigger scan message to the ECOM Scanner
     */
    fun sendECOMTriggerScan() {
        try {
            // _ecomScanner must be set before this is called. Only an IOException from sending is
            // caught.
            _ecomScanner!!.sendData("#TRG BARCODE ON")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("sendECOMTrigger", "" + e.message)
        }
    }

    //Select and scroll to the device with the given scan number
    fun setSelectedItem(scanNumber: String) {
        // lsForm must already hold its adapter. The adapter exposes headers and devices as one
        // flat list, which is walked here.
        val elAdapter = lsForm!!.adapter
        val posTotal = elAdapter.count
        var posGroup: Int
        var posChild = 0
        var posGroup2: Int
        var posGroup3 = 0
        //walk the flat list, tracking the group and child position of each row
        posGroup2 = -1
        while (posGroup3 < posTotal) {
            val o = elAdapter.getItem(posGroup3)
            posGroup = posGroup2
            if (o is DeviceListDevice) {
                if (o.scannumber.equals(scanNumber)) {
                    // Selection uses the group/child pair, but scrolling uses the flat row index.
                    // If no device matches, nothing is selected or scrolled.
                    lsForm!!.setSelectedChild(posGroup2, posChild, true)
                    lsForm!!.smoothScrollToPositionFromTop(posGroup3, 0)
                    return
                }
                posChild++
            } else {
                posGroup++
                posChild = 0
            }
            posGroup2 = posGroup
            posGroup3++
        }

    }

    // Open the device edit screen for the current scan number
    protected fun startDeviceEditActivity(
        isScanned: Boolean?,
        isEntered: Boolean?,
        modelNumber: String?,
        year: String?,
        manufacturer: String?
    ) {
        val intent = Intent(this, DeviceEditActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
        intent.putExtra("com.solmevik.ScanSeries.ISSCANNED", isScanned)
        intent.putExtra("com.solmevik.ScanSeries.ISENTERED", isEntered)

        // The scan number comes from the scanNumber field, not from a parameter.
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", this.scanNumber)
        if (modelNumber != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER", modelNumber)
        }

        if (year != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_YEAR", year)
        }
        if (manufacturer != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER", manufacturer)
        }

        // The sound flag follows isEntered.
        intent.putExtra("DeviceDetailsActivity_PlaySound", isEntered)
        val rowID = dbInspectHelper.getInspectionRowIDByScanNumber(
            inspectionTableName,
            this.scanNumber
        )
        //expand node
        if (rowID > 0) {
            expandSpecificDeviceGroup(this.scanNumber)
        }
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowID)
        startActivityForResult(intent, 12)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    protected fun startNewOrReplaceActivity(
        scannedNumber: String?,
        previousScanNumber: String?,
        isScanned: Boolean,
        modelNumber: String?,
        year: String?,
        manufacturer: String?
    ) {
        val previousDeviceDetail: String
        val i: Intent
        // The stored value is a numeric string. A value of "0" means no previous row was recorded,
        // and a non-numeric value throws NumberFormatException.
        val previousRowID =
            getBRSharedPreference("preference_previous_scanned_device", "0")!!
                .toInt()
        this.previousRowId = previousRowID
        var tempScanNumber: String?
        var tempFloor: String?
        var previousDeviceType: String
        var previousDeviceDetailPrepend: String
        var tempPreviousScanNumber = previousScanNumber
        //setup where device is replacing this one
        val inspectionItem = if (previousRowID == 0) {
            dbInspectHelper.getInspectionByMostRecentByTypeFromDB(
                inspectionTableName,
                applicationDefaultDevice
            )
        } else {
            val itemByRowID = dbInspectHelper.getInspectionByRowID(inspectionTableName, previousRowID)
            if (itemByRowID != null) {
                tempPreviousScanNumber = itemByRowID["scannumber"] as String?
            }
            itemByRowID
        }
        //setup the previous device info to pass in
        if (inspectionItem != null && previousRowID > 0) {
            if (inspectionItem["scannumber"] != null && !isSpecialCase(inspectionItem["scannumber"] as String?)) {
                tempScanNumber = inspectionItem["scannumber"] as String
                tempFloor = inspectionItem["floor"] as String?
                previousDeviceDetailPrepend = tempScanNumber + System.getProperty("line.separator")
                if (tempFloor != null) {
                    previousDeviceDetailPrepend = previousDeviceDetailPrepend + tempFloor + System.getProperty("line.separator")
                }
                // Outside English, a translated device type is used when the lookup finds one.
                // Otherwise the raw stored type is kept.
                if (language != "en") {
                    var translationResult: String? = null
                    if (translationDeviceType != null) translationResult =
                        translationDeviceType!!.lookupDeviceTypeTranslation(
                            this,
                            applicationType,
                            inspectionItem["devicetype"].toString()
                        )
                    previousDeviceDetail = if (translationResult != null) {
                        previousDeviceDetailPrepend + translationResult + System.getProperty("line.separator")
                    } else {
                        previousDeviceDetailPrepend + inspectionItem["devicetype"] + System.getProperty(
                            "line.separator"
                        )
                    }
                } else {
                    previousDeviceDetail = previousDeviceDetailPrepend + inspectionItem["devicetype"] + System.getProperty(
                        "line.separator"
                    )
                }
                previousDeviceType = inspectionItem["devicetype"].toString()
            } else {
                previousDeviceDetail = ""
                previousDeviceType = ""
            }
        } else {
            previousDeviceDetail = ""
            previousDeviceType = ""
        }
        //start the newOrReplace activity
        i = Intent(this, NewOrReplaceActivity::class.java)
        if (previousDeviceType == "") {
            previousDeviceType = applicationDefaultDevice
        }

        // The same type is passed as both the current and the previous device type.
        i.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_TYPE", previousDeviceType)
        i.putExtra(
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_PREVIOUS_DEVICE_TYPE", previousDeviceType
        )
        i.putExtra(
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_REPLACE_DEVICE_DETAIL", previousDeviceDetail
        )
        // The flag is sent as the string "true" or "false", not as a boolean extra.
        i.putExtra(
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_SCANNED",
            if (isScanned) "true" else "false"
        )
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        i.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        i.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)

        if (modelNumber != null) {
            i.putExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER", modelNumber)
        }
        if (year != null) {
            i.putExtra("com.solmevik.ScanSeries.EXTRA_YEAR", year)
        }
        if (manufacturer != null) {
            i.putExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER", manufacturer)
        }

        //Pass the NEW ROW ID just scanned
        val rowID = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, scannedNumber)
        i.putExtra("com.solmevik.ScanSeries.ROWID", rowID)
        i.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scannedNumber)
        i.putExtra("com.solmevik.ScanSeries.PREVIOUSSCANNUMBER", tempPreviousScanNumber)
        i.putExtra("com.solmevik.ScanSeries.ROWID", 0)
        startActivityForResult(i, 32)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

    }

    fun startSortFilterActivity() {
        // The sort key is application specific. The current sort item, defaulting to "floor", is
        // recorded before the filter screen opens.
        val currentPrefs = appSpecific("preference_devicelist_sortitem")
        previousSortItem = getBRSharedPreference(currentPrefs, "floor")
        val i = Intent(this, DeviceListSortFilterActivity::class.java)
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        i.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivityForResult(i, 25)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * These fields are shared by every instance. mCurrentActivity is set on each resume but
     * cleared in onPause only on XM5 and modern Janam devices.
     */
    companion object {
        private var iScanner: IScannerService? = null
        private var isDeviceList = false

        @JvmField
        var isDeviceListInvalidated = false
        private var isScanning = false

        @JvmField
        var mCurrentActivity: Activity? = null
        private var scanManager: ScanManager? = null
        private var previousSortItem: String = ""
    }
}
