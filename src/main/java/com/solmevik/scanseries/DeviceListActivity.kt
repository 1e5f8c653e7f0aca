/*
 * Shows the devices of one building inspection as a grouped, expandable list and turns barcode
 * reads into either opening an existing device record or a new-or-replace flow. GetDeviceData runs
 * the SQL that getDeviceListQuery builds from stored preferences off the main thread, then swaps
 * the rows into the static collections of DeviceExpandableListAdapter; group expansion state lives
 * in headerExpandTracker. Broadcast receivers, socket scanner events, KDC reader callbacks, camera
 * results and typed entries all end in itemScanned, which cleans the text, checks the symbology
 * and picks the next screen. Receivers live from onResume to onPause and EventBus subscriptions
 * from onStart to onStop. The companion flags isScanning, isDeviceList and mCurrentActivity are
 * shared by every instance.
 */
package com.solmevik.scanseries

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.RemoteException
import android.os.ServiceManager
import android.text.InputType
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.j256.ormlite.dao.GenericRawResults
import com.socketmobile.capture.CaptureError
import com.socketmobile.capture.android.events.ConnectionStateEvent
import com.socketmobile.capture.client.ConnectionState
import com.socketmobile.capture.client.DataEvent
import com.socketmobile.capture.client.DeviceClient
import com.socketmobile.capture.client.DeviceState
import com.socketmobile.capture.client.DeviceStateEvent
import com.socketmobile.capture.client.callbacks.PropertyCallback
import com.socketmobile.capture.types.Property
import com.solmevik.brforms.BRItemActivity
import com.solmevik.brforms.util.NoteActivity
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.db.AssociatedImage
import com.solmevik.scanseries.db.BuildingIDData
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.floorplan.FloorPlanActivity
import com.solmevik.scanseries.floorplan.FloorPlanRecord
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import com.solmevik.scanseries.scanhistory.ScanHistoryMapActivity
import com.solmevik.scanseries.servicesummary.ServiceSummaryActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketEditActivity
import com.solmevik.scanseries.serviceticket.ServiceTicketLookupActivity
import com.solmevik.scanseries.ui.FailOtherInspectionActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.DialogUtil
import com.solmevik.scanseries.util.InspectionUtil
import com.solmevik.scanseries.util.IntentIntegrator
import com.solmevik.scanseries.util.IntentResult
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import com.solmevik.scanseries.widget.Inventory.InventoryItemListActivity
import device.common.ScanConst
import device.scanner.DecodeResult
import device.scanner.IScannerService
import device.sdk.ScanManager
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pelvatia.kdc.sdk.BarcodeDataListener
import pelvatia.kdc.sdk.ConnectionListener
import pelvatia.kdc.sdk.DataDelimiter
import pelvatia.kdc.sdk.DeviceType
import pelvatia.kdc.sdk.KDCData
import pelvatia.kdc.sdk.KDCReader
import pelvatia.kdc.sdk.LineEnding
import java.io.IOException
import java.lang.reflect.Field
import java.sql.SQLException
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Implements the KDC reader's barcode and connection listener interfaces, so the reader kept in
 * ScanSeriesApplication.kdcReader calls BarcodeDataReceived and ConnectionChanged on this instance
 * once kdcOnCreate or onResume has handed it this activity.
 */
class DeviceListActivity : BRActivity(), BarcodeDataListener, ConnectionListener {

