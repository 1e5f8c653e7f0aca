/*
 * Edits one inspection row (an ordinary device, a sound test, an impairment, a pump test or an
 * HVAC component) identified by scanNumber and rowId, and keeps the in-memory inspection map in
 * step with the inspection table. Barcodes arrive from the camera through onActivityResult, from
 * broadcast receivers, from the EventBus onData handler and from the KDCReader listener. All of
 * them end in itemScanned, which fills a scannable edit field, switches to an existing row through
 * activitySetup, or launches NewOrReplaceActivity for an unknown code. activitySetup reloads the
 * row, getInspectionLookups rebuilds listDeviceAttributes, and setValues fills that list for the
 * fragment's adapter. Helper screens are started with request codes, and onActivityResult writes
 * their results back and usually calls refreshCurrentInspection; isDeviceEdit, set in onResume and
 * cleared in onPause, decides whether incoming scans are handled at all.
 */
package com.solmevik.scanseries

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.j256.ormlite.dao.GenericRawResults
import com.socketmobile.capture.client.DataEvent
import com.socketmobile.capture.client.DeviceState
import com.socketmobile.capture.client.DeviceStateEvent
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.copycomponent.DeviceComponent
import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.db.BRBatteryScan
import com.solmevik.scanseries.db.BRWifiScan
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.DeviceTypeService
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.ScanDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.category
import com.solmevik.scanseries.db.commentset
import com.solmevik.scanseries.db.device
import com.solmevik.scanseries.db.deviceattribute
import com.solmevik.scanseries.db.group
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.db.serviceset
import com.solmevik.scanseries.db.solutionset
import com.solmevik.scanseries.db.specialcase
import com.solmevik.scanseries.db.specialcaseattribute
import com.solmevik.scanseries.deviceselect.DeviceListSelectListActivity
import com.solmevik.scanseries.floorplan.FloorPlanActivity
import com.solmevik.scanseries.floorplan.FloorPlanRecord
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy
import com.solmevik.scanseries.ui.AddressActivity
import com.solmevik.scanseries.ui.FailOtherInspectionActivity
import com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity
import com.solmevik.scanseries.ui.MultiComboActivity
import com.solmevik.brforms.util.NoteActivity
import com.solmevik.scanseries.ui.PassInspectionActivity
import com.solmevik.scanseries.ui.QuickEntrySummaryActivity
import com.solmevik.scanseries.ui.SystemActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.ImportSprinklerScanCSV
import com.solmevik.scanseries.util.IntentIntegrator
import com.solmevik.scanseries.widget.Inventory.InventoryItemListActivity
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import mirko.android.datetimepicker.date.DatePickerDialog
import pelvatia.kdc.sdk.KDCData
import pelvatia.kdc.sdk.KDCReader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pelvatia.kdc.sdk.BarcodeDataListener
import pelvatia.kdc.sdk.ConnectionListener
import pelvatia.kdc.sdk.DataDelimiter
import pelvatia.kdc.sdk.LineEnding

/**
 * This activity edits one device's inspection. Helper screens return values here by request code,
 * and every change is mirrored between the database and the inspection map.
 *
 * Activity for editing a device, which takes barcodes from the camera, a Socket capture device, a
 * KDC scanner or a Zebra broadcast receiver.
 */
open class DeviceEditActivityTwo : InspectDeviceBase(),  BarcodeDataListener, ConnectionListener , DeviceEditFragmentTwo.OnListFragmentInteractionListener{

    /**
     * Set in onResume only when the preference_use_ecom_scanner preference is on.
     * sendECOMTriggerScan does nothing while it is null.
     */
    private var _ecomScanner: ECOMScanner? = null
    /**
     * Last battery level logged by mBatInfoReceiver. A broadcast is logged only when its level
     * differs from this one, so repeated broadcasts at the same level add no rows. The field
     * starts at 0, so the first non-zero reading is always logged.
     */
    private var batteryLevel = 0
    /**
     * Recomputed in onCreate and onResume from Scanner.checkCameraHardware. It is forced false
     * when Scanner reports the camera disabled and, in onCreate, for pump tests. Together with
     * cameraScanIsAvailable it decides whether the camera buttons are shown in the scan dialogs.
     */
    var cameraHardwareIsAvailable = false
    /**
     * Becomes true only once the CAMERA permission is held, either already in onCreate or after
     * onRequestPermissionsResult grants it. Camera scan buttons are wired only when this flag and
     * cameraHardwareIsAvailable are both true.
     */
    var cameraScanIsAvailable = false
    /**
     * Runs BondedConnectRunnable work on handlerThread. kdcOnCreate creates it once, so
     * connectKDCDevice does nothing before that call.
     */
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    /**
     * Snapshot of the HVAC row, taken by activitySetup the first time a given rowid is loaded.
     * onPause compares it with the live map through hasInspectionChanged to decide whether to
     * blank deviceid.
     */
    private var inspectionOriginal: HashMap<String, Any?>? = null
    /**
     * Re-entrancy guard for itemScanned: a scan that arrives while another one is still being
     * processed is dropped. itemScanned sets it on entry and clears it before each of its later
     * returns.
     */
    private var isScanning = false
    private var mPhotoUri: Uri? = null
    /**
     * Latest Wi-Fi scan results read by wifiScanReceiver. Each access point in the list is logged
     * against the current scan number.
     */
    private var results: List<ScanResult>? = null
    /**
     * Lookup from lower-case scan type names to ids. It is built lazily by
     * DeviceListActivity.createBarcodeLookup on the first scan that reaches itemScanned or onData.
     */
    private var scanTypesMap: HashMap<String, String>? = null
    private var size = 0
    /**
     * Set by wifiScanInitialize only when Wi-Fi capture is on and the device was reached by a
     * scan. startWifiScanner skips startScan while this is null.
     */
    private var wifi: WifiManager? = null
    private val TAG = "DeviceDetailsActivity"
    /**
     * Set id used by the addSmart*ComboItem methods to read the comment, solution and service sets
     * and to insert new entries into them.
     */
    private val defaultLocationSetId = "default"
    // Barcodes longer than this are treated as long barcodes
    private val SCAN_TRIM_CONSTANT = 15
    /**
     * Preference key of a countdown string kept by startWifiScanner. Once the count reaches zero
     * it is reset from preference_capture_wifi_info_frequency.
     */
    private val WIFI_COUNTER = "DeviceDetailsActivity_WifiCounter"
    /**
     * Set by checkDeviceChildhood from the row's parentscannumber, trimmed. parentDeviceType holds
     * that parent's devicetype when the lookup finds one, and addNewHVACScanDevice puts it into
     * the "component of" button text.
     */
    private var parentScanNumber: String = ""
    private var parentDeviceType: String = ""
    /**
     * The scan number dialog currently shown, if any. onData dismisses it when a supported barcode
     * arrives, and the HVAC assign branch of itemScanned dismisses and clears it, so a scan
     * replaces typed input.
     */
    private var mActiveDialog: Dialog? = null
    /**
     * Non-null only after wifiScanInitialize has registered it. onDestroy uses this to know it
     * must also unregister mBatInfoReceiver, which is registered at the same moment.
     */
    private var wifiScanReceiver: BroadcastReceiver? = null
    // For invalidation tracking
    private var mInvalidateFieldDeviceType: String? = null
    private var mInvalidateFieldFloor: String? = null
    private var mInvalidateFieldPassed: String? = null
    private var mInvalidateFieldTested: String? = null
    /**
     * True between onResume and onPause. motoScanReceiver, MotorolaBarCodeReceiver, onData and
     * BarcodeDataReceived ignore scans while it is false, so a paused screen does not act on
     * barcodes.
     */
    var isDeviceEdit =false
    /**
     * Set by onAssignBarcodeConfirmed when the assign dialog opens. The next unknown barcode in
     * the HVAC branch of itemScanned then renames the current row instead of offering a new
     * device, and the flag is cleared.
     */
    private var isAssign = false
    /**
     * Whether the current HVAC row has children, from checkDeviceParenthood. It adds the component
     * list control and changes the delete confirmation text.
     */
    private var isParentDevice = false
    /**
     * Whether the current HVAC row names a parent, from checkDeviceChildhood. It adds the
     * navigator control, and the sibling button in addNewHVACScanDevice.
     */
    private var isChildDevice = false
    /**
     * Bluetooth devices that BondedConnectRunnable indexes into: selection n connects to element n
     * - 1.
     */
    private var _btDevices: ArrayList<BluetoothDevice> = ArrayList()
    private var translationDeviceType = TranslationDeviceType
    /**
     * Assigned in onCreate before activitySetup, because setValues and the combo handlers
     * translate values through it. Because it is lateinit, reading it before that assignment
     * throws.
     */
    lateinit var attributeTranslationType: TranslationAttributeType

    /**
     * Shows at most one low-battery warning per level per day. The preference key joins Date's
     * year, month and day fields with no separators and adds a level suffix, and it is written
     * once the toast has been shown. Levels below 10 use the below-10 key and message; any other
     * level uses the below-30 key and message.
     */
    private fun ToastOnceToday(batLevel: Int){
        val today = Date()

        val year: Int = today.year;
        val month: Int = today.month;
        val date: Int = today.date;


        if(batLevel < 10){
            var prefString = String.format("%d%d%d_LessThan10", year, month, date);
            if (!getBRSharedPreferenceBoolean(
                    prefString,
                    false
                )
            ) {
                CommonUtils.makeLongToast(getApplicationContext(),
                    "Your Bluetooth device is below 10%, please connect to AC power source.");
                prefString = String.format("%d%d%d_LessThan10", year, month, date);

                setBRSharedPreferenceBoolean(prefString, true);
            }
        } else {
            var prefString = String.format("%d%d%d_LessThan30", year, month, date);
            if (!getBRSharedPreferenceBoolean(
                    prefString,
                    false
                )
            ) {
                CommonUtils.makeLongToast(getApplicationContext(),
                    "Your Bluetooth device is below 30%, please connect to AC power source soon.");
                prefString = String.format("%d%d%d_LessThan30", year, month, date);

                setBRSharedPreferenceBoolean(prefString, true);
            }
        }


    }



    /**
     * Registered by registerReceiver on the scanner hardware that uses this broadcast, and
     * unregistered in onPause and onDestroy. It drops scans while the screen is not in edit mode
     * or shows a pump test, vibrates when preference_scanner_vibrate is set, and then passes the
     * intent to handleDecodeData.
     */
    private val motoScanReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // If we're not in deviceEdit then don't handle the scan
            if (!isDeviceEdit) {
                return
            }

            if (deviceType == "Pump Test") {
                return
            }

