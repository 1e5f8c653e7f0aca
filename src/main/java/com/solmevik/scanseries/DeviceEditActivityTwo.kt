package com.solmevik.scanseries

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.HandlerThread
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.copycomponent.DeviceComponent
import com.solmevik.scanseries.db.BRBatteryScan
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.commentset
import com.solmevik.scanseries.db.serviceset
import com.solmevik.scanseries.db.solutionset
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(),  c_2, i_2 , DeviceEditFragmentTwo.OnListFragmentInteractionListener{

    private var _ecomScanner: ECOMScanner? = null
    private var batteryLevel = 0
    private var cameraHardwareIsAvailable = false
    private var cameraScanIsAvailable = false
    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var inspectionOriginal: HashMap<String, Any>? = null
    private var isScanning = false
    private var mPhotoUri: Uri? = null
    private var results: List<ScanResult>? = null
    private var scanTypesMap: HashMap<String, String>? = null
    private var size = 0
    private var wifi: WifiManager? = null
    private val TAG = "DeviceDetailsActivity"
    private val defaultLocationSetId = "default"
    private val SCAN_TRIM_CONSTANT = 15
    private val WIFI_COUNTER = "DeviceDetailsActivity_WifiCounter"
    private var parentScanNumber: String = ""
    private var parentDeviceType: String = ""
    private var mActiveDialog: Dialog? = null
    private var mInvalidateFieldDeviceType: String = ""
    private var mInvalidateFieldFloor: String = ""
    private var mInvalidateFieldPassed: String = ""
    private var mInvalidateFieldTested: String = ""
    var isDeviceEdit =false
    private var isAssign = false
    private var isParentDevice = false
    private var isChildDevice = false
    private var _btDevices: ArrayList<BluetoothDevice> = ArrayList()
    private var translationDeviceType = TranslationDeviceType
    private var attributeTranslationType = TranslationAttributeType

    private fun ToastOnceToday(batLevel: Int){
        val d = Date()

        // Date.year counts years since 1900 and Date.month is zero-based, so the key is only a
        // per-day marker and not a readable date.
        val year: Int = d.year;
        val month: Int = d.month;
        val date: Int = d.date;


        // Any level of 10 or more takes the else branch, so each branch shows its toast at most
        // once per day under its own key.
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


    private val mBatInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {

            // A missing extra reads as 0, and because batteryLevel also starts at 0, a first
            // reading of 0 is never logged.
            val level = intent.getIntExtra("level", 0)

            // Only changes are logged, so repeated broadcasts at the same level add no rows.
            if (level != this@DeviceEditActivityTwo.batteryLevel) {
                BRBatteryScan.BatteryEventLog(dbInspectHelper, inspectionId.toLong(), scanNumber, level)

                this@DeviceEditActivityTwo.batteryLevel = level
            }

        }
    }

    private val focusList = ArrayList<EditText>()
    private val scanResultReceiver = DeviceListActivity.ScanResultReceiver()
    private val flatList = ArrayList<DeviceComponent>()

    private fun onDelayedScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        // The delay is kept as a string preference and defaults to 10 seconds when unset.
        val defaultDelayPref: String = activity.getBRSharedPreference("preference_defaultdelayscan_seconds", "10")
        activity.acquireDelayedScan(defaultDelayPref, true)
        // The input is disabled so typing cannot compete with the pending scan result.
        input.isEnabled = false
        dialog.dismiss()
    }
    
    private fun onQuickScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        // A one-second delay with the flag off acts as an immediate scan.
        activity.acquireDelayedScan("1", false)
        input.isEnabled = false
        dialog.dismiss()
    }
    
    private fun onCameraScanClick(activity: DeviceEditActivityTwo, 
            input: EditText,
            dialog: Dialog,
            v: View?) {
        Scanner.acquireCameraScan(activity)
        input.isEnabled = false
        dialog.dismiss()
    }

    private fun onHVACNoParentClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.startNewOrReplaceActivityNoParent(currentScanId)
        dialog.dismiss()
    }
    
    private fun onHVACStartWithFlagClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        // previousRowId is reset before starting, so the new activity is not tied to an earlier
        // row.
        activity.previousRowId = 0
        activity.startNewOrReplaceActivity(currentScanId, true)
        dialog.dismiss()
    }
    
    private fun onHVACStartWithoutFlagClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        activity.previousRowId = 0
        activity.startNewOrReplaceActivity(currentScanId, false)
        dialog.dismiss()
    }
    
    private fun onHVACReplaceScanNumberClick(activity: DeviceEditActivityTwo, 
            currentScanId: String,
            dialog: Dialog,
            v: View?) {
        // The old number must be saved first, because both updates look the row up by
        // activity.scanNumber and the second one overwrites that scannumber column with
        // currentScanId.
        activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, "oldscannumber", activity.scanNumber)
        activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, "scannumber", currentScanId)
        dialog.dismiss()
    }

    // On IME "next", moves focus to the field that follows the current one in focusList
    private fun onFocusListEditorAction(activity: DeviceEditActivityTwo, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // The field's own imeOptions must also be NEXT; any other NEXT action is still
            // consumed without moving focus.
            if (v!!.imeOptions == EditorInfo.IME_ACTION_NEXT) {
                // Stopping one short of the end leaves focusList[i + 1] in range, so the last
                // field never moves focus. An empty list gives -1 and the loop does not run.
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
        // Only NEXT is consumed, so other editor actions keep their default handling.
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
        if (commentList.size > 0) {
            for (currentComment in commentList) {
                // Matching ignores case, so "EXIT" returns a stored "Exit" unchanged and nothing
                // is inserted.
                if (currentComment.lowercase(Locale.getDefault()) == scanValue!!.lowercase(
                        Locale.getDefault()
                    )
                ) {
                    return currentComment
                }
            }
        }

        val updatedScanValue: String
        // For example, "fIRE door" becomes "Fire door", and a single character is just uppercased.
        if (scanValue!!.length >= 2) {
            updatedScanValue = (scanValue.substring(0, 1).uppercase()
                    + scanValue.substring(1).lowercase())
        } else {
            updatedScanValue = scanValue.uppercase()
        }

        val dbService = getCommentDBLookupValue(updatedScanValue)

        // An empty scan value is never inserted, and the raw lookup result, possibly null, is
        // returned.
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
                // Unlike the comment lookup, lowercase() here is locale-independent.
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

        // An empty value is never stored, and the lookup result, possibly null, is returned.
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

        val updatedScanValue: String =
            if(scanValue!!.length >= 2){
                (scanValue.substring(0, 1).uppercase() +
                        scanValue.substring(1).lowercase())
            } else {
                scanValue.uppercase()
            }

        val dbService = getServiceDBLookupValue(updatedScanValue)

        // An empty value is never stored, and the lookup result, possibly null, is returned.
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

        // The value is capitalized only for the lookup. For example, "cLEANED" is looked up as
        // "Cleaned".
        val queryValue: String = if(serviceValue.length >= 2){
            (serviceValue.substring(0, 1).uppercase() +
                    serviceValue.substring(1).lowercase())
        } else {
            serviceValue.uppercase()
        }

        dbService = getServiceDBLookupValue(queryValue)

        // One key per app, inspection and report type, for example
        // "deviceService_<appId>:<inspectionId>:<reportType>".
        val preferenceKey = String.format("deviceService_%s:%s:%s", appId, inspectionId, reportType)

        if (dbService == null && serviceValue.isNotEmpty()) {
            // With no database match, the value is stored as given rather than in its capitalized
            // form.
            setBRSharedPreference(preferenceKey, serviceValue)
        } else {
            // An empty serviceValue with no database match reaches this branch and stores null.
            setBRSharedPreference(preferenceKey, dbService)
        }
    }


}