    /**
     * Registered by registerReceiver() for Scanner.ourIntentAction with Scanner.ourIntentCategory
     * and unregistered in onPause. It drops broadcasts while isDeviceList is false. itemScanned
     * clears that flag just before it opens another screen, so reads that arrive while an editor
     * is opening are ignored until onResume sets the flag again.
     */
    private inner class MC40BarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcastIntent: Intent) {
            if (isDeviceList) {
                val activity: BRActivity = this@DeviceListActivity
                val vibrateOnScan = activity.getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
                Scanner.vibrateIfPreference(activity, vibrateOnScan)
                handleDecodeData(broadcastIntent)
            }
        }
    }

    /**
     * Set by registerReceiver when the ECOM preference is on and closed in onPause.
     * sendECOMTriggerScan dereferences it with !!, so registerReceiver must have run with that
     * preference set before a trigger is sent.
     */
    private var _ecomScanner: ECOMScanner? = null
    /**
     * Bound to the looper of handlerThread in kdcOnCreate, so KDC connect work posted here runs
     * off the main thread. kdcOnDestroy clears it and sets it to null, after which
     * connectKDCDevice and the OK button of the picker dialog post nothing.
     */
    private var handler: Handler? = null
    private var lsForm: ExpandableListView? = null
    private var adapter: DeviceExpandableListAdapter? = null
    private var nodevicesfound: String? = null
    private var createTableSchema: String? = null
    private var showLoading = false
    private var filtered: String? = null
    private var mLayout: View? = null
    private var scanPanel: View? = null
    private var mc40ScanReceiver: MC40BarCodeReceiver? = null
    private var rangeSize = 0
    private var scanAvailable = false
    private var expanded = true
    /**
     * Maps a lowercased symbology name to the scan type name from createBarcodeLookup. itemScanned
     * and onData rebuild it lazily when it is empty, then pass the looked-up value to
     * checkScanType together with supportedScanTypes.
     */
    private var scanTypesMap = HashMap<String, String>()
    private val sortLookup: HashMap<String, String> = HashMap()
    /**
     * Maps an inspection type display name to its id string. checkForInspectionTypeSet fills it,
     * and the REPORTTYPE branch of onActivityResult reads it back to turn the chosen name into the
     * id stored on BuildingIDData. Entries are never cleared, so they build up across calls and a
     * repeated name overwrites its earlier id.
     */
    private val reportTypeLookup = HashMap<String, String>()
    /**
     * Maps a frequency display name to its code, including a blank-to-blank entry so that choosing
     * the empty line saves an empty code. It is handed whole to
     * InspectionUtil.saveInspectionFrequencyType.
     */
    private val frequencyTypeLookup = HashMap<String, String>()
    /**
     * Display order for the frequency list. checkForInspectionTypeSet rebuilds it with a leading
     * empty entry, and setItemInspectionFrequency leaves empty entries out when forceSetAll is
     * true.
     */
    private var frequencyDisplayTypes = ArrayList<String>()
    /**
     * Set up in onCreate only when language is not "en"; in English it stays null.
     */
    var translationAttributeType: TranslationAttributeType? = null
    /**
     * Set up together with translationAttributeType. startNewOrReplaceActivity falls back to the
     * raw devicetype text when this is null or its lookup returns null.
     */
    private var translationDeviceType: TranslationDeviceType? = null
    /**
     * Started once by kdcOnCreate. After each connect attempt BondedConnectRunnable checks it and
     * tears the reader down when it is null or interrupted, which is the case once kdcOnDestroy
     * has run.
     */
    private var handlerThread: HandlerThread? = null
    private var spinner1Initialized = false
    /**
     * Registered by registerReceiver for the USERMSG action on isXM5() or isModernJanam() devices
     * and unregistered in onPause. It is a nested, not inner, class, so it reaches the screen only
     * through the companion's mCurrentActivity.
     */
    private val scanResultReceiver =
        ScanResultReceiver()
    /**
     * Scan numbers longer than this are matched by their first or last 12 characters. For example,
     * the 15-character ABC123456789012 gives the last 12 as 123456789012 and the first 12 as
     * ABC123456789 in itemScanned.
     */
    private val SCAN_TRIM_CONSTANT = 12
    /**
     * onResume feeds a non-empty value to itemScanned with the symbology "neworreplace", which
     * createBarcodeLookup maps to Code39, and then resets it to empty.
     */
    private var newScanNumber = ""
    /**
     * Replaced by bondedBluetoothList each time the picker opens. BondedConnectRunnable indexes it
     * with the dialog position minus one, so it must still hold the list that the open dialog is
     * showing.
     */
    private var _btDevices = ArrayList<BluetoothDevice>()
    /**
     * Reset to -1 whenever the picker opens. BondedConnectRunnable returns at once for -1, so
     * pressing OK without picking an entry connects nothing.
     */
    private var _whichItemSelected = -1
    /**
     * Rebuilt on every getDeviceListQuery call from the stored filter preference plus the clauses
     * that call appends. Because it is a field, the last WHERE clause built stays readable after
     * the call.
     */
    private var filter = ""
    private val dip = 1
    /**
     * Substituted into the floor-sorted queries to select which location set's floor rows give the
     * sort order.
     */
    private val defaultLocationSetId = "default"
    /**
     * The default WHERE clause, which hides rows flagged deleted. GetDeviceData compares the
     * stored filter to it to tell the default filter from a user-chosen one, and resetFilters
     * writes this same text back.
     */
    private val filterSP = "ifnull(i.deleted,0) = 0"
    /**
     * Handed to ScanSeriesActivity.configureSocket in onResume and initializeDevice. Its body
     * ignores both the error and the property, so the outcome of configuring the socket scanner is
     * not acted on here.
     */
    private var propertyCallback: PropertyCallback = PropertyCallback { error, property -> }

    /**
     * Whether a camera can be used for scanning barcodes in this app.
     */
    private var cameraScanIsAvailable = false
    /**
     * Whether the device has camera hardware.
     */
    private var cameraHardwareIsAvailable = false
    /**
     * Set by checkForInspectionTypeSet from whether the building row lists possible inspection
     * types. onCreateOptionsMenu removes the Set Inspection Type item when it is false, and the
     * frequency menu item uses it to decide whether the blank entry is offered.
     */
    var isInspectionTypeAvailable = false
    /**
     * Set by checkForInspectionTypeSet when the building row has frequency types. When it is false
     * the frequency menu item is removed, and onActivityResult skips the follow-up frequency
     * handling after an inspection type is chosen.
     */
    var isInspectionFrequencyAvailable = false

    // Entry 0 is the automatic connection, the rest are the available KDC devices
    private fun bondedBluetoothList(): Array<CharSequence?> {
        val list = KDCReader.getPairedKdcDevices()
        _btDevices = list
        val size = list.size
        // One extra slot holds the automatic entry. With two paired readers the array has three
        // entries, and dialog position 2 maps back to _btDevices[1] in BondedConnectRunnable.
        val sequences = arrayOfNulls<CharSequence>(size + 1)
        sequences[0] = "Auto Connect KDC"
        for (i in 0 until size) {
            sequences[i + 1] = _btDevices[i].name + " - " + _btDevices[i].address
        }
        return sequences
    }

    /**
     * Looks up the BuildingIDData row by inspection id and building id and opens NoteActivity with
     * its current note, a 5000-character limit and a title. The edited text comes back through
     * onActivityResult under REQUEST_CODE_NOTE, which writes it onto the same row. Nothing opens
     * when no row matches.
     */
    private fun captureInspectionNote() {
        val extra = HashMap<String, Any>()
        extra["Id"] = inspectionId
        extra["buildingid"] = buildingId
        val listData = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData::class.java, extra)
        if (listData != null && listData.isNotEmpty()) {
            val data = listData[0] as BuildingIDData
            val intent = Intent(this, NoteActivity::class.java)
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_LENGTH_LIMIT", 5000)
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT", data.inspectionnote)
            intent.putExtra(
                "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE",
                resources.getString(R.string.inspection_note)
            )
            intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_LENGTH_LIMIT", 5000)
            startActivityForResult(intent, SSConstants.REQUEST_CODE_NOTE)
        }
    }

    /**
     * Stores the chosen delay entry in the shared preference and rewrites the delayed-scan button
     * text. The text is read back from the preference, with "10" as the fallback, so the button
     * always shows the value that acquireDelayedScan will use.
     */
    private fun onDelayTimerSelected(
        arrayAdapter: ArrayAdapter<String>,
        delayScanButton: Button,
        dialog: DialogInterface,
        which: Int
    ) {
        val item = arrayAdapter.getItem(which)
        val format = resources.getString(R.string.delay_scan)
        setBRSharedPreference("preference_defaultdelayscan_seconds", item)
        delayScanButton.text = String.format(
            format,
            getBRSharedPreference("preference_defaultdelayscan_seconds", "10")
        )
    }

    /**
     * Reads the first undeleted, unsent BuildingIDData row for this building and derives both
     * availability flags from it. It opens the inspection type list when no type has been set or
     * when changeSelected forces it. It also rebuilds the frequency lookups and may open the
     * frequency list. With no matching row nothing changes, and both flags keep their previous
     * values.
     */
    private fun checkForInspectionTypeSet(changeSelected: Boolean) {
        val data: BuildingIDData?
        val inspectionTypeIntStr: String
        val extra = HashMap<String, Any?>()
        inspectionTypeIntStr = "%s".format(buildingId)
        extra["buildingid"] = inspectionTypeIntStr
        extra["deleted"] = false
        extra["sent"] = false
        val listData: List<*>? =
            dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData::class.java, extra)
        if (listData != null && listData.isNotEmpty()) {
            data = listData[0] as BuildingIDData?
            Log.d(
                TAG,
                "BUILDING TYPES " + (data!!.inspectionPossibleTypes == null).toString()
            )
            if (data.inspectionPossibleTypes != null) {
                isInspectionTypeAvailable = true
                // An inspectionTypeSet of 0 means no type has been chosen yet. The call from
                // onCreate passes false, so it prompts only in that case, while the menu item
                // passes true to prompt every time.
                if ((data.inspectionTypeSet == 0) || changeSelected) {
                    val splitString =
                        data.inspectionPossibleTypes.split(",")
                    val possibleTypesList = ArrayList<String>(listOf(*splitString.toTypedArray()))
                    val possibleReportTypes = ArrayList<String>()
                    var possibleTypeIndex = 0
                    // Entries come in pairs: type id followed by its display name
                    while (possibleTypeIndex < possibleTypesList.size) {
                        // Taking "4,Type A,7,Type B" as an example gives reportTypeLookup entries
                        // Type A to 4 and Type B to 7, and the list [Type A, Type B]. Any display
                        // name containing CAN/ULC S536 is cut down to exactly that text, which
                        // onActivityResult later tests for with contains.
                        if (possibleTypesList[possibleTypeIndex + 1].contains("CAN/ULC S536")) {
                            possibleTypesList[possibleTypeIndex + 1] = "CAN/ULC S536"
                        }
                        reportTypeLookup[possibleTypesList[possibleTypeIndex + 1]] =
                            possibleTypesList[possibleTypeIndex]
                        possibleReportTypes.add(possibleTypesList[possibleTypeIndex + 1])
                        possibleTypeIndex += 2
                    }
                    // A reverse lookup finds the display name whose id matches the stored
                    // inspectionType. With inspectionType 7 in the example above, Type B is passed
                    // as the current selection. If no id matches, the selection stays empty.
                    var previousSelection = ""
                    if (data.inspectionTypeSet > 0) {
                        for ((key, value) in reportTypeLookup) {
                            if (value == "%d".format(data.inspectionType)) {
                                previousSelection = key
                            }
                        }
                    }
                    // The chosen display name comes back to onActivityResult under
                    // REQUEST_CODE_REPORTTYPE, where reportTypeLookup turns it back into the id.
                    CommonUtils.startListHelper(
                        this, "Inspection Type", possibleReportTypes,
                        SSConstants.REQUEST_CODE_REPORTTYPE, previousSelection
                    )
                }
            } else {
                isInspectionTypeAvailable = false
            }
            // Frequency types use the same id and name pair layout as inspection types, split on
            // commas.
            var possibleTypesStr = data.frequencypossibletypes
            if ((possibleTypesStr != null) && (possibleTypesStr.isNotEmpty())) {
                isInspectionFrequencyAvailable = true
                // The blank entry lets a list choice of nothing map to a blank code and gives the
                // display list a leading empty line.
                frequencyTypeLookup[""] = ""
                frequencyDisplayTypes = ArrayList()
                frequencyDisplayTypes.add("")
                var possibleFrequencyTypes = possibleTypesStr.split(",").toMutableList()
                var possibleTypeIndex = 0
                while (possibleTypeIndex < possibleFrequencyTypes.size) {
                    frequencyTypeLookup[possibleFrequencyTypes[possibleTypeIndex + 1]] =
                        possibleFrequencyTypes[possibleTypeIndex]
                    frequencyDisplayTypes.add(possibleFrequencyTypes[possibleTypeIndex + 1])
                    possibleTypeIndex += 2
                }
                // Outside FireScan, a building that InspectionUtil.isCanadianBuilding accepts and
                // whose frequencytype is still 0 is prompted for a frequency at once, with the
                // blank entry hidden.
                if ((applicationType != "FireScan") && InspectionUtil.isCanadianBuilding(
                        this,
                        buildingId
                    )
                ) {
                    if (data.frequencytype == 0) {
                        setItemInspectionFrequency(true)
                    }
                }
            } else {
                isInspectionFrequencyAvailable = false
            }
        }
    }

    /**
     * Reloads only when another screen or a result has set the shared isDeviceListInvalidated
     * flag. The flag is cleared before the load starts. The "" parameter makes GetDeviceData
     * restore the expansion state from the tracker instead of expanding every group.
     */
    private fun checkListInvalidated() {
        if (isDeviceListInvalidated) {
            isDeviceListInvalidated = false
            GetDeviceData().execute("")
        }
    }

    /**
     * Collapses each group and records 0 for it. SparseIntArray.append acts like put when the key
     * is not larger than every existing key, so repeated calls overwrite the earlier values and a
     * later expandBasedOnTracking keeps the groups collapsed.
     */
    private fun collapseAllSections() {
        val groupCount = adapter!!.groupCount
        for (i in 0 until groupCount) {
            lsForm!!.collapseGroup(i)
            DeviceExpandableListAdapter.headerExpandTracker.append(i, 0)
        }
    }

    /**
     * Asks the reader to include type, serial, time and GPS in each record, separated by
     * semicolons and ended with CR LF. It needs ScanSeriesApplication.kdcReader to exist, which
     * kdcOnCreate ensures by creating it just before.
     */
    private fun configureSyncOptions() {
        val kdcReader = ScanSeriesApplication.kdcReader
        if (kdcReader != null) {
            kdcReader.setIncludeType(true)
            kdcReader.setIncludeSerial(true)
            kdcReader.setIncludeTime(true)
            kdcReader.setIncludeGps(true)
            kdcReader.setDataDelimiter(DataDelimiter.SEMICOLON)
            kdcReader.setRecordTerminator(LineEnding.CRnLF)
        }
    }

    /**
     * Posts the automatic connection (picker position 0) to the background handler and does
     * nothing when the handler is null.
     */
    private fun connectKDCDevice() {
        if (handler != null) {
            handler!!.post(BondedConnectRunnable(0))
        }
    }

    /**
     * Creates the next "iM-<" numbered row, already marked tested and not passed, and opens the
     * editor on it. When the inspection table is missing it first tries to create it from
     * createTableSchema. If that creation fails, no row is written and no screen opens.
     */
    private fun createImpairment() {
        val nextScanNumber = getNextScanNumber("iM-<", "isimpairment", "Impairment")
        val extra = HashMap<String, Any>()
        extra["scannumber"] = nextScanNumber
        extra["buildingid"] = buildingId
        extra["inspectionid"] = inspectionId
        extra["inspectiondate"] = CommonUtils.getTimeStampString()
        extra["tested"] = "1"
        extra["passed"] = "0"
        extra["scanned"] = "0"
        extra["devicetype"] = "Impairment"
        extra["deleted"] = "0"
        extra["isimpairment"] = "1"
        extra["service"] = "none"
        if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            // scanNumber must be set before startDeviceEditActivity, because that method reads
            // this.scanNumber for both the intent extra and the row id lookup.
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        } else if (dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        }
    }

    /**
     * Same flow as createImpairment for the "sT-<" prefix, but the row starts untested, with
     * controlpanel 1 and the inspection date taken from getDefaultDateString instead of the
     * current timestamp.
     */
    private fun createSoundTest() {
        val nextScanNumber = getNextScanNumber("sT-<", "issoundtest", "Sound Test")
        val extra = HashMap<String, Any>()
        extra["scannumber"] = nextScanNumber
        extra["buildingid"] = buildingId
        extra["inspectionid"] = inspectionId
        extra["tested"] = "0"
        extra["scanned"] = "0"
        extra["devicetype"] = "Sound Test"
        extra["deleted"] = "0"
        extra["issoundtest"] = "1"
        extra["controlpanel"] = "1"
        extra["inspectiondate"] = CommonUtils.getDefaultDateString()
        extra["installdate"] = CommonUtils.getTimeStampString()
        extra["manufacturedate"] = CommonUtils.getTimeStampString()
        if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        } else if (dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        }
    }

    /**
     * FireScan, SafetyScan and SuppressionScan get a sound test, SprinklerScan gets an impairment,
     * and any other application type creates nothing.
     */
    private fun createSpecialCase() {
        if (applicationType != "FireScan" && applicationType != "SafetyScan"
            && applicationType != "SuppressionScan"
        ) {
            if (applicationType == "SprinklerScan") {
                createImpairment()
            }
        } else {
            createSoundTest()
        }
    }

    /**
     * Builds the manual entry dialog. Besides OK and Cancel it can start a delayed scan, change
     * the delay, trigger a socket scanner scan or start a camera scan. Each scan path disables the
     * text box and closes the dialog, and the result arrives later through itemScanned.
     */
    private fun enterScanNumber() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_enter_scan_number)
        val editScanNumber: EditText =
            dialog.findViewById<View>(R.id.editScanNumberEdit) as EditText
        if (applicationType == "SafetyScan") {
            // This replaces the whole input type with the capital-characters flag.
            editScanNumber.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        }
        val scanDelayText = resources.getString(R.string.delay_scan)
        val btnDelayScan = dialog.findViewById<View>(R.id.btnDelayScan) as Button
        btnDelayScan.text = String.format(scanDelayText, getBRSharedPreference("preference_defaultdelayscan_seconds", "10"))
        val activity = this
        // Uses the stored delay, "10" by default, and shows the progress bar while DelayScanTask
        // counts down.
        btnDelayScan.setOnClickListener {
            activity.acquireDelayedScan(
                getBRSharedPreference("preference_defaultdelayscan_seconds", "10"),
                true
            )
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
        // The remote scan button is kept only for the socket scanner. It fires after a one-second
        // delay without the progress bar.
        val isUseSocketScanner: Boolean = getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (isUseSocketScanner) {
            btnRemoteScan.setOnClickListener {
                activity.acquireDelayedScan("1", false)
                editScanNumber.isEnabled = false
                dialog.dismiss()
            }
        } else {
            btnRemoteScan.visibility = View.GONE
        }
        val btnCameraScan = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        // Both flags are needed: hardware present, and the camera permission granted as tracked by
        // onCreate, onResume and onRequestPermissionsResult.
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
            dialog.dismiss()
            // The trimmed text must be at least 4 characters, so "ABC" shows the please-enter
            // toast. The dialog is closed either way.
            if (editScanNumber.text != null && editScanNumber.text.toString().length > 3) {
                scanNumber = editScanNumber.text.toString().trim()
                if (scanNumber != null) {
                    // Long barcodes need confirmation and are searched by their trailing characters
                    if (scanNumber.length > 12) {
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    var findScanNumber = scanNumber
                                    if (scanNumber.length > SCAN_TRIM_CONSTANT) {
                                        findScanNumber = scanNumber.substring(scanNumber.length - SCAN_TRIM_CONSTANT, scanNumber.length)
                                    }
                                    activity.expandSpecificDeviceGroup(findScanNumber)
                                    // The existence check uses the full typed number, while the
                                    // new-or-replace screen receives the trimmed form.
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
                        // The confirm dialog does not block, so the scanning flag is cleared right
                        // away and the choice runs later in the listener.
                        isScanning = false
                    } else {
                        // Entries of 12 characters or fewer are used unchanged. An existing record
                        // opens the editor with isEntered true; otherwise the new-or-replace flow
                        // starts.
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
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        dialog.show()
    }

    // Opens the delay picker for the delayed scan button of the enter scan number dialog
    private fun changeScanDelay(activity: DeviceListActivity, delayScanButton: Button, view: View) {
        activity.changeDelayTimer(delayScanButton)
    }

    /**
     * Expands each group and records 1 for it in the tracker, so a later reload through
     * expandBasedOnTracking keeps every group open.
     */
    private fun expandAllSections() {
        for (group in 0 until adapter!!.groupCount) {
            lsForm!!.expandGroup(group)
            DeviceExpandableListAdapter.headerExpandTracker.append(group, 1)
        }
    }

    /**
     * Applies the stored per-group expansion after a reload. Groups beyond the tracker's size are
     * treated as new and opened.
     */
    private fun expandBasedOnTracking() {
        val headerCount = adapter!!.groupCount
        val expansionTrackerSize = DeviceExpandableListAdapter.headerExpandTracker.size()
        var group = 0
        while (group < headerCount) {
            if (group < DeviceExpandableListAdapter.headerExpandTracker.size()) {
                // valueAt reads by position, not by key. This matches this group only while the
                // tracker keys are exactly 0 to n-1.
                if (DeviceExpandableListAdapter.headerExpandTracker.valueAt(group) == 0) {
                    lsForm!!.collapseGroup(group)
                } else {
                    lsForm!!.expandGroup(group)
                }
            } else {
                // Groups the tracker has not seen yet start expanded and are recorded with their position as key.
                // Keys stay ascending, which append expects.
                DeviceExpandableListAdapter.headerExpandTracker.append(group, 1)
                lsForm!!.expandGroup(group)
            }
            group += 1
        }
    }

    /**
     * Collapses every group when allExpandable holds more than one group and expands every group
     * otherwise, so a list with a single group is always shown open.
     */
    private fun expandOrCollapseOnView() {
        if (DeviceExpandableListAdapter.allExpandable != null &&
            DeviceExpandableListAdapter.allExpandable.size > 1
        ) {
            collapseAllSections()
        } else {
            expandAllSections()
        }
    }

    /**
     * Marks the group that holds findScanNumber as expanded in the tracker. If that number has no
     * group yet, it uses the group of previousScanNumber instead. It only records state; the list
     * view changes when expandBasedOnTracking applies it, for example after a reload started with
     * "".
     */
    private fun expandSpecificDeviceGroup(findScanNumber: String) {
        var deviceGroup: String? = null
        deviceGroup = DeviceExpandableListAdapter.groupByScanNumber?.get(findScanNumber)
        val nextDeviceGroup =
            DeviceExpandableListAdapter.groupByScanNumber?.get(previousScanNumber)
        var counter = 0
        // With listHeaders [Floor 1, Floor 2, Floor 3] and the device grouped under Floor 2, the
        // loop reaches Floor 2 with counter 1 and sets tracker key 1 to 1.
        if (deviceGroup != null) {
            if (DeviceExpandableListAdapter.listHeaders != null) {
                for (group in DeviceExpandableListAdapter.listHeaders) {
                    if (deviceGroup == group) {
                        // The tracker is created on demand, sized to the header count, so the put
                        // below has an array to write into.
                        if (DeviceExpandableListAdapter.headerExpandTracker == null) {
                            DeviceExpandableListAdapter.headerExpandTracker =
                                SparseIntArray(DeviceExpandableListAdapter.listHeaders.size)
                        }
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
        // This is the result when no earlier row exists, for example "sT-<0000".
        var nextAddress = theController + "0000"

        try {
            // Picks the highest scannumber in text order among rows flagged by the idName column
            // or carrying the given device type. Single quotes in the type are doubled so it stays
            // inside the SQL literal.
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
                            // substring(4) drops the four-character prefix, so "iM-<0007" gives 7
                            // and the result is "iM-<0008". Zero-padding to four digits keeps text
                            // order in line with numeric order up to 9999.
                            val substring = nextDevice.substring(4)
                            val newNextDevice = substring.toInt()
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

    /**
     * Builds an ORDER BY body from the stored sort item and order. Most items add scannumber
     * ascending as a tie-breaker; for example devicetype with DESC gives "i.devicetype
     * DESC,i.scannumber ASC".
     */
    private fun getSort(): String {
        val sortString: String
        val sortItem = getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        val sortOrder = getBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")

        sortString = when (sortItem) {
            "devicetype" -> {
                String.format("i.%s %s", "devicetype", sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "manufacturedate" -> {
                String.format("i.%s %s", sortItem, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
            }

            "address" -> {
                // The address sort compares controlpanel, zone and address either as text or as
                // numbers. With panels "9" and "10", numeric order puts 9 first, while text order
                // puts "10" first.
                val doWeNeedToAlphaNumericSort = getBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
                if (doWeNeedToAlphaNumericSort == "Yes") {
                    String.format("CAST(ifnull(controlpanel, '') as TEXT) %s, CAST(ifnull(zone, '') as TEXT) %s, CAST(ifnull(address, '') as TEXT) %s", sortOrder, sortOrder, sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
                } else {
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
                // Scan numbers are cast to integers here and get no tie-breaker.
                String.format("CAST(i.%s AS INTEGER) %s", sortItem, sortOrder)
            }

            else -> {
                // Unknown sort item: fall back to device type and reset the stored sort preferences
                val defaultSort = String.format("i.%s %s", "devicetype", sortOrder) + String.format(",i.%s %s", "scannumber", "ASC")
                setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
                setBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")
                defaultSort
            }
        }
        return sortString
    }

    /**
     * Handles scanner broadcasts and intents whose action equals Scanner.ourIntentAction and
     * ignores any other action, including a missing one. The source defaults to "scanner" when the
     * extra is absent.
     */
    private fun handleDecodeData(intent: Intent) {
        if (intent.action == null)
            return
        if (intent.action!!.contentEquals(Scanner.ourIntentAction)) {
            val sb = StringBuilder()
            val dataSource = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.source") ?: "scanner"
            val data = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string")
            val sourceLength = if (data != null) data.length else 0
            var labelType = ""

            if (dataSource.equals("scanner", ignoreCase = true) && data != null && data.isNotEmpty()) {
                val symbology: String? = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.label_type")
                if (symbology != null && symbology.isNotEmpty())
                    // The stored label type has its first 11 characters dropped, and a missing
                    // label becomes "Unknown".
                    labelType = symbology.substring(11)
                else
                    labelType = "Unknown"
                sb.append("Source: Scanner, Symbology: $labelType, Length: $sourceLength, Data: $data...\r\n")
            }
            if (dataSource.equals("msr", ignoreCase = true))
                Log.v("handleDecodeData", "Source: MSR, Length: $sourceLength, Data: ...\r\n")
            else
                Log.v("handleDecodeData", sb.toString())
            // itemScanned is called for every matching action. An msr source leaves the label type
            // empty, and "Unknown" lowercases to a key that is not in the lookup; both fail
            // checkScanType, and the read ends in the unsupported-type toast.
            itemScanned(data, labelType, true, false)
        }
    }

    private fun inspectionTableHasFloorPlanSupport(tableName: String): Boolean {
        try {
            val sql = String.format("PRAGMA table_info(%s);", tableName)
            val queryRaw = dbInspectHelper.queryRaw(queryraw::class.java, sql)
            try {
                if (queryRaw != null) {
                    val results = queryRaw.results
                    if (results.size > 0) {
                        for (resultArray in results) {
                            val colName = resultArray[1]
                            if (colName != null) {
                                if (colName.lowercase().contains("floorplanversionid"))
                                    return true
                            }
                        }
                    }
                }
            } catch (ex: SQLException) {
                Log.e("DeviceListExpandable", ex.message + "")
            }
        } catch (ex: SQLException) {
            Log.e("DeviceListExpandable", ex.message + "")
        }
        return false
    }

    /**
     * "Floor 2-A" passes and returns false, while "__" or "Floor#2" returns true, because the
     * pattern needs at least one letter or digit and only letters, digits, spaces, underscores and
     * hyphens.
     */
    private fun isThereBadCharacters(mytext: String): Boolean {
        /*
        Formula:
          ^[A-Za-z0-9 _-]*[A-Za-z0-9][A-Za-z0-9 _-]*$
        Taken apart:
          we start with ^ to start, and at the end $ to say “this is all”
          [A-Za-z0-9 _-] means the following character set, inside the square-brackets..
          LOWERCASE a-z
          UPPERCASE A-Z
          Numerals 0-9
          Blank what looks like a space
          Underscore _
          A dash or hyphen -
          We require at least one letter or digit, so we have to
          enclose the middle [A-Za-z0-9] alone
          Finally, to allow any number of it, we append a * which means
          ‘zero- or more’ of the previous thing, which is the square-bracketed set.
        Any text that does not match has bad characters.
        */
        return !mytext.matches("^[A-Za-z0-9 _-]*[A-Za-z0-9][A-Za-z0-9 _-]*\$".toRegex())
    }

    /**
     * Sets up KDC reader support: a background handler thread created once, a new reader kept in
     * ScanSeriesApplication with this activity as its barcode and connection listener, and then an
     * automatic connection. Configuration must follow reader creation, and the connect must follow
     * the handler setup.
     */
    private fun kdcOnCreate() {
        if (handlerThread == null) {
            handlerThread = HandlerThread("ScanSeriesHandlerThread")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }

        // A new reader is created on every call and replaces any earlier one in
        // ScanSeriesApplication.kdcReader.
        ScanSeriesApplication.kdcReader = KDCReader(null,
                this, null, null,
                null, this, false)
        isScanning = false
        configureKDCReader()
        configureSyncOptions()

        connectKDCDevice()
    }  // kdcOnCreate

    /**
     * Tears down what kdcOnCreate built. Pending connect runnables are dropped before the thread
     * quits, so none runs against a reader that is about to be disposed.
     */
    private fun kdcOnDestroy() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        if (handlerThread != null) {
            if (handlerThread!!.isAlive) {
                handlerThread!!.interrupt()
                handlerThread!!.quit()
            }
            handlerThread = null
        }

        // disconnect() is called only when isConnected() returns true, while dispose() is always
        // called last.
        if (ScanSeriesApplication.kdcReader.isConnected())
            ScanSeriesApplication.kdcReader.disconnect()
        ScanSeriesApplication.kdcReader.dispose()
    }

    /**
     * Shows the paired reader list with the automatic entry first. The selection is only
     * remembered; OK posts the connect to the background handler, and Cancel just closes the
     * dialog.
     */
    private fun pickBondedDevice() {
        val activity = this
        _whichItemSelected = -1

        AlertDialog.Builder(this)
                .setTitle(R.string.SelectKDC)
                .setSingleChoiceItems(bondedBluetoothList(), -1) { di, which -> pickBondedDeviceChoice(activity, di, which) }
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    handler?.post(BondedConnectRunnable(_whichItemSelected))
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which -> pickBondedDeviceCancel(dialog, which) }
            .create().show()
    }

    // Remembers the entry picked in the KDC device dialog; OK connects to it
    private fun pickBondedDeviceChoice(activity: DeviceListActivity, dialog: DialogInterface, which: Int) {
        activity._whichItemSelected = which
    }

    private fun pickBondedDeviceCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    // restore the device list filters to their defaults and reload the list
    private fun resetFilters() {
        setBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_soundtest"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_impairment"), "No")
        setBRSharedPreference(appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0")
        setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        setBRSharedPreference(appSpecific("preference_devicelist_note"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_photos"), "No")
        setBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "")

        val devList = GetDeviceData()
        devList.execute("expand")
    }

    /**
     * Every exception is caught and logged, so one failing statement, such as adding a column that
     * already exists, does not stop the statements after it.
     */
    private fun runRawQuery(helper: InspectDBHelper, sql: String) {
        try
        {
            helper.queryRaw(queryraw::class.java, sql)
        }
        catch (ex: Exception)
        {
            Log.e("alterInspectionTable", ex.message + "")
        }

    }

    /**
     * Opens the frequency list with the building's current frequency preselected. forceSetAll
     * removes the empty entries so a value must be chosen. The choice returns under
     * REQUEST_CODE_FREQUENCYTYPE and is saved through frequencyTypeLookup.
     */
    private fun setItemInspectionFrequency(forceSetAll: Boolean) {
        val filter = HashMap<String, Any?>()
        filter.put("buildingid", String.format("%s", buildingId))
        filter.put("deleted", false)
        filter.put("sent", false)
        val list = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData::class.java, filter)
        var selectedItem = ""
        if ((list != null) && list.size > 0) {
            val item = list[0] as BuildingIDData
            val buildingInspectionMainFrequency = item.frequencytype
            selectedItem = ""
            for (de in frequencyTypeLookup.entries) {
                val lookupValue = de.key
                val codeValue = de.value
                // A reverse lookup finds the display name whose code matches the stored
                // frequencytype, so a stored 3 selects the name that was paired with id "3".
                if (codeValue == String.format("%d", buildingInspectionMainFrequency))
                {
                    selectedItem = lookupValue
                }
            }
            // A frequencytype of 0 means unset, so nothing is preselected even if the lookup holds
            // a code "0".
            if (item.frequencytype == 0)
                selectedItem = ""
        }

        val outputList = ArrayList<String>()
        if (forceSetAll)
        {
            // leave out empty display types
            for (selectedIndex in frequencyDisplayTypes.indices) {
                if (frequencyDisplayTypes[selectedIndex] == "")
                    continue
                outputList.add(frequencyDisplayTypes[selectedIndex])
            }
        }
        else
        {
            for (selectedIndex in frequencyDisplayTypes.indices)
                outputList.add(frequencyDisplayTypes[selectedIndex])
        }

        CommonUtils.startListHelper(this,
                getString(R.string.inspection_frequency_list_title),
                outputList,
                SSConstants.REQUEST_CODE_FREQUENCYTYPE, selectedItem)
    }

    private fun showFloorPlanActivity() {
        val go = Intent(this, FloorPlanActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        // This flag opens the floor plan screen read-only.
        go.putExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_READONLY_VIEW", true)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showInspectionCommentsActivity() {
        val go = Intent(this, InspectionCommentsActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showInventoryActivity() {
        val go = Intent(this, InventoryItemListActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showMaintenanceReportActivity() {
        val go = Intent(this, MaintenanceReportActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showPanelScanActivity() {
        val go = Intent(this, PanelScanActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun showServiceSummaryActivity() {
        val go = Intent(this, ServiceSummaryActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * signatureType is passed through unchanged; the menu sends "buildingowner" or "inspector".
     */
    private fun showSignatureActivity(signatureType : String) {
        val go = Intent(this, CaptureSignatureActivity::class.java)
        go.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        go.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        go.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        go.putExtra("com.solmevik.scanseries.CaptureSignatureActivity.signatureType", signatureType)
        startActivity(go)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * The lookup screen returns under REQUEST_CODE_SERVICETICKET_SELECT. onActivityResult then
     * opens the chosen ticket through startServiceTicketActivityWithServiceTicketId.
     */
    private fun startSelectServiceTicketActivity() {
        val ticketActivity = Intent(this, ServiceTicketLookupActivity::class.java)
        ticketActivity.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        ticketActivity.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        ticketActivity.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        ticketActivity.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        ticketActivity.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_type", "")
        startActivityForResult(ticketActivity, SSConstants.REQUEST_CODE_SERVICETICKET_SELECT)
    }

    /**
     * The permission preference key is per user: with no stored username it reads
     * "NoUser_preference_has_serviceticket_permissions". Without the permission a toast is shown,
     * and ids of 0 or below open nothing.
     */
    private fun startServiceTicketActivityWithServiceTicketId(ServiceTicketID: Int) {
        val username = getBRSharedPreference("preference_username", "NoUser")
        var preferenceIdentifier = String.format("%s_%s", username, "preference_has_serviceticket_permissions")

        val isServiceTicketFeatureEnabled = getBRSharedPreferenceBoolean(preferenceIdentifier, false)
        if (!isServiceTicketFeatureEnabled) {
            CommonUtils.makeLongToast(this@DeviceListActivity, getString(R.string.service_ticket_feature_not_enabled))
            return
        }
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


            startActivityForResult(intent, SSConstants.REQUEST_CODE_SERVICETICKET)
        }
    }

    /**
     * After the per-user permission check, more than one ticket for this inspection opens the
     * lookup screen. A single positive ticket id opens that ticket with the current device's
     * service, comment and solution. Otherwise the editor for a new ticket opens.
     */
    private fun startServiceTicketEditActivity() {
        val username = getBRSharedPreference("preference_username", "NoUser")
        var preferenceIdentifier = String.format("%s_%s", username, "preference_has_serviceticket_permissions")

        val isServiceTicketFeatureEnabled = getBRSharedPreferenceBoolean(preferenceIdentifier, false)
        if (!isServiceTicketFeatureEnabled) {
            CommonUtils.makeLongToast(this@DeviceListActivity, getString(R.string.service_ticket_feature_not_enabled))
            return
        }
        val count = FailOtherInspectionActivity.getServiceTicketCount(dbInspectHelper, inspectionId, buildingId, appId, applicationId)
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

                // The device's service, comment and solution are read from its inspection row, and
                // any null value is sent as an empty string.
                val deviceProperties = dbInspectHelper.getInspectionByScanNumber(inspectionTableName, scanNumber)
                val deviceService = deviceProperties["service"] as String?
                val deviceComment = deviceProperties["comment"] as String?
                val deviceSolution = deviceProperties["solution"] as String?
                if (deviceService != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService", deviceService)
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceService", "")
                }
                if (deviceComment != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment", deviceComment)
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceComment", "")
                }
                if (deviceSolution != null) {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution", deviceSolution)
                } else {
                    intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.deviceServiceSolution", "")
                }
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.ServiceTicketID", ServiceTicketID)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.FROM_DEVICELIST", true)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_SEARCH", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MANUFACTURER", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_MODELNUMBER", "")
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketActivity.DEFAULT_LOCATION", "")
                startActivityForResult(intent, SSConstants.REQUEST_CODE_SERVICETICKET)
            } else {
                val intent = Intent(this, ServiceTicketEditActivity::class.java)
                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
                intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
                intent.putExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.FROM_DEVICELIST", true)
                startActivityForResult(intent, SSConstants.REQUEST_CODE_SERVICETICKET_EDIT)
            }
        }
    }

    /**
     * Adds the four floor plan columns to the inspection table, with the table name in brackets.
     * runRawQuery swallows the error for a column that already exists, so the other columns are
     * still added.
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

    /**
     * Runs on the reader's thread. Reads are ignored while isDeviceList is false, and any
     * exception is logged together with the barcode.
     */
    override fun BarcodeDataReceived(barcode: KDCData) {
        Log.d("DeviceListExpandable", "DeviceList - KDCBarcodeDataReceived:" + barcode.dataString)
        try {
            if (isDeviceList) {

                if (barcode.dataType == DeviceType.BARCODE) {
                    // Only plain barcode events are handled, and each is passed on as "Code39"
                    // whatever symbology the reader used. The reader calls from its own thread.
                    runOnUiThread { this.itemScanned(barcode.data, "Code39", true, false) }
                }

            }
        } catch (e: java.lang.Exception) {
            Log.d("DeviceListExpandable", "data = $barcode")
        }
    }

    /**
     * Logs a message for each connection state code. On state 4 (Connection Lost) the manual scan
     * panel is hidden, and on state 0 (Disconnected) it is shown again; both changes run on the UI
     * thread, because this callback comes from the reader's thread.
     */
    override fun ConnectionChanged(bluetoothDevice: BluetoothDevice?, state: Int) {
        var msg: String? = null
        val deviceName = bluetoothDevice?.name
        // connection state codes reported by the scanner SDK
        when (state) {
            3 -> msg = "$deviceName Connected"
            2 -> msg = "Connecting $deviceName"
            1 -> msg = "Listening for a Connection"
            7 -> msg = "Initializing $deviceName"
            8 -> msg = "Initializing Failed."
            5 -> msg = "Connection Failed"
            4 -> {
                msg = "Connection Lost"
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
                msg = ""
            }
        }
        Log.d("ConnectionChanged", msg)
    }

    /**
     * Starts a scan after a delay. If any of the three external scanner preferences is on,
     * DelayScanTask counts down and then triggers the socket device; otherwise the delay goes to
     * Scanner, and devices whose Scanner reports no delay support get a toast instead.
     */
    protected fun acquireDelayedScan(filterText: String, isUsePreviousScanValues: Boolean) {
        var isUsingScanSeries = false
        if (getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            isUsingScanSeries = true
        } else if (getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
            isUsingScanSeries = true
        } else if (getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)) {
            isUsingScanSeries = true
        }
        if (!Scanner.supportsDelayScan() && !isUsingScanSeries) {
            CommonUtils.makeShortToast(this, resources.getString(R.string.delay_scan_notsupported))
            return
        }

        // The current scan number and row id are saved first, so the new-or-replace flow started
        // by the coming read can offer the device that was scanned just before.
        previousScanNumber = scanNumber
        previousRowId = rowId

        if (isUsingScanSeries)
            DelayScanTask(this, filterText, isUsePreviousScanValues).execute(filterText)
        else
            Scanner.acquireDelayedScan(this, filterText, true)
    }

    /**
     * Lists the delay choices from listDelayedScanArray. A tap stores the choice through
     * onDelayTimerSelected, which also rewrites the button text.
     */
    fun changeDelayTimer(delayScanButton: Button) {
        val items = resources.getStringArray(R.array.listDelayedScanArray)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.set_delay)
        val adapter = ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, items)
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        builder.setAdapter(adapter) { dialog, which -> onDelayTimerSelected(adapter, delayScanButton, dialog, which) }
        builder.show()
    }

    /**
     * This is the big query
     */
    protected fun getDeviceListQuery(): String {
        // Builds the device list SQL from the stored filter, sort and display preferences. The
        // WHERE clause grows in filter, the joins go into imageJoin and translationJoins, and the
        // final template depends on the sort item and grouping. It also creates the
        // AssociatedImage table when needed and resets some sort preferences, so it writes as well
        // as reads.
        filter = getBRSharedPreference(appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0")
        var sort = getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor")
        val sortOrder = getBRSharedPreference(appSpecific("preference_devicelist_sortorder"), "ASC")
        val soundTestFilter = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_soundtest"), "No")
        val impairmentFilter = getBRSharedPreference(appSpecific("preference_devicelist_specialcasefilter_impairment"), "No")
        val showAllComponents = getBRSharedPreference(appSpecific("preference_devicelist_show_all_components"), "No")
        val extraLogIndicator = getBRSharedPreference(appSpecific("preference_devicelist_note"), "No") == "Yes"
        val displayPhotos = getBRSharedPreference(appSpecific("preference_devicelist_photos"), "No") == "Yes"
        val displayPhotosOnly = getBRSharedPreference(appSpecific("preference_devicelist_photos_photo"), "No") == "Yes"
        val hasCustomSearch = getBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "") != ""
        // single quotes are doubled so the search text stays inside the SQL string literals
        val customSearch = getBRSharedPreference(appSpecific("preference_devicelist_customsearch"), "").replace("'", "''")

        val translationJoins = if(hasCustomSearch) {
            if (language != "en") {
                // In format, %% produces a literal percent sign, so each term becomes a LIKE on
                // '%text%'. For example, a search of O'Neil, after quote doubling, gives like
                // '%O''Neil%'. The aliases a to f refer to the attributetranslation joins returned
                // just below, so this clause only works together with translationJoins.
                filter += " AND (a.name like '%%%s%%' OR b.name like '%%%s%%' OR c.name like '%%%s%%' OR d.name like '%%%s%%' OR e.name like '%%%s%%' OR translation like '%%%s%%' OR i.scannumber like '%%%s%%' OR manufacturer like '%%%s%%' OR modelnumber like '%%%s%%' OR f.name like '%%%s%%')".format(customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch)
                " LEFT JOIN devicetypetranslation dt on dt.devicetype = i.devicetype AND dt.applicationid = %d LEFT JOIN attributetranslation a on a.english = i.floor AND a.applicationid = %d LEFT JOIN attributetranslation b ON b.english = i.direction AND b.applicationid = %d LEFT JOIN attributetranslation c ON c.english = i.location AND c.applicationid = %d LEFT JOIN attributetranslation d ON d.english = i.description AND d.applicationid = %d LEFT JOIN attributetranslation e ON e.english = i.areasuite AND e.applicationid = %d LEFT JOIN attributetranslation f ON f.english = i.type AND f.applicationid = %d".format(applicationId, applicationId, applicationId, applicationId, applicationId, applicationId, applicationId)
            } else {
                // In English the search runs on the raw columns, so no translation joins are
                // needed and translationJoins stays empty.
                filter += " AND (floor like '%%%s%%' OR direction like '%%%s%%' OR location like '%%%s%%' OR description like '%%%s%%' OR areasuite like '%%%s%%' OR devicetype like '%%%s%%' OR i.scannumber like '%%%s%%' OR manufacturer like '%%%s%%' OR modelnumber like '%%%s%%' OR type like '%%%s%%')".format(customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch, customSearch)
                ""
            }
        } else {
            ""
        }

        // With photos on, ImageListEntry is left-joined by scan number and inspection. Photos-only
        // keeps devices with at least one image row; otherwise only devices with none are kept.
        val imageJoin: String = if(displayPhotos) {
            if (!dbInspectHelper.tableExists(AssociatedImage::class.java)) {
                dbInspectHelper.createTable(AssociatedImage::class.java)
            }
            if(displayPhotosOnly) {
                filter += " AND p.id IS NOT NULL"
            } else {
                filter += " AND p.id ISNULL"
            }
            " LEFT JOIN ImageListEntry p ON i.scannumber = p.scannumber AND i.inspectionid = p.inspectionid"
        } else {
            ""
        }

        // The note filter keeps only devices whose note is non-empty.
        if(extraLogIndicator) {
            filter += " and length(ifnull(note,'')) > 0"
        }

        //alter query for fire/suppression specific functions
        if (applicationType == "FireScan" || applicationType == "SuppressionScan") {
            if(soundTestFilter.isNotEmpty()) {
                if (soundTestFilter == "Yes") {
                    filter += " and (ifnull(issoundtest,0) = 1 or devicetype = 'Sound Test')"
                }
            }
        }

        // For SprinklerScan, the impairment filter replaces the whole filter built so far with the
        // not-deleted clause plus the impairment clause. Rows flagged as pump tests are then left
        // out in every case.
        if (applicationType == "SprinklerScan") {
            if(impairmentFilter.isNotEmpty()) {
                if (impairmentFilter == "Yes") {
                    filter = "ifnull(i.deleted,0) = 0"
                    filter += " and (ifnull(isimpairment,0) = 1 or devicetype = 'Impairment')"
                }
            }
            filter += " and ifnull(ispumptest,0) = 0"
        }

        // SafetyScan has no address sort, so a stored address sort becomes floor and the address
        // grouping preferences are switched off.
        if(applicationType == "SafetyScan" && sort == "address") {
            sort = "floor"
            setBRSharedPreference(appSpecific("preference_devicelist_sortitem"), sort)
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No")
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
        }

        if(applicationType == "HVACScan") {
            if(showAllComponents == "No") {
                filter += " and ifnull(parentscannumber, '') = ''"
            }
        }

        // System grouping applies only to SprinklerScan and SuppressionScan, and address grouping
        // applies to every type except SafetyScan.
        val displayBySystem = getBRSharedPreference(appSpecific("preference_devicelist_group_by_systemtype"), "No") == "Yes" && (applicationType == "SprinklerScan" || applicationType == "SuppressionScan")
        val displayByAddress = getBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No") == "Yes" && applicationType != "SafetyScan"
        val displayByAddressString = getBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No") == "Yes" && applicationType != "SafetyScan"

        // The stored address flags are cleared when sorting by floor. This query has already read
        // them above, so the change takes effect from the next call.
        if ((displayByAddress || displayByAddressString) && sort == "floor") {
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort"), "No")
            setBRSharedPreference(appSpecific("preference_devicelist_address_sort_string"), "No")
        }

        // Picks one of four query shapes: floor order through the location set, system grouping,
        // address grouping, or the plain ORDER BY from getSort.
        return if (sort == "floor" && !displayBySystem) {

            // Floor rows are ordered by the rowid of the matching floor entry in the default
            // location set. When there is none, the floor value itself is used, and rows without a
            // floor get 9999. The placeholders take table, application id, location set id, joins,
            // WHERE clause and sort order.
            val sql = if (applicationType == "SuppressionScan" || applicationType == "FireScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) as tested, ifnull(passed,0) as passed, coalesce(l.rowid, floor, 9999) AS sortorder, length(ifnull(note, '')) AS notelength FROM %s i LEFT JOIN ( select rowid, name from locationset where applicationid = %d and locationsetid = '%s' and id = 'floor') l ON l.name = i.floor %s WHERE %s ORDER BY sortorder %s, i.scannumber ASC"
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(tested,0) as tested, ifnull(passed,0) as passed, coalesce(l.rowid, floor, 9999) AS sortorder, length(ifnull(note, '')) AS notelength FROM %s i LEFT JOIN ( select rowid, name from locationset where applicationid = %d and locationsetid = '%s' and id = 'floor') l ON l.name = i.floor %s WHERE %s ORDER BY sortorder %s, i.scannumber ASC"
            }

            // If the filter is empty, the not-deleted clause is used instead.
            if (filter.isNotEmpty()) {
                sql.format(inspectionTableName, applicationId, defaultLocationSetId, imageJoin + translationJoins, filter, sortOrder)
            } else {
                sql.format(inspectionTableName, applicationId, defaultLocationSetId, imageJoin + translationJoins, "ifnull(i.deleted,0) = 0", sortOrder)
            }

        } else if(displayBySystem) {
            // displayBySystem already requires SprinklerScan or SuppressionScan, so one of the two
            // templates is chosen here. Address grouping adds a DeviceAttribute join that puts
            // devices whose type has an address attribute together.
            val sql = if (applicationType == "SprinklerScan") {
                if(!displayByAddress && !displayByAddressString) {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(roomheader, '') || ' ' || ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY system ASC, %s"
                }else {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(roomheader, '') || ' ' || ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, l.addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY system ASC, addressable ASC, %s"
                }
            } else if (applicationType == "SuppressionScan") {
                if(!displayByAddress && !displayByAddressString) {
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor,  ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY system ASC, %s"
                }else{
                    "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor,  ifnull(systemtype, '') || ' ' || ifnull(protectedarea, '') AS 'system', ifnull(floor,'') AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description', ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, l.addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY system ASC, addressable ASC, %s"
                }
            } else ""

            // The address templates have an extra placeholder for the application id used in the
            // DeviceAttribute join, so they receive one more format argument.
            if (filter.isNotEmpty()) {
                if(!displayByAddress && !displayByAddressString) {
                    sql.format(inspectionTableName, imageJoin + translationJoins, filter, getSort())
                }else{
                    sql.format(inspectionTableName, applicationId, imageJoin + translationJoins, filter, getSort())
                }
            } else {
                if(!displayByAddress && !displayByAddressString) {
                    sql.format(inspectionTableName, imageJoin + translationJoins, "ifnull(i.deleted,0) = 0", getSort())
                }else{
                    sql.format(inspectionTableName, applicationId, imageJoin + translationJoins, "ifnull(i.deleted,0) = 0", getSort())
                }
            }
        } else if(displayByAddress || displayByAddressString) {
            // addressable holds the application id for device types with an address attribute and
            // 0 otherwise, so descending order lists addressable devices first.
            if(filter.isNotEmpty()) {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, ifnull(addressable, 0) AS addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY addressable DESC, %s".format(inspectionTableName, applicationId, imageJoin + translationJoins, filter, getSort())
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, i.type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', ifnull(modelnumber,'') AS modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, ifnull(addressable, 0) AS addressable, length(ifnull(note, '')) AS notelength FROM %s i LEFT OUTER JOIN ( SELECT devicetype as dt, applicationId AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address') l ON l.dt = i.devicetype %s WHERE %s ORDER BY addressable DESC, %s".format(inspectionTableName, applicationId, imageJoin + translationJoins, "ifnull(i.deleted,0) = 0", getSort())
            }
        } else {
            // SafetyScan adds hydrodate and blanks the panel columns. HVACScan keeps
            // parentscannumber for component rows. Every other type uses the general template.
            val sql = if (applicationType == "SafetyScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(hydrodate,'') AS hydrodate, '' AS controlpanel, '' AS zone, '' AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            } else if(applicationType == "HVACScan") {
                "SELECT DISTINCT i.rowid _id, i.scannumber, parentscannumber, i.devicetype, type, '' AS 'system', ifnull(floor,'') AS floor, ifnull(direction,'') AS direction, ifnull(location,'') AS location, ifnull(description,'') AS description, ifnull(areasuite,'') AS areasuite, ifnull(modelnumber,'') AS modelnumber, '' AS manufacturedate, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, '' AS 'controlpanel', '' AS 'zone', '' AS 'address', 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            } else {
                "SELECT DISTINCT i.rowid _id, i.scannumber, '' as parentscannumber, i.devicetype, type, ifnull(floor,'')  AS floor, ifnull(direction,'') AS 'direction', ifnull(location,'') AS 'location',  ifnull(description,'') AS 'description',  ifnull(areasuite,'') AS 'areasuite', modelnumber, ifnull(manufacturedate,'') AS manufacturedate, ifnull(controlpanel,'') AS controlpanel, ifnull(zone,'') AS zone, ifnull(address,'') AS address, ifnull(tested,0) AS tested, ifnull(passed,0) AS passed, 0 as addressable, length(ifnull(note, '')) AS notelength FROM %s i %s WHERE %s ORDER BY %s"
            }

            if (filter.isNotEmpty()) {
                sql.format(inspectionTableName, imageJoin + translationJoins, filter, getSort())
            } else {
                sql.format(inspectionTableName, imageJoin + translationJoins,"ifnull(i.deleted,0) = 0", getSort())
            }
        }
    }

    /**
     * Common end point for every scan path. It ignores re-entry through isScanning and reads
     * arriving while another screen opens. It checks the symbology, trims and cleans the text, and
     * parses QR payloads. It handles codes longer than 12 characters through dialogs, then opens
     * the editor for a known device or the new-or-replace screen for an unknown one. symbology
     * must not be null.
     */
    fun itemScanned(
        scanNumber: String?,
        symbology: String?,
        launchEditActivity: Boolean,
        isScreenSearch: Boolean
    ) {
        if (isScanning) return
        if (!isDeviceList) return
        isScanning = true
        if (this.scanTypesMap == null || this.scanTypesMap!!.size == 0) {
            this.scanTypesMap = Companion.createBarcodeLookup()
        }
        // The symbology is lowercased before the lookup. A name that is not in the map yields
        // null, checkScanType then returns false, and the read ends in the unsupported-type toast.
        if (Companion.checkScanType(
                supportedScanTypes,
                scanTypesMap!![symbology!!.lowercase(Locale.ROOT)]
            )
        ) {
            var modelNumber: String? = null
            var manufactureYear: String? = null
            var scanNumberTrimmed: CharSequence? = scanNumber
            var startPosition = 0
            // Characters with codes 32 or below are trimmed from both ends. " A1 " gives start 1
            // and end 2, so the result is "A1"; an empty read stays empty.
            var endPosition = scanNumberTrimmed!!.length - 1
            var padFound = false
            while (startPosition <= endPosition) {
                val checkPad = if (!padFound) scanNumberTrimmed[startPosition].code <= 32 else scanNumberTrimmed[endPosition].code <= 32
                if (!padFound) {
                    if (!checkPad) {
                        padFound = true
                    } else {
                        startPosition++
                    }
                } else {
                    if (!checkPad) {
                        break
                    }
                    endPosition--
                }
            }
            scanNumberTrimmed = scanNumberTrimmed.subSequence(startPosition, endPosition + 1)
            this.scanNumber = scanNumberTrimmed.toString()
            // Non-QR reads keep only letters, digits, hyphens and dots, so "12 34/5" becomes
            // "12345". QR reads keep their spaces and line breaks for the parsing below.
            if (!symbology.lowercase(Locale.ROOT).contains("qr")) {
                this.scanNumber = this.scanNumber!!.replace("[^A-Za-z0-9\\-\\.]+".toRegex(), "")
            }

            var data = arrayOf<String>()
            var manufacturer: String? = null
            // A read containing one of three "make = " markers is split by handleBadgerQRCode. For
            // "MAKE = X MODEL = M1 SERIAL NUMBER = 77", the second token gives model M1 and the
            // third gives scan number 77, and the matched make becomes the manufacturer.
            if (this.scanNumber.toString().lowercase().contains("make = badger") || this.scanNumber.toString().lowercase().contains("make = kidde") || this.scanNumber.toString().lowercase().contains("make = cintas")) {
                data = Companion.handleBadgerQRCode(this.scanNumber!!)!!
                manufacturer = if (this.scanNumber.toString().lowercase().contains("make = badger")) "Badger" else if (this.scanNumber.toString().lowercase().contains(
                        "make = kidde"
                    )) "Kidde" else "Cintas"
                modelNumber = data[1].split("=").toTypedArray()[1]
                this.scanNumber = data[2].split("=").toTypedArray()[1]
            } else if (this.scanNumber!!.contains("\r\n")) {
                modelNumber = Companion.getModelNumberFromQRCode(this.scanNumber!!)
                manufactureYear =
                    Companion.getManufactureYearFromQRCode(this.scanNumber!!)
                this.scanNumber = Companion.getScanNumberFromQRCode(this.scanNumber!!)
            }
            if (this.scanNumber != null) {
                // Long codes take one of two dialogs. If the first 12 characters match a device
                // and the last 12 do not, the user chooses between that device and treating the
                // cleaned full code as new. Otherwise the user confirms a search with the full
                // cleaned code.
                if (this.scanNumber!!.length > SCAN_TRIM_CONSTANT) {
                    val leftTrimScanNumber = this.scanNumber!!.substring(
                        this.scanNumber!!.length - SCAN_TRIM_CONSTANT,
                        this.scanNumber!!.length
                    )
                    val rightTrimScanNumber = this.scanNumber!!.substring(
                        0,
                        this.scanNumber!!.length - (this.scanNumber!!.length - SCAN_TRIM_CONSTANT)
                    )
                    if (!dbInspectHelper!!.inspectionExists(inspectionTableName, leftTrimScanNumber)
                        && dbInspectHelper!!.inspectionExists(
                            inspectionTableName,
                            rightTrimScanNumber
                        )
                    ) {
                        val alertDialog: AlertDialog.Builder
                        val dialogClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener({ dialog: DialogInterface, which: Int ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // Yes opens the device found by the first 12 characters,
                                    // remembers it as the previous scan and stores its row id
                                    // unless it is a special case.
                                    expandSpecificDeviceGroup(rightTrimScanNumber)
                                    setSelectedItem(rightTrimScanNumber)
                                    previousScanNumber = rightTrimScanNumber
                                    rowId = dbInspectHelper!!.getInspectionRowIDByScanNumber(
                                        inspectionTableName,
                                        previousScanNumber
                                    )
                                    if (!Companion.isSpecialCase(previousScanNumber)) {
                                        setBRSharedPreference(
                                            "preference_previous_scanned_device",
                                            String.format("%d", rowId)
                                        )
                                    }
                                    isDeviceList = false
                                    startDeviceEditActivity(
                                        true,
                                        false,
                                        modelNumber,
                                        manufactureYear,
                                        manufacturer
                                    )
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    // No strips the code down to letters and digits and sends it
                                    // to new-or-replace as an entered, not scanned, number.
                                    this.scanNumber = Regex("[^A-Za-z0-9]+").replace(this.scanNumber!!, "")
                                    isDeviceList = false
                                    startNewOrReplaceActivity(
                                        this.scanNumber,
                                        previousScanNumber,
                                        false,
                                        modelNumber,
                                        manufactureYear,
                                        manufacturer
                                    )
                                }
                            }
                        })
                        alertDialog = AlertDialog.Builder(this)
                        alertDialog.setMessage(
                            String.format(
                                resources.getString(R.string.confirm_replace_with_trim_barcode),
                                this.scanNumber,
                                rightTrimScanNumber,
                                leftTrimScanNumber
                            )
                        )
                            .setPositiveButton(resources.getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(resources.getString(R.string.no), dialogClickListener)
                            .show()
                    } else {
                        val alertDialog: AlertDialog.Builder
                        val dialogClickListener =
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        this.scanNumber = Regex("[^A-Za-z0-9]+").replace(this.scanNumber!!, "")
                                        isDeviceList = false
                                        startNewOrReplaceActivity(
                                            this.scanNumber,
                                            previousScanNumber,
                                            true,
                                            null,
                                            null,
                                            null
                                        )
                                    }
                                }
                            }
                        alertDialog = AlertDialog.Builder(this)
                        alertDialog.setMessage(
                            resources.getString(
                                R.string.confirm_search_with_long_barcode
                            )
                        )
                            .setPositiveButton(resources.getString(R.string.search), dialogClickListener)
                            .setNegativeButton(resources.getString(R.string.cancel), dialogClickListener)
                            .show()
                    }
                    // Both dialogs act later, so scanning is re-enabled and the method returns
                    // here.
                    isScanning = false
                    return
                }
                // Screen searches skip barcode validation. Other reads that fail it are dropped
                // quietly.
                if (!isScreenSearch && !DeviceEditActivity.validateBarcode(
                        this.scanNumber!!,
                        this
                    )
                ) {
                    isScanning = false
                    return
                }
            }
            // Fall back to the purely alphanumeric form when only that one is on record
            val alphaNumericScanNumber = Regex("[^A-Za-z0-9]+").replace(this.scanNumber!!, "")
            if (!dbInspectHelper!!.inspectionExists(inspectionTableName, this.scanNumber)
                && dbInspectHelper!!.inspectionExists(
                    inspectionTableName,
                    alphaNumericScanNumber
                )
            ) {
                this.scanNumber = alphaNumericScanNumber
            }
            // A number still unknown at this point starts the new-or-replace flow as scanned,
            // passing any model, year and manufacturer parsed from a QR code.
            if (!dbInspectHelper!!.inspectionExists(
                    inspectionTableName,
                    this.scanNumber
                )
            ) {
                isDeviceList = false
                startNewOrReplaceActivity(
                    this.scanNumber,
                    previousScanNumber,
                    true,
                    modelNumber,
                    manufactureYear,
                    manufacturer
                )
            } else {
                // The parsed model, year and manufacturer are cleared, so the editor for an
                // existing device does not receive values from the QR code.
                modelNumber = null
                manufactureYear = null
                manufacturer = null
                expandSpecificDeviceGroup(this.scanNumber!!)
                setSelectedItem(this.scanNumber!!)
                previousScanNumber = this.scanNumber
                rowId = dbInspectHelper!!.getInspectionRowIDByScanNumber(
                    inspectionTableName,
                    previousScanNumber
                )
                val inspectStringValue = dbInspectHelper!!.getInspectionFieldByRowID(
                    inspectionTableName,
                    rowId,
                    "tested"
                )
                // A device whose tested field is "1" gets a double beep and any other device a
                // single beep, when a legacy tone volume is set.
                val wasTested =
                    if (inspectStringValue == null) false else inspectStringValue == "1"
                if (!Companion.isSpecialCase(previousScanNumber)) {
                    setBRSharedPreference(
                        "preference_previous_scanned_device",
                        String.format("%d", rowId)
                    )
                }
                if(launchEditActivity) {
                    // No sound on isXM5() or isModernJanam() devices. isARCWELDER() shows a toast
                    // instead. Otherwise the legacy tones play when their volume is set, and the
                    // stored ringtone URI plays when it is not.
                    if ((Scanner.isXM5() || Scanner.isModernJanam())) { //No Sound
                    } else if (Scanner.isARCWELDER()) {
                        CommonUtils.makeLongToast(this, "ARCWelder!")
                    } else {
                        val legacyToneVolume = getBRSharedPreference(
                            "preference_scanner_legacy_tone_volume",
                            ""
                        )
                        if (legacyToneVolume.isNotEmpty() && legacyToneVolume != "Off") {
                            if (wasTested) {
                                playTone(R.raw.doublebeep)
                            } else {
                                playTone(R.raw.singlebeep)
                            }
                        } else {
                            CommonUtils.playUriRingtone(
                                this, getBRSharedPreference(
                                    "preference_scanner_device_not_found_ringtone",
                                    "content://media/internal/audio/media/37"
                                )
                            )
                        }
                    }
                }
                // isDeviceList is cleared before the editor opens, so reads arriving meanwhile are
                // ignored until onResume sets it again.
                isDeviceList = false
                startDeviceEditActivity(true, false, modelNumber, manufactureYear, manufacturer)
            }
        } else {
            CommonUtils.makeLongToast(
                this,
                String.format(getString(R.string.scan_type_not_supported), symbology)
            )
        }
        isScanning = false
    }

    /**
     * Camera scan results are handled first and return early. Cancelled results stop here. The
     * rest are dispatched by request code to reload the list, store a note, inspection type or
     * frequency, open a new device's editor or open a service ticket.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var scanResult: IntentResult? = null
        var reportTypeResult: String?
        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        // requestCode == IntentIntegrator.REQUEST_CODE is passed as isScreenSearch, so camera
        // reads already checked by validateBarcode here skip the second check inside itemScanned.
        if (scanResult != null && scanResult.contents != null) {
            Log.d("DeviceList", "itemScanned")
            if (DeviceEditActivity.validateBarcode(scanResult.contents, this)) {
                itemScanned(
                    scanResult.contents,
                    scanResult.formatName,
                    true,
                    requestCode == IntentIntegrator.REQUEST_CODE
                )
            }
            return
        }
        // Returning on RESULT_CANCELED means the branches below see RESULT_OK or custom result
        // codes only.
        if (resultCode == RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            // After editing, the list reloads if it was invalidated. The edited device's group is
            // marked expanded in the tracker, or, when no scan number comes back, the stored
            // expansion is applied.
            SSConstants.REQUEST_CODE_EDITDEVICE -> {
                checkListInvalidated()
                if (intent != null) {
                    val scanNumber = intent.getStringExtra("DeviceDetailsActivity_Scannumber")
                    if (scanNumber != null) {
                        expandSpecificDeviceGroup(scanNumber)
                    } else {
                        expandBasedOnTracking()
                    }
                }
            }
            // The returned note text is written onto the BuildingIDData row for this inspection
            // and building.
            SSConstants.REQUEST_CODE_NOTE -> if (resultCode == RESULT_OK) {
                reportTypeResult =
                    intent!!.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT")
                val selectCriteria = HashMap<String, Any>()
                selectCriteria["Id"] = inspectionId
                selectCriteria["buildingid"] = buildingId
                val buildingIDData = dbInspectHelper!!.getDatabaseListMultiFilteredAnd(
                    BuildingIDData::class.java,
                    selectCriteria
                ) as List<BuildingIDData?>?
                if (buildingIDData != null) {
                    val buildingData = buildingIDData[0]
                    buildingData!!.inspectionnote = reportTypeResult
                    dbInspectHelper!!.updateSingleDatabaseRow(BuildingIDData::class.java, buildingData)
                }
            }
            // The sort and filter screen only sets the flag; onResume, which runs after this
            // result, calls checkListInvalidated and reloads.
            SSConstants.REQUEST_CODE_DEVICELISTSORTFILTER -> isDeviceListInvalidated = true
            // The chosen display name is turned into its id through reportTypeLookup and saved
            // with inspectiontypeset 1, so onCreate no longer prompts for it.
            SSConstants.REQUEST_CODE_REPORTTYPE -> if (resultCode == RESULT_OK) {
                reportTypeResult =
                    intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                val selectCriteria = HashMap<String, Any>()
                selectCriteria["buildingid"] = String.format("%s", buildingId)
                selectCriteria["deleted"] = false
                selectCriteria["sent"] = false
                val buildingIDData = dbInspectHelper!!.getDatabaseListMultiFilteredAnd(
                    BuildingIDData::class.java,
                    selectCriteria
                ) as List<BuildingIDData?>?
                if (buildingIDData != null && buildingIDData.isNotEmpty()) {
                    val buildingData = buildingIDData[0]
                    val reportTypeValue = reportTypeLookup[reportTypeResult]
                    buildingData!!.setInspectiontype(Integer.parseInt(reportTypeValue!!))
                    buildingData.setInspectiontypeset(1)
                    dbInspectHelper!!.updateSingleDatabaseRow(BuildingIDData::class.java, buildingData)
                    if (isInspectionFrequencyAvailable) {
                        // When frequencies exist, choosing CAN/ULC S536 with no frequency set
                        // prompts for one, while CAN/ULC S537 saves "N/A" directly.
                        if (reportTypeResult!!.contains("CAN/ULC S536") && buildingData.frequencytype == 0) {
                            setItemInspectionFrequency(true)
                        } else if (reportTypeResult.contains("CAN/ULC S537"))  {
                            InspectionUtil.saveInspectionFrequencyType(
                                this,
                                "N/A",
                                buildingId,
                                applicationType,
                                dbInspectHelper,
                                frequencyTypeLookup
                            )
                        }
                    }
                }
            } else {
                CommonUtils.makeShortToast(
                    this,
                    resources.getString(
                        R.string.report_type_toast
                    )
                )
            }
            // The new-or-replace screen returns the new scan number and row id. A replaced device
            // is opened with EXTRA_NEWDEVICE false, and a new device with true.
            SSConstants.REQUEST_CODE_NEWORREPLACE -> if (resultCode == RESULT_OK) {
                val newDeviceID = intent!!.getIntExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWDEVICEID", 0)
                val isScanned = intent.getBooleanExtra("com.solmevik.ScanSeries.ISSCANNED", false)
                val modelNumber = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER")
                val year = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_YEAR")
                val manufacturer = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER")
                val isReplace = intent.getBooleanExtra("com.solmevik.scanseries.NewOrReplaceActivity.isReplace", false)
                val newScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWSCANNUMBER")
                if (newScanNumber != null) {
                    expandSpecificDeviceGroup(newScanNumber)
                    val isTracked = !isReplace
                    startDeviceEditActivity(newScanNumber, newDeviceID, isScanned, modelNumber, year, isTracked, manufacturer)
                }
            }
            // The chosen display name is saved through frequencyTypeLookup by InspectionUtil.
            SSConstants.REQUEST_CODE_FREQUENCYTYPE -> if (resultCode == RESULT_OK) {
                InspectionUtil.saveInspectionFrequencyType(
                    this,
                    intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT"),
                    buildingId,
                    applicationType,
                    dbInspectHelper,
                    frequencyTypeLookup
                )
            }
            // Opens the ticket picked in the lookup screen when both the id and the type came
            // back.
            SSConstants.REQUEST_CODE_SERVICETICKET_SELECT -> if (intent != null) {
                val selectedItem = intent.getIntExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_item", 0)
                val selectedType = intent.getStringExtra("com.solmevik.scanseries.ServiceTicket.ServiceTicketLookupActivity.selected_type")
                if (selectedItem > 0 && selectedType != null) {
                    startServiceTicketActivityWithServiceTicketId(selectedItem)
                }
            }
        }
    }

    /**
     * Tracks the socket scanner's connection state and keeps the shared capture device reference up to date
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureDeviceStateChange(event: DeviceStateEvent) {
        val device: DeviceClient = event.device
        val devState = event.state

        if (!getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) return

        val socketConnectedTrackingPreference =
            getBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)

        // The first AVAILABLE or READY event after the tracking preference was cleared shows the
        // pairing dialog and configures the device. Later ready events only update
        // ScanSeriesActivity.mDevice, until GONE or onDestroy clears the preference.
        when (devState.intValue()) {
            DeviceState.AVAILABLE, DeviceState.READY -> {
                if (socketConnectedTrackingPreference == false) {
                    runOnUiThread {
                        DialogUtil.showPopUpDialog(
                            R.string.socket_pairing_dialog_msg,
                            R.string.socket_pairing_dialog_title,
                            this
                        )
                        initializeDevice()
                    }
                }
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", true)
                Log.d("DeviceState", "DeviceState ready.")
                ScanSeriesActivity.mDevice = device
            }
            DeviceState.GONE -> {
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        "Scan Socket has gone...",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
                // With mDevice null, DelayScanTask shows the no-socket toast instead of triggering
                // a scan.
                ScanSeriesActivity.mDevice = null
                Log.d("DeviceState", "DeviceState gone.")
            }
            else -> {
                Log.d("CompanionState", "No Socket Connected.")
                Log.d("DeviceState", "DeviceState unknown.")
            }
        }
    }

    // Applies the socket scanner beep and vibrate preferences to the connected scanner
    private fun initializeDevice() {
        ScanSeriesActivity.configureSocket(
            ScanSeriesActivity.mDevice,
            getBRSharedPreferenceBoolean("preference_socket_scanner_beep", false),
            getBRSharedPreferenceBoolean("preference_socket_scanner_vibrate", false),
            propertyCallback
        )
    }

    // Logs the scanner service connection state; a connection error is reported when the socket scanner is in use.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureServiceConnectionStateChange(event: ConnectionStateEvent) {
        val state = event.state
        if (state.hasError()) {
            if (this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
                val error = state.error
                CommonUtils.makeShortToast(this, error.message)
                when (error.code) {
                    else -> Log.d("CompanionState", "Unexpected value: " + error.code)
                }
            }
        }

        when (state.intValue()) {
            ConnectionState.DISCONNECTED -> Log.d("CompanionState", "Companion disconnected.")
            ConnectionState.DISCONNECTING -> Log.d("CompanionState", "Companion disconnecting.")
            ConnectionState.CONNECTING -> Log.d("CompanionState", "Companion connecting.")
            ConnectionState.CONNECTED -> Log.d("CompanionState", "Companion connected.")
            ConnectionState.READY -> Log.d("CompanionState", "Companion ready.")
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_device_list)


        val toolbar = this.findViewById<View>(R.id.my_toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.setHomeButtonEnabled(true)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setDisplayShowCustomEnabled(true)
        this.supportActionBar!!.setDisplayShowTitleEnabled(true)
        this.supportActionBar!!.setDisplayShowHomeEnabled(true)
        this.title = this.getString(R.string.title_activity_device_list)

        // Translation helpers are set up only for non-English languages.
        if (this.language != "en") {
            this.translationDeviceType = TranslationDeviceType
            this.translationDeviceType?.setup(this, this.applicationId, this.applicationType, this.language)

            this.translationAttributeType = TranslationAttributeType
            this.translationAttributeType?.setup(this, this.applicationId, this.applicationType, this.language)
        }

        Companion.createBarcodeLookup()

        if (this.applicationType == "SafetyScan") {
            MaintenanceReportActivity.createMaintenanceLookupTable(this.dbInspectHelper)
        }

        // Camera hardware counts as absent when Scanner.isJanamCameraDisabled() is true. The
        // permission request answers in onRequestPermissionsResult, which sets
        // cameraScanIsAvailable.
        this.cameraHardwareIsAvailable = Scanner.checkCameraHardware(this)
        if (Scanner.isJanamCameraDisabled()) this.cameraHardwareIsAvailable = false

        if (this.cameraHardwareIsAvailable) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // Actual user prompt may not come to fruition, if they answer "No".  If they answer
                // No, they can always enable this later by granting the app permissions in Settings > Apps > Permissions.
                ActivityCompat.requestPermissions(this, Array<String>(1) {android.Manifest.permission.CAMERA}, SSConstants.REQUEST_CODE_CAMERA)
            } else {
                this.cameraScanIsAvailable = true
            }
        }

        // Without camera hardware the whole scan bar is hidden, including the remote scan button.
        val buttonView = findViewById<Toolbar>(R.id.my_scanbar)
        if (buttonView != null) {
            if (!this.cameraHardwareIsAvailable) {
                buttonView.visibility = View.GONE
            } else {
                val buttonCameraScan: Button? = buttonView.findViewById(R.id.buttonCameraScan)
                if (buttonCameraScan != null) {
                    buttonCameraScan.setOnClickListener(View.OnClickListener {
                        Scanner.acquireCameraScan(this)
                    })
                }

                val remoteScanButton: Button? = buttonView.findViewById(R.id.buttonRemoteScan)

                val useSocketScanner = this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
                if (useSocketScanner) {
                    remoteScanButton?.setOnClickListener(View.OnClickListener { Scanner.initiateSocketScan(this) })
                } else {
                    remoteScanButton!!.visibility = View.GONE
                }
            }
        }

        this.lsForm = this.findViewById<View>(R.id.listDeviceList) as ExpandableListView

        val resources = this.resources
        // The watermark resource is looked up by name, for example watermark_firescan for
        // FireScan. An unknown name yields id 0, which clears the background. The drawable set at
        // the end of onCreate replaces this background whenever that drawable exists.
        val stringResourceName = String.format("watermark_%s", this.applicationType.lowercase())
        val drawableId = resources.getIdentifier(stringResourceName, "drawable", "com.solmevik.ScanSeries")
        this.lsForm!!.setBackgroundResource(drawableId)

        // The stored expansion state for this inspection table is reset before the adapter is
        // built.
        DeviceExpandableListAdapter.resetArrayPref(this, this.inspectionTableName)
        this.adapter = DeviceExpandableListAdapter(this, this.inspectionTableName)

        this.lsForm!!.setEmptyView(this.findViewById(R.id.llNoDevices))
        this.lsForm!!.setAdapter(this.adapter)
        // A child click opens the device edit screen for that device.
        this.lsForm!!.setOnChildClickListener { parent, clicked, groupPosition, childPosition, id ->
            onCreateChildClick(this, parent, clicked, groupPosition, childPosition, id)
        }

        this.lsForm!!.setOnGroupCollapseListener { }

        this.lsForm!!.setOnGroupExpandListener { }

        val ll = this.findViewById<View>(R.id.llNoDevices) as LinearLayout
        ll.visibility = View.INVISIBLE

        // Tapping the empty-state view restores the default filters and reloads the list.
        ll.setOnClickListener { this.resetFilters() }

        // Recreate the floor plan table when it lacks the image data path.
        if (this.dbInspectHelper.tableExists(FloorPlanRecord::class.java) && !floorPlanRecordContainsImageDataPath()) {
            try {
                dbInspectHelper.queryRaw(queryraw::class.java, "DROP TABLE floorplanrecord;")
            } catch (e: SQLException) {
                e.printStackTrace()
            }

            dbInspectHelper.createTable(FloorPlanRecord::class.java)
        }

        val inspectionTable: String = this.inspectionTableName
        // Missing floor plan columns are added before the first list load.
        if (!inspectionTableHasFloorPlanSupport(inspectionTable)) {
            updateInspectionTable()
        }


        GetDeviceData().execute("expand")  // Initial load of our list data occurs here.

        // Runs before the menu is first built, so onCreateOptionsMenu sees the availability flags.
        // GetDeviceData also calls invalidateOptionsMenu when it finishes.
        this.checkForInspectionTypeSet(false)

        // KDC Scanner Support
        if (this.getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            kdcOnCreate()
        }


        // BitmapDrawable.gravity centres the bitmap instead of stretching it over the list.
        val drawable:BitmapDrawable? = ContextCompat.getDrawable(this, appSpecificDrawableWatermark()) as BitmapDrawable?
        if (drawable != null) {
            drawable.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL  // This will center the watermark in a single line of code
        }

        drawable?.let {
            this.lsForm?.background = drawable
        }

    }

    /**
     * Trims the menu by application type, availability flags and the panel scan preference, and
     * sets the expander title from the expanded flag. invalidateOptionsMenu calls rebuild it after
     * each toggle and each load.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = this.menuInflater
        inflater.inflate(R.menu.activity_device_list, menu)

        if (this.applicationType == "SafetyScan") {
            // no-op
        } else {
            menu.removeItem(R.id.itemShowMaintenanceReport)
            menu.removeItem(R.id.itemShowServiceSummary)
        }

        if (this.applicationType == "SprinklerScan") {
            val menuItem = menu.findItem(R.id.menu_create_specialcase)
            menuItem.setIcon(R.drawable.locked)
            menuItem.setTitle(R.string.impairment)
        }

        if (this.applicationType == "SecurityScan") {
            menu.removeItem(R.id.menu_create_specialcase)
        }

        if (this.applicationType == "HVACScan") {
            menu.removeItem(R.id.itemPanelScan)
            menu.removeItem(R.id.menu_create_specialcase)
        }


        if (!this.isInspectionTypeAvailable) {
            menu.removeItem(R.id.itemSetInspectionType)
        }

        if (!this.isInspectionFrequencyAvailable) {
            menu.removeItem(R.id.itemSetInspectionFrequency)
        }

        val showPanelScanOptionPref = this.getBRSharedPreferenceBoolean("preference_devices_show_panelscan_option", false)
        if (!showPanelScanOptionPref) {
            menu.removeItem(R.id.itemPanelScan)
        }

        val item = menu.findItem(R.id.itemExpander)

        if (item != null) {
            if (this.expanded) {
                item.title = this.resources.getString(R.string.set_expander_text_collapse)
            } else {
                item.title = this.resources.getString(R.string.set_expander_text_expand)
            }
        }

        return super.onCreateOptionsMenu(menu)

    }


    // This is where captured scanner data comes back to us
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onData(captureDataEvent: DataEvent) {
        // Socket scanner reads arrive here on the main thread. The data source name is used as the
        // symbology.
        val barcodeString = captureDataEvent.data.string
        val symbology = captureDataEvent.data.dataSource.name
        Log.v("onData", String.format("data %s", barcodeString))

        // Only handle the data when the socket scanner is in use.
        val useInternallyManagedDevice = this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (!useInternallyManagedDevice) {
            return
        }

        if (this.scanTypesMap != null) {
            if (this.scanTypesMap!!.size == 0) {
                this.scanTypesMap = Companion.createBarcodeLookup()
            }
        } else {
            this.scanTypesMap = Companion.createBarcodeLookup()
        }

        // The lowercased source name must map to a type contained in supportedScanTypes. Otherwise
        // a toast is shown and the read is dropped.
        if (Companion.checkScanType(this.supportedScanTypes, this.scanTypesMap!!.get(symbology.lowercase()))) {
            val vibrateOnScan = this.getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
            Scanner.vibrateIfPreference(this, vibrateOnScan)

            if (barcodeString != null) {
                // Whitespace is trimmed in onDataTrimScan before the text reaches itemScanned.
                this.runOnUiThread { onDataTrimScan(this, barcodeString, symbology) }
            }

        } else {
            CommonUtils.makeShortToast(this.applicationContext, this.getString(R.string.scan_type_not_supported_notype))  // This should prevent crashing due to unhandled scan types
            return
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the tracking preference makes the next ready event show the pairing dialog and
        // configure the socket device again.
        if (this.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
            this.setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
        }

        // KDC Scanner Support
        if (this.getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)) {
            kdcOnDestroy()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyDown", event.toString())
        // Volume key presses are consumed only while camera scanning is available; the scan itself
        // starts on key up.
        if (this.cameraScanIsAvailable && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true // We don't want normal phone volume interfering with our scan mechanism.
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        Log.v("onKeyUp", event.toString())

        // cameraScanIsAvailable can only be true when camera hardware exists and the camera permission has been granted.
        if (this.cameraScanIsAvailable && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            Scanner.acquireCameraScan(this)
            return true // We don't want normal phone volume interfering with our scan mechanism.
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Scanner reads delivered as intents to this activity go through the same handler as
     * broadcasts.
     */
    public override fun onNewIntent(data: Intent) {
        super.onNewIntent(data)
        this.handleDecodeData(data)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            com.solmevik.scanseries.R.id.itemServiceTicket -> {
                this.startServiceTicketEditActivity()
                return true
            }

            //noinspection SimplifiableIfStatement
            R.id.menu_itemEnterScan -> {
                this.enterScanNumber()
                return true
            }
            // Toggles every group between collapsed and expanded, records the state in the tracker
            // and rebuilds the menu so the expander title matches.
            R.id.itemExpander -> {
                if (this.expanded) {
                    this.collapseAllSections()
                } else {
                    this.expandAllSections()
                }
                this.expanded = !this.expanded
                invalidateOptionsMenu()
                return true
            }
            com.solmevik.scanseries.R.id.menu_create_specialcase -> {
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Yes button clicked
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                        }
                    }// No button clicked
                }

                val builder = AlertDialog.Builder(this)
                val message: String
                // The prompt text is chosen by application type.
                if (this.applicationType == "FireScan" || this.applicationType == "SafetyScan" || this.applicationType == "SuppressionScan") {
                    message = resources.getString(R.string.create_new_sound_test)
                } else if (this.applicationType == "SprinklerScan") {
                    message = resources.getString(R.string.create_new_imparment)
                } else {
                    message = resources.getString(R.string.create_something)
                }

                builder.setMessage(message).setPositiveButton(resources.getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(resources.getString(R.string.no), dialogClickListener).show()
                return true
            }
            com.solmevik.scanseries.R.id.itemInspectionNote -> {
                captureInspectionNote()
                return true
            }
            com.solmevik.scanseries.R.id.itemSetInspectionType -> {
                this.checkForInspectionTypeSet(true)
                return true
            }
            // The frequency list keeps its blank entry only when inspection types are not
            // available.
            com.solmevik.scanseries.R.id.itemSetInspectionFrequency -> {
                if (this.isInspectionTypeAvailable) {
                    this.setItemInspectionFrequency(true)
                } else {
                    this.setItemInspectionFrequency(false)
                }

                return true
            }

            android.R.id.home -> {
                /*
                         * You're saying to finish this activity when the user has indicated
                         * navigation back up the chain.
                         */
                this.finish()
                return true
            }
            com.solmevik.scanseries.R.id.itemInspectionComments -> {
                showInspectionCommentsActivity()
                return true
            }
            R.id.itemPanelScan -> {
                this.showPanelScanActivity()
                return true
            }
            R.id.itemFloorPlan -> {
                this.showFloorPlanActivity()
                return true
            }
            R.id.itemShowInventory -> {
                this.showInventoryActivity()
                return true
            }
            R.id.itemSignatureBuildingOwner -> {
                this.showSignatureActivity("buildingowner")
            }
            R.id.itemSignatureInspector -> {
                this.showSignatureActivity("inspector")
                return true
            }
            R.id.itemShowMaintenanceReport -> {
                this.showMaintenanceReportActivity()
                return true
            }
            com.solmevik.scanseries.R.id.itemShowServiceSummary -> {
                this.showServiceSummaryActivity()
                return true
            }


            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Releases the scanner hooks taken in onResume. XM5 and modern-Janam bindings are dropped and
     * their receiver unregistered. The broadcast receiver is unregistered, with the error for a
     * receiver that was never registered ignored. The ECOM scanner is closed, and the expansion
     * tracker is saved per inspection table.
     */
    override fun onPause() {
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
        if (Scanner.isZebraScanner() || mc40ScanReceiver != null) {
            try {
                Log.d("registerReceiver", "DeviceListActivity:unregistering moto")
                unregisterReceiver(mc40ScanReceiver)
            } catch (e: IllegalArgumentException) {
                //ignore
            }
        }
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
        // Clearing the flag here means only invalidations raised after this screen leaves, by the
        // screens it opens or by results, trigger the reload in onResume or onActivityResult.
        isDeviceListInvalidated = false
        super.onPause()
    }

    /**
     * SafetyScan has no special-case item.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (applicationType == "SafetyScan") {
            menu.removeItem(R.id.menu_create_specialcase)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The answer to the camera request from onCreate or scanIt sets cameraScanIsAvailable.
     * onResume recomputes it from the current permission as well.
     */
    override fun onRequestPermissionsResult (requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            SSConstants.REQUEST_CODE_CAMERA -> {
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
        // Re-enables scan handling, which itemScanned switched off before opening another screen,
        // and clears any scanning state left from before.
        isDeviceList = true
        isScanning = false
        checkListInvalidated()
        if (newScanNumber.isNotEmpty()) {
            itemScanned(newScanNumber, "neworreplace", false, false)
            newScanNumber = ""
        }
        spinner1Initialized = true
        // Camera availability is recomputed from hardware and permission on every resume, and a
        // Janam device with its camera disabled overrides it.
        cameraScanIsAvailable = cameraHardwareIsAvailable &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (Scanner.isJanamCameraDisabled()) cameraScanIsAvailable = false
        // mCurrentActivity is set right after the receivers, so ScanResultReceiver routes reads to
        // this screen.
        registerReceiver()
        mCurrentActivity = this
        isUseSocketScanner =
            getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)
        if (isUseSocketScanner) {
            val isSocketScannerBeep = getBRSharedPreferenceBoolean(
                "preference_socket_scanner_beep",
                false
            )
            val isSocketScannerVibrate = getBRSharedPreferenceBoolean(
                "preference_socket_scanner_vibrate",
                false
            )
            // The socket scanner's beep and vibrate settings are applied again on every resume.
            ScanSeriesActivity.configureSocket(
                ScanSeriesActivity.mDevice,
                isSocketScannerBeep,
                isSocketScannerVibrate,
                propertyCallback
            )
        }
        // An existing KDC reader gets this activity back as its barcode listener. Otherwise a new
        // reader is created with this activity as listener.
        val isUseKDCScanner = getBRSharedPreferenceBoolean("preference_use_pelvatia_scanner", false)
        if (isUseKDCScanner) {
            val kdcReader = ScanSeriesApplication.kdcReader
            if (kdcReader != null) {
                kdcReader.setBarcodeListener(this)
            } else {
                ScanSeriesApplication.kdcReader = KDCReader(
                    null,
                    this, null, null, null, this, false
                )
            }
        }
    }

    /**
     * Plays one of the beep resources at half volume for "Low" and at full volume otherwise. The
     * player releases itself when playback completes.
     */
    fun playTone(beepPlayerResourceID: Int) {
        val toneVolume =
            getBRSharedPreference("preference_scanner_legacy_tone_volume", "")
        val mp = MediaPlayer.create(
            this,
            beepPlayerResourceID
        )
        mp.isLooping = false
        if (toneVolume == "Low") {
            mp.setVolume(0.5f, 0.5f) //0.0f = Off, 1.0f = Full
        } else {
            mp.setVolume(1f, 1f) //0.0f = Off, 1.0f = Full
        }
        mp.start()
        mp.setOnCompletionListener { player -> //release mediaplayer, allow garbage collector
            player.release()
        }
    }

    /**
     * Creates the ECOM scanner when its preference is on. It registers the broadcast receiver for
     * isZebraScanner() devices or ECOM, and binds the XM5 or modern-Janam scanner with its
     * receiver on the matching USERMSG action. onPause undoes each part.
     */
    protected fun registerReceiver() {
        // The ECOM scanner is fetched as in the device editor; its reads come as the DataWedge broadcast.
        val useECOMScanner = getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)!!
        if (useECOMScanner)
            _ecomScanner = ECOMScanner.getInstance(this)
        //Motorola
        if (Scanner.isZebraScanner() || useECOMScanner) {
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
                registerReceiver(scanResultReceiver, IntentFilter("device.scanner.USERMSG"))
            else
                registerReceiver(scanResultReceiver, IntentFilter("device.common.USERMSG"))
        }


    }

    /**
     * Starts a camera scan when hardware and permission allow. Otherwise it asks for the camera
     * permission if that is still missing.
     */
    protected fun scanIt(){
        if (cameraHardwareIsAvailable && cameraScanIsAvailable) {
            Scanner.acquireCameraScan(this)
        } else{
            //request permissions
            val perms = Manifest.permission.CAMERA
            if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(perms), SSConstants.REQUEST_CODE_CAMERA)
            }
        }
    }

    /**
     * Sends a trigger scan message to the ECOM Scanner
     */
    fun sendECOMTriggerScan() {
        try {
            _ecomScanner!!.sendData("#TRG BARCODE ON")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("sendECOMTrigger", "" + e.message)
        }
    }

    //Select and scroll to the device with the given scan number
    fun setSelectedItem(scanNumber: String) {
        val elAdapter = lsForm!!.adapter
        val posTotal = elAdapter.count
        var posGroup: Int
        var posChild = 0
        var currentGroup: Int
        var flatPosition = 0
        //walk the flat list, tracking the group and child position of each row
        currentGroup = -1
        while (flatPosition < posTotal) {
            val row = elAdapter.getItem(flatPosition)
            posGroup = currentGroup
            if (row is DeviceListDevice) {
                if (row.scannumber.equals(scanNumber)) {
                    lsForm!!.setSelectedChild(currentGroup, posChild, true)
                    lsForm!!.smoothScrollToPositionFromTop(flatPosition, 0)
                    return
                }
                posChild++
            } else {
                posGroup++
                posChild = 0
            }
            currentGroup = posGroup
            flatPosition++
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
        startActivityForResult(intent, SSConstants.REQUEST_CODE_EDITDEVICE)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Opens NewOrReplaceActivity for an unknown scan number. It describes the previously scanned
     * device, found by the row id stored in preference_previous_scanned_device, as the one that
     * could be replaced. The result returns under REQUEST_CODE_NEWORREPLACE.
     */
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
            // Special-case numbers such as sound tests are not offered as devices to replace.
            if (inspectionItem["scannumber"] != null && !isSpecialCase(inspectionItem["scannumber"] as String?)) {
                tempScanNumber = inspectionItem["scannumber"] as String
                tempFloor = inspectionItem["floor"] as String?
                previousDeviceDetailPrepend = tempScanNumber + System.getProperty("line.separator")
                if (tempFloor != null) {
                    previousDeviceDetailPrepend = previousDeviceDetailPrepend + tempFloor + System.getProperty("line.separator")
                }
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

        i.putExtra("com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_TYPE", previousDeviceType)
        i.putExtra(
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_PREVIOUS_DEVICE_TYPE", previousDeviceType
        )
        i.putExtra(
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_REPLACE_DEVICE_DETAIL", previousDeviceDetail
        )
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
        startActivityForResult(i, SSConstants.REQUEST_CODE_NEWORREPLACE)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)

    }

    /**
     * Remembers the current sort item before opening the sort and filter screen. Its result only
     * marks the list invalid for the reload in onResume.
     */
    fun startSortFilterActivity() {
        val currentPrefs = appSpecific("preference_devicelist_sortitem")
        previousSortItem = getBRSharedPreference(currentPrefs, "floor")
        val i = Intent(this, DeviceListSortFilterActivity::class.java)
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        i.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        i.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        startActivityForResult(i, SSConstants.REQUEST_CODE_DEVICELISTSORTFILTER)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Variant used after new-or-replace. It takes the scan number and row id from the result, and
     * required becomes EXTRA_NEWDEVICE.
     */
    protected fun startDeviceEditActivity(
        scanNumber: String?,
        itemId: Int,
        isScanned: Boolean?,
        modelNumber: String?,
        year: String?,
        required: Boolean,
        make: String?
    ) {
        val intent = Intent(this, DeviceEditActivity::class.java)
        intent.putExtra(
            "com.solmevik.ScanSeries.APPLICATION_TYPE",
            applicationType
        )
        intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        intent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
        intent.putExtra("com.solmevik.ScanSeries.ISSCANNED", isScanned)
        intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
        if (modelNumber != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER", modelNumber)
        }
        if (year != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_YEAR", year)
        }
        if (make != null) {
            intent.putExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER", make)
        }
        intent.putExtra("com.solmevik.ScanSeries.ROWID", itemId)
        intent.putExtra("com.solmevik.ScanSeries.EXTRA_NEWDEVICE", required)
        startActivityForResult(intent, SSConstants.REQUEST_CODE_EDITDEVICE)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    private fun configureKDCReader() {
    }

    /**
     * Runs on the KDC handler thread. -1 means nothing was chosen. Any current connection is
     * closed first, then position 0 connects to bonded devices automatically and a higher position
     * connects to the matching paired device.
     */
    private inner class BondedConnectRunnable(selected: Int) : Runnable {
        private var selected: Int

        init {
            this.selected = selected
        }

        override fun run() {
            if (selected == -1) return

            // Disconnect existing connection
            if (ScanSeriesApplication.kdcReader.isConnected()) {
                ScanSeriesApplication.kdcReader.disconnect()
            }

            if (selected == 0) {
                ScanSeriesApplication.kdcReader.connectBondedDevices()
            } else { // Connect through paired Bluetooth devices
                // List position 0 is the connectBondedDevices() connection, so paired device positions are shifted by one.
                // Position 1 maps to _btDevices[0].
                val pairedDevice: BluetoothDevice = _btDevices[selected - 1]
                ScanSeriesApplication.kdcReader.connectToDevice(pairedDevice)
            }
            // If kdcOnDestroy has run meanwhile, the new connection is closed and the reader
            // disposed again, so the reader does not stay connected after the activity is gone.
            if ((handlerThread == null) || handlerThread!!.isInterrupted) {
                ScanSeriesApplication.kdcReader.disconnect()
                ScanSeriesApplication.kdcReader.dispose()
            }
        }
    }

    /**
     * Reads a decode result from the XM5 or modern-Janam scanner service when its USERMSG
     * broadcast arrives. Repeats with the same decode time are dropped, and the text goes to the
     * itemScanned of whichever known screen is mCurrentActivity. Nothing happens while
     * mCurrentActivity is null.
     */
    class ScanResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Scanner.isXM5() || Scanner.isModernJanam()) {
                if (mCurrentActivity != null) {
                    // Binds iScanner (XM5) or scanManager (modern Janam) to the scanner service again
                    // before each result is read, so the branches below read through a current binding.
                    initXMScanner()
                }
            }
            if (mCurrentActivity != null) {
                var BatchCode = ""
                var barcode = ""
                // A decode result with the same decode time as the previous one is ignored
                if (Scanner.isModernJanam()) {
                    scanManager!!.aDecodeGetResult(mDecodeResult)
                    try {
                        Log.d(
                            "ScanResultReceiver",
                            String.format(
                                "prev: %d, new: %d",
                                decodeTimeMillis, mDecodeResult!!.decodeTimeMillisecond
                            )
                        )
                        if (decodeTimeMillis != mDecodeResult!!.decodeTimeMillisecond) {
                            decodeTimeMillis = mDecodeResult!!.decodeTimeMillisecond
                        } else {
                            return
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                } else if (Scanner.isXM5()) {
                    try {
                        iScanner!!.aDecodeGetResult(iDecodeResult)
                        Log.d(
                            "ScanResultReceiver",
                            String.format(
                                "prev: %d, new: %d",
                                decodeTimeMillis, iDecodeResult!!.decodeTimeMillisecond
                            )
                        )
                        if (decodeTimeMillis != iDecodeResult!!.decodeTimeMillisecond) {
                            decodeTimeMillis = iDecodeResult!!.decodeTimeMillisecond
                            // The three characters ']' + letter + modifier are removed from the
                            // XM5 barcode text further down.
                            BatchCode =
                                "]" + iDecodeResult?.letter?.toChar() + iDecodeResult?.modifier?.toChar()
                        } else {
                            return
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                val symbology: String?
                if (Scanner.isModernJanam()) {
                    if (mDecodeResult != null) {
                        barcode = mDecodeResult.toString().trim()
                    }
                    symbology = mDecodeResult!!.symName
                } else if (Scanner.isXM5()) {
                    barcode = iDecodeResult.toString()
                    if (barcode.contains(BatchCode)) {
                        barcode = barcode.replace(BatchCode, "")
                    }
                    symbology = iDecodeResult!!.symName
                } else {
                    symbology = ""
                }

                // Results starting with READ_FAIL are not passed on.
                if (!barcode.startsWith("READ_FAIL")) {
                    if (mCurrentActivity is DeviceListActivity) {
                        (mCurrentActivity as DeviceListActivity).itemScanned(
                            barcode,
                            symbology,
                            true,
                            false
                        )
                    } else if (mCurrentActivity is DeviceEditActivity) {
                        if (mCurrentActivity is DeviceEditActivity) {
                            val editActivity = mCurrentActivity as DeviceEditActivity
                            // An editor showing a Pump Test device ignores hardware reads.
                            if (editActivity != null && editActivity.deviceType == "Pump Test") {
                                return
                            }
                        }
                        if ((mCurrentActivity as DeviceEditActivity?) != null) {
                            (mCurrentActivity as DeviceEditActivity).itemScanned(barcode, symbology!!, false)
                        }
                    } else if (mCurrentActivity is DeviceListSortFilterActivity) {
                        if ((mCurrentActivity as DeviceListSortFilterActivity?) != null) {
                            (mCurrentActivity as DeviceListSortFilterActivity).itemScanned(
                                barcode, symbology, true, false
                            )
                        }
                    } else if (mCurrentActivity is BRItemActivity) {
                        (mCurrentActivity as BRItemActivity).itemScanned(barcode, symbology)
                    } else if (mCurrentActivity is ScanHistoryMapActivity) {
                        (mCurrentActivity as ScanHistoryMapActivity).itemScanned(barcode, symbology!!)
                    } else if (mCurrentActivity is ScanHistoryListActivity) {
                        (mCurrentActivity as ScanHistoryListActivity).itemScanned(barcode, symbology!!)
                    }
                }
            }
        }
    }

    /**
     * Waits the given number of seconds on a background thread, then triggers a scan on the socket
     * device. With showProgress the context must be a DeviceListActivity that has
     * R.id.progressBar.
     */
    class DelayScanTask(private val context: Context, timeSeconds: String, showProgress: Boolean) : AsyncTask<String?, Void?, String>() {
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
                pd = (context as DeviceListActivity).findViewById(R.id.progressBar)
                pd?.visibility = View.VISIBLE
            }
        }
        override fun doInBackground(vararg params: String?): String? {
            var currentTime = System.currentTimeMillis()
            // The parameter must be a whole number of seconds. "3" sets end to now plus 3000 ms,
            // which gives three one-second sleeps. An interrupt returns "failed", and no scan is
            // triggered.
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
         * After a successful wait, the stored socket device is triggered, or the no-socket toast
         * is shown when none is connected.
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
        private var parameter = ""
        private var tempHolder: LinkedHashMap<String, List<DeviceListDevice>>? = null
        var progressBar: ProgressBar? = null

        override fun onPreExecute() {
            progressBar = findViewById(R.id.progressBar)
            if (progressBar != null) {
                progressBar!!.visibility=View.VISIBLE
            }
        }
        /**
         * Runs the query on a background thread. Any exception becomes "failed", which
         * onPostExecute reports with a toast.
         */
        override fun doInBackground(vararg params: String?): String? {
            return try {
                parameter = params[0].toString()
                tempHolder = DeviceListData.getAllData(this@DeviceListActivity,this@DeviceListActivity.applicationType, getDeviceListQuery(), getBRSharedPreference(appSpecific("preference_devicelist_sortitem"), "floor"))
                // The lookup from scan number to group is published to the adapter for
                // expandSpecificDeviceGroup.
                DeviceExpandableListAdapter.groupByScanNumber = DeviceListData.groupByScanNumber
                "success"
            } catch (e: Exception) {
                "failed"
            }
        }

        override fun onPostExecute(result: String?) {
            if (result == "success") {
                // The shared collections are replaced only on the main thread, after the
                // background query has finished.
                DeviceExpandableListAdapter.allExpandable.clear()
                DeviceExpandableListAdapter.listHeaders.clear()
                DeviceExpandableListAdapter.allExpandable = tempHolder
                adapter!!.notifyDataSetChanged()
                if (progressBar != null) {
                    progressBar!!.visibility = View.GONE
                }
                val llNoDevices = findViewById<View>(R.id.llNoDevices) as? LinearLayout
                // An empty result shows the plain no-devices text only when every filter is at its
                // default. Otherwise the filter-applied text and the tap-to-clear hint appear, and
                // a tap calls resetFilters.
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
                        val textFilterApplied = llNoDevices.findViewById<TextView>(R.id.textFilterApplied)!!
                        val textNoDevicesFound = llNoDevices.findViewById<TextView>(R.id.textNoDevicesFound)!!
                        val textTapToClear = llNoDevices.findViewById<TextView>(R.id.textTapToClear)!!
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
                        llNoDevices.visibility = View.INVISIBLE
                    }
                }
                // "" restores the stored expansion, and "expand" opens every group and sets the
                // expander state to match.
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
            invalidateOptionsMenu()
        }
    }

    /**
     * Companion fields are static, so the scan flags, scanner bindings and current activity are
     * shared across instances and with ScanResultReceiver.
     */
    companion object {
        private const val TAG = "DeviceListExpandable"
        private var btDevice: BluetoothDevice? = null
        private var deviceEditActivity: DeviceEditActivity? = null
        private var iDecodeResult: DecodeResult? = null
        private var iScanner: IScannerService? = null
        private var isDeviceList = false
        @JvmField
        var isDeviceListInvalidated = false
        private var isScanning = false
        @JvmField
        var mCurrentActivity: Activity? = null
        private var mDecodeResult: device.common.DecodeResult? = null
        private var scanManager: ScanManager? = null
        const val socketConnectedPref = "socketConnectedTrackingPreference"
        /**
         * Starts at -1, so the first decode result is accepted unless its own decode time is also
         * -1.
         */
        private var decodeTimeMillis = -1
        private var previousSortItem = ""

        /**
         * Dialog handler that stores the row id of the device at rightTrimScanNumber as the
         * previous scanned device and then starts new-or-replace for leftTrimScanNumber as
         * scanned.
         */
        private fun itemScannedNewDevice(activity: DeviceListActivity, rightTrimScanNumber: String, leftTrimScanNumber: String,
                                         newModel:Ref.ObjectRef<String>, newYear:Ref.ObjectRef<String>,
                                         newManufacturer:Ref.ObjectRef<String>,
                                         dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Yes button clicked
                    activity.previousRowId = activity.dbInspectHelper.getInspectionRowIDByScanNumber(activity.inspectionTableName, rightTrimScanNumber)
                    activity.setBRSharedPreference("preference_previous_scanned_device", String.format("%d", activity.previousRowId))
                    activity.startNewOrReplaceActivity(leftTrimScanNumber, rightTrimScanNumber, true, newModel.element, newYear.element, newManufacturer.element)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // No button clicked, do nothing
                }
            }
        }
        /**
         * On Yes, rescans the last 12 characters of the current scan number without launching the
         * editor sound. The scan number must be at least 12 characters long.
         */
        private fun itemScannedExisting(activity: DeviceListActivity, dataLabel: String, dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Yes button clicked
                    val trimmedScanNumber = activity.scanNumber.substring(activity.scanNumber.length - activity.SCAN_TRIM_CONSTANT, activity.scanNumber.length)
                    activity.itemScanned(trimmedScanNumber, dataLabel, false, false)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // No button clicked, do nothing
                }
            }
        }
        /**
         * A child tap makes that device the current scan number and row id and opens its editor.
         */
        private fun onCreateChildClick(activity: DeviceListActivity, parent: ExpandableListView,
                                       clicked: View, groupPosition: Int,
                                       childPosition: Int, id: Long): Boolean {
            val adapter = activity.adapter!!
            val child = adapter.getChild(groupPosition, childPosition) as DeviceListDevice
            activity.scanNumber = child.scannumber
            activity.rowId = child.rowid

            activity.startDeviceEditActivity(false, false, null, null, null)

            return true  // click was handled
        }

        private fun onDataTrimScan(activity: DeviceListActivity, barcode: String, recognitionType:String?) {
            // this will remove any leading/trailing whitespace characters
            val barcodeData: String
            var firstIndex = 0
            var lastIndex = barcode.length - 1
            var trimPhaseEnd = false
            for (i in firstIndex until lastIndex + 1) {
                // "  AB " moves firstIndex to 2 and lastIndex to 3 and gives "AB". An all-space
                // read gives an empty string.
                val testValue = trimPhaseEnd && (barcode[lastIndex] <= ' ')
                if (testValue || !trimPhaseEnd && (barcode[firstIndex] <= ' ')) {
                    if (testValue)
                        lastIndex--
                    else
                        firstIndex++
                } else {
                    trimPhaseEnd = true
                }
            }
            barcodeData = barcode.subSequence(firstIndex, lastIndex + 1).toString()

            activity.itemScanned(barcodeData, recognitionType, true, false)
        }

        /**
         * Logs either the capture error or the id of the property that was set.
         */
        private fun propertyCallbackResult(results: CaptureError?, setResult: Property?) {
             if (results != null)
            {
                val msg = String.format("capture error %s", results.message)
                Log.d("onCompleteError", msg)
            }
            else if (setResult != null)
            {
                val msg = String.format("property set %d", setResult.id)
                Log.d("onComplete", msg)
            }
        }
        /**
         * Maps each known symbology spelling to one of four scan type names that checkScanType
         * looks for. "neworreplace" and "socket" stand for Code39, so internal rescans pass the
         * check.
         */
        fun createBarcodeLookup(): HashMap<String, String> {
            val barcodeChoices = HashMap<String, String>()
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
        fun createNewDevice(newDevice: HashMap<String, Any?>, scanNumber: String?, previousScanNumber: String, parentID: String?, inspectionID: String?) {
            newDevice.clear()
            // oldscannumber is set only for a non-empty previous number. The tested and passed
            // fields both start as "1", and the three date fields each take their own current
            // timestamp.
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
            // For "S1\r\nM1\r\nY1" this returns S1, and getModelNumberFromQRCode and
            // getManufactureYearFromQRCode return M1 and Y1.
            val scanSplit = handleQRCode(scanNumber) ?: return null
            return scanSplit[0]
        }

        /**
         * Trips ont the manufacture year from a QR code
         * @param scanNumber raw QR scan to be stripped
         * @return manufacture year stripped from scan
         */
        fun getManufactureYearFromQRCode(scanNumber: String): String? {
            val scanSplit = handleQRCode(scanNumber)
            return if (scanSplit != null && scanSplit.size > 2) scanSplit[2] else null
        }

        /**
         * Trips ont the model number from a QR code
         * @param scanNumber raw QR scan to be stripped
         * @return model number stripped from scan
         */
        fun getModelNumberFromQRCode(scanNumber: String): String? {
            val scanSplit = handleQRCode(scanNumber)
            return if (scanSplit != null && scanSplit.size > 1) scanSplit[1] else null
        }
        /**
         * Handle QR code scans
         * @param scanNumber String scanned from the device
         * @return  Array of the lines of the QR code. Null if empty
         */
        fun handleQRCode(scanNumber: String) : Array<String>? {
            // Kotlin's split returns at least one element, so text without CR LF comes back as a
            // one-element array holding the whole text.
            val lines =  scanNumber.split("\r\n").toTypedArray()
            return if (lines.isEmpty()) null else lines
        }
        /**
         * Binds the XM5 scanner service or creates a modern-Janam ScanManager, enables decoding
         * and beeps, and sets the result type and trigger mode. The XM5 path pauses 500 ms after
         * init before it changes settings.
         */
        fun initXMScanner(){
            if (Scanner.isXM5()) {
                iScanner = IScannerService.Stub.asInterface(ServiceManager.getService("ScannerService"))
                iDecodeResult = device.scanner.DecodeResult()
                if (iScanner != null) {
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


            }else if (Scanner.isModernJanam()) {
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
        fun handleBadgerQRCode(scan: String): Array<String>? {
            // "MAKE = X MODEL = M1 SERIAL NUMBER = 77" becomes the tokens MAKE=X, MODEL=M1 and
            // S/N=77, which itemScanned reads by position.
            var scan = scan
            scan = scan.replace(" = ", "=")
            scan = scan.replace("SERIAL NUMBER", "S/N")
            val lines: Array<String> = scan.split("\\s+".toRegex()).toTypedArray()
            return if (lines.isEmpty()) null else lines
        }
        /**
         * determine whether input is a special case scan
         * @param scan String scanned from device
         * @return true if special case
         */
        fun isSpecialCase(scan: String?): Boolean {
            // Matches the four generated prefixes, including "sT-<" and "iM-<" from
            // createSoundTest and createImpairment.
            return scan != null && (scan.startsWith("sT-<") || scan.startsWith("iM-<") || scan.startsWith("pT-<") || scan.startsWith("hD-<"))

        }
        fun acquireDelayedScan(context: Context, timeSeconds: String, showProgress: Boolean) {
            val ds = DelayScanTask(context, timeSeconds, showProgress)
            ds.execute(timeSeconds)
        }

        /**
         * True when the lowercased type occurs anywhere in the lowercased scan text, so
         * ("Code39,I2of5", "i2of5") is true. A null argument gives false.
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
}
