package com.solmevik.scanseries

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity
import com.solmevik.scanseries.util.CommonUtils
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo: InspectDeviceBase(), c_2, i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {
    var cameraHardwareIsAvailable = false
    var cameraScanIsAvailable = false

    var isAssign: Boolean = false

    private var isDeviceEdit: Boolean = false

    private var _ecomScanner: ECOMScanner? = null

    internal var wifi: WifiManager? = null

    internal var size : Int = 0

    internal var results : MutableList<ScanResult>? = null

    private val motoScanReceiver = MotoScanReceiver()

    private val scanResultReceiver = DeviceListActivity.ScanResultReceiver()

    protected var mInvalidateFieldTested : String? = null
    protected var mInvalidateFieldFloor : String? = null
    protected var mInvalidateFieldDeviceType : String? = null
    protected var mInvalidateFieldPassed : String? = null

    lateinit var translationDeviceType: TranslationDeviceType
    lateinit var attributeTranslationType: TranslationAttributeType

    val SCAN_TRIM_CONSTANT = 2

    private val focusList = ArrayList<EditText>()

    fun clearFocusList() {
        focusList.clear()
    }

    override fun onResume() {
        super.onResume()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only when a
        // focused view has one.
        if (currentFocus != null && currentFocus!!.windowToken != null)
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0);

        DeviceListActivity.mCurrentActivity = this

        this.isDeviceEdit = true
        this.cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        // A disabled Janam camera overrides the hardware check and forces both camera flags off.
        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false
            cameraScanIsAvailable = false
        }

        // The ECOM scanner is only fetched when the preference is on. Otherwise _ecomScanner can
        // stay null and sendECOMTriggerScan does nothing.
        val preference_use_ecom_scanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)!!
        if (preference_use_ecom_scanner)
            _ecomScanner = ECOMScanner.getInstance(this)

        registerReceiver()
    }

    /**
     * Plays the device found sound: a beep at the legacy tone volume if one is set,
     * otherwise the configured device found ringtone.
     */
    fun playDeviceFoundRingtone() {
        val brSharedPreference = getBRSharedPreference("preference_scanner_legacy_tone_volume", "")

        // An empty or "Off" volume falls back to the ringtone. "Low" plays at half volume and any
        // other value at full volume.
        if(brSharedPreference.isNotEmpty() && brSharedPreference != "Off") {
            val mp = MediaPlayer.create(this, R.raw.singlebeep)
            mp.isLooping = false
            if(brSharedPreference == "Low"){
                mp.setVolume(.5f, .5f);
            }
            else{
                mp.setVolume(1.0f,1.0f);
            }
            mp.start()
            // Releases the player once the beep ends, so each call's MediaPlayer is freed.
            mp.setOnCompletionListener { mp -> mp.release() }
        }
        else{
            // No ringtone is played under ARC Welder.
            if(!Scanner.isARCWELDER()) {
                val scanSoundUri = getBRSharedPreference(
                    "preference_scanner_device_found_ringtone",
                    "content://media/internal/audio/media/55"
                )

                CommonUtils.playUriRingtone(this, scanSoundUri)
            }
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {


    }

    protected override fun refreshInspectionWithToast(toastMsg: String) {
        refreshCurrentInspection()

        CommonUtils.makeLongToast(this, toastMsg)
    }

    protected fun registerReceiver() {
        if(Scanner.isZebraScanner()) {
            Log.d("registerReceiver", "DeviceDetailsActivity:registering moto scanner receiver")
            val filter = IntentFilter(Scanner.ourIntentAction)
            filter.addCategory(Scanner.ourIntentCategory)
            registerReceiver(motoScanReceiver, filter)
        }

        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            // The XM scanner is initialised before its result receiver is registered. XM5 listens
            // on the scanner action and modern Janam on the common action.
            DeviceListActivity.initXMScanner()

            // Initialize the intent receiver
            if (Scanner.isXM5()) {
                registerReceiver(scanResultReceiver, IntentFilter("device.scanner.USERMSG"));
            } else {
                registerReceiver(scanResultReceiver, IntentFilter("device.common.USERMSG"));
            }
        }
    }

    fun sendECOMTriggerScan() {
        try {
            // A failed trigger is logged and dropped, not retried.
            _ecomScanner?.sendData("#TRG BARCODE ON")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("sendECOMTrigger", "" + e.message)
        }

    }

    protected fun startDeviceTypeActivity() {
        val deviceTypeActivityIntent = Intent(this, HorzScrollWithListMenuActivity::class.java)
        deviceTypeActivityIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        deviceTypeActivityIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        deviceTypeActivityIntent.putExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER", scanNumber)
        // The result comes back with request code 6, so the result handler must match this value.
        this.startActivityForResult(deviceTypeActivityIntent, 6)
    }

    protected fun startNewOrReplaceActivity(scanNumber: String, isHVACSpecial: Boolean) {
        startNewOrReplaceActivity(scanNumber, false, isHVACSpecial)

    }
    protected fun updateLocation(inspection: HashMap<String, Any?>): String{
        // Null fields become empty strings but keep their separating spaces. For example, floor
        // "2" and location "Lobby" with the rest null give "2  Lobby  ".
        val floor: String? = inspection["floor"] as String?
        val direction : String? = inspection["direction"] as String?
        val location : String? = inspection["location"] as String?
        val description : String? = inspection["description"] as String?
        val areaSuite : String? = inspection["areasuite"] as String?

        return String.format("%s %s %s %s %s", floor ?: "", direction?: "", location?: "", description ?: "", areaSuite ?: "")
    }


    protected fun updateSystem(inspection: HashMap<String, Any?>): String{
        // Same null handling as updateLocation. Only "Room" set gives "Room  ".
        val room : String? = inspection["roomheader"] as String?
        val system : String? = inspection["systemtype"] as String?
        val uniformSystem : String? = inspection["protectedarea"] as String?

        return String.format("%s %s %s", room ?: "", system ?: "", uniformSystem?: "")
    }

    protected fun startNewOrReplaceActivity(scanNumber: String, parentOverride: Boolean, isHVACSpecial: Boolean) {
        var deviceType = this.applicationDefaultDevice
        var previousDevice = ""

        // Without a positive previousRowId there is no earlier scan to look up, so the device type
        // stays at the application default and the previous device detail stays empty.
        val retrievedInspection = if(previousRowId > 0) dbInspectHelper.getInspectionByRowID(inspectionTableName, previousRowId) else null

        //only run these tasks if there is a previously scanned item
        if(retrievedInspection != null) {

            // Ordinary scan numbers build a detail block of scan number, floor (if present) and
            // device type, each ending in a line separator. For example: "1042\n3\nSmoke\n". Any
            // special-case scan number only supplies the device type.
            if (retrievedInspection["scannumber"] != null && !DeviceListActivity.isSpecialCase(retrievedInspection["scannumber"] as String?)) {
                val deviceDetailTemp = retrievedInspection["scannumber"]!!.toString() + System.getProperty("line.separator")!!
                val nomenclatureTemp = if(retrievedInspection["floor"] == null) { deviceDetailTemp } else { deviceDetailTemp + retrievedInspection["floor"]!!.toString() + System.getProperty("line.separator")!! }
                // The !! throws if the earlier record has no devicetype.
                previousDevice = nomenclatureTemp + retrievedInspection["devicetype"]!!.toString() + System.getProperty("line.separator")!!

                deviceType = retrievedInspection["devicetype"]!!.toString()
            } else if(retrievedInspection["scannumber"] != null && DeviceListActivity.isSpecialCase(retrievedInspection["scannumber"] as String?)){
                // This cast throws if devicetype is null.
                deviceType = retrievedInspection["devicetype"] as String
            }
        }


        val newOrReplaceActivityInt = Intent(this, NewOrReplaceActivity::class.java)
        newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_TYPE", deviceType)
        newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_PREVIOUS_DEVICE_TYPE", deviceType)
        newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_REPLACE_DEVICE_DETAIL", previousDevice)
        newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_SCANNED", if(isScanned){ "true" } else{ "false" })


        //if this is hvac add parent scan number to new or replace
        if ((applicationType == "HVACScan" || scanNumber.contains("hD-<")) && !parentOverride) {
            if(isHVACSpecial){
                // An HVAC special scan forwards the parent stored on the current inspection, and
                // only when it is non-empty. Otherwise no parent extra is sent.
                val uri = inspection.get("parentscannumber") as String?
                if(uri != null && uri.isNotEmpty()) {
                    newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER", uri)
                }
            }
            else{
                // this.scanNumber is the activity property, not the scanNumber parameter, so the
                // parent is the screen's own device.
                newOrReplaceActivityInt.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER", this.scanNumber)
            }
        }

        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        newOrReplaceActivityInt.putExtra("com.solmevik.ScanSeries.PREVIOUSS_ROWID", previousRowId)

        // The result comes back with request code 32.
        startActivityForResult(newOrReplaceActivityInt , 32)

        // Must follow startActivityForResult to apply to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

        // Reset after the extra has been written, so the next launch reports unscanned unless a
        // scan sets it again.
        this.isScanned = false
    }

    //toasts on connection changes shown below:
    private fun connectionLost(theActivityName: DeviceEditActivityTwo){
        Toast.makeText(theActivityName.applicationContext, "Connection Lost", Toast.LENGTH_LONG).show()
    }
    private fun connectionClosed(theActivityName: DeviceEditActivityTwo){
        Toast.makeText(theActivityName.applicationContext, "Connection Closed", Toast.LENGTH_LONG).show()
    }


    /**
     * Called when the HVAC dialog button is clicked; dismisses the dialog
     */
    private fun dismissHvacDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }


    /**
     * Called when the assign dialog button is clicked; dismisses the dialog
     */
    private fun dismissAssignDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }


    /**
     * Check if a device matches a parent to determine if a device is a parent or child.
     * Return true if it is at least one child of the parent.
     */
    private fun checkDeviceParenthood(nodeToCheckForParenthood: String): Boolean {
        // Doubling single quotes keeps a quote in the scan number from ending the SQL literal. A
        // nonzero count means at least one row names this node as parent.
        val countStatement = String.format("SELECT COUNT(*) FROM %s WHERE parentscannumber = '%s';", inspectionTableName, nodeToCheckForParenthood.replace("'", "''"))
        val result = dbInspectHelper.getLongForRawQuery(countStatement)
        return result != 0L
    }


    private fun configureKDCReader() {
    }

    /**
     * Called when the component dialog button is clicked; dismisses the dialog
     */
    private fun dismissComponentDialog(dialog: DialogInterface, view: Int) {
        dialog.dismiss()
    }


    /**
     * Called when a confirm dialog button is clicked; the positive button processes the scan again
     */
    private fun rescanOnConfirm(scanNumber: String?, theActivityName: DeviceEditActivityTwo, scanType: String, dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A null scan number is ignored. Only the positive button reprocesses the scan.
            scanNumber?.let { theActivityName.itemScanned(it , scanType, false) }
        }
    }


    /**
     * Called when the camera scan button is clicked
     */
    private fun acquireCameraScanOnClick(theActivityName: DeviceEditActivityTwo, view: View) {
        Scanner.acquireCameraScan(theActivityName)
    }


    /**
     * Called when the delay scan button is clicked
     */
    private fun acquireDelayedScanOnClick(theActivityName: DeviceEditActivityTwo, view: View) {
        DeviceListActivity.acquireDelayedScan(theActivityName, "1", false)
    }


    fun kdcOnDestroy(){

    }

    fun updateInspectionRecord(key: String, value: Any) { inspection.put(key, value) }

    fun isSpecialCase(scanNumber: String) : Boolean {
        // Scan numbers containing "-<" are special cases, which includes HVAC "hD-<" numbers.
        return scanNumber.contains("-<")
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }


    /**
     * @param uri The Uri to check.
     * * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    override fun refreshCurrentInspection() {
        // Posts the refresh to the UI thread so scanner callbacks on other threads can call it.
        runOnUiThread { refreshCurrentInspectionOnUiThread(this) }
    }

    protected fun startNewOrReplaceActivityNoParent(scanNumber: String) {
        startNewOrReplaceActivity(scanNumber, true, false)
    }

    protected fun isValidBarcode(number: String): Boolean {
        // Returns true only when no row already uses this scan number.
        val countStatement = String.format("SELECT COUNT(*) FROM %s WHERE scannumber = '%s';", inspectionTableName, number.replace("'", "''"))
        return dbInspectHelper.getLongForRawQuery(countStatement) == 0L
    }
}