            val vibrateOnScan = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)!!
            Scanner.vibrateIfPreference(this@DeviceEditActivityTwo, vibrateOnScan)

            handleDecodeData(intent)
        }
    }


    /**
     * Logs battery level changes for the inspection through BRBatteryScan.BatteryEventLog. It is
     * registered together with wifiScanReceiver, so it runs only while Wi-Fi capture is active for
     * a scanned device. A missing level extra reads as 0.
     */
    private val mBatInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {

            val level = intent.getIntExtra("level", 0)

            if (level != this@DeviceEditActivityTwo.batteryLevel) {
                BRBatteryScan.BatteryEventLog(dbInspectHelper, inspectionId.toLong(), scanNumber, level)

                this@DeviceEditActivityTwo.batteryLevel = level
            }

        }
    }

    /**
     * EditTexts in entry order. addToFocusList appends to it and clearFocusList empties it.
     * onFocusListEditorAction walks it to find the field that follows the current one.
     */
    private val focusList = ArrayList<EditText>()
    /**
     * Registered by registerReceiver on the hardware types that deliver scans as USERMSG
     * broadcasts, and unregistered in onPause.
     */
    private val scanResultReceiver = DeviceListActivity.ScanResultReceiver()
    /**
     * Filled by flattenDeviceList with every descendant of a component tree; deleteComponents
     * deletes each row in it.
     */
    private val flatList = ArrayList<DeviceComponent>()

    /**
     * Delay button of the assign dialog. It starts a delayed scan of
     * preference_defaultdelayscan_seconds seconds (default "10") with sound, and disables the
     * input so typed text and the scan do not compete.
     */
    private fun onDelayedScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        val defaultDelayPref: String = activity.getBRSharedPreference("preference_defaultdelayscan_seconds", "10")
        activity.acquireDelayedScan(defaultDelayPref, true)
        input.isEnabled = false
        dialog.dismiss()
    }
    
    /**
     * Remote scan button of the assign dialog: a one-second delayed scan without sound. The button
     * is shown only when preference_use_socket_scanner is on.
     */
    private fun onQuickScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        activity.acquireDelayedScan("1", false)
        input.isEnabled = false
        dialog.dismiss()
    }
    
    /**
     * Hands off to the camera scanner. The barcode comes back through onActivityResult and
     * IntentIntegrator.
     */
    private fun onCameraScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        Scanner.acquireCameraScan(activity)
        input.isEnabled = false
        dialog.dismiss()
    }

    /**
     * HVAC dialog choice for a stand-alone device. NewOrReplaceActivity runs with parentOverride
     * true, so no parent scan number is attached.
     */
    private fun onHVACNoParentClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.startNewOrReplaceActivityNoParent(currentScanId)
        dialog.dismiss()
    }
    
    /**
     * Adds the scanned code as a sibling. previousRowId is zeroed, so startNewOrReplaceActivity
     * proposes the application default type. isHVACSpecial true passes the current row's own
     * parentscannumber as the parent.
     */
    private fun onHVACStartWithFlagClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.previousRowId = 0
        activity.startNewOrReplaceActivity(currentScanId, true)
        dialog.dismiss()
    }
    
    /**
     * Adds the scanned code as a child of the current row. With isHVACSpecial false,
     * startNewOrReplaceActivity passes this.scanNumber as the parent.
     */
    private fun onHVACStartWithoutFlagClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.previousRowId = 0
        activity.startNewOrReplaceActivity(currentScanId, false)
        dialog.dismiss()
    }
    
    /**
     * Renames the current row to the scanned code. Both updates find the row by its current scan
     * number, so oldscannumber is written first; the second update then changes scannumber itself.
     */
    private fun onHVACReplaceScanNumberClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, "oldscannumber", activity.scanNumber)
        activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, "scannumber", currentScanId)
        dialog.dismiss()
    }

    // On IME "next", moves focus to the field that follows the current one in focusList
    private fun onFocusListEditorAction(activity: DeviceEditActivityTwo, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v!!.imeOptions == EditorInfo.IME_ACTION_NEXT) {
                // The loop stops one short of the end, because the last field has no successor.
                // NEXT on the last field, or on a field that is not in the list, is still consumed
                // and does nothing.
                val listSize = activity.focusList.size - 1

                var i = 0
                while (i < listSize) {
                    if (v.id == activity.focusList[i].id) {
                        val whatToFocus = activity.focusList[i + 1].id
                        val whatToFocusEt = activity.findViewById<View>(whatToFocus) as EditText

                        whatToFocusEt.requestFocus()
                        return true
                    }
                    i++
                }
                return true
            }
            return true
        }
        return false
    }

    // Returns the matching comment from the set; otherwise capitalizes the value and,
    // when the database has no match, stores it as a new comment.
    private fun addSmartCommentComboItem(scanValue: String?): String? {
        val commentList =
            CommonDBUtils.getSet(
                dbHelper,
                applicationId,
                commentset::class.java,
                defaultLocationSetId
            ) as ArrayList<String>
        // The match ignores case in the default locale, so "LEAK" returns the stored "Leak"
        // unchanged and nothing is inserted.
        if (commentList.size > 0) {
            for (currentComment in commentList) {
                if (currentComment.lowercase(Locale.getDefault()) == scanValue!!.lowercase(
                        Locale.getDefault()
                    )
                ) {
                    return currentComment
                }
            }
        }

        val updatedScanValue: String
        // Without a match the value gets one initial capital and the rest in lower case: "lOOSE
        // wire" becomes "Loose wire". A one-character value is simply upper-cased.
        if (scanValue!!.length >= 2) {
            updatedScanValue = (scanValue.substring(0, 1).uppercase()
                    + scanValue.substring(1).lowercase())
        } else {
            updatedScanValue = scanValue.uppercase()
        }

        val dbService = getCommentDBLookupValue(updatedScanValue)

        // When the normalized name already exists it is returned and no duplicate is inserted. An
        // empty value is never inserted; it returns whatever getCommentDBLookupValue found for it,
        // which may be null.
        if (dbService == null && (scanValue.length > 0)) {
            val newModel = commentset()

            newModel.setId(defaultLocationSetId)
            newModel.setName(updatedScanValue)

            dbHelper.insertSingleDatabaseRow(commentset::class.java, newModel, applicationId)

            return updatedScanValue
        } else {
            return dbService
        }
    }

    // Returns the matching solution from the set; otherwise capitalizes the value and,
    // when the database has no match, stores it as a new solution.
    private fun addSmartSolutionComboItem(scanValue: String?): String? {
        val solutionList =
            CommonDBUtils.getSet(
                dbHelper,
                applicationId,
                solutionset::class.java,
                defaultLocationSetId
            ) as ArrayList<String>
        if (solutionList.size > 0) {
            for (currentSolution in solutionList) {
                // Kotlin's lowercase() with no argument uses the invariant locale, whereas the
                // comment variant compares in the default locale.
                if (currentSolution.lowercase() == scanValue!!.lowercase()) {
                    return currentSolution
                }
            }
        }


        val updatedScanValue: String
        if (scanValue!!.length >= 2) {
            updatedScanValue = (scanValue.substring(0, 1).uppercase() +
                    scanValue.substring(1).lowercase())
        } else {
            updatedScanValue = scanValue.uppercase()
        }

        val dbService = getSolutionDBLookupValue(updatedScanValue)

        if (dbService == null && (scanValue.length > 0)) {
            val newModel = solutionset()

            newModel.setId(defaultLocationSetId)
            newModel.setName(updatedScanValue)

            dbHelper.insertSingleDatabaseRow(solutionset::class.java, newModel, applicationId)

            return updatedScanValue
        } else {
            return dbService
        }
    }

    // Returns the matching service from the set; otherwise capitalizes the value and,
    // when the database has no match, stores it as a new service.
    private fun addSmartServiceComboItem(scanValue: String?): String? {
        val serviceList =
            CommonDBUtils.getSet(
                dbHelper,
                applicationId,
                serviceset::class.java,
                defaultLocationSetId
            ) as ArrayList<String>
        if (serviceList.size > 0) {
            for (currentService in serviceList) {
                if (currentService.lowercase() == scanValue!!.lowercase()) {
                    return currentService
                }
            }
        }

        // Normalized the same way: "tested" becomes "Tested", and that exact name is looked up
        // before anything is inserted.
        val updatedScanValue: String =
            if(scanValue!!.length >= 2){
                (scanValue.substring(0, 1).uppercase() +
                        scanValue.substring(1).lowercase())
            } else {
                scanValue.uppercase()
            }

        val dbService = getServiceDBLookupValue(updatedScanValue)

        if (dbService == null && (scanValue.length > 0)) {
            val newModel = serviceset()

            newModel.setId(defaultLocationSetId)
            newModel.setName(updatedScanValue)

            dbHelper.insertSingleDatabaseRow(serviceset::class.java, newModel, applicationId)

            return updatedScanValue
        } else {
            return dbService
        }
    }


    /**
     * Get the device service value from the database if it exists.
     * If not found, the service value is used.
     * Insert the database service value into the preferences, using the applicationid, for this
     * inspection id & device type combination.
     */
    private fun applyServiceToAllPassed(inspectionId: String, reportType: String, serviceValue: String) {
        var dbService: String? = null

        // The capitalized form is used only for the lookup. When no stored service matches, the
        // value is saved as it was given.
        val queryValue: String = if(serviceValue.length >= 2){
            (serviceValue.substring(0, 1).uppercase() +
                    serviceValue.substring(1).lowercase())
        } else {
            serviceValue.uppercase()
        }

        dbService = getServiceDBLookupValue(queryValue)

        // The pass result calls this with buildingId and inspectionId as its first two arguments.
        // The key therefore becomes "deviceService_<appId>:<buildingId>:<inspectionId>", the same
        // key that activitySetup and changeDeviceType read.
        val preferenceKey = String.format("deviceService_%s:%s:%s", appId, inspectionId, reportType)

        if (dbService == null && serviceValue.isNotEmpty()) {
            setBRSharedPreference(preferenceKey, serviceValue)
        } else {
            setBRSharedPreference(preferenceKey, dbService)
        }
    }


    /**
     * Switches the current row to a new device type. When the type really changes, it clears
     * type-specific fields, fixes up the address fields and resets the service. A non-empty new
     * type is always written to the row, and a new Control Panel outside SecurityScan gets the
     * next free control panel address. When there is no previous type, only the in-memory type is
     * updated before that write.
     */
    private fun changeDeviceType(newDeviceType: String?) {
        if (getDeviceType() != null && getDeviceType() != newDeviceType) {
            val oldDeviceType = getDeviceType()
            setDeviceType(newDeviceType)
            inspection["devicetype"] = newDeviceType
            // SecurityScan decides through runGroupCommand which fields survive, based on device
            // categories. Every other application clears the fields of the old type.
            if (applicationType == "SecurityScan") {
                DeviceEditActivityTwo.runGroupCommand(
                    dbHelper,
                    this.dbInspectHelper,
                    applicationId,
                    inspectionTableName,
                    newDeviceType,
                    oldDeviceType,
                    inspection
                )
            } else { //always clear fields on type switch
                this.dbInspectHelper.clearFieldsOnTypeChange(
                    inspection,
                    dbHelper,
                    applicationId,
                    inspectionTableName,
                    oldDeviceType, ""
                )
            }
            if (applicationType != "SafetyScan") {
                // Addressable types need a control panel, so an empty one is set to "1" in both
                // the map and the row. Non-addressable types lose control panel, zone and address
                // in the map only.
                if(isAddressable(this.deviceType)) {
                    var ctrlPanel = inspection["controlpanel"] as String?
                    if(ctrlPanel.isNullOrEmpty())
                    {
                        inspection["controlpanel"] = "1"
                        this.dbInspectHelper.updateInspection(
                            inspectionTableName,
                            scanNumber,
                            "controlpanel",
                            "1"
                        )
                    }
                }
                else
                {
                    inspection["controlpanel"] = ""
                    inspection["zone"] = ""
                    inspection["address"] = ""
                }
            }
            val deviceType = this.deviceType
            // The service resets to the type's default from DeviceTypeService ("Tested" when there
            // is none). A non-blank deviceService_ preference for this app, building and
            // inspection takes its place.
            var defService = getDefaultService(deviceType)
            if (this.deviceType != null) {
                val serviceKey =
                    String.format("deviceService_%s:%s:%s", appId, buildingId, inspectionId)
                val servicePref = getBRSharedPreference(serviceKey, "")
                if (!servicePref.isNullOrBlank()) defService = servicePref
            }
            this.dbInspectHelper.updateInspection(
                inspectionTableName,
                scanNumber,
                "service",
                defService
            )
        } else {
            setDeviceType(newDeviceType)
        }
        if (newDeviceType != null && newDeviceType.isNotEmpty()) {

            this.dbInspectHelper.updateInspection(
                inspectionTableName,
                scanNumber,
                "devicetype",
                newDeviceType
            )
            if(newDeviceType == "Control Panel" && applicationType != "SecurityScan") {
                // The next address comes from NewOrReplaceActivity.getNextControlPanelAddress. The
                // toast announces it before it is stored.
                val nextID = NewOrReplaceActivity.getNextControlPanelAddress(this.dbInspectHelper,inspectionTableName,scanNumber)
                CommonUtils.makeLongToast(this,String.format(getString(R.string.assigning_next_available_address),nextID))
                this.dbInspectHelper.updateInspection(
                    inspectionTableName,
                    scanNumber,
                    "controlpanel",
                    nextID
                )
            }
        }
    }

    /**
     * Reports whether the row names a parent. Any non-empty parentscannumber string makes it true,
     * even when the parent row is not found. parentScanNumber is always updated for a non-empty
     * value, but parentDeviceType only when the lookup returns a type.
     */
    private fun checkDeviceChildhood(deviceHash: HashMap<String, Any?>?): Boolean {
        if (deviceHash != null && deviceHash["parentscannumber"] != null && deviceHash["parentscannumber"] is String) {
            val parentScan = deviceHash["parentscannumber"] as String?
            if (parentScan!!.isNotEmpty()) {
                parentScanNumber = parentScan.trim { it <= ' ' }
                // quotes are doubled so the scan number stays inside the SQL literal
                val query = String.format(
                    "SELECT devicetype FROM %s WHERE scannumber = '%s';",
                    inspectionTableName,
                    parentScan.trim { it <= ' ' }.replace("'", "''")
                )
                val parentType = dbInspectHelper.getStringForRawQuery(query)
                if (parentType != null && parentType.isNotEmpty()) {
                    parentDeviceType = parentType.trim { it <= ' ' }
                    return true
                }
                return true
            }
        }
        return false
    }


    /**
     * Asks for confirmation; the reset itself happens in onClearAllSoundTestsConfirmed.
     */
    private fun clearAllSoundTests() {
        val activity: DeviceEditActivityTwo = this
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                onClearAllSoundTestsConfirmed(activity,dialog,which)
            }
        val builder = AlertDialog.Builder(this)
        val yesButton = resources.getText(R.string.yes).toString()
        val noButton = resources.getText(R.string.no).toString()
        val confirmMsg = resources.getString(R.string.confirm_clear_all_soundtests)
        builder.setMessage(confirmMsg)
            .setPositiveButton(yesButton, dialogClickListener)
            .setNegativeButton(noButton, dialogClickListener).show()
    }

    /**
     * Resets every sound test row in the inspection table, not only the current one: the
     * measurement columns are nulled and tested and passed go back to 0. SuppressionScan keeps its
     * sound test values in strattribute6 to 8 and battribute1, so it uses a different column list.
     * On SQLException the stack trace is printed and the screen is not refreshed.
     */
    private fun onClearAllSoundTestsConfirmed(activity : DeviceEditActivityTwo, dialog: DialogInterface, which: Int)
    {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> { //clear out soundtest data
                var updStmt =
                    String.format(
                        "UPDATE %s SET decibelalarm = null, decibelambient = null, sensitivity = null, intelligible = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1",
                        activity.inspectionTableName
                    )
                if (activity.applicationType == "SuppressionScan") {
                    //clear out soundtest data
                    updStmt =
                        String.format(
                            "UPDATE %s SET strattribute6 = null, strattribute7 = null, strattribute8 = null, battribute1 = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1",
                            activity.inspectionTableName
                        )
                }
                try {
                    activity.dbInspectHelper.queryRaw<queryraw>(queryraw::class.java, updStmt)
                    activity.refreshCurrentInspection()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {}
        }
    }

    /**
     * Asks for confirmation; onClearSoundTestConfirmed does the reset.
     */
    private fun clearSoundTest() {
        val activity: DeviceEditActivityTwo = this
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                onClearSoundTestConfirmed(activity,dialog,which)
            }
        val builder = AlertDialog.Builder(this)
        val yesButton = resources.getText(R.string.yes).toString()
        val noButton = resources.getText(R.string.no).toString()
        val confirmMsg = resources.getString(R.string.confirm_clear_soundtest)
        builder.setMessage(confirmMsg)
            .setPositiveButton(yesButton, dialogClickListener)
            .setNegativeButton(noButton, dialogClickListener).show()
    }

    /**
     * Same reset as onClearAllSoundTestsConfirmed, limited to the current scan number.
     */
    private fun onClearSoundTestConfirmed(activity : DeviceEditActivityTwo, dialog: DialogInterface, which: Int)
    {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> { //clear out soundtest data
                // quotes are doubled so the scan number stays inside the SQL literal
                val safeScanNumber = activity.scanNumber?.replace("'", "''")
                var updStmt =
                    String.format(
                        "UPDATE %s SET decibelalarm = null, decibelambient = null, sensitivity = null, intelligible = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1 and scannumber = '%s'",
                        activity.inspectionTableName,
                        safeScanNumber
                    )
                if (activity.applicationType == "SuppressionScan") {
                    //clear out soundtest data
                    updStmt =
                        String.format(
                            "UPDATE %s SET strattribute6 = null, strattribute7 = null, strattribute8 = null, battribute1 = null, tested = 0, passed = 0 WHERE ifnull(issoundtest,0) = 1 and scannumber = '%s'",
                            activity.inspectionTableName,
                            safeScanNumber
                        )
                }
                try {
                    activity.dbInspectHelper.queryRaw<queryraw>(
                        queryraw::class.java,
                        updStmt
                    )
                    activity.refreshCurrentInspection()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {}
        }
    }

    /**
     * Asks the reader to include type, serial, time and GPS fields, to separate fields with
     * semicolons and to end each record with CR LF. Every call uses the safe-call operator, so
     * nothing happens while ScanSeriesApplication.kdcReader is null.
     */
    private fun configureSyncOptions() {
        //configure if you need the included data for the sync
        ScanSeriesApplication.kdcReader?.setIncludeType(true)
        ScanSeriesApplication.kdcReader?.setIncludeSerial(true)
        ScanSeriesApplication.kdcReader?.setIncludeTime(true)
        ScanSeriesApplication.kdcReader?.setIncludeGps(true)

        //configure if you need how reader will sending data to the device
        ScanSeriesApplication.kdcReader?.setDataDelimiter(DataDelimiter.SEMICOLON)
        ScanSeriesApplication.kdcReader?.setRecordTerminator(LineEnding.CRnLF)
    }

    /**
     * Entry point for adding a component under an HVAC row; the menu passes scanNumber as address.
     * A row still carrying an "hD-<" placeholder number must first get a real barcode, so the user
     * is offered assignNewScanNumber. Any other non-null value opens the scan number dialog, and
     * null does nothing.
     */
    private fun createComponent( address: String?) {
        if(address != null && address.contains("hD-<"))
        {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.device_must_have_barcode))
            builder.setCancelable(true)
            val activity: DeviceEditActivityTwo = this
            builder.setPositiveButton(resources.getString(R.string.assign_barcode_assign)
            ) { dialog, which -> onAssignBarcodeConfirmed(activity,dialog,which) }
            builder.setNegativeButton(getString(R.string.cancel_barcode_assign)
            ) { dialog, which -> dismissComponentDialog(dialog,which) }
            builder.show()
        }
        else if(address != null){
            enterScanNumber()
        }
    }

    /**
     * Sets isAssign, so a barcode scanned while the assign dialog is open renames this row in
     * itemScanned.
     */
    private fun onAssignBarcodeConfirmed(activity : DeviceEditActivityTwo,dialog: DialogInterface, which: Int)
    {
        activity.assignNewScanNumber()
        activity.isAssign = true
        dialog.dismiss()
    }
    /**
     * Posts a connection to bonded devices onto the handler thread. Nothing happens until
     * kdcOnCreate has created the handler.
     */
    private fun connectKDCDevice() {
        val handler = this.handler
        if (handler != null) {
            handler.post(BondedConnectRunnable(0))
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Neither stream is closed here,
     * so the caller owns both.
     */
    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: FileOutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        read = `in`.read(buffer)
        while (read != -1) {
            out.write(buffer, 0, read)
            read = `in`.read(buffer)
        }
    }

    /**
     * OK handler of assignNewScanNumber. The text must be longer than three characters and must
     * not already exist in the table (isValidBarcode), and a value still containing "hD-<" is not
     * stored. The map is updated before the row. The toast shows the old number in the form
     * formatSpecialCaseScanNumber gives it.
     */
    private fun onAssignScanNumberConfirmed(scanText: EditText, activity: DeviceEditActivityTwo, alertDialog: Dialog, v: View)
    {
        if (scanText.text != null && scanText.text.toString().length > 3) {
            if (activity.isValidBarcode(scanText.text.toString())) {
                alertDialog.dismiss()
                val oldScanNumber = activity.scanNumber
                activity.scanNumber = scanText.text.toString().trim()
                if (activity.scanNumber != null && !activity.scanNumber.contains("hD-<")) {
                    inspection["scannumber"] = activity.scanNumber
                    inspection["oldscannumber"] = oldScanNumber
                    activity.dbInspectHelper.updateInspection(
                        activity.inspectionTableName,
                        oldScanNumber,
                        "scannumber",
                        activity.scanNumber
                    )
                    activity.dbInspectHelper.updateInspection(
                        activity.inspectionTableName,
                        oldScanNumber,
                        "oldscannumber",
                        oldScanNumber
                    )
                    val formattedScanNumber: String? =
                        DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(oldScanNumber)
                    val toastMsg =
                        String.format(
                            activity.getString(R.string.scan_number_updated_successfully_toast),
                            formattedScanNumber, activity.scanNumber
                        )
                    activity.refreshInspectionWithToast(toastMsg)
                }
            } else {
                CommonUtils.makeShortToast(
                    activity,
                    activity.getString(R.string.please_enter_unique_barcode_that_one_exists)
                )
            }
        } else {
            CommonUtils.makeLongToast(activity, activity.getString(R.string.please_enter_scan_number))
        }

    }
    /**
     * Inserts a new impairment row that is already tested and passed with service "none", then
     * makes it current. When the inspection table does not exist, it is first created from
     * createTableSchema; if that fails, nothing is inserted and the current row stays.
     */
    private fun createImpairment(){
        // getNextScanNumber finds the last row flagged isimpairment or typed Impairment, so
        // numbering continues from there: after "iM-<0004" comes "iM-<0005".
        val impairmentScanNumber = getNextScanNumber("iM-<","isimpairment","Impairment")
        val defaultValues = HashMap<String, Any?>()
        defaultValues["scannumber"] = impairmentScanNumber
        defaultValues["buildingid"] = buildingId
        defaultValues["inspectionid"] = inspectionId
        defaultValues["tested"] = "1"
        defaultValues["passed"] = "1"
        defaultValues["scanned"] = "0"
        defaultValues["devicetype"] = "Impairment"
        defaultValues["deleted"] = "0"
        defaultValues["isimpairment"] = "1"
        val currentDate = CommonUtils.getTimeStampString()
        defaultValues["inspectiondate"] = currentDate
        defaultValues["service"] = "none"

        if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName,defaultValues)
            scanNumber = impairmentScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, impairmentScanNumber)

            refreshCurrentInspection()
        } else if (dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName,defaultValues)
            scanNumber = impairmentScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, impairmentScanNumber)

            refreshCurrentInspection()
        }
    }

    /**
     * Looks up the flow chart row for nozzle, orifice and PSI and multiplies its value by the
     * quantity. Non-English values are turned back into English first, because FlowChart is keyed
     * in English. Example: quantity "3" with a chart value of 25 gives "75". With no matching
     * chart row the result is "" and nothing is saved.
     */
    private fun calculateFlow(
        activity: DeviceEditActivityTwo,
        nozzle: String,
        orifice: String,
        psi: String,
        quantity: String
    ): String {
        var flow = ""
        val keyMap: HashMap<String, Any?> = HashMap()
        if (activity.language.equals("en")) {
            keyMap["dischargedev"] = nozzle
            keyMap["size"] = orifice
            keyMap["psi"] = psi
        } else {
            keyMap["dischargedev"] = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType, nozzle
            )
            keyMap["size"] =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    orifice
                )
            keyMap["psi"] =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    psi
                )
        }
        val flowData: List<*>? = dbHelper.getDatabaseListMultiFilteredAnd(
            FlowChart::class.java, keyMap
        )
        if (flowData != null && !flowData.isEmpty()) {
            val zones = quantity.toInt()
            val flowValue: Int = (flowData[0] as FlowChart).value.toInt()
            val englishNozzle: String = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType,
                nozzle
            )
            val englishOrifice: String =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    orifice
                )
            val englishPsi: String = activity.attributeTranslationType.lookupAttributeTypeEnglish(
                activity.applicationType,
                psi
            )
            val englishQuantity: String =
                activity.attributeTranslationType.lookupAttributeTypeEnglish(
                    activity.applicationType,
                    quantity
                )
            val total = zones * flowValue
            // The English nozzle becomes part of the preference key, and the English quantity and
            // PSI become its value. getQuantityFromPreference and getPSIFromPreference later read
            // them back.
            saveQuantityAndPSI(englishNozzle, englishOrifice, englishPsi, englishQuantity, total)
            flow = String.format("%d", total)
        }
        return flow
    }

    // Creates a new sound test device and makes it the current one
    private fun createSoundTest() {
        // Outside HVACScan the first sound test is "sT-<0000", which formatSpecialCaseScanNumber
        // displays as "0001".
        var newScanNumber = getNextScanNumber("sT-<","issoundtest","Sound Test")
        var map = HashMap<String, Any>()
        map["scannumber"] = newScanNumber
        map["buildingid"] = buildingId
        map["inspectionid"] = inspectionId
        map["tested"] = "0"
        map["scanned"] = "0"
        map["devicetype"] = "Sound Test"
        map["deleted"] = "0"
        map["issoundtest"] = "1"
        // The row starts untested with control panel "1", the same value that checkAddressable
        // keeps for sound tests.
        map["controlpanel"] = "1"
        map["inspectiondate"] = CommonUtils.getDefaultDateString()
        map["installdate"] = CommonUtils.getTimeStampString()
        map["manufacturedate"] = CommonUtils.getTimeStampString()

        // The table is created from createTableSchema when it is missing. If creating it fails, no
        // row is inserted and the current row stays.
        if(CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)){
            dbInspectHelper.createDefaultDevice(inspectionTableName, map)
            scanNumber = newScanNumber
            rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newScanNumber)
            refreshCurrentInspection()
        }else{
            if(dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)){
                dbInspectHelper.createDefaultDevice(inspectionTableName, map)
                scanNumber = newScanNumber
                rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newScanNumber)
                refreshCurrentInspection()
            }
        }
    }

    /**
     * Only sound tests and impairments can be created from the menu; any other type, Pump Test
     * included, does nothing.
     */
    private fun createSpecialCase(deviceType: String){
        when (deviceType){
            "Sound Test"-> createSoundTest()
            "Impairment"-> createImpairment()
        }
    }

    /**
     * After confirmation, deletes every impairment row of the inspection and closes the screen,
     * since the current row may be one of them. The device list is flagged for reload. On
     * SQLException the screen stays open.
     */
    private fun deleteAllImpairments() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    var sql = String.format("DELETE FROM %s WHERE ifnull(isimpairment,0) = 1", inspectionTableName)
                    try {
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                        DeviceListActivity.isDeviceListInvalidated = true
                        finish()
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()
        val confirmationHeader = resources.getString(R.string.confirm_delete_all_impairments)
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }
    /**
     * After confirmation, deletes every sound test row of the inspection and closes the screen,
     * flagging the device list for reload. On SQLException the screen stays open.
     */
    private fun deleteAllSoundTests() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    var sql = String.format("DELETE FROM %s WHERE ifnull(issoundtest,0) = 1", inspectionTableName)
                    try {
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                        DeviceListActivity.isDeviceListInvalidated = true
                        finish()
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()
        val confirmationHeader = resources.getString(R.string.confirm_delete_all_soundtests)
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }

    /**
     * Deletes all descendants of the current row by rowid; dbInspectHelper.deleteDevice removes
     * the row itself. Each delete has its own try, so one failing row does not stop the rest.
     * Nothing happens when rowId is not positive.
     */
    private fun deleteComponents(){

        try {
            if (rowId > 0) {
                // The DeviceComponent built for this row supplies the tree, and flattenDeviceList
                // walks it depth-first into flatList.
                flattenDeviceList(DeviceComponent(this, applicationType, buildingId, inspectionId, rowId))
                for (dc in flatList) {
                    try {
                        var sql = String.format("DELETE FROM %s WHERE rowid = %d;", inspectionTableName, dc.rowId)
                        dbInspectHelper.queryRaw(queryraw::class.java, sql)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception) {
            Log.e(TAG, e.message + "")
        }
    }

    /**
     * Confirms, then deletes the current row and everything attached to it. The screen finishes
     * whether or not the delete succeeded.
     */
    private fun deleteDevice() {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    var isDeleted: Boolean

                    // Child components of an HVAC device are deleted along with it
                    if (applicationType == "HVACScan") {
                        deleteComponents()
                    }

                    // The components are removed first; the row itself is then deleted by its scan
                    // number.
                    isDeleted = dbInspectHelper.deleteDevice(inspectionTableName, scanNumber)

                    if (!isDeleted) {
                        CommonUtils.makeShortToast(baseContext, resources.getText(R.string.failed_to_delete_device).toString())
                    } else {

                        // Service ticket deficiencies, pump tests and images are removed only
                        // after the row was deleted, so a failed delete leaves them in place.
                        deleteServiceTicketDeficiencies(scanNumber)

                        // Sprinkler inspections also remove the pump tests of the device
                        if (applicationType == "SprinklerScan") {
                            removePumpTests(scanNumber)
                        }

                        // If the device has discrepancy images, remove them
                        if (hasDiscrepancyImages()) {
                            removeDiscrepancyImages(scanNumber)
                        }

                        var label: String
                        // Special case rows are named by type and display number, for example
                        // "Sound Test 0001" for "sT-<0000". Ordinary devices are named by their
                        // scan number.
                        if(scanNumber.contains("-<")){
                            label = String.format("%s %s", getDeviceType(), DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(scanNumber))
                        }else{
                            label = scanNumber
                        }
                        val deviceDeleted = getString(R.string.device_deleted)
                        val message = String.format("%s %s", label, deviceDeleted)
                        CommonUtils.makeShortToast(baseContext, message)

                        DeviceListActivity.isDeviceListInvalidated = true
                    }

                    finish()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    //do nothing
                }

            }
        }


        val builder = AlertDialog.Builder(this)
        val yesText = resources.getText(R.string.yes).toString()
        val noText = resources.getText(R.string.no).toString()

        var confirmationHeader: String
        // The wording depends on the placeholder prefix; a special case with any other prefix gets
        // an empty type name. For ordinary devices, the image warning takes precedence over the
        // component warning.
        if (scanNumber.contains("-<")) {
            var deviceTypeName = ""
            if (scanNumber.startsWith("pT-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_pumptest)
            }
            else if (scanNumber.startsWith("iM-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_impairment)
            }
            else if (scanNumber.startsWith("sT-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_soundtest)
            }
            else if (scanNumber.startsWith("hD-<")) {
                deviceTypeName = resources.getString(R.string.confirm_delete_component)
            }
            confirmationHeader = String.format("%s - %s ?", deviceTypeName, formatSpecialCaseScanNumber(scanNumber))
        } else {
            val deleteDevice = getString(R.string.confirm_delete_device)
            if (hasDiscrepancyImages()) {
                val devicesDeleted = getString(R.string.this_will_remove_all_associated_images)
                confirmationHeader = String.format(devicesDeleted, deleteDevice, scanNumber)
            } else {
                if (isParentDevice) {
                    val devicesDeleted = getString(R.string.this_will_remove_all_components)
                    confirmationHeader = String.format(devicesDeleted, deleteDevice, scanNumber)
                } else {
                    confirmationHeader = String.format("%s - %s ?", deleteDevice, scanNumber)
                }
            }
        }
        builder.setMessage(confirmationHeader).setPositiveButton(yesText, dialogClickListener)
            .setNegativeButton(noText, dialogClickListener).show()
    }

    /**
     * Clears the service ticket discrepancies of this scan number within the current building and
     * app. Failures are only logged.
     */
    private fun deleteServiceTicketDeficiencies(scanNumber: String){
        try {
            // Quotes in the scan number are doubled so it stays inside its SQL string literal
            var sql = String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s' and buildingid = '%s' AND appid = '%s';", scanNumber.replace("'", "''"), buildingId, appId )
            dbInspectHelper.queryRaw(queryraw::class.java, sql)
        }catch (e: Exception){
            Log.e(TAG, e.message + "")
        }
    }


    /**
     * Delay button of enterScanNumber. It disables the field, dismisses the dialog and clears
     * mActiveDialog, so later scans do not try to dismiss it again.
     */
    private fun enterScanNumberDelayed(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View) {
        val delayTimeInSeconds = getBRSharedPreference("preference_defaultdelayscan_seconds","10")
        acquireDelayedScan(delayTimeInSeconds, true)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    /**
     * Remote scan button of enterScanNumber: a one-second delay without sound.
     */
    private fun enterScanNumberNoDelay(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View) {
        val delayTimeInSeconds = "1"
        acquireDelayedScan(delayTimeInSeconds, false)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    /**
     * Camera button of enterScanNumber. The barcode arrives in onActivityResult.
     */
    private fun enterScanNumberCamera(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View){
        Scanner.acquireCameraScan(this)
        scanNumberEditText.isEnabled = false
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    /**
     * OK button of enterScanNumber. Entries must be longer than three characters, and longer ones
     * keep only their last SCAN_TRIM_CONSTANT characters: "ABC123456789012345" (18) becomes
     * "123456789012345". An unknown number opens NewOrReplaceActivity without a parent. A known
     * one opens the HVAC choice dialog, or in other applications switches this screen to that row.
     */
    private fun enterScanNumberSubmit(scanNumberEditText: EditText, dialogScanNumber: Dialog, view: View){
        if (scanNumberEditText.text != null && scanNumberEditText.text.toString().length > 3) {
            previousScanNumber = scanNumber

            var newScanNum = scanNumberEditText.text.toString().trim()
            if (newScanNum.length > SCAN_TRIM_CONSTANT) {
                newScanNum = newScanNum.substring(newScanNum.length - SCAN_TRIM_CONSTANT, newScanNum.length)
            }

            if (!dbInspectHelper.inspectionExists(inspectionTableName, newScanNum)) {
                startNewOrReplaceActivity(newScanNum, true, false)
            } else {
                if (applicationType == "HVACScan") {
                    addNewHVACScanDevice(newScanNum)
                } else {
                    scanNumber = newScanNum
                    refreshCurrentInspection()
                }
            }

            dialogScanNumber.dismiss()
            mActiveDialog = null

        } else {
            // In HVACScan an empty or short entry is allowed. It creates a new component with the
            // next "hD-<" number and the application default type, because previousRowId is reset.
            if (applicationType == "HVACScan") {
                val scanNum = getNextComponentNumber("hD-<")
                previousRowId = 0
                startNewOrReplaceActivity(scanNum, false, false)
                dialogScanNumber.dismiss()
                mActiveDialog = null
            } else {
                CommonUtils.makeShortToast(this, getString(R.string.please_enter_scan_number))
            }

        }
    }

    private fun enterScanNumberCancel(dialogScanNumber: Dialog, view: View){
        dialogScanNumber.dismiss()
        mActiveDialog = null
    }

    /**
     * Appends every descendant of dc in depth-first order, each child before its own children. dc
     * itself is not added, and flatList is appended to, not cleared.
     */
    private fun flattenDeviceList(dc: DeviceComponent): Unit {
        dc.children.forEach { component ->
            flatList.add(component)
            flattenDeviceList(component)
        }
    }

    /**
     * Returns the first floor plan record matching the building and version, or null. The
     * FloorPlanRecord table is created on demand, so the query never runs against a missing table.
     */
    private fun floorPlanLookup(buildingGuid: String, floorPlanVersionGuid: String): FloorPlanRecord?{
        var filterMap = HashMap<String, Any>()
        filterMap["buildingid"] = buildingGuid
        filterMap["floorplanversionid"] = floorPlanVersionGuid

        // Make sure the table exists
        if (!dbInspectHelper.tableExists(FloorPlanRecord::class.java)) {
            dbInspectHelper.createTable(FloorPlanRecord::class.java)
        }

        val fpList = dbInspectHelper.getDatabaseListMultiFilteredNoAppId(FloorPlanRecord::class.java, filterMap)

        if (fpList == null || fpList.isEmpty()){
            return null
        }else{
            return fpList[0] as FloorPlanRecord
        }
    }

    // Devices have different address properties depending on appliction
    // this funciton takes into account those differences and devices configurations
    private fun formatAddress(): String{
        var security = false
        // In SecurityScan, a device whose category appears in the value1 text of the ipbasedgroups
        // group command keeps its address in strattribute3 to 5 instead of the standard columns.
        // The test is a substring check on value1.
        if (applicationType == "SecurityScan"){
            var device = Companion.getDevice(dbHelper, applicationId, deviceType)
            var attr: group? = CommonDBUtils.getGroupCommand(dbHelper, applicationId, "ipbasedgroups")
            if (attr != null) {
                security = attr.value1.contains(device!!.category)
            } else {
                security = false
            }

        }
        var controlPanel = ""
        var zone = ""
        var address = ""
        if (security) {
            controlPanel = if (inspection.get("strattribute3") != null) inspection.get("strattribute3") as String else ""
            zone = if (inspection.get("strattribute4") != null) inspection.get("strattribute4") as String else ""
            address = if (inspection.get("strattribute5") != null) inspection.get("strattribute5") as String else ""
        } else {
            controlPanel = if (inspection.get("controlpanel") != null) inspection.get("controlpanel") as String else ""
            zone = if (inspection.get("zone") != null) inspection.get("zone") as String else ""
            address = if (inspection.get("address") != null) inspection.get("address") as String else ""
        }


        // Security IP devices join all three parts with dashes; others put a space before the
        // address. Panel "1", zone "4" and address "12" give "1-4-12" or "1-4 12". When all three
        // are empty the result is "" rather than "- ".
        var addressLine = ""
        if (applicationType == "SecurityScan" && security) {
            addressLine = "$controlPanel-$zone-$address"
        } else {
            addressLine = "$controlPanel-$zone $address"
        }
        return if (controlPanel.isEmpty() && zone.isEmpty() && address.isEmpty()) "" else "$addressLine"
    }

    /**
     * Exact-name lookup in commentset for this application. Returns the stored name of the first
     * match, or null.
     */
    private fun getCommentDBLookupValue(zoneName: String): String? {
        var dbZoneName: String? = null
        val zoneValues = dbHelper!!.getDatabaseListFiltered(applicationId, commentset::class.java, "name", zoneName)
        if (zoneValues != null && zoneValues.size > 0) {
            val zone = zoneValues[0] as commentset
            dbZoneName = zone.name
        }
        return dbZoneName
    }

    /**
     * Builds the next HVAC component number "<prefix><n>-<downloadId>" from the newest "hD-<" row.
     * The first four characters are dropped and the part before the next "-" is incremented, so
     * after "hD-<3-7" comes "<prefix>4-<downloadId>". With no such row, or on SQLException,
     * numbering starts at 1.
     */
    private fun getNextComponentNumber(prefix: String): String {
        var componentNumber: String? = null
        try {
            val query = String.format(
                "SELECT scannumber FROM %s WHERE parentscannumber <> null OR scannumber like 'hD-<%%' ORDER BY rowid DESC LIMIT 1;",
                inspectionTableName
            )
            val result = dbInspectHelper!!.queryRaw(queryraw::class.java, query)
            if (result != null) {
                try {
                    val dbList = result.results
                    if (dbList.size > 0) {
                        val zoneNumberArray = dbList[0] as Array<String>
                        val zoneNumber = zoneNumberArray[0]
                        if (zoneNumber != null) {
                            val zoneNumberValue = zoneNumber.substring(4)
                            if (zoneNumberValue.contains("-")) {
                                val firstStage = zoneNumberValue.substring(0, zoneNumberValue.indexOf("-"))
                                val mzoneCount = Integer.parseInt(firstStage)
                                var zoneCount = mzoneCount + 1
                                componentNumber = String.format("%s%d-%s", prefix, zoneCount, downloadId)
                            } else {
                                val mzoneCount = Integer.parseInt(zoneNumberValue)
                                var zoneCount = mzoneCount + 1
                                componentNumber = String.format("%s%d-%s", prefix, zoneCount, downloadId)
                            }
                        }
                    }
                } catch (ex: SQLException) {
                    Log.e(TAG, ex.message + "")
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }

        if (componentNumber != null) {
            return componentNumber.trim { it <= ' ' }
        } else {
            return String.format("%s%d-%s", prefix, 1, downloadId).trim { it <= ' ' }
        }
    }

    /**
     * Next number for a special case type. The newest row carrying the flag column or the device
     * type is found by rowid, its first four characters (the prefix) are dropped, and the rest is
     * incremented and zero-padded to four digits: "pT-<0012" gives "pT-<0013". With no such row,
     * HVACScan starts at 0001 and other applications at 0000.
     */
    private fun getNextScanNumber(prefix: String, initialFlag: String, devicetype: String): String {
        var scanNumber: String? = null
        try {
            val query = String.format(
                "SELECT scannumber FROM %s WHERE ifnull(%s,0) = 1  OR devicetype='%s' ORDER BY rowid DESC LIMIT 1;",
                inspectionTableName, initialFlag, escapeSql(devicetype)
            )
            val result = dbInspectHelper!!.queryRaw(queryraw::class.java, query)
            if (result != null) {
                try {
                    val dbList = result.results
                    if (dbList.size > 0) {
                        val zoneNumberArray = dbList[0] as Array<String>
                        val zoneNumber = zoneNumberArray[0]
                        if (zoneNumber != null) {
                            val zoneNumberValue = zoneNumber.substring(4)  // drop the first four characters
                            val mzoneCount = Integer.parseInt(zoneNumberValue) // convert it to an integer
                            val zoneCount = mzoneCount + 1
                            scanNumber = String.format("%s%04d", prefix, zoneCount)
                        }
                    }
                } catch (ex: SQLException) {
                    Log.e(TAG, ex.message + "")
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }

        if (scanNumber == null) {
            if (applicationType == "HVACScan") {
                scanNumber = String.format("%s%04d", prefix, 1)
            } else {
                scanNumber = String.format("%s%04d", prefix, 0)
            }
        }
        return scanNumber.trim { it <= ' ' } // return the next scan number
    }

    /**
     * Lists the scan numbers that may become parents of the current row: rows that are not
     * components, are not this row, and have no parent themselves.
     */
    private fun getParentDeviceList(): String {
        var dbList: List<Array<String>>?
        var parentDevice = ""

        val query = String.format(
            "SELECT scannumber FROM %s WHERE scannumber NOT LIKE 'hD-<%%' AND scannumber <> '%s' and parentscannumber is null;",
            inspectionTableName, escapeSql(scanNumber)
        )
        var result: GenericRawResults<Array<String>>?
        try {
            result = dbInspectHelper!!.queryRaw(queryraw::class.java, query)
        } catch (e: SQLException) {
            Log.e("getParentDeviceList", e.message + "")
            return parentDevice
        }

        if (result != null) {
            try {
                dbList = result.results
                if (dbList.size > 0) {
                    var first = true
                    // Blank scan numbers are skipped, and the rest are quoted and joined with
                    // commas and no spaces, for example "'A','B'". A failed query yields an empty
                    // string.
                    for (entry in dbList) {
                        val dbParentDevice = entry[0]

                        if (!dbParentDevice.trim { it <= ' ' }.isEmpty()) {
                            if (first) {
                                parentDevice += "'" + dbParentDevice.replace("'", "''") + "'"
                                first = false
                            } else {
                                parentDevice += ",'" + dbParentDevice.replace("'", "''") + "'"
                            }
                        }
                    }
                }
            } catch (e: SQLException) {
                Log.e("getParentDeviceList", e.message + "")
            }

        }
        return parentDevice
    }

    /**
     * Counts the rows linked to this scan number through linkscannumber, the same rows
     * removePumpTests deletes. A count that is not positive is returned as 0.
     */
    private fun getPumpTestCount(scanNumber: String?): Long {
        val query = String.format("SELECT COUNT(*) FROM %s WHERE linkscannumber = '%s';", inspectionTableName, escapeSql(scanNumber))
        val testCount = dbInspectHelper!!.getLongForRawQuery(query).toInt()
        return if (testCount > 0) {
            testCount.toLong()
        } else 0
    }

    /**
     * Exact-name lookup in serviceset for this application. Returns the stored name of the first
     * match, or null.
     */
    private fun getServiceDBLookupValue(zoneName: String): String? {
        var dbZoneName: String? = null
        val zoneValues = dbHelper!!.getDatabaseListFiltered(applicationId, serviceset::class.java, "name", zoneName)
        if (zoneValues != null && zoneValues.size > 0) {
            val zone = zoneValues[0] as serviceset
            dbZoneName = zone.name
        }
        return dbZoneName
    }

    /**
     * Linear, case-sensitive search of all serviceset rows read with id 0. Returns the first row
     * whose name equals matchValue, or null.
     */
    private fun getServiceSetItem(matchServiceSet: serviceset, matchValue: String): serviceset? {
        val dbServiceSet = dbHelper!!.getDatabaseList(0, matchServiceSet.javaClass)
        var dbServiceSetValue: serviceset? = null
        if (dbServiceSet != null && !dbServiceSet.isEmpty()) {
            val iter = dbServiceSet.iterator()

            while (iter.hasNext()) {
                val serviceSetValue = iter.next() as serviceset
                if (serviceSetValue.name == matchValue) {
                    dbServiceSetValue = serviceSetValue
                    break
                }
            }
        }
        return dbServiceSetValue
    }

    /**
     * Exact-name lookup in solutionset for this application. Returns the stored name of the first
     * match, or null.
     */
    private fun getSolutionDBLookupValue(zoneName: String?): String? {
        var dbZoneName: String? = null
        val zoneValues = dbHelper!!.getDatabaseListFiltered(applicationId, solutionset::class.java, "name", zoneName)
        if (zoneValues != null && zoneValues.size > 0) {
            val zone = zoneValues[0] as solutionset
            dbZoneName = zone.name
        }
        return dbZoneName
    }

    /**
     * Unpacks a scanner broadcast whose action equals Scanner.ourIntentAction; other intents are
     * ignored. Any non-null data string goes to itemScanned, and the output text built here is
     * only logged. A label type such as "LABEL-TYPE-CODE128" is reduced to "CODE128". For sources
     * other than the scanner the symbology stays empty.
     */
    private fun handleDecodeData(decodeIntent: Intent?) {
        // check the intent action is for us
        if ((decodeIntent != null) && (decodeIntent.action != null) &&
            (decodeIntent.action!!.contentEquals(Scanner.ourIntentAction!!))
        ) {
            // define a string that will hold our output
            var output = ""
            var symbology = ""

            // get the source of the data
            val source = decodeIntent.getStringExtra("com.motorolasolutions.emdk.datawedge.source") ?: "scanner"

            // get the data from the intent
            val scanData = decodeIntent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string")
            val dataLength = if (scanData != null) scanData.length else 0

            // check if the data has come from the barcode scanner
            if (source.equals("scanner", ignoreCase = true)) {
                // check we have some data
                if (scanData != null && scanData.isNotEmpty()) {
                    // get the the label type
                    val labelType = decodeIntent.getStringExtra("com.motorolasolutions.emdk.datawedge.label_type")
                    // check the value is what we're expecting
                    if (labelType != null && labelType.isNotEmpty()) {
                        // just get rid of the prefix declaration
                        symbology = labelType.substring("LABEL-TYPE-".length)
                    } else {
                        symbology = "Unknown"
                    }
                    // create the string to output
                    output += "Source: Scanner, Symbology: $symbology, Length: $dataLength, Data: ...\r\n"

                }
            }

            // check if the data has come from the MSR
            if (source.equals("msr", ignoreCase = true)) {
                // create the string to output
                output += "Source: MSR, Length: $dataLength, Data: ...\r\n"

            }

            // check we have something
            if (scanData != null) {
                // pass the scanned data on
                itemScanned(scanData, symbology, false)
            }

            // output the string in debug
            Log.v(TAG, "DeviceEditActivity.handleDecodeData: $output")
        }
    }

    // ---------------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------------

    private fun hasDiscrepancyImages(): Boolean {
        // Counts ImageListEntry rows for this scan number, building and app. Any error is logged
        // and treated as no images, so deleteDevice then skips the image cleanup.
        var bRet = true
        val countQuery = String.format(
            "SELECT count(*) FROM ImageListEntry WHERE scannumber = '%s' and buildingid = '%s' and appid = '%s';",
            escapeSql(scanNumber), escapeSql(buildingId), escapeSql(appId)
        )

        try {
            val count = dbInspectHelper!!.getLongForRawQuery(countQuery)
            bRet = count > 0
        } catch (e: Exception) {
            Log.e(TAG, e.message + "")
            bRet = false
        }

        return bRet
    }

    /**
     * True when the building has at least one floor plan record. The floor plan control uses it to
     * choose between opening FloorPlanActivity and showing a toast.
     */
    private fun hasFloorPlans(): Boolean {
        val floorplans = dbInspectHelper!!.getDatabaseListFilteredNoAppId(FloorPlanRecord::class.java, "buildingid", buildingId)
        return !floorplans.isEmpty()
    }

    /**
     * Compares the live row map with inspectionOriginal key by key. A key counts as changed when
     * the values differ by equals, or when the live value is missing but the original had one.
     * Keys present only in the live map are not examined. inspectionOriginal must already be set,
     * which activitySetup does only for HVACScan.
     */
    private fun hasInspectionChanged(dbInspectHelper: HashMap<String, Any?>): Boolean {
        for ((key, value) in inspectionOriginal!!) {
            if (dbInspectHelper[key] != null) {
                if (dbInspectHelper[key] != value) {
                    return true
                }
            } else if (value != null) {
                return true
            }
        }
        return false
    }

    /**
     * A type is addressable when DeviceAttribute holds an "address" attribute for it under this
     * application. The query returns the application id, and any positive result counts. A null
     * type is never addressable.
     */
    private fun isAddressable(devicetype: String?): Boolean {
        var bRet = false

        if (devicetype != null) {
            val query =
                String.format("SELECT ifnull(applicationId, 0) AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address' AND devicetype = '%s';", applicationId, escapeSql(devicetype))
            val addressable = dbInspectHelper!!.getLongForRawQuery(query)

            bRet = addressable > 0
        }

        return bRet

    }

    /**
     * Deletes the image entries of this scan number within the current building, app and
     * inspection. Unlike hasDiscrepancyImages, the inspection id is part of the filter.
     */
    private fun removeDiscrepancyImages(scanNumber: String) {
        // query the db
        val query =
            String.format("DELETE FROM ImageListEntry WHERE scannumber = '%s' and buildingid = '%s' and appid = '%s' and inspectionid = '%s';", escapeSql(scanNumber), escapeSql(buildingId), escapeSql(appId), escapeSql(inspectionId))
        try {
            dbInspectHelper!!.queryRaw(queryraw::class.java, query)
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }

    }

    /**
     * Deletes every row of the inspection table whose linkscannumber is this scan number.
     */
    private fun removePumpTests(scanNumber: String) {
        // query the db
        val query = String.format("DELETE FROM %s WHERE linkscannumber = '%s';", inspectionTableName, escapeSql(scanNumber))
        try {
            dbInspectHelper!!.queryRaw(queryraw::class.java, query)
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }

    }

    /**
     * Writes the flow chart state to both the map and the row: strattribute1 gets the
     * "discharge|size" pair and strattribute4 the computed flow. An empty second argument writes
     * nothing, so the old values stay. setValues splits strattribute1 on "|" to show the pair
     * again.
     */
    private fun saveDischargeInfo(dischargePressure: String, dischargeTemperature: String) {
        if (dischargeTemperature.length != 0) {
            inspection!!.put("strattribute1", dischargePressure)
            inspection!!.put("strattribute4", dischargeTemperature)

            dbInspectHelper!!.updateInspection(inspectionTableName, scanNumber, "strattribute1", dischargePressure)
            dbInspectHelper!!.updateInspection(
                inspectionTableName,
                scanNumber,
                "strattribute4",
                dischargeTemperature
            )
        }
    }

    /**
     * Records the four fields whose change means the device list must be rebuilt. A missing value
     * is stored as "".
     */
    private fun saveInspectionInvalidateFields(inspection: HashMap<String, Any?>) {
        mInvalidateFieldDeviceType = inspection["devicetype"] as String? ?: ""

        mInvalidateFieldFloor = inspection["floor"] as String? ?: ""

        mInvalidateFieldPassed = inspection["passed"] as String? ?: ""

        mInvalidateFieldTested = inspection["tested"] as String? ?: ""
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private fun escapeSql(value: Any?): String? {
        // Example: North 'A' becomes North ''A''. A null value returns null, which String.format
        // renders as "null".
        return value?.toString()?.replace("'", "''")
    }


    /**
     * Copies the file at filePath into app-private storage as
     * "npimage_<buildingId>_<db>_<controlNumber>_<timestamp>.png" and returns that name, or "" on
     * any failure. The callers pass the column name as controlNumber and the scan number as db, so
     * the file name holds the scan number before the column name.
     */
    private fun savePhotoToStorage(
        context: Context,
        filePath: String,
        controlNumber: String,
        db: String
    ): String {
        var fos: FileOutputStream? = null
        var fs: FileInputStream? = null
        val fileName: String
        try {
            fileName = java.lang.String.format(
                "npimage_%s_%s_%s_%s.png",
                buildingId,
                db,
                controlNumber,
                CommonUtils.getTimeStampString()
            )
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)

            fs = FileInputStream(filePath)

            val data = ByteArray(1024)
            var readCount = fs.read(data)
            while (readCount != -1) {
                fos!!.write(data, 0, readCount)
                readCount = fs.read(data)
            }
            return fileName
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closing in finally releases both streams whether the copy finished or
                // threw.
                fs?.close()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return ""
    }

    /**
     * Remembers the last quantity and PSI for a nozzle on this device in shared preferences. The
     * key is "<scanNumber>-<newScanNumber>", and calculateFlow passes the English nozzle there;
     * the value is "<currentValue>|<db>", which from calculateFlow is quantity then PSI. Example:
     * nozzle N with quantity "3" and PSI "50" on scan "X1" stores "X1-N" = "3|50". The flow
     * argument is not stored.
     */
    private fun saveQuantityAndPSI(
        newScanNumber: String,
        controlId: String,
        db: String,
        currentValue: String,
        flow: Int
    ) {
        val key = String.format("%s-%s", scanNumber, newScanNumber)
        Log.d("saveQTYandPSI", key)
        val value = String.format("%s|%s", currentValue, db)
        setBRSharedPreference(key, value)
    }

    /**
     * Fills the label and value of each entry of listDeviceAttributes from the row map, depending
     * on control type. isSpecialCase is copied onto each attribute and decides whether the scan
     * number appears in display form.
     */
    private fun setValues(isSpecialCase: Boolean) {
        for (attribute in listDeviceAttributes) {
            attribute.isSpecialCase = (isSpecialCase)
            var curLabel = attribute.type
            if (attribute.label != null && attribute.label.isNotEmpty()) {
                curLabel = attribute.label
            }

            // Multi-combo rows show the fixed value "Multi-Entry". Their label is a
            // comma-separated list, and only its first element is shown.
            if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_MULTICOMBO) {
                attribute.value = ("Multi-Entry")

                try {
                    val labels = attribute.label.split(",")
                    if (labels.isNotEmpty()) {
                        attribute.labelValue = labels[0]
                    } else {
                        attribute.labelValue = (attribute.label)
                    }
                } catch (e: Exception) {
                    attribute.labelValue = (attribute.label)
                }

            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_LOCATION) {
                attribute.labelValue = (resources.getString(R.string.location))
                attribute.value = (updateLocation(inspection))
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SYSTEM) {
                attribute.labelValue = (resources.getString(R.string.system))
                attribute.value = (updateSystem(inspection))
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_ADDRESS) {
                val addressString = formatAddress()
                attribute.labelValue = (curLabel)
                attribute.value = (addressString)

            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DATE) {
                // Dates are stored either as "yyyy-MM-dd HH:mm:ss" or as seconds since the epoch,
                // and both are shown through CommonUtils.formatDate. A value in neither form is
                // shown as stored; a null value is shown as "".
                var dateString = inspection[attribute.db] as String?
                if (dateString != null) {
                    if (DeviceListData.isValidFormat("yyyy-MM-dd HH:mm:ss", dateString)) {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        var formattedDate: Date? = null
                        try {
                            formattedDate = sdf.parse(dateString)
                            dateString = CommonUtils.formatDate(this, formattedDate!!)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                    } else {
                        try {
                            if (dateString.length > 0) {
                                val timestamp = java.lang.Long.parseLong(dateString)
                                // Seconds are multiplied by 1000 because Date takes milliseconds:
                                // "86400" becomes one day after the epoch.
                                val cal = Date(timestamp * 1000)
                                dateString = CommonUtils.formatDate(this, cal)
                            }
                        } catch (e: NumberFormatException) {
                            //nothing, swallow NumberFormatException
                        }

                    }
                } else {
                    dateString = ""
                }
                attribute.labelValue = (curLabel)
                attribute.value = (dateString)
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_CHECKBOX) {
                attribute.labelValue = (curLabel)
                val curValue = if (inspection[attribute.db] == null) {
                    ""
                } else {
                    inspection[attribute.db] as String
                }
                // "1" (a boolean column) or "true" (as the check box row saves it) counts as
                // checked. A missing or any other value shows as unchecked.
                if (curValue == "1" || curValue == "true") {
                    attribute.value = ("true")
                } else {
                    attribute.value = ("false")
                }
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER) {
                attribute.labelValue = (curLabel)
                // Special case numbers such as "sT-<0002" are shown as "0003"; see
                // formatSpecialCaseScanNumber.
                if (isSpecialCase) {
                    attribute.value = formatSpecialCaseScanNumber(inspection[attribute.db] as String)
                } else {
                    attribute.value = (inspection[attribute.db] as String?)
                }
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL) {
                // Only the exact string "1" counts as tested or passed. A null or any other value
                // is false.
                attribute.tested = (if (inspection["tested"] == null) false else inspection["tested"] == "1")
                attribute.passed = (if (inspection["passed"] == null) false else inspection["passed"] == "1")
            } else if (attribute.type == DeviceAttributeRecyclerViewAdapter.CONTROL_FLOWCHART) {
                // strattribute1 holds "discharge|size" as written by saveDischargeInfo. Without a
                // "|" the whole value is the discharge and the size stays empty. Only the
                // discharge is translated for languages other than English.
                val curValue = inspection["strattribute1"] as String?
                var strattribute1 = ""
                var sizetype = ""
                if (curValue != null && curValue.isNotEmpty()) {
                    if (curValue.contains("|")) {
                        val arrstrattribute1 = curValue.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        strattribute1 = if (language.equals("en")) {
                            arrstrattribute1[0]
                        } else {
                            attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                                applicationType,
                                arrstrattribute1[0]
                            )
                        }
                        sizetype = arrstrattribute1[1]
                    } else {
                        strattribute1 =
                            if (language.equals("en")) {
                                curValue
                            } else {
                                attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                                    applicationType,
                                    curValue
                                )
                            }
                    }
                }
                val flow = inspection["strattribute4"] as String?

                attribute.dischargedev = strattribute1
                attribute.sizetype = sizetype
                attribute.flow = flow
            } else {
                attribute.labelValue = (curLabel)
                var curValue = if (inspection[attribute.db] == null) {
                    ""
                } else {
                    inspection[attribute.db] as String
                }

                // Plain values are stored in English and translated for display when the language
                // is not "en". The combo handlers in onActivityResult translate them back before
                // saving.
                if (!language.equals("en")) {
                    curValue = attributeTranslationType.lookupAttributeTypeLanguageTranslation(
                        applicationType, curValue
                    )
                }
                attribute.value = (curValue)
            }
        }
    }

    /**
     * Opens the inventory list for this building and inspection; no result is expected.
     */
    private fun showInventoryActivity() {
        val intent = Intent(this, InventoryItemListActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(intent)
    }

    /**
     * Opens the pump test list for the current device with its address fields and a flag telling
     * whether it is a Control Panel. The rowid is looked up by scan number at launch.
     */
    private fun showPumpTestActivity() {
        val intent = Intent(this, PumpTestListActivity::class.java)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["controlpanel"] as String?)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["zone"] as String?)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["address"] as String?)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, scanNumber))
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISCONTROLPANEL", inspection["devicetype"]!!.toString() == "Control Panel")
        startActivity(intent)
    }

    /**
     * Opens signature capture. signatureType is "inspector" or "buildingowner", as chosen in the
     * options menu.
     */
    private fun showSignatureActivity(signatureType: String) {
        val intent = Intent(this, CaptureSignatureActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.signatureType", signatureType)
        startActivity(intent)
    }

    /**
     * Opens the failure form. Its result is handled under REQUEST_CODE_FAILOTHERACTIVITY in
     * onActivityResult, which stores service, comment and solution.
     */
    private fun startFailOtherInspectionActivity() {
        val intent = Intent(this, FailOtherInspectionActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        startActivityForResult(intent, SSConstants.REQUEST_CODE_FAILOTHERACTIVITY)
    }

    /**
     * Offers camera or gallery. For the camera, an empty MediaStore entry is inserted first and
     * its URI kept in mPhotoUri, which survives recreation through onSaveInstanceState; the
     * REQUEST_IMAGE_CAPTURE result reads the file path back from it. A gallery pick returns as
     * SELECT_PICTURE.
     */
    private fun startImageOptionsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.image_options)
                .setItems(R.array.listImageOptionsArray) { dialog, which ->
                    when (which) {
                        0 -> {
                            //Select from the camera
                            val values = ContentValues()
                            mPhotoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values)
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                        }
                        1 -> {
                            //Select from the Gallery
                            val intent = Intent()
                            intent.type = "image/*"
                            intent.action = "android.intent.action.GET_CONTENT"
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE)
                        }
                    }
                }
        builder.create().show()
    }

    /**
     * Opens the multi-entry editor. The first comma-separated label is the title, and the full
     * label list is passed to build the fields.
     */
    private fun startMultiComboActivity(context: DeviceEditActivityTwo, attribute: attribute) {
        val intent = Intent(this, MultiComboActivity::class.java)
        val labels = attribute.label.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_TITLE", labels[0])
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_LABELS", attribute.label)
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_SET", attribute.set)
        intent.putExtra("com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_DB", attribute.db)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        context.startActivityForResult(intent, REQUEST_MULTICOMBO)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Opens the note editor with a 500-character limit. controlId travels to the editor and back,
     * so onActivityResult can find the row view to update.
     */
    private fun startNoteActivity(attribute: attribute, controlId: Int) {
        val intent = Intent(this, NoteActivity::class.java)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_LENGTH_LIMIT", 500)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT", inspection[attribute.db] as String?)
        if (attribute.db.equals("note")) {
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE", getString(R.string.device_note))
        } else {
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE", attribute.labelValue)
        }
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB", attribute.db)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_CONTROLID", controlId)
        startActivityForResult(intent, REQUEST_NOTE)
    }

    /**
     * Opens the pass form with the current service and the type's service set. The
     * REQUEST_CODE_PASSACTIVITY result stores the chosen service.
     */
    private fun startPassInspectionActivity() {
        val intent = Intent(this, PassInspectionActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.DEVICETYPE", deviceType)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICESET", deviceServiceSet)
        intent.putExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE", inspection["service"] as String?)
        startActivityForResult(intent, SSConstants.REQUEST_CODE_PASSACTIVITY)
    }

    /**
     * Passes the possible parents from getParentDeviceList to the selection screen as a WHERE
     * clause; with none, only a toast is shown. The chosen scan number returns as
     * REQUEST_DEVICELIST.
     */
    private fun startSelectDeviceListItemSelectActivity() {
        val intent = Intent(this, DeviceListSelectListActivity::class.java)
        intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_TITLE ", getString(R.string.title_select_parent))
        if (getParentDeviceList().isNotEmpty()) {
            val deviceList = "WHERE scannumber in (" + getParentDeviceList() + ")"
            intent.putExtra("com.solmevik.ScanSeries.deviceselect.DeviceListSelectListActivity.EXTRA_DEVICESELECT_DEVICELIST", deviceList)
            startActivityForResult(intent, REQUEST_DEVICELIST)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        } else {
            CommonUtils.makeLongToast(this, getString(R.string.no_devices_to_choose_from))
        }
    }



    /**
     * Starts a Wi-Fi scan once the permissions are held, and counts the WIFI_COUNTER preference
     * down on each scan. At zero or below the count is reset from
     * preference_capture_wifi_info_frequency (default "3"): a stored "1" becomes 0 after a scan
     * and is reset to "3". wifiScanReceiver logs the results.
     */
    private fun startWifiScanner() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_WIFI_STATE), SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION)
            }
        } else {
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

    /**
     * Runs only when preference_capture_wifi_info is on and the device was reached by a scan. It
     * enables Wi-Fi if needed, requests a missing permission or starts a scan, and then registers
     * wifiScanReceiver and mBatInfoReceiver. onDestroy unregisters both when wifiScanReceiver is
     * set.
     */
    private fun wifiScanInitialize() {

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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_WIFI_STATE), SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION)
        } else {
            startWifiScanner()
        }

        // Log every access point found by a completed Wi-Fi scan against the current device
        wifiScanReceiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                results = wifi?.scanResults
                if (results != null) {

                    for (result in results!!) {

                        BRWifiScan.WifiEventLog(dbInspectHelper, inspectionId.toLong(), scanNumber, result.BSSID, result.level, result.SSID)
                    }
                }
            }
        }
        registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

        registerReceiver(mBatInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    /**
     * KDCReader callback. Scans are used only in edit mode and are always reported as Code39, so
     * itemScanned checks that type against the supported scan types.
     */
    override fun BarcodeDataReceived(kdcData: KDCData) {

        Log.d(TAG, "DeviceEdit- KDCBarcodeDataReceived:" + kdcData.getDataString())

        try {
            if (isDeviceEdit) {
                // The reader calls from its own thread.
                runOnUiThread { itemScanned(kdcData.getData(), "Code39", false) }
            }

        } catch (iex: Exception) {
            Log.d(TAG, "data = " + kdcData.toString())
        }

    }

    /**
     * Maps the reader's connection states to log messages. Only a closed or a lost connection
     * shows a toast, posted through runOnUiThread. Unlisted states log an empty message.
     */
    override fun ConnectionChanged(device: BluetoothDevice?, connectionState: Int) {
        val name = device?.name
        var message = ""
        when (connectionState) {
            0 -> {
                runOnUiThread { connectionClosed(this@DeviceEditActivityTwo) }
                message = "Disconnected"
            }
            1 -> message = "Listening for a Connection"
            2 -> message = String.format("Connecting %s", name)
            3 -> message = String.format("%s Connected", name)
            4 -> {
                runOnUiThread { connectionLost(this@DeviceEditActivityTwo) }
                message = "Connection Lost"
            }
            5 -> message = "Connection Failed"
            7 -> message = String.format("Initializing %s", name)
            8 -> message = "Initializing Failed."
            else -> {
            }
        }
        Log.d("kdcConnectionChanged", message)
    }


    /**
     * Starts a scan after delayTimeInSeconds. With an external scanner enabled by preference, a
     * DelayScanTask runs; otherwise the built-in delay is used, which requires
     * Scanner.supportsDelayScan(). With neither, a toast says delay scan is not supported. The
     * current row is remembered as the previous one before scanning, so a new device can be based
     * on it.
     */
    fun acquireDelayedScan(delayTimeInSeconds:String, playSound:Boolean) {
        val isPelvatia = getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)!!
        val isSocketScanner = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!
        val isEcomScanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)!!

        if (!com.solmevik.scanseries.scan.Scanner.supportsDelayScan() && !(isPelvatia || isSocketScanner || isEcomScanner))
        {
            CommonUtils.makeShortToast(this, this.resources.getString(R.string.delay_scan_notsupported))
            return
        }

        previousScanNumber = scanNumber
        previousRowId = rowId
        if (isPelvatia || isSocketScanner || isEcomScanner) {
            var task  = DeviceListActivity.DelayScanTask(this, delayTimeInSeconds, playSound)
            task.execute(delayTimeInSeconds)
        } else
        {
            com.solmevik.scanseries.scan.Scanner.acquireDelayedScan(this, delayTimeInSeconds, true);
        }
    }



    /**
     * Loads the row at rowId into inspection and prepares everything that depends on it; returns
     * true when the row was found. A non-positive rowId sends the user to NewOrReplaceActivity
     * instead and returns false. Callers refresh the views only when it returns true.
     */
    fun activitySetup(playScannedSound: Boolean): Boolean {

        if (rowId <= 0) {
            startNewOrReplaceActivityNoParent(scanNumber)
            return false
        }

        inspection = dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId)
        // previousRowId and previousScanNumber are set before scanNumber is replaced, so
        // startNewOrReplaceActivity can later base a new device on this row.
        previousRowId = rowId
        previousScanNumber = scanNumber
        scanNumber = inspection["scannumber"] as String?
        deviceType = inspection["devicetype"] as String?



        if (applicationType == "HVACScan" && (inspectionOriginal == null || inspectionOriginal!!["rowid"] != inspection["rowid"])) {
            // For HVAC, a copy is taken once per device, before any of the updates below, so it
            // holds the pre-scan values.
            inspectionOriginal = copyInspection(inspection)
        }

        if (inspection != null && inspection.size > 0) {


            // A device reached by scanning or entry is marked as inspected. An already tested row
            // only gets the scanned flag and a fresh date; an untested one is also marked tested
            // and passed with the default service. The row is reloaded afterwards, so the map
            // holds the written values.
            if (isScanned || isEntered) {
                val TYPE = "scanned"
                if (playScannedSound && !com.solmevik.scanseries.scan.Scanner.isXM5() && !com.solmevik.scanseries.scan.Scanner.isModernJanam()) {
                    playDeviceFoundRingtone()

                }

                val deviceType = inspection["devicetype"] as String
                // The service preference keyed by app, building and inspection, when non-empty,
                // overrides the type's default. applyServiceToAllPassed writes it.
                var service = getDefaultService(deviceType)
                val serviceKey = String.format("deviceService_%s:%s:%s", appId, buildingId, inspectionId)
                val deviceService = getBRSharedPreference(serviceKey, "")
                if (deviceService.length > 0) {
                    service = deviceService
                }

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
                inspection = dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId)

            }

            // A row with a type is remembered as the previous scanned device unless it is a
            // special case. A row without a type is repaired from its special case prefix (sT-<,
            // pT-< or iM-<), and any other untyped row sends the user to the device type picker.
            if (inspection["devicetype"] != null) {

                if (!DeviceListActivity.isSpecialCase(inspection["scannumber"] as String?)) {
                    setBRSharedPreference("preference_previous_scanned_device", inspection["rowid"] as String?)
                    setBRSharedPreference("preference_previous_scanned_device_scannumber", inspection["scannumber"] as String?)
                }

                if (deviceType != inspection["devicetype"]) {
                    this.setDeviceType(inspection["devicetype"] as String?)
                }

            } else if (isSpecialCase(scanNumber)) {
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

            // getInspectionLookups runs last because it reads deviceType and the reloaded map to
            // build the attribute list.
            getInspectionLookups()
            return true
        }

        return false
    }







    /**
     * Asks what an unknown HVAC barcode should become. The choices are a stand-alone device, a
     * sibling under the current row's parent (offered only when the current row is a child), a
     * component of the current row (not offered for special case rows), or a new scan number for
     * the current row. Button labels fill the component_of_x template with the parent's type or
     * the current type.
     */
    fun addNewHVACScanDevice(currentScanID: String) {

        val parentTemplate: String?
        parentTemplate = if (isChildDevice) {
            String.format(this.getString(R.string.component_of_x), parentDeviceType)
        } else {
            null
        }
        val componentDeviceTemplate = String.format(this.getString(R.string.component_of_x), inspection["devicetype"] as String?)

        val isSpecialDevice = isSpecialCase(scanNumber)

        val addChildButton = !isSpecialDevice
        val addParentButton = isChildDevice

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_add_new_hvac_device)
        dialog.setTitle(this.resources.getText(R.string.add_hvac_device_dialog_title).toString())
        val addDevice = dialog.findViewById<View>(R.id.btnNewHVACDevice) as Button
        addDevice.setOnClickListener { onHVACNoParentClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }

        val btnNewHVACComponentToParent = dialog.findViewById<View>(R.id.btnNewHVACComponentToParent) as Button
        if (addParentButton) {
            btnNewHVACComponentToParent.setText(parentTemplate)
            btnNewHVACComponentToParent.setOnClickListener { onHVACStartWithFlagClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }
        } else {
            btnNewHVACComponentToParent.visibility = View.GONE
        }

        val btnNewHVACComponent = dialog.findViewById<View>(R.id.btnNewHVACComponent) as Button
        if (addChildButton) {
            btnNewHVACComponent.setText(componentDeviceTemplate)
            btnNewHVACComponent.setOnClickListener { onHVACStartWithoutFlagClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }
        } else {
            btnNewHVACComponent.visibility = View.GONE
        }

        val replaceDevice = dialog.findViewById<View>(R.id.btnHVACAssignScanID) as Button
        replaceDevice.setOnClickListener { onHVACReplaceScanNumberClick(this@DeviceEditActivityTwo, currentScanID, dialog, it) }

        val cancelDevice = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        cancelDevice.setOnClickListener { dismissHvacDialog(dialog, it) }

        val window = dialog.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        dialog.show()
    }


    /**
     * Appends a field to the entry order. The previous last field switches to the NEXT action and
     * the new one gets DONE, so only the last field ends the entry. DONE, or Enter without Shift,
     * is consumed by the listener and does nothing further.
     */
    fun addToFocusList(editText: EditText) {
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
                if (event == null || !event.isShiftPressed) {
                    // the user is done typing.

                    return@setOnEditorActionListener true // consume.
                }
            }

            false // pass on to other listeners.
        }
        this.focusList.add(editText)

    }


    /**
     * Shows the scan number dialog for giving the current row a real barcode. Typed input goes
     * through onAssignScanNumberConfirmed. A scan from the delay, remote or camera buttons reaches
     * itemScanned, which uses isAssign to rename the row. Remote scanning appears only with
     * preference_use_socket_scanner, camera scanning only when both camera flags are set.
     */
    fun assignNewScanNumber() {
        val dialog = Dialog(this)
        mActiveDialog = dialog
        dialog.setContentView(R.layout.dialog_enter_scan_number)
        dialog.setTitle(this.resources.getText(R.string.scan_number).toString())
        val input = dialog.findViewById<View>(R.id.editScanNumberEdit) as EditText
        val ok = dialog.findViewById<View>(R.id.btnEnterScanOk) as Button

        val delayScan  = this.resources.getString(R.string.delay_scan)
        val btn         = dialog.findViewById<View>(R.id.btnDelayScan) as Button
        btn.text        = String.format(delayScan, getBRSharedPreference("preference_defaultdelayscan_seconds", "10"))
        btn.setOnClickListener { onDelayedScanClick(this@DeviceEditActivityTwo, input, dialog, it) }



        val btnRemoteScan  = dialog.findViewById<View>(R.id.btnRemoteScan) as Button

        val isSocketScanner = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!
        if (isSocketScanner) {
            btnRemoteScan.setOnClickListener { onQuickScanClick(this@DeviceEditActivityTwo, input, dialog, it) }
        } else {
            btnRemoteScan.visibility = View.GONE
        }

        val btnCameraScan  = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        if (cameraHardwareIsAvailable && cameraScanIsAvailable) {
            btnCameraScan.setOnClickListener { onCameraScanClick(this@DeviceEditActivityTwo, input, dialog, it) }
        } else {
            btnCameraScan.visibility = View.GONE
        }

        ok.setOnClickListener { onAssignScanNumberConfirmed(input, this@DeviceEditActivityTwo, dialog, it) }

        val cancel = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        cancel.setOnClickListener { dismissAssignDialog(dialog, it) }
        val window = dialog.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        dialog.show()
    }



    /**
     * Keeps the address fields consistent with the type's attributes, and leaves HVACScan alone.
     * Without an "address" attribute, the fields leave the map and, outside SafetyScan, are
     * blanked in the row, except that a sound test keeps control panel "1". With one, an empty
     * control panel is set from getMaxControlPanelAddress. listDeviceAttributes must already be
     * filled by getInspectionLookups.
     */
    fun checkAddressable() {
        var isAddressable = false
        for (attr in listDeviceAttributes!!) {
            if (attr.type == "address") {
                isAddressable = true
                break
            }
        }
        if (applicationType == "HVACScan") {
            // Do nothing.
        } else if (!isAddressable) {
            if (inspection != null) {
                inspection!!.remove("controlpanel")
                inspection!!.remove("zone")
                inspection!!.remove("address")
            }
            if (applicationType != "SafetyScan") {
                if (deviceType == "Sound Test") {
                    dbInspectHelper.updateInspection(
                        inspectionTableName, scanNumber,
                        "controlpanel", "1"
                    )
                } else {
                    dbInspectHelper.updateInspection(
                        inspectionTableName, scanNumber,
                        "controlpanel", ""
                    )
                }
                dbInspectHelper.updateInspection(
                    inspectionTableName, scanNumber,
                    "zone", ""
                )
                dbInspectHelper.updateInspection(
                    inspectionTableName, scanNumber,
                    "address", ""
                )
            }
        } else {
            // Check to ensure that the "Control Panel" is not null
            val controlPanel = inspection!!["controlpanel"] as? String
            if (controlPanel == null || controlPanel.length == 0) {
                val maxControlPanelAddress = getMaxControlPanelAddress()

                // Update the UI
                inspection!!["controlpanel"] = maxControlPanelAddress
                // Update the DB value
                dbInspectHelper.updateInspection(
                    inspectionTableName,
                    scanNumber,
                    "controlpanel", maxControlPanelAddress
                )
            }
        }
    }

    /**
     * Flags the Device List Activity for a refresh when the device list has been invalidated.
     */
    override fun checkValues() {
        // Check to see if any values have changed
        if (isDeviceListInvalidated()) {
            // Set static var in the Device List Activity to inform it to update its product list.
            DeviceListActivity.isDeviceListInvalidated = true
        }
    }

    /**
     * Function merely copies over a HashMap, entry by entry.
     * @param original - HashMap<String, Object> that needs to be copied.
     * @return - HashMap<String, Object> that is not the same object as the previous.
     */
    fun copyInspection(original: HashMap<String, Any>): HashMap<String, Any?> {
        // The values themselves are shared; only the map is new, so a later put on the live map
        // does not reach the copy.
        val newInspection = HashMap<String, Any?>()
        for ((key, value) in original) {
            newInspection[key] = value
        }
        return newInspection
    }

    /**
     * Similar to Code in Inspection Base, with one distinction
     */
    fun enterScanNumber() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mActiveDialog = dialog
        dialog.setContentView(R.layout.dialog_enter_scan_number)

        val input = dialog.findViewById<View>(R.id.editScanNumberEdit) as EditText

        // Adjust the input based upon Application Type
        if (applicationType == "SafetyScan") {
            // Set to upper case in case Caps Lock is in use.
            input.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        } else if (applicationType == "HVACScan") {
            input.setHint(R.string.hint_hvacscan_enterscanid)
        }
        val msg1Time = resources.getString(R.string.delay_scan)
        val btnDelayScanScan = dialog.findViewById<View>(R.id.btnDelayScan) as Button
        val timeString = getBRSharedPreference(
            "preference_defaultdelayscan_seconds",
            "10"
        )
        val delayWithTimeString = String.format(msg1Time, timeString)
        btnDelayScanScan.text = delayWithTimeString
        btnDelayScanScan.setOnClickListener { v -> enterScanNumberDelayed(input, dialog, v) }
        val btnRemoteScanScan = dialog.findViewById<View>(R.id.btnRemoteScan) as Button
        // Based upon whether or not "Remote Scan" is enabled in the settings determines whether or
        // not the button is visible or not.
        val remoteScanning = getBRSharedPreferenceBoolean(
            "preference_use_socket_scanner",
            false
        )
        if (remoteScanning) {
            btnRemoteScanScan.setOnClickListener { v -> enterScanNumberNoDelay(input, dialog, v) }
        } else {
            // Hide the button
            btnRemoteScanScan.visibility = View.GONE
        }
        val btnCameraScan = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        if (this.cameraHardwareIsAvailable && this.cameraScanIsAvailable) {
            //Launch a new activity for the barcode scanning. This one will be a surface view.
            btnCameraScan.setOnClickListener { v -> enterScanNumberCamera(input, dialog, v) }
        } else {
            // Hide the button from view.
            btnCameraScan.visibility = View.GONE
        }
        val btnEnterScanOk = dialog.findViewById<View>(R.id.btnEnterScanOk) as Button
        btnEnterScanOk.setOnClickListener { v -> enterScanNumberSubmit(input, dialog, v) }
        val btnEnterScanCancel = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        btnEnterScanCancel.setOnClickListener { v -> enterScanNumberCancel(dialog, v) }

        val window = dialog.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * This function takes the passed in scan number string and attempts to format it properly, so
     * that special-case devices can be scanned in an incremental fashion.
     *
     * @param scanNumber - String passed in to scan.
     * @return - String with the formatted scan number, or the passed in one if it can't be formatted.
     */
    protected fun formatSpecialCaseScanNumber(scanNumber: String): String {
        var result = scanNumber
        val token = "-<"
        if (result.contains(token)) {
            try {
                val indexOfToken = result.indexOf("-<")
                var textAfter = result.substring(indexOfToken + 2)
                // Trim the whitespaces from the String
                textAfter = textAfter.trim { it <= ' ' }
                // Component numbers such as "hD-<2-17" already contain a "-", so "2-17" is shown
                // as it is. Other numbers are incremented by one for display, so "sT-<0000" shows
                // as "0001". A non-numeric suffix makes parseInt throw, and the text is returned
                // unchanged.
                if (textAfter.contains("-")) {
                    result = textAfter.trim { it <= ' ' }
                } else {
                    // Ok, so the format isn't correct.
                    textAfter = result.substring(indexOfToken + 2)
                    // Trim the whitespaces from the String
                    textAfter = textAfter.trim { it <= ' ' }
                    val nextNumber = Integer.parseInt(textAfter)
                    // Increment the number and pad it to four digits
                    val newNumberIncremented = nextNumber + 1
                    result = String.format("%04d", newNumberIncremented)
                }
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    /**
     * Looks up the "_data" column of the first row that the given content uri returns.
     * @return String - the column value, or an empty String if there is no row.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String {
        val projection = arrayOf("_data")
        var cursor: Cursor? = null
        try {
            val contentResolver = context.contentResolver
            // The cursor is closed in finally, also when getColumnIndexOrThrow throws because the
            // column is missing.
            cursor = contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow("_data")
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return ""
    }

    /**
     * Service of the first DeviceTypeService row for this type, or "Tested" when the type has
     * none.
     */
    protected fun getDefaultService(deviceType: String): String {
        val dataList = dbHelper.getDatabaseListFiltered(
            applicationId,
            DeviceTypeService::class.java,
            "devicetype",
            deviceType
        )
        return if (dataList != null && dataList.size > 0) {
            (dataList[0] as DeviceTypeService).service
        } else {
            "Tested"
        }
    }

    /**
     * Rebuilds listDeviceAttributes for the current type and fills it through setValues. Sound
     * tests, impairments and pump tests take their attributes from specialcaseattribute; every
     * other type takes them from deviceattribute plus built-in controls. The category map is
     * refreshed first.
     */
    override fun getInspectionLookups() {
        // Here we will load the Devicetype Layout information and display it.

        // First, Request a list of categories
        var dataList: List<*>? = dbHelper.getDatabaseList(
            applicationId,
            category::class.java
        )
        for (data in dataList!!) {
            val categoryObj = data as category
            listCategory!![categoryObj.name] = categoryObj.label
        }

        // Second, Check to see if the type is set included in NON Devicetype Layout
        if (deviceType == "Sound Test" || deviceType == "Impairment" ||
            deviceType == "Pump Test"
        ) {
            //First fetch the SpecialCaseConfig & then pull out the specialcaseattributes related to the type
            dataList = dbHelper.getDatabaseList(
                applicationId,
                specialcase::class.java
            )
            val FLOWMETER_GPM: String = getString(R.string.discharge_psi)
            val FLOWMETER_PSI: String = getString(R.string.suction_psi)
            val PUMPRATING_GPM: String = getString(R.string.flow_gpm)
            val PUMPRATING_PSI: String = getString(R.string.net_psi)
            val PUMPTEST_FLOW: String = getString(R.string.flow)
            for (data in dataList!!) {
                val item = data as specialcase
                if (deviceType == item.type) {
                    specialCaseConfig = item

                    // Query for specialcaseattributes for the devicetype
                    val attributes = dbHelper.getDatabaseListFiltered(
                        applicationId,
                        specialcaseattribute::class.java,
                        "specialcasetype", item.type
                    )

                    // Sound tests and impairments get a scan number control at the top, and sound
                    // tests also get a pass/fail control above it.
                    if (item.type == "Sound Test" ||
                        item.type == "Impairment"
                    ) {
                        // add additional controls for the soundtest and impairment view
                        // Add 2 attributes to the top of the list, ala Pass/Fail and Scan Number
                        val itemPassFail = specialcaseattribute()
                        // Set the control type
                        itemPassFail.type = DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL

                        // Add it to the List of special Case Attributes.
                        val scanNumberPassFail = specialcaseattribute()
                        scanNumberPassFail.type = DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER
                        scanNumberPassFail.db = "scannumber"
                        scanNumberPassFail.label = resources.getString(R.string.scan_number)
                        attributes!!.add(0, scanNumberPassFail)
                        if (deviceType == "Sound Test") {
                            attributes.add(0, itemPassFail)
                        }
                        listDeviceAttributes!!.clear()
                        listDeviceAttributes!!.addAll(attributes)

                        //Since there really isn't much of a preview for Special Case Fragments
                        //So we will skip the initial onNext Call and add the controls about now.
                        setValues(true)
                    } else {
                        // Pump tests pick their attributes by position according to the test kind
                        // in strattribute1, so the order of the specialcaseattribute rows matters.
                        // Pump Rating drops positions 2 to 5; Flowmeter drops 1, 5 and 6; Other
                        // and PlayPipes drop 1, 4 and 5. Any other kind gets a flow chart control
                        // first and drops 0, 1 and 4 to 6. With no kind set, the list is left as
                        // it was and setValues is not called.
                        var type = inspection!!["strattribute1"] as String?
                        if (type != null) {
                            listDeviceAttributes!!.clear()
                            when (type) {
                                "Pump Rating" -> for (i in attributes!!.indices) {
                                    if (i != 2 && i != 3 && i != 4 && i != 5) {
                                        listDeviceAttributes!!.add(attributes[i])
                                    }
                                }
                                "Flowmeter" -> for (i in attributes!!.indices) {
                                    if (i != 1 && i != 5 && i != 6) {
                                        listDeviceAttributes!!.add(attributes[i])
                                    }
                                }
                                "Other", "PlayPipes" -> for (i in attributes!!.indices) {
                                    if (i != 1 && i != 4 && i != 5) {
                                        listDeviceAttributes!!.add(attributes[i])
                                    }
                                }
                                else -> {
                                    // Include the flow chart for capturing the flow information.
                                    // Add it to the List of special Case Attributes.
                                    val flowChart = specialcaseattribute()
                                    flowChart.type = DeviceAttributeRecyclerViewAdapter.CONTROL_FLOWCHART
                                    listDeviceAttributes!!.add(flowChart)
                                    for (i in attributes!!.indices) {
                                        if (i != 0 && i != 1 && i != 4 && i != 5 && i != 6) {
                                            listDeviceAttributes!!.add(attributes[i])
                                        }
                                    }
                                }
                            }
                            setValues(true)
                        }
                    }
                }
            }
        } else {
            // First, Check to see if the type is set included in Devicetype Layout
            listDevices = dbHelper.getDatabaseListFiltered(
                applicationId,
                device::class.java,
                "type", deviceType
            )
            for (data in listDevices) {
                val item = data as device
                if (deviceType == item.type) {
                    deviceConfig = item
                    deviceServiceSet = item.serviceset

                    // Query for deviceattributes for the devicetype
                    val deviceAttributes =
                        dbHelper.getDatabaseListFiltered(
                            applicationId,
                            deviceattribute::class.java,
                            "devicetype", item.type
                        )

                    // Insert a Pass/Fail question
                    val itemPassFail = deviceattribute()
                    // Set the control type.
                    itemPassFail.type = DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL

                    // Insert a ScanNumber Control
                    val itemScanNumber = deviceattribute()
                    itemScanNumber.type = DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER
                    // Assign prebuilt DB values
                    itemScanNumber.db = "scannumber"
                    itemScanNumber.label = resources.getString(R.string.scan_number)

                    // Insert a DeviceType Control
                    val itemDeviceType = deviceattribute()
                    itemDeviceType.type = DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE
                    // Assign prebuilt DB values
                    itemDeviceType.db = "devicetype"
                    itemDeviceType.label = resources.getString(R.string.device_type)

                    // Placeholder control bound to scannumber. It is inserted only on KitKat, and
                    // then at the very top.
                    val itemFloor = deviceattribute()
                    itemFloor.type = DeviceAttributeRecyclerViewAdapter.CONTROL_DUMMY
                    // Assign prebuilt DB values
                    itemFloor.db = "scannumber"
                    itemFloor.label = resources.getString(R.string.scan_number)

                    // Check for FloorPlan permission to determine if we should add it or not.
                    val username = getBRSharedPreference(
                        "preference_username",
                        ""
                    )
                    // Floor plan access is a per-user preference named
                    // "<username>_preference_has_floorplan_permissions".
                    val permission = String.format(
                        "%s_%s", username,
                        "preference_has_floorplan_permissions"
                    )
                    val hasFloorPlanPermission = getBRSharedPreferenceBoolean(
                        permission,
                        false
                    )!!
                    if (hasFloorPlanPermission) {
                        val itemFloorPlan = deviceattribute()
                        itemFloorPlan.db = "floorplanversionid"
                        itemFloorPlan.type = DeviceAttributeRecyclerViewAdapter.CONTROL_FLOORPLAN
                        itemFloorPlan.label = "Floor Plan"
                        deviceAttributes!!.add(0, itemFloorPlan)
                    }

                    // Check for Parent Device Type & Add Parent Device Control if applicable
                    if (applicationType == "HVACScan") {
                        isParentDevice = checkDeviceParenthood(scanNumber)
                        if (isParentDevice) {
                            val itemParent = deviceattribute()
                            itemParent.type = DeviceAttributeRecyclerViewAdapter.CONTROL_PARENT
                            itemParent.label = "Component List"
                            deviceAttributes!!.add(0, itemParent)
                        }
                    }

                    // Add the Items to the list.
                    deviceAttributes!!.add(0, itemDeviceType)
                    // Each insert goes to index 0, so the final order reverses the insert order:
                    // pass/fail, scan number, device type, component list, floor plan, then the
                    // stored attributes. A navigator, and on KitKat the placeholder, end up above
                    // pass/fail.
                    deviceAttributes.add(0, itemScanNumber)
                    // Add it to the List of Attributes.
                    deviceAttributes.add(0, itemPassFail)

                    // We need to do the boolean check BEFORE we add the Navigator
                    // But AFTER we add the other fields because of the insertion order
                    if (applicationType == "HVACScan") {
                        isChildDevice = checkDeviceChildhood(inspection)
                        if (isChildDevice) {
                            val itemNavigator = deviceattribute()
                            itemNavigator.type = DeviceAttributeRecyclerViewAdapter.CONTROL_NAVIGATOR
                            itemNavigator.label = "Navigator"
                            deviceAttributes.add(0, itemNavigator)
                        }
                    }

                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        deviceAttributes.add(0, itemFloor)
                    }

                    listDeviceAttributes!!.clear()
                    listDeviceAttributes!!.addAll(deviceAttributes)

                    //SafetyScan:  When we display Fire Extinguishers, we don't want to display any tested
                    //fields as the activity for the device has already occurred.
                    if (applicationType == "SafetyScan" &&
                        deviceType == "Fire Extinguisher"
                    ) {
                        // For SafetyScan fire extinguishers of the listed types, the serviceddate
                        // attribute is removed from the list.
                        val removeAttributes =
                            ArrayList<attribute>()
                        for (attr in listDeviceAttributes!!) {
                            if (inspection!!["type"] != null && attr.db != null &&
                                attr.db == "serviceddate" && (inspection!!["type"] == "Carbon Dioxide" || inspection!!["type"] == "Class K" ||
                                    inspection!!["type"] == "Water" || inspection!!["type"] == "Water Mist")
                            ) {
                                removeAttributes.add(attr)
                            }
                        }
                        listDeviceAttributes!!.removeAll(removeAttributes)
                    }
                    setValues(false)
                }
            }
        }
    } // End of getInspectionLookups() function.

    // ----------------------
    // Parse QRCode Information
    // ----------------------
    /**
     * From the passed in scan number, a manufacture year is extracted.
     * @param scanNumber - String value for interpretation
     * @return String - String value denoting the manufacture year from the QR code
     */
    fun getManufactureYearFromQRCode(scanNumber: String): String? {
        // At least three QR lines are needed; with fewer the result is null.
        val results = handleQRCode(scanNumber)
        return if (results != null && results.size > 2) {
            results[2]
        } else null
    }

    /**
     * Looks up the highest control panel address of the inspection table.
     * @return String - the highest address, or "1" if there is none.
     */
    fun getMaxControlPanelAddress(): String {
        var maxAddress = 1L
        try {
            val query = String.format(
                "SELECT MAX(controlpanel) FROM %s;",
                inspectionTableName
            )
            val result = dbInspectHelper.getLongForRawQuery(query)
            // Returns the current maximum, not the next free address: with panels 1 and 3 in use
            // the result is "3". A zero result or a failed query gives "1".
            if (result > 0L) {
                maxAddress = result
            }
        } catch (ignored: Exception) {
            // Fall back to the first address.
        }
        return String.format("%d", maxAddress)
    }

    /**
     * From the passed in scan number, a manufacture Model Number is extracted.
     * @param scanNumber - String value for interpretation
     * @return String - String value denoting the model number from the QR code
     */
    fun getModelNumberFromQRCode(scanNumber: String): String? {
        val results = handleQRCode(scanNumber)
        return if (results != null && results.size > 1) {
            results[1]
        } else null
    }

    /**
     * Reads back the PSI that saveQuantityAndPSI stored for this device and discharge, the part
     * after "|". typesize is not part of the key. A count of 0 or less, or no stored value, gives
     * "". With "X1-N" = "3|50" the result is "50".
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
                val splitArray = preference.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                returnValue = splitArray[1]
            }
        }

        return returnValue
    }

    /**
     * Same lookup, returning the part before "|", the quantity, which is "3" in that example.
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

    /**
     * First QR line, or null when the payload has no lines.
     */
    fun getScanNumberFromQRCode(scanNumber: String) : String?
    {
        val qrArray = handleQRCode(scanNumber)
        return qrArray?.get(0)
    }

    /**
     * Intent for the location summary screen. The caller adds EXTRA_LINKID and starts it for
     * REQUEST_CODE_QUICKENTRYSUMMARY.
     */
    override fun getStartQuickEntryIntent(): Intent {
        val quickEntryIntent = Intent(this, QuickEntrySummaryActivity::class.java)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        quickEntryIntent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

        return quickEntryIntent
    }

    /**
     * Built fresh on every access, so extras one caller adds do not carry over to the next use.
     */
    val startSystemIntent: Intent
        get() {
            val systemIntent = Intent(this, SystemActivity::class.java)
            systemIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            systemIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            systemIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            systemIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            systemIntent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
            systemIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            systemIntent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)

            return systemIntent
        }

    /**
     * Splits a QR payload into its CRLF-separated lines and drops trailing empty ones.
     * "A\r\nB\r\nC\r\n" gives A, B and C, which the QR helpers read as scan number, model number
     * and manufacture year. An empty string gives no lines and therefore null.
     */
    fun handleQRCode(scanNumber: String) : Array<String>?
    {
        val splitArray = scanNumber.split("\r\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (splitArray.size == 0) {
            return null
        }

        return splitArray
    }

    /**
     * True when the serviceticketdiscrepancy table exists and holds a row for this scan number in
     * any building. A missing table counts as no discrepancy.
     */
    fun isDeviceInServiceTicketDiscrepancy() : Boolean
    {

        var discrepancy = false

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
     * True when devicetype, floor, passed or tested differs from the snapshot
     * saveInspectionInvalidateFields took at the last activitySetup. A field whose snapshot is
     * null is not compared.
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

    /**
     * Central handler for every barcode source. It cleans the text, then fills the focused
     * scannable field, switches to the matching row, or starts creating a new one. scanType must
     * map through scanTypesMap to a type in supportedScanTypes. forceReturn skips the minimum
     * length check of validateBarcode.
     */
    open fun itemScanned(resultString: String, scanType: String, forceReturn: Boolean) {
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
            // Non-QR codes keep only letters, digits, "-" and ".": "AB 12/3.4" becomes "AB123.4".
            // Whitespace is removed here as well, so the trim above matters only for QR codes.
            trimResult = resultString.replace("[^A-Za-z0-9\\-\\.]+".toRegex(), "")
        }

        // There is an input activity that is enabled.
        if (isScannableField) {
            // When a scannable edit field is active, the scan only fills that field and clears the
            // shared scannable state; no device lookup happens. An unsupported type leaves the
            // field as it was, without a message.
            if (scanEditControl != null) {
                val scanTypesSupported = supportedScanTypes
                val retrievedScanId = scanTypesMap?.get(scanType.lowercase(Locale.ROOT))

                val validScanType = DeviceListActivity.checkScanType(scanTypesSupported, retrievedScanId)
                if (validScanType) {
                    // A multi-line QR payload is reduced to its first line, the scan number.
                    if (trimResult!!.contains("\r\n")) {
                        trimResult = getScanNumberFromQRCode(trimResult)
                    }
                    if (scanEditControl != null) {
                        scanEditControl!!.setText(trimResult?.trim { it <= ' ' })
                        scanEditControl!!.clearFocus()
                    }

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

                // Codes longer than SCAN_TRIM_CONSTANT are not opened directly. From a
                // 20-character code, the last 15 characters form trimmedBarcode and the first 15
                // form longBarcode. If only the first-15 form is on file, the user may rename that
                // row to the trimmed form; otherwise a long barcode search in DeviceListActivity
                // is offered. In both cases this scan ends here.
                if ((trimResult?.length ?: 0) > SCAN_TRIM_CONSTANT) {
                    val trimmedBarcode = trimResult!!.substring(trimResult.length - SCAN_TRIM_CONSTANT, trimResult.length)
                    val longBarcode = trimResult.substring(0, trimResult.length - (trimResult.length - SCAN_TRIM_CONSTANT))

                    val trimDeviceExists = dbInspectHelper.inspectionExists(inspectionTableName, trimmedBarcode)
                    val longDeviceExists = dbInspectHelper.inspectionExists(inspectionTableName, longBarcode)

                    // The long barcode exists, but the trimmed one does not
                    if (longDeviceExists && !trimDeviceExists) {
                        // ask if the user wants to replace the long barcode with the trimmed one

                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which){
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
                    // Example: "AB-12" is not on file but "AB12" is, so "AB12" is used.
                    if (!dbInspectHelper.inspectionExists(inspectionTableName, trimResult)
                        && dbInspectHelper.inspectionExists(inspectionTableName, cleanedResultString)) {
                        trimResult = cleanedResultString
                    }
                }

                isScanned = true

                // A known code switches this screen to its row: rowId and scanNumber change first,
                // then activitySetup loads the row and, with the scanned flag set, marks it
                // tested.
                if(dbInspectHelper.inspectionExists(inspectionTableName, trimResult)) {

                    val newCleanedQueryStr = trimResult

                    val tempRowID = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, newCleanedQueryStr)

                    if (tempRowID > 0) {
                        rowId = tempRowID
                        scanNumber = newCleanedQueryStr
                    }

                    if (activitySetup(true)) {
                        refreshCurrentInspection()
                    }

                } else  {
                    // An unknown code in HVACScan renames the current row when an assignment is
                    // pending, and otherwise opens the HVAC choice dialog. In other applications
                    // it opens NewOrReplaceActivity without a parent.
                    previousRowId = rowId
                    previousScanNumber = scanNumber

                    if (applicationType == "HVACScan") {
                        if (isAssign) {
                            isAssign = false

                            if (mActiveDialog != null) {
                                mActiveDialog?.dismiss()
                                mActiveDialog = null
                            }

                            // Both updates find the row by its current scan number, so
                            // oldscannumber is written before scannumber changes.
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
                // The toast names the rejected scan type.
                val noMatch = getString(R.string.scan_type_not_supported)
                val madeMatch = String.format(noMatch, scanType)
                CommonUtils.makeLongToast(this, madeMatch)
            }
        }

        isScanning = false
    }

    /**
     * Prepares the KDCReader path; onCreate calls it only when the matching scanner preference is
     * on. The handler thread is started once and reused. An existing shared reader gets this
     * activity as barcode and connection listener; otherwise a new reader is created with this
     * activity as its listener.
     */
    fun kdcOnCreate()
    {
        isScanning = false

        if(handlerThread == null)
        {
            handlerThread = HandlerThread("ScanSeriesHandlerThread")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }

        if(ScanSeriesApplication.kdcReader != null) {
            ScanSeriesApplication.kdcReader.setBarcodeListener(this)
            ScanSeriesApplication.kdcReader.setConnectionListener(this)
        } else {
            ScanSeriesApplication.kdcReader = KDCReader(null, this, null, null, null, this, false)
        }
        configureKDCReader()
        configureSyncOptions()
    }


    /**
     * Receives the results of every helper screen started here, by request code, and writes them
     * to the row and the map. A camera scan result is parsed first, whatever the request code, and
     * passed to itemScanned. A result for IntentIntegrator.REQUEST_CODE is forced, so it skips the
     * minimum length check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // =================================================
        // This is an external tap from the onscreen keypad
        // =================================================
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        if (scanResult != null && scanResult.contents != null) {
            Log.d("DeviceEdit", "itemScanned")

            val isBarcode = requestCode == IntentIntegrator.REQUEST_CODE
            val barcode = scanResult.contents
            val format = scanResult.formatName

            itemScanned(barcode, format, isBarcode)
        }

        // A new device type from the picker. Leaving the Pump type while pump tests are linked
        // asks first, and No keeps the type. The screen is refreshed at once, even while that
        // question is still open.
        if (requestCode == SSConstants.REQUEST_CODE_HORZSCROLL_OK) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedDeviceType = intent!!.getStringExtra("com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE")
                val scanNumber = intent.getStringExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER")

                if (deviceType == "Pump" && deviceType != selectedDeviceType) {
                    var displayDlg = false
                    var testCount: Long = 0

                    // Ask before changing a pump that already has tests
                    if (scanNumber != null) {
                        testCount = getPumpTestCount(scanNumber)
                        if (testCount > 0) {
                            displayDlg = true
                        }
                    }

                    if (displayDlg) {
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    changeDeviceType(selectedDeviceType)
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    //No button clicked
                                }
                            }
                        }

                        val builder = AlertDialog.Builder(this)
                        val yes = resources.getText(R.string.yes).toString()
                        val no = resources.getText(R.string.no).toString()
                        val questionMsg = this.getString(R.string.pump_has_tests_delete_them_question)

                        builder.setMessage(questionMsg).setPositiveButton(yes, dialogClickListener)
                                .setNegativeButton(no, dialogClickListener).show()
                    } else {
                        changeDeviceType(selectedDeviceType)
                    }
                } else {
                    changeDeviceType(selectedDeviceType)
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_QUICKENTRYSUMMARY) {
            // Location fields from the quick entry screen go into the map and into the row's
            // summary text. The device list is flagged for reload, since the floor may have
            // changed.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val linkId = intent.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    if (linkId > -1) {
                        // EXTRA_LINKID is the view id of the row that opened the screen; -1 means
                        // there is no row to update.
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        val tvSummaryText = mainLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView
                        val summary = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.SUMMARY")
                        val floor = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.FLOOR")
                        val location = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.LOCATION")
                        val areaSuite = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.AREASUITE")
                        val description = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DESCRIPTION")
                        val direction = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DIRECTION")

                        inspection.put("floor", floor)
                        inspection.put("location", location)
                        inspection.put("direction", direction)
                        inspection.put("description", description)
                        inspection.put("areasuite", areaSuite)

                        if (summary != null) {
                            tvSummaryText.text = summary
                        }

                        refreshCurrentInspection()

                        DeviceListActivity.isDeviceListInvalidated = true
                    }
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_SYSTEM) {
            // System fields go into the map as roomheader, protectedarea and systemtype. The
            // summary reads "header type riser" and is blank when all three are empty.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val linkId = intent.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    if (linkId > -1) {
                        val header = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_HEADER")
                        val riser = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_RISER")
                        val type = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_TYPE")

                        if (header != null) {
                            inspection.put("roomheader", header)
                        }

                        if (riser != null) {
                            inspection.put("protectedarea", riser)
                        }

                        if (type != null) {
                            inspection.put("systemtype", type)
                        }

                        val headerLayout = findViewById<View>(linkId) as LinearLayout
                        val tvSummaryText = headerLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView

                        val summary = "$header $type $riser"

                        if (header!!.isEmpty() && type!!.isEmpty() && riser!!.isEmpty()) {
                            tvSummaryText.text = ""
                        } else {
                            tvSummaryText.text = summary
                        }

                        refreshCurrentInspection()

                        DeviceListActivity.isDeviceListInvalidated = true
                    }
                }
            }
        } else if (requestCode == REQUEST_NOTE) {
            // The edited note is shown in the row whose view id came back, stored in the column
            // named by EXTRA_NOTE_DB, and copied into the map.
            if (resultCode == Activity.RESULT_OK) {

                val text = intent!!.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT")
                val field = intent.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB")
                val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_CONTROLID", 0)
                val tableName = inspectionTableName

                val layout = findViewById<View>(linkId)
                if (layout is LinearLayout) {
                    val tvEntryDetailRow = layout.findViewById<View>(R.id.tvEntryDetailRow)
                    if (tvEntryDetailRow is TextView) {
                        tvEntryDetailRow.text = text
                    }
                }

                dbInspectHelper.updateInspection(tableName, scanNumber, field, text)
                inspection.put(field, text)

                refreshCurrentInspection()
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_COMBOBOX) {
            // A single choice is shown as picked but stored in English when the language is not
            // "en". The "none available" placeholder is ignored.
            if (resultCode == Activity.RESULT_OK) {
                val singleComboItem = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")

                if (singleComboItem != null && singleComboItem != getString(R.string.none_available)) {
                    val targetAttribute = intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG")
                    val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", 0)

                    // Update the onscreen textbox
                    if (linkId > 0) {
                        val mainLayout = findViewById<View>(linkId)
                        if (mainLayout is LinearLayout) {
                            val editTextCombo = mainLayout.findViewById<View>(R.id.editComboEntryText) as EditText

                            editTextCombo.setText(singleComboItem)
                        }
                    }

                    // Now update the database
                    if (language != "en") {
                        val translatedComboItem = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, singleComboItem)
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, translatedComboItem)
                        inspection.put(targetAttribute, translatedComboItem)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, singleComboItem)
                        inspection.put(targetAttribute, singleComboItem)
                    }

                    refreshCurrentInspection()
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_COMBOBOX_INDEXED) {
            // Indexed variant: every EditText directly inside the returned row gets the value, and
            // storage follows the same translation rule.
            if (resultCode == Activity.RESULT_OK) {
                val singleComboItem = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERRESULT")
                val targetAttribute = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTAG")
                val linkId = intent!!.getIntExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERLINKID", 0)

                // Update the onscreen textbox
                if (singleComboItem != null) {

                    if (linkId > 0) {
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        for (i in 0 until mainLayout.childCount) {

                            val childView = mainLayout.getChildAt(i)
                            if (childView is EditText) {
                                childView.setText(singleComboItem)
                            }
                        }
                    }

                    // Now update the database
                    if (language != "en") {
                        val translatedComboItem = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, singleComboItem)
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, translatedComboItem)
                        inspection.put(targetAttribute, translatedComboItem)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, singleComboItem)
                        inspection.put(targetAttribute, singleComboItem)
                    }
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_PASSACTIVITY) {
            // Passing marks the row tested and passed, stores the service and the date, adds the
            // service to the service set and, when requested, remembers it for all passed devices.
            // Without a result intent the type's default service is used.
            if (resultCode == Activity.RESULT_OK) {
                var inspectionService = ""
                var applyToAllPassedDevices = false

                if (intent != null) {
                    inspectionService = "" + intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE")
                    applyToAllPassedDevices = intent.getBooleanExtra("com.solmevik.scanseries.ui.PassInspectionActivity.APPLYTOALLPASSEDDEVICES", false)
                } else {
                    val defaultService = getDefaultService(deviceType)
                    inspectionService = defaultService
                }

                val tableName = inspectionTableName

                dbInspectHelper.updateInspection(tableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(tableName, scanNumber, "passed", true)
                dbInspectHelper.updateInspection(tableName, scanNumber, "service", inspectionService)
                dbInspectHelper.updateInspection(tableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())

                addSmartServiceComboItem(inspectionService)

                if (applyToAllPassedDevices) {
                    applyServiceToAllPassed(buildingId, inspectionId, inspectionService)
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_FAILOTHERACTIVITY) {
            // Failing stores tested, not passed, the service, the deficiency comment and the
            // recommendation, and adds each to its set. Special case rows also get type, mount,
            // shape and colour, which SuppressionScan keeps in strattribute1 to 3.
            if (resultCode == Activity.RESULT_OK) {
                var inspectionService = ""
                var recommendation = ""
                var deficiencyComments = ""

                if (intent != null) {
                    inspectionService = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SERVICE")
                    deficiencyComments = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.COMMENT")
                    recommendation = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SOLUTION")
                } else {
                    val defaultService = getDefaultService(deviceType)
                    inspectionService = defaultService
                }

                val tableName = inspectionTableName

                dbInspectHelper.updateInspection(tableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(tableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspection(tableName, scanNumber, "service", inspectionService)
                dbInspectHelper.updateInspection(tableName, scanNumber, "comment", deficiencyComments)
                dbInspectHelper.updateInspection(tableName, scanNumber, "solution", recommendation)

                val scanNumber = this.scanNumber

                if (isSpecialCase(scanNumber)) {
                    val type = intent!!.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.TYPE")
                    val mount = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.MOUNT")
                    val shape = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SHAPE")
                    val color = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.COLOR")

                    dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "type", type)

                    if (applicationType == "SuppressionScan") {
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute1", mount)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute2", shape)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute3", color)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "mount", mount)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "shape", shape)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "color", color)
                    }
                }

                dbInspectHelper.updateInspection(tableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())

                addSmartServiceComboItem(inspectionService)
                addSmartCommentComboItem(deficiencyComments)
                addSmartSolutionComboItem(recommendation)

                refreshCurrentInspection()
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_ADDRESS) {
            // Address results go to strattribute3 to 5 for SecurityScan video and access devices,
            // and to controlpanel, zone and address otherwise. The summary uses the same
            // separators as formatAddress.
            if (resultCode == Activity.RESULT_OK) {
                val controlPanel = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL")
                val zoneOrCircuit = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT")
                val address = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS")

                var isVideoOrAccess = false

                //now lookup whether this is a video or access device.
                val device: device? = getDevice(dbHelper, applicationId, inspection["devicetype"] as String)

                if (device!!.category == "video" ||
                        device.category == "access") {
                    isVideoOrAccess = true
                }

                if (applicationType == "SecurityScan" && isVideoOrAccess) {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute3", controlPanel)
                    inspection.put("strattribute3", controlPanel)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", zoneOrCircuit)
                    inspection.put("strattribute4", zoneOrCircuit)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute5", address)
                    inspection.put("strattribute5", address)
                } else {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "controlpanel", controlPanel)
                    inspection.put("controlpanel", controlPanel)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "zone", zoneOrCircuit)
                    inspection.put("zone", zoneOrCircuit)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "address", address)
                    inspection.put("address", address)
                }

                if (resultCode == Activity.RESULT_OK) {
                    val linkId = intent?.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    if (linkId != null && linkId > -1) {
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        val tvSummaryText = mainLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView

                        var summary = ""
                        if ((controlPanel == null || controlPanel.isEmpty()) &&
                                (zoneOrCircuit == null || zoneOrCircuit.isEmpty()) &&
                                (address == null || address.isEmpty())) {
                            summary = ""
                        } else {
                            //Set the control panel, etc. for display..
                            if (applicationType == "SecurityScan") {
                                //security puts a dash between zone and address
                                summary = controlPanel + "-" + zoneOrCircuit + "-" + address
                            } else {
                                summary = controlPanel + "-" + zoneOrCircuit + " " + address
                            }
                        }

                        tvSummaryText.text = summary
                        refreshCurrentInspection()
                    }
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_CALCFLOWACTIVITY) {
            // The total flow from the calculator fills the flow field and strattribute4 in both
            // the row and the map.
            if (resultCode == Activity.RESULT_OK) {
                val totalFlow = intent!!.getStringExtra(CalculateFlowActivity.EXTRA_TOTAL_FLOW)
                intent.getStringExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE)

                val flowGpmEntry = findViewById<View>(R.id.editFlowGpmEntryText)
                if (flowGpmEntry is EditText) {
                    flowGpmEntry.setText(totalFlow)
                }

                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", totalFlow)
                inspection.put("strattribute4", totalFlow)
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_FLOWCHART) {
            // Flow chart choice, where linkId tells which field changed: 1 discharge, 2 size, 3
            // PSI, 4 quantity. The flow is recomputed when PSI and quantity are both set, and
            // cleared otherwise.
            if (intent != null) {
                val selectedItem = intent.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                val singleComboItem = if (language != "en") {
                    selectedItem?.let {
                        attributeTranslationType.lookupAttributeTypeEnglish(applicationType, it)
                    }
                } else {
                    selectedItem
                }
                val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", 0)

                // Update the onscreen textbox
                if (linkId > 0) {
                    val discharge = findViewById<View>(R.id.editDischargeCombo) as? TextView
                    val typeSize = findViewById<View>(R.id.editTypeSizeCombo) as? TextView
                    val psi = findViewById<View>(R.id.editPSICombo) as? TextView
                    val quantity = findViewById<View>(R.id.editQuantityCombo) as? TextView
                    val flowGPM = findViewById<View>(R.id.editFlowGPMEntry) as? EditText

                    fun calcFlow() = calculateFlow(this@DeviceEditActivityTwo, discharge?.text.toString(),
                            typeSize?.text.toString(), psi?.text.toString(), quantity?.text.toString())

                    // A different discharge makes size, PSI and flow stale, so those columns are
                    // blanked and the screen refreshed before anything else. The same discharge
                    // only clears the size field and recomputes.
                    if (linkId == 1) {
                        // A new discharge clears the dependent attributes
                        if (inspection["strattribute1"] != singleComboItem) {
                            inspection["strattribute1"] = singleComboItem
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute1", singleComboItem)
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute2", "")
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute3", "")
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", "")
                            refreshCurrentInspection()
                            return
                        }

                        discharge?.setText(selectedItem)
                        typeSize?.setText("")

                        if (psi != null && flowGPM != null && quantity != null) {
                            if (psi.text.toString().isNotEmpty() && quantity.text.toString().isNotEmpty()) {
                                val flowGPMString = calcFlow()
                                flowGPM.setText(flowGPMString)

                                if (language == "en") {
                                    saveDischargeInfo(discharge?.text.toString() + "|" + typeSize?.text.toString(), flowGPMString)
                                } else {
                                    val translateDiScharge = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, discharge?.text.toString())
                                    val translateTypeSize = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, typeSize?.text.toString())

                                    saveDischargeInfo("$translateDiScharge|$translateTypeSize", flowGPMString)
                                }
                            } else {
                                flowGPM.setText("")
                            }
                        }
                    } else if (linkId == 2 || linkId == 3 || linkId == 4) {
                        when (linkId) {
                            2 -> typeSize?.setText(selectedItem)
                            3 -> psi?.setText(selectedItem)
                            4 -> quantity?.setText(selectedItem)
                        }

                        if (psi?.text.toString().isNotEmpty() && quantity?.text.toString().isNotEmpty()) {
                            val flowGPMString = calcFlow()
                            flowGPM?.setText(flowGPMString)

                            if (language == "en") {
                                saveDischargeInfo(discharge?.text.toString() + "|" + typeSize?.text.toString(), flowGPMString)
                            } else {
                                val translateDiScharge = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, discharge?.text.toString())
                                val translateTypeSize = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, typeSize?.text.toString())

                                saveDischargeInfo("$translateDiScharge|$translateTypeSize", flowGPMString)
                            }
                        } else {
                            flowGPM?.setText("")
                        }
                    }
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_NEWORREPLACE) {
            // The device created or chosen in NewOrReplaceActivity becomes current, and for HVAC
            // the new row is linked to the returned parent. Any other result finishes this screen.
            if (resultCode == Activity.RESULT_OK) {
                rowId = intent!!.getIntExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWDEVICEID", 0)

                if (activitySetup(false)) {

                    if (applicationType == "HVACScan") {
                        val existingScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER")
                        val newScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWSCANNUMBER")
                        if (existingScanNumber != null) {
                            dbInspectHelper.updateInspectionString(inspectionTableName, newScanNumber, "parentscannumber", existingScanNumber)
                        }
                    }
                    refreshCurrentInspection()
                    invalidateOptionsMenu()
                }

            } else {
                finish()
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_FLOORPLAN) {
            // A floor plan placement stores version, x, y and floor. Leaving the plan, or a result
            // other than OK, clears the version and position in the row but keeps the floor.
            if (intent != null) {
                val floorPlanId = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_FLOORPLAN_ID")
                val isInPlan = floorPlanId!!.isNotEmpty()
                val tableName = inspectionTableName

                if (isInPlan && resultCode == Activity.RESULT_OK) {
                    val x = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCX")
                    val y = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCY")
                    val floor = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_FLOOR")

                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanversionid", floorPlanId)
                    inspection.put("floorplanversionid", floorPlanId)

                    if (x != null) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanx", x)
                        inspection.put("floorplanx", x)
                    }
                    if (y != null) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floorplany", y)
                        inspection.put("floorplany", y)
                    }
                    if (floor != null && floor.isNotEmpty()) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floor", floor)
                        inspection.put("floor", floor)
                    }
                } else {
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanversionid", "")
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanx", "")
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplany", "")
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == REQUEST_DEVICELIST) {
            // The chosen parent's scan number is stored in parentscannumber of the current row and
            // in the map.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val scanNumber = intent.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER")
                val currentScanNumber = this.scanNumber
                if (currentScanNumber != null && currentScanNumber.isNotEmpty()) {
                    dbInspectHelper.updateInspectionString(inspectionTableName, this.scanNumber, "parentscannumber", scanNumber)
                    inspection.put("parentscannumber", scanNumber)
                    refreshCurrentInspection()
                }
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_IMAGEVIEW) {
            // The image viewer either deleted the image, which nulls the data and blanks the
            // title, or returned an edited title and path.
            if (intent != null) {
                val delete = intent.getStringExtra("delete")

                if ("true" == delete) {
                    dbInspectHelper.updateInspectionFieldToNull(inspectionTableName, scanNumber, "imageattributedata1")
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributetitle1", "")
                } else {
                    val title = intent.getStringExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE")
                    if (title != null) {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributetitle1", title)
                        inspection.put("imageattributetitle1", title)
                    }
                    val path = intent.getStringExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_PATH")
                    if (path != null) {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributedata1", path)
                        inspection.put("imageattributedata1", path)
                    }
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The camera wrote into the MediaStore entry created in startImageOptionsDialog. Its
            // file path is read, the file copied into app storage, and the copy's name stored. A
            // failed copy stores nothing but still refreshes.
            val proj = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA)
            val cursor: Cursor?
            cursor = contentResolver.query(mPhotoUri!!, proj, null, null, null)

            cursor!!.moveToFirst()

            val photoFileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            cursor.close()
            val scanNumber = this.scanNumber

            val newPhotoPath = savePhotoToStorage(this, photoFileName, "imageattributedata1", scanNumber)

            if (newPhotoPath.isNotEmpty()) {
                dbInspectHelper.updateInspection(inspectionTableName, inspection["scannumber"] as String?, "imageattributedata1", newPhotoPath)
            }
            refreshCurrentInspection()
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // Resolve the picked image to a file path
            var photoPath = ""
            val uri = intent!!.data

            // Document URIs are resolved by provider. An external storage id such as
            // "primary:DCIM/x.jpg" maps to that path under external storage; a download id goes
            // through the public downloads content URI; a media id such as "image:42" is looked up
            // by _id in the matching MediaStore table. Plain content and file URIs are resolved
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isExternalStorageDocument(uri!!)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if ("primary".equals(split[0], ignoreCase = true)) {
                        photoPath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))

                    photoPath = getDataColumn(this, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]

                    val contentUri: Uri? = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }

                    val selectionArgs = arrayOf(split[1])

                    photoPath = getDataColumn(this, contentUri, "_id=?", selectionArgs)
                } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                    photoPath = getDataColumn(this, uri, "", null)
                    if (photoPath.isNullOrEmpty()) {
                        photoPath = uri.path!!
                    }
                } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                    photoPath = uri.path!!
                }
            } else {
                if ("content".equals(uri!!.scheme!!, ignoreCase = true)) {
                    photoPath = getDataColumn(this, uri, "", null)
                } else if ("file" == uri.scheme!!) {
                    photoPath = uri.path!!
                }
            }

            val scanNumber = this.scanNumber

            val newPhotoPath = savePhotoToStorage(this, photoPath, "imageattributedata1", scanNumber)

            if (newPhotoPath.isNotEmpty()) {
                dbInspectHelper.updateInspection(inspectionTableName, inspection["scannumber"] as String?, "imageattributedata1", newPhotoPath)
            }
            refreshCurrentInspection()
        }
    }

    /**
     * EventBus registration follows onStart and onStop, so onData and onCaptureDeviceStateChange
     * run only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Restores mPhotoUri, sets up translation and loads the row before checkAddressable, which
     * needs the attribute list. The title follows the special case type, and camera availability
     * and permission decide the scan toolbar. Wi-Fi capture and the reader setup come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhotoUri = savedInstanceState?.getParcelable("mPhotoUri")
        setContentView(R.layout.activity_de_two)
        // The flow chart lookups read the flowchart table, filled from raw/dischargedeviceslookup.
        if (applicationType == "SprinklerScan" && !dbHelper.tableExists(FlowChart::class.java)) ImportSprinklerScanCSV(this).execute()
        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        translationDeviceType = TranslationDeviceType
        translationDeviceType!!.setup(this, applicationId, applicationType, language)

        attributeTranslationType = TranslationAttributeType
        attributeTranslationType!!.setup(this, applicationId, applicationType, language)

        activitySetup(false)
        checkAddressable()
        // isScanned is read from the intent only after the first activitySetup; when set, it flags
        // the device list for reload.
        isScanned = intent.getBooleanExtra("com.solmevik.ScanSeries.ISSCANNED", false)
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

        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false
            cameraScanIsAvailable = false
        }

        // Pump tests never offer camera scanning.
        if (deviceType == "Pump Test") cameraHardwareIsAvailable = false

        if (cameraHardwareIsAvailable) {

            val hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)

            // Without the CAMERA permission, it is requested now, and cameraScanIsAvailable stays
            // false until onRequestPermissionsResult grants it.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), SSConstants.REQUEST_CODE_CAMERA)
            } else cameraScanIsAvailable = true
        }

        if (!cameraHardwareIsAvailable) {

            findViewById<Toolbar>(R.id.my_scanbar)?.visibility = View.GONE

        } else {

            val thisToolbar = findViewById<Toolbar>(R.id.my_scanbar)
            if (thisToolbar != null) {
                val buttonCameraScan = thisToolbar.findViewById<Button>(R.id.buttonCameraScan)
                buttonCameraScan?.setOnClickListener { acquireCameraScanOnClick(this, it) }

                val buttonRemoteScan = thisToolbar.findViewById<Button>(R.id.buttonRemoteScan)

                val remoteScan = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)!!

                if(remoteScan) {
                    buttonRemoteScan?.setOnClickListener { acquireDelayedScanOnClick(this, it) }
                } else {
                    buttonRemoteScan?.visibility = View.GONE
                }
            }
        }

        wifiScanInitialize()

        if(getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false) == true)
            kdcOnCreate()
    }

    /**
     * Prunes the full device menu to suit the row. Ordinary devices lose the sound test and
     * impairment bulk actions; outside HVACScan they also lose add and the parent actions, and
     * inside HVACScan they lose the note item. Special case rows lose the note item, and
     * impairments, pump tests, HVAC components and sound tests each keep their own subset, with
     * the delete item renamed where it applies. A null scan number leaves the menu untouched.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_device_edit, menu)

        val scanNumber: String = this.scanNumber ?: run {
            Log.d("onCreateOptionsMenu", "ScanNumber is null")
            return super.onCreateOptionsMenu(menu)
        }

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

    /**
     * Follows the capture device state reported on the EventBus. socketConnectedTrackingPreference
     * records whether a device is already known to be connected, so the connected toast appears
     * once per connection rather than on every ready or available event.
     * ScanSeriesActivity.mDevice follows the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureDeviceStateChange(event: DeviceStateEvent) {
        val captureDevice = event.device
        val status = event.state

        val socketManuallyDisconnected: Boolean = getBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)!!

        // State codes reported by the capture device: 0 = disconnected, 2 and 8 = connected
        when (status.intValue()) {
            DeviceState.GONE -> {
                CommonUtils.makeShortToast(this, getString(R.string.socket_disconnected))
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
                ScanSeriesActivity.mDevice = null
            }
            DeviceState.AVAILABLE, DeviceState.READY -> {
                if (!socketManuallyDisconnected) CommonUtils.makeShortToast(this, this.getString(R.string.socket_connected))
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", true)
                ScanSeriesActivity.mDevice = captureDevice
            }
            else -> Log.d("CompanionState", "No Socket Connected.")
        }
    }


    /**
     * Handles barcodes delivered on the EventBus. Scans outside edit mode or on a pump test are
     * ignored, and an unsupported type gets a toast. An open scan dialog is dismissed first, so
     * the scan replaces typed input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onData(event: DataEvent) {
        val data = event.data.string
        val datatype = event.data.dataSource.name
        val dataBarcodeType = event.data.dataSource.name

        // Only handle scans while a device is being edited
        if (isDeviceEdit == false)
            return
        // Abort processing if user is inspecting pump
        if (deviceType == "Pump Test") return

        if (scanTypesMap == null)
            scanTypesMap = DeviceListActivity.createBarcodeLookup()
        if (DeviceListActivity.checkScanType(supportedScanTypes, scanTypesMap?.get(dataBarcodeType.lowercase(Locale.ROOT)))) {

            if (mActiveDialog != null) mActiveDialog!!.dismiss()

            val useTone = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)!!
            Scanner.vibrateIfPreference(this, useTone)

            // Codes shorter than two characters are rejected. The loop moves startIdx past leading
            // characters at or below space, then moves endIdx back over trailing ones, so a code
            // with a leading STX and a trailing CR LF keeps only its printable middle. An input
            // made only of such characters gives an empty string.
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

                    val filteredData = data.subSequence(startIdx, endIdx + 1)
                    itemScanned(filteredData.toString(), datatype, false)
            } else {
                CommonUtils.makeShortToast(applicationContext, resources.getString(R.string.invalid_barcode_please_try_again))
            }
        } else {
            CommonUtils.makeShortToast(applicationContext, this.getString(R.string.scan_type_not_supported_notype))
        }
    }

    /**
     * Saves mPhotoUri, so a camera capture still finds its MediaStore entry after the activity is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("mPhotoUri", mPhotoUri)
    }

    /**
     * Releases the receivers and the reader. motoScanReceiver may already have been removed in
     * onPause, which is why IllegalArgumentException is swallowed.
     */
    override fun onDestroy() {
        if (Scanner.isZebraScanner()) {
            try {
                Log.d("registerReceiver", "DeviceDetailsActivity:unregistering moto scanner receiver")
                unregisterReceiver(motoScanReceiver)
            }
            catch (ex: IllegalArgumentException) {
                // ignore if the receiver is not registered.
            }
        }

        wifiScanReceiver?.let {
            unregisterReceiver(it)
            unregisterReceiver(mBatInfoReceiver)
            wifiScanReceiver = null
        }

        if(getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false) == true)
            kdcOnDestroy()

        super.onDestroy()
    }

    /**
     * Back clears focus from the scannable field before the normal back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyDown", event.toString())

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isScannableField) {
                scanEditControl?.clearFocus()
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    // Handles list item interactions and saves, the options menu, pausing the screen, and permission results.
    override fun onListFragmentInteraction(item: attribute, view: View) {
        // The device type picker is started with the scan number, and its result arrives as
        // REQUEST_CODE_HORZSCROLL_OK.
        if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE) {
            val intent = Intent(this@DeviceEditActivityTwo, HorzScrollWithListMenuActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER", scanNumber)
            startActivityForResult(intent, SSConstants.REQUEST_CODE_HORZSCROLL_OK)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_NOTE) {
            startNoteActivity(item, view.id)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_MULTICOMBO) {
            startMultiComboActivity(this@DeviceEditActivityTwo, item)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_ADDRESS) {
            // The address editor gets the same fields that onActivityResult writes back:
            // strattribute3 to 5 for SecurityScan video and access devices, controlpanel, zone and
            // address otherwise. The row's view id returns as EXTRA_LINKID.
            val intent = Intent(this@DeviceEditActivityTwo, AddressActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
            intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISCONTROLPANEL", inspection["devicetype"]!!.toString() == "Control Panel")
            val deviceInfo = Companion.getDevice(
                this@DeviceEditActivityTwo.dbHelper,
                applicationId,
                inspection["devicetype"] as String
            )!!
            val isIpDevice = ((deviceInfo.category.equals("video")) || (deviceInfo.category.equals("access")))
            if (applicationType == "SecurityScan" && isIpDevice) {
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISIPDEVICE", isIpDevice)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["strattribute3"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["strattribute4"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["strattribute5"] as String?)
            } else {
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISIPDEVICE", false)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL", inspection["controlpanel"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT", inspection["zone"] as String?)
                intent.putExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS", inspection["address"] as String?)
            }
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(intent, SSConstants.REQUEST_CODE_ADDRESS)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_LOCATION) {
            val locationIntent = getStartQuickEntryIntent()!!
            locationIntent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(locationIntent, SSConstants.REQUEST_CODE_QUICKENTRYSUMMARY)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_SYSTEM) {
            val systemIntent = startSystemIntent
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_HEADER", inspection["roomheader"] as String?)
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_TYPE", inspection["systemtype"] as String?)
            systemIntent.putExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_RISER", inspection["protectedarea"] as String?)
            systemIntent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", view.id)
            startActivityForResult(systemIntent, SSConstants.REQUEST_CODE_SYSTEM)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DATE) {
            // The picker starts at the shown date parsed with Date.parse, or at today when that
            // fails. DeviceEditDateSetListener handles the chosen date.
            val calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            try {
                calendar.timeInMillis = java.util.Date.parse(item.value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                calendar.timeInMillis = java.util.Date().time
            }
            DatePickerDialog.newInstance(DeviceEditDateSetListener(calendar, this, item),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show(supportFragmentManager, "tagValue")
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_PUMPTEST) {
            showPumpTestActivity()
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_TEXTAREA) {
            startNoteActivity(item, view.id)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE) {
            val intent = Intent(this@DeviceEditActivityTwo, HorzScrollWithListMenuActivity::class.java)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            startActivityForResult(intent, SSConstants.REQUEST_CODE_HORZSCROLL_OK)
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_FLOORPLAN) {
            // A stored floor plan id of "0" is passed as an empty id.
            if (hasFloorPlans()) {
                val intent = Intent(this@DeviceEditActivityTwo, FloorPlanActivity::class.java)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", inspection["scannumber"] as String?)
                var floorPlanId = inspection["floorplanversionid"] as String?
                floorPlanId = if (floorPlanId != null && (floorPlanId.equals("0"))) "" else floorPlanId
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_FLOORPLAN_ID", floorPlanId)
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCX", inspection["floorplanx"] as String?)
                intent.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCY", inspection["floorplany"] as String?)
                startActivityForResult(intent, SSConstants.REQUEST_CODE_FLOORPLAN)
            } else {
                CommonUtils.makeLongToast(this@DeviceEditActivityTwo, getString(R.string.deviceedit_you_dont_have_floorplans))
            }
        } else if (item.type == DeviceAttributeRecyclerViewAdapter.CONTROL_IMAGE) {
            // Without a stored image the camera or gallery choice opens. Otherwise the viewer
            // opens with the image path and its title, or "" when there is no title.
            val imageExists = (inspection["imageattributedata1"] as String?)?.isNotEmpty() == true
            if (!imageExists) {
                startImageOptionsDialog()
            } else {
                val intent = Intent(this@DeviceEditActivityTwo, ImageViewActivity::class.java)
                intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_PATH", inspection["imageattributedata1"] as String?)
                val imageTitle = inspection["imageattributetitle1"] as String?
                if (imageTitle != null) {
                    intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE", imageTitle)
                } else {
                    intent.putExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE", "")
                }
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", inspection["scannumber"] as String?)
                startActivityForResult(intent, SSConstants.REQUEST_CODE_IMAGEVIEW)
            }
        }
    }

    /**
     * Saves the pass/fail control, the only type acted on here. Pass marks tested and passed. Fail
     * marks tested and not passed, clears the cost columns and opens the failure form. Anything
     * else marks untested and clears service, solution, comment and date. Each case flags the
     * device list for reload.
     */
    override fun onListFragmentSaveAttribute(item: attribute) {
        if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_PASSFAIL)) {
            DeviceListActivity.isDeviceListInvalidated = true
            if (item.tested && item.passed) {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())
                val deviceType = deviceType
                // A passed ordinary device leaves the service ticket discrepancies, and the pass
                // form then picks the service. Special case rows store the service directly, from
                // this activity's intent extra or the type's default.
                if (deviceType != "Pump Test"
                    && deviceType != "Sound Test"
                    && deviceType != "Impairment") {
                    // Only for devices other than pump tests, sound tests and impairments.
                    if (applicationType == "SprinklerScan") dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "battribute5", false)
                    if (isDeviceInServiceTicketDiscrepancy()) {
                        try {
                            dbInspectHelper.queryRaw(
                                queryraw::class.java,
                                String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s';", scanNumber?.replace("'", "''"))
                            )
                            CommonUtils.makeLongToast(this, getString(R.string.device_marked_passed_toast))
                        } catch (e: SQLException) {
                            e.printStackTrace()
                        }
                    }
                    startPassInspectionActivity()
                } else {
                    val defaultService = getDefaultService(deviceType)
                    val service = if (intent != null && intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE") != null)
                        intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE")
                    else
                        defaultService
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "service", service)
                }
            } else if (item.tested && !item.passed) {
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostparts")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostlabor")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solutioncostmaterials")
                startFailOtherInspectionActivity()
            } else {
                // Returning a device to untested also removes it from the service ticket
                // discrepancies.
                if (isDeviceInServiceTicketDiscrepancy()) {
                    // Remove the device from the discrepancy table.
                    try {
                        dbInspectHelper.queryRaw(
                            queryraw::class.java,
                            String.format("DELETE FROM serviceticketdiscrepancy WHERE scannumber = '%s';", scanNumber?.replace("'", "''"))
                        )
                        CommonUtils.makeLongToast(this, getString(R.string.device_marked_untested_removed_fr_serviceticket))
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "tested", false)
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "service")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "solution")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "comment")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "inspectiondate")
            }
        } else if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_SCANNUMBER)) {
        } else if (item.type.equals(DeviceAttributeRecyclerViewAdapter.CONTROL_DEVICETYPE)) {
        }
    }

    /**
     * Scanner broadcasts can also arrive as new intents; handleDecodeData ignores any other
     * action.
     */
    public override fun onNewIntent(i: Intent) {
        super.onNewIntent(getIntent())
        handleDecodeData(i)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation returns RESULT_OK with the current scan number so the caller can use
            // it. The list flag is only ever raised here, never cleared, and pump tests skip the
            // check.
            android.R.id.home -> {
                // Update the device list invalidation flag unless it is already set.
                if (deviceType != "Pump Test") {
                    if (!DeviceListActivity.isDeviceListInvalidated) {
                        DeviceListActivity.isDeviceListInvalidated = isDeviceListInvalidated()
                    }
                }

                // Clear focus from the scan text box before leaving the screen.
                if (isScannableField) scanEditControl?.clearFocus()

                // Pass extras back to the calling activity
                val returnIntent = getIntent()
                returnIntent.putExtra("DeviceDetailsActivity_Scannumber", scanNumber)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                return true
            }
            R.id.itemInspectionNote -> {
                // Find the last note control, then begin editing it.
                var noteControl: attribute? = null
                var noteControlPosition = -1
                // The loop keeps the last match, so when several text areas are labelled "Note"
                // the later one opens. Its list position is passed as the control id.
                for (i in listDeviceAttributes.indices) {
                    if (listDeviceAttributes[i].type == DeviceAttributeRecyclerViewAdapter.CONTROL_TEXTAREA && listDeviceAttributes[i].label.equals("Note")) {
                        noteControlPosition = i
                        noteControl = listDeviceAttributes[i]
                    }
                }
                if (noteControl != null && noteControlPosition > -1) {
                    startNoteActivity(noteControl, noteControlPosition)
                } else {
                    CommonUtils.makeShortToast(this, getString(R.string.unable_to_find_device_note))
                }
                return true
            }
            R.id.itemShowInventory -> {
                showInventoryActivity()
                return true
            }
            R.id.itemAddToParent -> {
                startSelectDeviceListItemSelectActivity()
                return true
            }
            R.id.itemRemoveFromParent -> {
                // Remove the "parentscannumber" from the map, then clear it in the database.
                inspection.remove("parentscannumber")
                dbInspectHelper.updateInspectionStringToNull(inspectionTableName, scanNumber, "parentscannumber")
                refreshCurrentInspection()
                return true
            }
            // HVACScan adds a component under the current row; other applications add a new
            // special case of the current type.
            R.id.itemDeviceAdd -> {
                if (applicationType == "HVACScan") createComponent(scanNumber)
                else createSpecialCase(deviceType)
                return true
            }
            R.id.itemDeviceDelete -> {
                deleteDevice()
                return true
            }
            R.id.itemSoundTestClear -> {
                clearSoundTest()
                return true
            }

            R.id.itemSoundTestClearAll -> {
                clearAllSoundTests()
                return true
            }
            R.id.itemDeleteAllSoundTests -> {
                deleteAllSoundTests()
                return true
            }
            R.id.itemDeleteAllImpairments -> {
                deleteAllImpairments()
                return true
            }
            R.id.itemSignatureInspector -> {
                showSignatureActivity("inspector")
                return true
            }
            R.id.itemSignatureBuildingOwner -> showSignatureActivity("buildingowner")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the keyboard and leaves edit mode, so broadcast and bus scans stop being handled. For
     * HVAC, any change since the row was first loaded clears deviceid in the map and the row. The
     * scanner receivers are unregistered, ignoring any that are not registered.
     */
    override fun onPause() {
        super.onPause()
        val inputManager = this@DeviceEditActivityTwo
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null && view.windowToken != null) {
            inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
        isDeviceEdit = false

        // Clear the device id when the inspection has changed.
        if (applicationType == "HVACScan") {
            if (hasInspectionChanged(inspection)) {
                inspection.put("deviceid", "")
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "deviceid", "")
            }
        }
        if (Scanner.isZebraScanner()) {
            try {
                unregisterReceiver(motoScanReceiver)
            } catch (e: Exception) {
            }
        }
        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            try {
                unregisterReceiver(scanResultReceiver)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Once the Wi-Fi state permission is granted, fine location is requested next if it is still
     * missing. The camera result sets cameraScanIsAvailable.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_WIFI_STATE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Check permissions again.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    SSConstants.PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION
                )
            }
        } else if (requestCode == SSConstants.REQUEST_CODE_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Permissions", "Request granted")
                // Camera option can be used.
                cameraScanIsAvailable = true
            } else {
                Log.d("Permissions", "Denied!")
                cameraScanIsAvailable = false
            }
        }
    }


    /**
     * Empties focusList so a rebuilt form starts a new entry order.
     */
    fun clearFocusList() {
        focusList.clear()
    }

    /**
     * Enters edit mode and registers this screen as DeviceListActivity.mCurrentActivity. It
     * rechecks the camera hardware, gets the ECOMScanner instance when that scanner is enabled,
     * and registers the scanner receivers that onPause removed.
     */
    override fun onResume() {
        super.onResume()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null && currentFocus!!.windowToken != null)
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0);

        DeviceListActivity.mCurrentActivity = this

        this.isDeviceEdit = true
        this.cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        if (Scanner.isJanamCameraDisabled()) {
            cameraHardwareIsAvailable = false
            cameraScanIsAvailable = false
        }

        val isEcomScanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)!!
        if (isEcomScanner)
            _ecomScanner = ECOMScanner.getInstance(this)

        registerReceiver()
    }

    /**
     * Plays the device found sound: a beep at the legacy tone volume if one is set,
     * otherwise the configured device found ringtone.
     */
    fun playDeviceFoundRingtone() {
        val brSharedPreference = getBRSharedPreference("preference_scanner_legacy_tone_volume", "")

        // "Low" plays the beep at half volume, and any other value except "Off" at full volume;
        // the player releases itself on completion. Without a legacy volume the ringtone
        // preference is played, except on one hardware type that Scanner excludes.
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
            mp.setOnCompletionListener { mp -> mp.release() }
        }
        else{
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

    /**
     * Refreshes first, so the toast appears over the updated values.
     */
    protected override fun refreshInspectionWithToast(toastMsg: String) {
        refreshCurrentInspection()

        CommonUtils.makeLongToast(this, toastMsg)
    }

    /**
     * Registers the receivers for the scanner hardware that Scanner detects: motoScanReceiver for
     * the Scanner.ourIntentAction broadcast, or scanResultReceiver on one of two USERMSG actions
     * after DeviceListActivity.initXMScanner. onResume calls it, and onPause undoes it.
     */
    protected fun registerReceiver() {
        if(Scanner.isZebraScanner()) {
            Log.d("registerReceiver", "DeviceDetailsActivity:registering moto scanner receiver")
            val filter = IntentFilter(Scanner.ourIntentAction)
            filter.addCategory(Scanner.ourIntentCategory)
            registerReceiver(motoScanReceiver, filter)
        }

        if (Scanner.isXM5() || Scanner.isModernJanam()) {
            DeviceListActivity.initXMScanner()

            // Initialize the intent receiver
            if (Scanner.isXM5()) {
                registerReceiver(scanResultReceiver, IntentFilter("device.scanner.USERMSG"));
            } else {
                registerReceiver(scanResultReceiver, IntentFilter("device.common.USERMSG"));
            }
        }
    }

    /**
     * Sends the trigger command to the ECOMScanner. An IOException is logged, and nothing happens
     * while no scanner is set.
     */
    fun sendECOMTriggerScan() {
        try {
            _ecomScanner?.sendData("#TRG BARCODE ON")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("sendECOMTrigger", "" + e.message)
        }

    }

    /**
     * Opens the device type picker for the current row; the choice comes back through
     * REQUEST_CODE_HORZSCROLL_OK.
     */
    protected fun startDeviceTypeActivity() {
        val deviceTypeActivityIntent = Intent(this, HorzScrollWithListMenuActivity::class.java)
        deviceTypeActivityIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        deviceTypeActivityIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        deviceTypeActivityIntent.putExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER", scanNumber)
        this.startActivityForResult(deviceTypeActivityIntent, SSConstants.REQUEST_CODE_HORZSCROLL_OK)
    }

    /**
     * Two-argument form with parentOverride false, so the HVAC parent handling applies.
     */
    protected fun startNewOrReplaceActivity(scanNumber: String, isHVACSpecial: Boolean) {
        startNewOrReplaceActivity(scanNumber, false, isHVACSpecial)

    }
    /**
     * Location summary "floor direction location description areasuite". Missing parts are blank,
     * so an empty row gives four spaces.
     */
    protected fun updateLocation(inspection: HashMap<String, Any?>): String{
        val floor: String? = inspection["floor"] as String?
        val direction : String? = inspection["direction"] as String?
        val location : String? = inspection["location"] as String?
        val description : String? = inspection["description"] as String?
        val areaSuite : String? = inspection["areasuite"] as String?

        return String.format("%s %s %s %s %s", floor ?: "", direction?: "", location?: "", description ?: "", areaSuite ?: "")
    }


    /**
     * System summary "roomheader systemtype protectedarea", with blanks for missing parts.
     */
    protected fun updateSystem(inspection: HashMap<String, Any?>): String{
        val room : String? = inspection["roomheader"] as String?
        val system : String? = inspection["systemtype"] as String?
        val uniformSystem : String? = inspection["protectedarea"] as String?

        return String.format("%s %s %s", room ?: "", system ?: "", uniformSystem?: "")
    }

    /**
     * Opens NewOrReplaceActivity for an unknown scan number and proposes the previous row's type,
     * or the application default. For an ordinary previous row, the replace detail lists its scan
     * number, floor when set, and type, one per line. With HVACScan or a component number and no
     * parentOverride, a parent is attached: the current row's own parent when isHVACSpecial,
     * otherwise the current row. The result arrives as REQUEST_CODE_NEWORREPLACE, and isScanned is
     * reset after launch.
     */
    protected fun startNewOrReplaceActivity(scanNumber: String, parentOverride: Boolean, isHVACSpecial: Boolean) {
        var deviceType = this.applicationDefaultDevice
        var previousDevice = ""

        val retrievedInspection = if(previousRowId > 0) dbInspectHelper.getInspectionByRowID(inspectionTableName, previousRowId) else null

        //only run these tasks if there is a previously scanned item
        if(retrievedInspection != null) {

            if (retrievedInspection["scannumber"] != null && !DeviceListActivity.isSpecialCase(retrievedInspection["scannumber"] as String?)) {
                val deviceDetailTemp = retrievedInspection["scannumber"]!!.toString() + System.getProperty("line.separator")!!
                val nomenclatureTemp = if(retrievedInspection["floor"] == null) { deviceDetailTemp } else { deviceDetailTemp + retrievedInspection["floor"]!!.toString() + System.getProperty("line.separator")!! }
                previousDevice = nomenclatureTemp + retrievedInspection["devicetype"]!!.toString() + System.getProperty("line.separator")!!

                deviceType = retrievedInspection["devicetype"]!!.toString()
            } else if(retrievedInspection["scannumber"] != null && DeviceListActivity.isSpecialCase(retrievedInspection["scannumber"] as String?)){
                deviceType = retrievedInspection["devicetype"] as String
            }
        }


        val newOrReplaceIntent = Intent(this, NewOrReplaceActivity::class.java)
        newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_TYPE", deviceType)
        newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_PREVIOUS_DEVICE_TYPE", deviceType)
        newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_REPLACE_DEVICE_DETAIL", previousDevice)
        newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_SCANNED", if(isScanned){ "true" } else{ "false" })


        //if this is hvac add parent scan number to new or replace
        if ((applicationType == "HVACScan" || scanNumber.contains("hD-<")) && !parentOverride) {
            if(isHVACSpecial){
                val parentScanNumber = inspection.get("parentscannumber") as String?
                if(parentScanNumber != null && parentScanNumber.isNotEmpty()) {
                    newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER", parentScanNumber)
                }
            }
            else{
                newOrReplaceIntent.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER", this.scanNumber)
            }
        }

        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        newOrReplaceIntent.putExtra("com.solmevik.ScanSeries.PREVIOUSS_ROWID", previousRowId)

        startActivityForResult(newOrReplaceIntent , SSConstants.REQUEST_CODE_NEWORREPLACE)

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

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
        // Counts the rows whose parentscannumber equals this scan number; any count other than
        // zero makes it a parent.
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
        // One second, without sound, through DeviceListActivity's helper.
        DeviceListActivity.acquireDelayedScan(theActivityName, "1", false)
    }


    fun kdcOnDestroy(){

    }

    /**
     * Changes only the map; the row in the database is not written.
     */
    fun updateInspectionRecord(key: String, value: Any) { inspection.put(key, value) }

    // Enter on the last numeric field of the list ends the entry there, so the field gives up focus.
    fun onScanCommand(v: View) {
        v.clearFocus()
    }

    /**
     * Any scan number containing "-<" at any position counts: "sT-<0001" and "hD-<2-17" do,
     * "ABC-123" does not.
     */
    fun isSpecialCase(scanNumber: String) : Boolean {
        return scanNumber.contains("-<")
    }

    /**
     * True for the media documents provider authority; used to resolve gallery picks.
     */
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

    /**
     * Always runs on the UI thread, so it can be called from the reader thread or from dialog
     * callbacks.
     */
    public override fun refreshCurrentInspection() {
        runOnUiThread { refreshCurrentInspectionViews(this) }
    }

    protected fun startNewOrReplaceActivityNoParent(scanNumber: String) {
        startNewOrReplaceActivity(scanNumber, true, false)
    }

    /**
     * Valid means not yet used in this inspection table: no row has this scan number.
     */
    protected fun isValidBarcode(number: String): Boolean {
        val countStatement = String.format("SELECT COUNT(*) FROM %s WHERE scannumber = '%s';", inspectionTableName, number.replace("'", "''"))
        return dbInspectHelper.getLongForRawQuery(countStatement) == 0L
    }

    // Connects the KDC reader to a bonded device (0) or to the chosen Bluetooth device (index + 1).
    private inner class BondedConnectRunnable (private var selected: Int) :  Runnable {
        override fun run() {
            // -1 means nothing was chosen. An open connection is closed before connecting again.
            if (selected == -1) return
            if (ScanSeriesApplication.kdcReader!!.isConnected()) ScanSeriesApplication.kdcReader!!.disconnect()
            if (selected == 0) ScanSeriesApplication.kdcReader!!.connectBondedDevices()
            else {
                val device = _btDevices[selected - 1]
                ScanSeriesApplication.kdcReader!!.connectToDevice(device)
            }
            // While the handler thread exists and is not interrupted, the connection is kept;
            // otherwise the reader is disconnected and disposed.
            if (handlerThread != null && !handlerThread!!.isInterrupted)
                return
            ScanSeriesApplication.kdcReader!!.disconnect()
            ScanSeriesApplication.kdcReader!!.dispose()
        }
    }

    /**
     * Same handling as motoScanReceiver: scans only in edit mode and never on a pump test, with
     * optional vibration, then handleDecodeData.
     */
    private inner class MotorolaBarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcastIntent: Intent) {
            if (!isDeviceEdit) return
            if (deviceType == "Pump Test") return
            val vibrate = getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)!!
            Scanner.vibrateIfPreference(this@DeviceEditActivityTwo, vibrate)
            handleDecodeData(broadcastIntent)
        }
    }


    companion object {

        /**
         * Shared by all instances. While a scannable edit field is active, itemScanned writes the
         * scan into scanEditControl instead of looking up a device, and clears both after a
         * supported scan.
         */
        var isScannableField = false
        var scanEditControl: EditText? = null

        /**
         * Local request codes, matched in onActivityResult alongside the SSConstants codes.
         */
        private const val REQUEST_MULTICOMBO = 35

        private const val REQUEST_DEVICELIST = 50

        /*
	 * request contants for onActivityResult
	 */
        private const val REQUEST_NOTE = 15
        private const val SELECT_PICTURE = 37
        private const val REQUEST_IMAGE_CAPTURE = 36


        /**
         * Confirm handler. Yes stores the previous scan number and opens NewOrReplaceActivity with
         * parentOverride and isHVACSpecial both true, so no parent is attached.
         */
        private fun itemScannedDialogClicked(
            `this`: DeviceEditActivityTwo,
            previousScanNumber: String?,
            scanNumber: String?,
            dialog: DialogInterface,
            which: Int
        ) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                `this`.previousScanNumber = previousScanNumber
                if (scanNumber != null) {
                    `this`.startNewOrReplaceActivity(scanNumber, true, true)
                }
            }
        }

        /**
         * Yes removes the pump tests linked to the current scan number before changing the type,
         * then refreshes.
         */
        private fun deviceTypeChangeDialogClicked(
            `this`: DeviceEditActivityTwo,
            scannedDeviceType: String,
            dialog: DialogInterface,
            which: Int
        ) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val scanNumber = `this`.scanNumber
                `this`.removePumpTests(scanNumber!!)
                `this`.changeDeviceType(scannedDeviceType)
                `this`.refreshCurrentInspection()
            }
        }

        /**
         * checkValues runs before activitySetup because it compares the map with the snapshot from
         * the last setup; activitySetup then reloads the row and takes a new snapshot. The
         * fragment in device_edit_content must be a DeviceEditFragmentTwo.
         */
        private fun refreshCurrentInspectionViews(`this`: DeviceEditActivityTwo) {
            `this`.checkValues()
            `this`.activitySetup(false)
            val deviceEdit = `this`.supportFragmentManager
                .findFragmentById(R.id.device_edit_content) as DeviceEditFragmentTwo
            deviceEdit.refreshAdapter()
        }

        /**
         * Linear search for the device config of a type. Returns null for a null type or when
         * nothing matches.
         */
        fun getDevice(
            dbHelper: ScanDBHelper,
            project: Int,
            deviceType: String?
        ): device? {

            if (deviceType == null) return null
            val list = dbHelper.getDatabaseList(project, device::class.java)

            if (list != null) {
                for (element in list) {
                    val device = element as device
                    if (device.type == deviceType)
                        return device
                }
            }
            return null
        }

        /**
         * Clears fields after a type change. Only a SecurityScan database, recognized by its name,
         * consults the clearoncategorychange group: when both devices' categories appear in its
         * value1 text, value2 is passed to clearFieldsOnTypeChange. In every other case an empty
         * field list is passed. In SecurityScan a null typeRecord does nothing.
         */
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

            if (dbHelper.getDatabaseName().contains("SecurityScan")) {

                if (typeRecord == null) return

                val previousDevice = getDevice(dbHelper, planID, previousType!!)
                val newDevice = getDevice(dbHelper, planID, typeRecord)
                val groupCommand = CommonDBUtils.getGroupCommand(
                    dbHelper,
                    planID,
                    "clearoncategorychange"
                )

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
            // "1234" is rejected and "AB123" accepted. The dialog's OK button only closes it.
            if (barcode.length < 5) {
                val alertdialog = AlertDialog.Builder(listener)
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


/* Filename:    DeviceEditActivityTwo.kt */
/* Description: This activity is the function point for the adding and editing of devices in the inspection list. */
