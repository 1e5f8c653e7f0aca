/*
 * Shows devices in an expandable list, sets up whichever hardware scanner the Scanner flags
 * select, and sends each scan, whether it arrives as a broadcast intent or through onDataReceived,
 * into checkScannedBarcode. onCreate reads the list preferences, builds the adapter over
 * listDataHeader and listDataChild, and wires the add button and the "no devices" panel.
 * GetDeviceData loads rows off the main thread, then replaces DeviceExpandableListAdapter's static
 * allExpandable and notifies the adapter. barcodeReceiver lives from onCreate to onDestroy.
 * scannerEventReceiver is registered in onResume and released in onPause unless Scanner.isXM5 is
 * set. The companion object holds process-wide scanner handles and helpers that split raw scans
 * into parts.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter

import device.common.ScanConst
import device.scanner.IScannerService
import device.sdk.ScanManager

import capture.CaptureError
import capture.PropertySetResult
import java.lang.reflect.Field
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import callback.PropertyCallback
import org.json.JSONArray
import system.ServiceManager

class DeviceListActivity : BRActivity(), c_2, i_2 {
    private val newDevice = HashMap<String, Any?>()
    var adapter: DeviceExpandableListAdapter? = null
        private set
    private var listDataHeader: List<String>? = null
    private var listDataChild: LinkedHashMap<String, List<DeviceListDevice>>? = null
    private var expIndex = -1 //starts at -1 because it adds one every time expand is called
    private var expSize = 0
    private var imm: InputMethodManager? = null
    private var parent_view: View? = null
    private var delayAcquireProgress: ProgressBar? = null
    /**
     * Filled lazily on the first read from appSpecific("preference_defaultquery") and cached after
     * that. GetDeviceData passes it to DeviceListData.getAllData as the list query.
     */
    protected var deviceListQuery: String? = null
        get() {
            if (field == null) {
                field = appSpecific("preference_defaultquery")
            }
            return field
        }
        private set
    private var filterBySpecialCase: String? = null
    /**
     * Holds the stored "scanned click" preference, which defaults to "No" when nothing is saved.
     */
    private var filterByScannedClick = ""
    private var specialCaseFilterDialog: AlertDialog? = null
    private var scannerEventReceiver: BroadcastReceiver? = null
    // used for XM5 and Janam scans
    private var barcodeReceiver: BroadcastReceiver? = null
    private var devicelistPreferences: BRSharedPreferences? = null
    /**
     * Lazy cache. The first read after the field is null loads every route from BuildingDatabase,
     * and later reads reuse that array.
     */
    var routesList: JSONArray? = null
    get() {
        if (field == null) {
            field = BuildingDatabase.getAllRoutes()
        }
        return field
    }
    private var propertyCallback: PropertyCallback? = null
    /**
     * Baseline condition that keeps rows whose deleted column is null or 0. GetDeviceData compares
     * the stored list filter with this exact string to decide whether any extra filter is active.
     */
    private val filterSP = "ifnull(i.deleted,0) = 0"
    /**
     * Filter that the "no devices" panel restores. It starts from the devicelist filter preference
     * and can be replaced by the stored floor filter in onCreate.
     */
    private var defaultFilterSP: String? = null
    private var lastInspectionID: String? = null
    private var currentMenu: Menu? = null
    private var searchView: SearchView? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent?>? = null
    private var expanded = false
    private var toneGen: ToneGenerator? = null
    private var devicesWithAlinco: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the cache makes the next read of routesList fetch the routes again for this
        // activity instance.
        routesList = null

        // Uses the music stream at volume 100, the top of ToneGenerator's 0–100 range. onDestroy
        // releases it.
        toneGen = ToneGenerator(AudioManager.STREAM_MUSIC, 100)

        // On XM5 both receivers get the same handler, but only barcodeReceiver is registered here.
        // onResume and onPause skip scannerEventReceiver while isXM5 is set, so it is never
        // registered on this path.
        if (Scanner.isXM5) {
            barcodeReceiver = object : android.content.BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    // An intent carrying the "Scanner Enabled" extra reports a scanner state
                    // change. Any other intent is treated as a scanned barcode.
                    if (intent.hasExtra("Scanner Enabled")) checkScannerEnabledState(intent) else checkScannedBarcode(intent)
                }
            }
            scannerEventReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    if (intent.hasExtra("Scanner Enabled")) checkScannerEnabledState(intent) else checkScannedBarcode(intent)
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("device.action.SCAN_RESULT")
            intentFilter.addCategory("android.intent.category.DEFAULT")
            // This registration lasts for the activity's whole lifetime and is undone only in
            // onDestroy.
            registerReceiver(barcodeReceiver, intentFilter)
        } else if (Scanner.isModernJanam){
            // On this path every intent with the service action is handed straight to
            // checkScannedBarcode, with no check for a state-change extra.
            barcodeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    checkScannedBarcode(intent)
                }
            }
            val filter = IntentFilter()
            filter.addAction("com.android.server.scannerservice.action")
            registerReceiver(barcodeReceiver, filter)
        }

        // Both collections must exist before the adapter below is built, because the adapter is
        // given these references.
        listDataChild = LinkedHashMap()
        listDataHeader = ArrayList()
        devicelistPreferences = BRSharedPreferences(this, appSpecific(Constants.PREFERENCES_DEVICELIST_FILE))
        // Falls back to "NONE" when no special-case filter has been saved.
        filterBySpecialCase = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter"), "NONE")
        filterByScannedClick = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_devicelist_scannedclick"), "No")

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        initBarCodeConfiguration()

        setContentView(R.layout.activity_devicelist_new)
        // Keeps the root content view of the window.
        parent_view = findViewById(android.R.id.content)
        val expandList = findViewById<ExpandableListView>(R.id.devicelistView)
        // The activity is passed twice: once as context and once as the final constructor
        // argument.
        adapter = DeviceExpandableListAdapter(this, listDataHeader, listDataChild, expandList,
                this@DeviceListActivity)
        expandList.setAdapter(adapter)

        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)

        // The statusBarColor setter needs Lollipop. The translucent flag must be cleared and the
        // bar-background flag added, or the color is not drawn. Color.parseColor throws if the
        // stored string is not a valid color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarColor = appSpecific("color_primary_dark")
            val wd = window
            wd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            wd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            wd.statusBarColor = Color.parseColor(statusBarColor)
        }
        defaultFilterSP = appSpecific("preference_devicelistfilter")
        devicesWithAlinco = appSpecific("preferences_AlincoSelect")
        // Only when the start-location setting does not begin with "route" can a non-empty stored
        // floor filter override the default. Stored "~" characters are turned back into single
        // quotes, so floor=~2~ becomes floor='2'.
        if (!devicelistPreferences!!.getBRSharedPreference(appSpecific("preferences_setting_locationstart"))!!.startsWith("route")) {
            val storedfilter = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_floorfiltered"))!!.replace("~", "'")
            if (storedfilter.length > 0)
                defaultFilterSP = storedfilter
        }

        // Each tap builds a fresh DeviceEditActivity in the shared companion field and opens its
        // scan view with the scan-number request code.
        findViewById<View>(R.id.fab).setOnClickListener {
            deviceEditActivity = DeviceEditActivity() //make sure this is on a new instance
            deviceEditActivity!!.setupScanView(this@DeviceListActivity, Constants.SCAN_NUMBER_REQUEST_CODE, false, null)
        }

        // Tapping the "no devices" panel clears the filters and saves defaultFilterSP as the list
        // filter. It then reloads with "", which makes onPostExecute call expandBasedOnTracking.
        findViewById<View>(R.id.llNoDevices).setOnClickListener {
            clearFilters()
            setBRSharedPreference(appSpecific("preference_devicelistfilter"), defaultFilterSP, "Updated device list filter upon clicking on no devices found!")
            CommonUtils.makeLongToast(this@DeviceListActivity, "Reset filter applied!")
            hideNoDevicesMessage()
            GetDeviceData().execute("")
        }

        if (GlobalConfig.isUseNewHome()) {
            // The result launcher is created only when the new home screen is in use.
            activityResultLauncher = getResultLauncher()
        }
    }
    override fun onDataReceived(p0: Scanner?, p1: BarcodeDataReceivedEvent?) {
        // If p1 is null, the safe call makes toString yield "null", so the else branch runs. Both
        // branches post to the UI thread, and null or empty text is ignored.
        if (p1?.barcodeData.toString().endsWith("ios")) {
            //for xm5 scans
            runOnUiThread(Runnable {
                val barcodeData: String? = p1?.textData
                if (!barcodeData.isNullOrEmpty()) {
                    checkScannedBarcode(barcodeData)
                }
            })
        } else {
            runOnUiThread(Runnable {
                val barcodeData: String? = p1?.textData
                // Before the text is handled, the scanner is given a capture callback that only
                // logs the error message or the property id.
                p0?.doAttach(object : CaptureCallback {
                    override fun onComplete(p0: CaptureError?, p1: PropertySetResult?) {
                        if (p0 != null) {
                            p0.getMessage()
                            Log.d("onComplete", "capture error " + p0.getMessage())
                        } else {
                            Log.d("onComplete", "property set ${p1?.getId()}")
                            p0?.getMessage()
                            p1?.isSuccess()
                        }
                    }

                })
                if (!barcodeData.isNullOrEmpty()) {
                    checkScannedBarcode(barcodeData)
                }
            });
        }
    }

    /**
     * Connection changes are ignored.
     */
    override fun onScannerConnectionChanged(p0: Scanner?, p1: Int) {
    }


    override fun onPause() {
        // Saves the active inspection id and clears the global value while the screen is hidden.
        lastInspectionID = InspectionData.activeInspectionID
        InspectionData.activeInspectionID = null
        // Matches the registration rule in onResume. Nulling the receiver lets the next onResume
        // create and register a new one.
        if (scannerEventReceiver != null && !Scanner.isXM5) {
            unregisterReceiver(scannerEventReceiver)
            scannerEventReceiver = null
        }
        if (propertyCallback != null) {
            mDevice?.removeCaptureCallBack(propertyCallback)
            propertyCallback = null
        }
        // With the new home screen the device handle is dropped here, so onResume's mDevice ==
        // null check runs initKDC again.
        if (GlobalConfig.isUseNewHome()) {
            mDevice = null
        }
        super.onPause()
    }

    override fun onResume() {
        // Reinitializes the device only when this is not a KDC activity, the new home screen is in
        // use and no device is held. It then sends the fixed request string.
        if (!isKDCActivity && GlobalConfig.isUseNewHome() && mDevice == null) {
            initKDC()
            requestScan("{00} { }")
        }
        // onPause nulls the callback, so each resume builds a new one. It is attached to mDevice
        // only when this is not a KDC activity.
        if (propertyCallback == null) {
            propertyCallback = PropertyCallback { captureError, propertySetResult ->
                if (captureError != null) {
                    Log.d("onComplete", "capture error " + captureError.getMessage())
                } else {
                                    Log.d("onComplete", "property set ${propertySetResult?.getId()}")
                                    Log.d("onComplete", "is success ${propertySetResult?.isSuccess()}")
                                    Log.d("onComplete", "extra message ${propertySetResult?.getExtraMessage()}")
                                    Log.d("onComplete", "extra status ${propertySetResult?.getExtraStatus()}")
                    captureError?.getMessage()
                    propertySetResult?.isSuccess()
                }
            }
            if (!isKDCActivity) {
                mDevice?.addCaptureCallBack(propertyCallback)
            }
        }
        if (scannerEventReceiver == null && !Scanner.isXM5) {
            scannerEventReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    if (intent.hasExtra("Scanner Enabled")) checkScannerEnabledState(intent) else checkScannedBarcode(intent)
                }
            }
            // Listens for the action in Constants.INTENT?.SCAN and routes each intent as in
            // onCreate: an intent with a state extra updates the enabled state, and any other
            // intent is treated as a barcode.
            registerReceiver(scannerEventReceiver, IntentFilter(Constants.INTENT?.SCAN))
        }
        // Each resume resets the scan type to "text".
        scanType = "text"

        //open menu on filter by special cse
        if (GlobalConfig.isUseNewHome() && Bundler.selectedValues.value != null && specialCaseFilterDialog != null) {
            // Applies a selection made elsewhere. It closes the dialog and clicks the first radio
            // button whose label equals Bundler.selectedValues.value, as if the user had chosen
            // it. With no match, nothing is clicked.
            specialCaseFilterDialog!!.dismiss()
            val radioGroup = specialCaseFilterDialog!!.findViewById<RadioGroup>(R.id.radio_devicelist_specialcasefilter_choices)
            for (i in 0 until radioGroup.childCount) {
                val btn = radioGroup.getChildAt(i) as RadioButton
                if (btn.text.toString() == Bundler.selectedValues.value) {
                    btn.callOnClick()
                    break
                }
            }
        } else if (GlobalConfig.isUseNewHome() && Bundler.selectedValues.value == null) {
            // With no selection, the stored special-case filter is reloaded and then the
            // preference key from Constants is blanked.
            filterBySpecialCase = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter"), "NONE")
            devicelistPreferences!!.setBRSharePreference(appSpecific(Constants.PREFERENCES_DEVICELIST_SPECIALCASEFILTER),"")
        }

        //set text on events and ladder charts
        if (Bundler.isEventsLadder && Bundler.selectedValues.value?.isNotEmpty() == true) {
            // A non-empty selection shows the "saved filters" label plus the selected value. An
            // empty selection shows "filtered no". A null selection leaves the label unchanged.
            // Both branches skip the label for the "alarm" filter and for AlertDevicesActivity.
            filterBySpecialCase = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter"), "NONE")
            if (!filterBySpecialCase.equals("alarm") && !(this is AlertDevicesActivity)) {
                where.text = applicationContext.getString(R.string.saved_filters) + " " + Bundler.selectedValues.value
            }
        } else if (Bundler.isEventsLadder && Bundler.selectedValues.value?.isEmpty() == true) {
            filterBySpecialCase = devicelistPreferences!!.getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter"), "NONE")
            if (!filterBySpecialCase.equals("alarm") && !(this is AlertDevicesActivity)) {
                where.text = applicationContext.getString(R.string.filtered_no)
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the tone generator and the lifetime barcode receiver registered in onCreate.
        toneGen?.release()
        toneGen = null
        if (barcodeReceiver != null) {
            unregisterReceiver(barcodeReceiver)
            barcodeReceiver = null
        }
        super.onDestroy()
    }

    /**
     * These fields are static and shared by every instance and by other classes, so the scanner
     * handles outlive any single activity.
     */
    companion object {
        private var mDecodeResult: device.common.DecodeResult? = null
        private var iDecodeResult: device.scanner.DecodeResult? = null
        var scanManager: ScanManager? = null
        var iScanner: IScannerService? = null
        var btDevice: BluetoothDevice? = null
        var deviceEditActivity: DeviceEditActivity? = null
        /**
         * Builds a new map on each call that maps many spellings to one of four canonical names.
         * Keys are case-sensitive: "code 39" matches, but "Code 39" does not.
         */
        fun createBarcodeLookup(): HashMap<String?, String?> {
            val barcodeChoices = HashMap<String?, String?>()
            barcodeChoices["neworreplace"] = "Code39"
            barcodeChoices["interleaved 2 of 5"] = "I2of5"
            barcodeChoices["interleaved 2of5"] = "I2of5"
            barcodeChoices["itf"] = "I2of5"
            barcodeChoices["code 39"] = "Code39"
            barcodeChoices["code 128"] = "Code128"
            barcodeChoices["code_128"] = "Code128"
            barcodeChoices["i2of5"] = "I2of5"
            barcodeChoices["code39"] = "Code39"
            barcodeChoices["code128"] = "Code128"
            barcodeChoices["code_39"] = "Code39"
            barcodeChoices["socket"] = "Code39"
            barcodeChoices["QRCODE"] = "qr_code"
            barcodeChoices["QR_CODE"] = "qr_code"
            barcodeChoices["qr_code"] = "qr_code"
            barcodeChoices["QR_Code"] = "qr_code"
            barcodeChoices["QR Code"] = "qr_code"
            barcodeChoices["qr code"] = "qr_code"
            barcodeChoices["qrcode"] = "qr_code"
            barcodeChoices["qr code and micro qr code"] = "qr_code"
            barcodeChoices["code 129"] = "Code128"
            return barcodeChoices
        }

        /**
         * Fills the map with the default values of a new device
         * @param newDevice Map containing device info to be input to new device
         */
        fun createNewDevice(newDevice: HashMap<String?, Any?>, scanNumber: String?, previousScanNumber: String, parentID: String?, inspectionID: String?) {
            // Clearing first stops keys from a previous device from carrying over. oldscannumber
            // is set only when the previous scan number is non-empty.
            newDevice.clear()
            if (previousScanNumber.isNotEmpty()) {
                newDevice["oldscannumber"] = previousScanNumber
            }
            newDevice["scannumber"] = scanNumber
            newDevice["inspectionid"] = inspectionID
            newDevice["buildingid"] = parentID
            newDevice["tested"] = "1"
            newDevice["passed"] = "1"
            newDevice["deleted"] = "0"
            newDevice["billed"] = "0"
            newDevice["inspectiondate"] = CommonUtils.getTimeStampString()
            newDevice["manufacturedate"] = CommonUtils.getTimeStampString()
            newDevice["installdate"] = CommonUtils.getTimeStampString()
        }

        /**
         * Trips ont the scan number from a QR code
         * @param scanNumber raw QR scan to be stripped
         * @return scan number stripped from scan
         */
        fun getScanNumberFromQRCode(scanNumber: String): String? {
            val scanSplit = handleQRCode(scanNumber) ?: return null
            // The first line is the scan number. A scan without CRLF returns the whole text.
            return scanSplit[0]
        }

        /**
         * Trips ont the manufacture year from a QR code
         * @param scanNumber raw QR scan to be stripped
         * @return manufacture year stripped from scan
         */
        fun getManufactureYearFromQRCode(scanNumber: String): String? {
            val scanSplit = handleQRCode(scanNumber)
            // Index 2 exists only when the scan has at least three lines. Otherwise the result is
            // null.
            return if (scanSplit != null && scanSplit.size > 2) scanSplit[2] else null
        }

        /**
         * Trips ont the model number from a QR code
         * @param scanNumber raw QR scan to be stripped
         * @return model number stripped from scan
         */
        fun getModelNumberFromQRCode(scanNumber: String): String? {
            val scanSplit = handleQRCode(scanNumber)
            // Index 1 needs at least two lines.
            return if (scanSplit != null && scanSplit.size > 1) scanSplit[1] else null
        }
        /**
         * Handle QR code scans
         * @param scanNumber String scanned from the device
         * @return  Array of the lines of the QR code. Null if empty
         */
        fun handleQRCode(scanNumber: String) : Array<String>? {
            // Splitting on CRLF always gives at least one element. For example, "A1\r\nM2\r\nY3"
            // gives [A1, M2, Y3], and text without CRLF gives a single-element array holding all
            // of it.
            val lines =  scanNumber.split("\r\n").toTypedArray()
            return if (lines.isEmpty()) null else lines
        }
        fun initXMScanner(){
            if (Scanner.isXM5) {
                // Binds the scanner service by name and creates a reusable decode result.
                iScanner = IScannerService.Stub.asInterface(ServiceManager.getService("ScannerService"))
                iDecodeResult = device.scanner.DecodeResult()
                if (iScanner != null) {
                // The calls run in this order with a 500 ms pause after init. An interrupted pause
                // is swallowed and setup continues. A RemoteException from any call stops the
                // remaining calls and is only printed.
                try {
                        iScanner!!.aDecodeAPIInit()
                        try {
                            Thread.sleep(500)
                        }catch (e: InterruptedException){

                        }
                        iScanner!!.aDecodeSetDecodeEnable(1)
                        iScanner!!.aDecodeSetBeepEnable(1)
                        iScanner!!.aDecodeSetResultType(0)
                        iScanner!!.aDecodeSetTriggerMode(0)

                    } catch (e: RemoteException){
                        e.printStackTrace()
                    }

                }


            }else if (Scanner.isModernJanam) {
                // Builds a ScanManager and enables decoding, result type, beep and trigger mode
                // with the values shown.
                scanManager = ScanManager()
                mDecodeResult = device.common.DecodeResult()
                if (scanManager != null) {
                    scanManager!!.aDecodeSetDecodeEnable(1)
                    scanManager!!.aDecodeSetResultType(0);
                    scanManager!!.aDecodeSetBeepEnable(1)
                    scanManager!!.aDecodeSetTriggerMode(0)

                    // enable the supported barcode symbologies
                    val fields: Array<Field> = ScanConst.SymbologyID::class.java.fields
                    for (field in fields) {
                        try {
                            val symbologyID = field.getInt(field)
                            if (symbologyID == 13 ||
                                    symbologyID == 16 ||
                                    symbologyID == 33 ||
                                    symbologyID == 49) {
                                if (scanManager!!.aDecodeSymGetEnable(symbologyID) != 1) {
                                    scanManager!!.aDecodeSymSetEnable(symbologyID, 1)
                                }
                            }
                        } catch (e: IllegalAccessException) {
                            // field not readable, skip it
                        }
                    }
                }
            }
        }

        /**
         * Splits a badger scan into its whitespace separated parts
         * @param scan raw badger scan to be stripped
         * @return Array of Strings split from the badger scan. Null if invalid
         */
        fun handleBadgerQRCode(scan: String): Array<String?>? {
            var scan = scan
            // Normalizes the scan so each key=value pair stays one token. For example, "MODEL = X1
            // SERIAL NUMBER = 42" becomes "MODEL=X1 S/N=42", which splits to [MODEL=X1, S/N=42].
            // Leading whitespace yields an empty first element, and the array is never empty.
            scan = scan.replace(" = ", "=")
            scan = scan.replace("SERIAL NUMBER", "S/N")
            val lines: Array<String?> = scan.split("\\s+".toRegex()).toTypedArray()
            return if (lines.isEmpty()) null else lines
        }
        /**
         * determine whether input is a special case scan
         * @param scan String scanned from device
         * @return true if special case
         */
        fun isSpecialCase(scan: String?): Boolean {
            // Prefix checks are case-sensitive, and a null scan is never a special case.
            return scan != null && (scan.startsWith("sT-<") || scan.startsWith("iM-<") || scan.startsWith("pT-<") || scan.startsWith("hD-<"))

        }
        /**
         * Building the task shows the progress bar at once. With showProgress true, context must
         * be a DeviceListActivity, or the cast in the task fails.
         */
        fun acquireDelayedScan(context: Context, timeSeconds: String, showProgress: Boolean) {
            val ds = DelayScanTask(context, timeSeconds, showProgress)
            ds.execute(timeSeconds)
        }

        /**
         * Case-insensitive substring test. For example, scan "QR_CODE" with type "qr" gives true.
         * An empty type also gives true, because indexOf("") returns 0.
         */
        fun checkScanType(scan: String?, type: String?): Boolean {
            if (scan == null || type == null) {
                return false
            }
            val scanLower: String
            val typeLower: String
            val index: Int
            scanLower = scan.lowercase(Locale.ROOT)
            typeLower = type.lowercase(Locale.ROOT)
            index = scanLower.indexOf(typeLower)
            return index != -1
        }
    }

    /**
     * Chooses among three connection paths: parameterized connect for one manufacturer string on
     * non-XM5 devices, init with a callback otherwise in the XM5/JanamXM group, and a plain
     * connect for all other devices.
     */
    private fun initBarCodeConfiguration() {
        if (Scanner.isJanamXM() || Scanner.isXM5) {
            if (Build.MANUFACTURER == "Honeywell International Inc." && !Scanner.isXM5) {
                val param = Bundle()
                param.putInt("TRIGGER_MODE", 0)
                // In batch mode it stops scanning two seconds after the trigger is released.
                param.putInt("TIME_DELAY_LOW_LEVEL", 2000)
                device = Device.connect(this, "KDC WF", Scanner.Type("jsz"), param)
            } else {
                // The callback stores the device it receives. On XM5 the device is then switched
                // to XML output and an external trigger.
                init { device = it }

                if (Scanner.isXM5) {
                    device!!.useXML(true)
                    device!!.setScanTrigger(Scanner.TriggerType.EXTERNAL, 0)
                }
            }
        } else {
            device = Device.connect(this, "KDC WF", Scanner.Type("ol"))
        }

    }

    /**
     * Waits the given number of seconds in the background, then asks the shared socket device to
     * scan.
     */
    class DelayScanTask(private val context: Context, timeSeconds: String, showProgress: Boolean) : AsyncTask<String?, Void?, String>() {
        /**
         * Logs the capture error, or the id of the property that was set, when a triggered scan
         * completes.
         */
        var propertyCallback = PropertyCallback { captureError, propertySetResult ->
            if (captureError != null) {
                Log.d("onComplete", "capture error " + captureError.getMessage())
            } else if (propertySetResult != null) {
                Log.d("onComplete", "property set ${propertySetResult.getId()}")
            }
        }
        private var pd: ProgressBar? = null

        init {
            if (showProgress) {
                // The progress bar is shown at construction time, before execute is called.
                pd = (context as DeviceListActivity).findViewById(R.id.progressBar)
                pd?.visibility = View.VISIBLE
            }
        }
        override fun doInBackground(vararg params: String?): String? {
            var currentTime = System.currentTimeMillis()
            // Parses the seconds as a Long; text that is not a number throws. For example, "3"
            // sets end 3000 ms ahead and the loop sleeps three times, while "0" returns "Success"
            // without sleeping.
            var end = params[0]!!.toLong()
            end = end * 1000 + currentTime
            // counts whole seconds instead of re-reading the clock
            while (currentTime < end) {
                try {
                    Thread.sleep(1000)
                    currentTime += 1000
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    return "failed"
                }
            }
            return "Success"
        }

        /**
         * The progress bar is hidden on any outcome. "failed" does nothing more. On "Success" with
         * no device, a toast is shown instead of a scan.
         */
        override fun onPostExecute(res: String?) {
            pd?.visibility = View.GONE
            if (res == "Success") {
                if (ScanSeriesActivity.mDevice != null) {
                    ScanSeriesActivity.mDevice!!.triggerScan(propertyCallback)
                } else {
                    CommonUtils.makeShortToast(context, context.getString(R.string.no_socket_connected))
                }
            }
        }
    }

    /**
     * Main get device data function to sort, filter and establish list adapter
     */
    @SuppressLint("StaticFieldLeak")
    inner class GetDeviceData : AsyncTask<String?, Void?, String?>() {
        /**
         * Holds the mode string given to execute, which onPostExecute uses to choose how sections
         * expand.
         */
        private var parameter = ""
        private var tempHolder: LinkedHashMap<String, List<DeviceListDevice>>? = null
        var progressBar: ProgressBar? = null

        /**
         * Shows the shared progress bar if the layout has one.
         */
        override fun onPreExecute() {
            progressBar = findViewById(R.id.progressBar)
            if (progressBar != null) {
                progressBar!!.visibility=View.VISIBLE
            }
        }
        override fun doInBackground(vararg params: String?): String? {
            // Any exception while loading becomes "failed", and the main thread shows a toast.
            return try {
                parameter = params[0].toString()
                // The sort preference defaults to "floor". The grouping flag is copied to the
                // adapter's static field after loading.
                tempHolder = DeviceListData.getAllData(this@DeviceListActivity,this@DeviceListActivity.applicationType, deviceListQuery, getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor"))
                DeviceExpandableListAdapter.groupByScanNumber = DeviceListData.groupByScanNumber
                "success"
            } catch (e: Exception) {
                "failed"
            }
        }

        override fun onPostExecute(result: String?) {
            if (result == "success") {
                // Both static collections are emptied before allExpandable is pointed at the new
                // map, so any other holder of the old map also sees it empty.
                DeviceExpandableListAdapter.allExpandable.clear()
                DeviceExpandableListAdapter.listHeaders.clear()
                DeviceExpandableListAdapter.allExpandable = tempHolder
                adapter!!.notifyDataSetChanged()
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }
                val llNoDevices = findViewById<View>(R.id.llNoDevices) as? LinearLayout
                // With no rows, the code checks whether any filter is active. For example, photos
                // set to "Yes", or a stored filter other than filterSP, shows "filter applied"
                // with tap-to-clear text. Tapping it runs the panel's reset handler from onCreate.
                if (tempHolder!!.size == 0) {
                    val ignoreSoundTest = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_soundtest"), "No") == "Yes"
                    val ignoreImpairment = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_impairment"), "No") == "Yes"
                    val ignorePhotos = getBRSharedPreference(appSpecific("preference_devicelist_photos"), "No") == "Yes"
                    val ignoreNotes = getBRSharedPreference(appSpecific("preference_devicelist_note"), "No") == "Yes"
                    val customSearch = getBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "")
                    val ignoreCustomSearch = !customSearch.isNullOrEmpty()
                    val defaultFilter = getBRSharedPreference(appSpecific("preference_devicelistfilter"), filterSP) == filterSP
                    var showNoDevicesFound = false
                    if (defaultFilter && !ignoreSoundTest && !ignoreImpairment && !ignorePhotos && !ignoreNotes && !ignoreCustomSearch) {
                        showNoDevicesFound = true
                    }
                    if (llNoDevices != null) {
                        llNoDevices.visibility = View.VISIBLE
                        val textFilterApplied = llNoDevices.findViewById<TextView>(R.id.textFilterApplied)
                        val textNoDevicesFound = llNoDevices.findViewById<TextView>(R.id.textNoDevicesFound)
                        val textTapToClear = llNoDevices.findViewById<TextView>(R.id.textTapToClear)
                        if (showNoDevicesFound) {
                            textNoDevicesFound.text = resources.getString(R.string.no_devices_found)
                            textFilterApplied.visibility = View.GONE
                            textTapToClear.visibility = View.GONE
                        } else {
                            textNoDevicesFound.text = resources.getString(R.string.no_devices_found_filter_applied)
                            textFilterApplied.visibility = View.VISIBLE
                            textTapToClear.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (llNoDevices != null) {
                        // INVISIBLE hides the panel but keeps its layout space.
                        llNoDevices.visibility = View.INVISIBLE
                    }
                }
                // An empty mode restores the tracked expansion, "expand" opens every section and
                // sets expanded, and any other value leaves expansion unchanged.
                if (parameter.isEmpty()) {
                    expandBasedOnTracking()
                } else if (parameter == "expand") {
                    expandAllSections()
                    expanded = true
                }
            } else {
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }
                CommonUtils.makeLongToast(this@DeviceListActivity, "Get device list failed, please try again.")
            }
            // Runs on both outcomes, so the options menu is rebuilt after every load.
            invalidateOptionsMenu()
        }
    }
}
