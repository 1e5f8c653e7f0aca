package com.solmevik.scanseries

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ExpandableListView
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.BuildingIDData
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.ui.NoteActivity
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.InspectionUtil
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import device.scanner.DecodeResult
import device.scanner.IScannerService
import device.sdk.ScanManager
import pelvatia.kdc.sdk.KDCReader
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import pelvatia.kdc.sdk.r_2
import pelvatia.kdc.sdk.x_2

class DeviceListActivity : BRActivity(), c_2, i_2 {

    private inner class MC40BarCodeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcastIntent: Intent) {
            // isDeviceList is shared by all instances; while it is false, scans are dropped
            // without vibrating.
            if (isDeviceList) {
                val activity: BRActivity = this@DeviceListActivity
                // The preference is read on every scan, so a change applies to the next scan.
                val vibrateOnScan = activity.getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
                Scanner.vibrateIfPreference(activity, vibrateOnScan)
                handleDecodeData(broadcastIntent)
            }
        }
    }

    private var _ecomScanner: ECOMScanner? = null
    private var handler: Handler? = null
    private var lsForm: ExpandableListView? = null
    private var adapter: DeviceExpandableListAdapter? = null
    private var nodevicesfound: String? = null
    private var createTableSchema: String? = null
    private var showLoading = false
    private var filtered: String? = null
    private var mLayout: View? = null
    private var mc40ScanReceiver: MC40BarCodeReceiver? = null
    private var rangeSize = 0
    private var scanAvailable = false
    private var expanded = true
    private var scanTypesMap = HashMap<String, String>()
    private val sortLookup: HashMap<String, String> = HashMap()
    private val reportTypeLookup = HashMap<String, String>()
    private val frequencyTypeLookup = HashMap<String, String>()
    private var frequencyDisplayTypes = ArrayList<String>()
    private var translationAttributeType: TranslationAttributeType? = null
    private var translationDeviceType: TranslationDeviceType? = null
    private var handlerThread: HandlerThread? = null
    private var spinner1Initialized = false
    private val scanResultReceiver =
        ScanResultReceiver()
    private val SCAN_TRIM_CONSTANT = 15
    private var newScanNumber = ""
    private var _btDevices = ArrayList<BluetoothDevice>()
    /**
     * Starts at -1, meaning no item chosen.
     */
    private var _whichItemSelected = -1
    private var filter = ""
    private val dip = 1
    private val defaultLocationSetId = "default"
    /**
     * A callback that does nothing with the error or the property.
     */
    private var propertyCallback: m8.a_2 = m8.a_2 { error, property -> }

    /**
     * Whether a camera can be used for scanning barcodes in this app.
     */
    private var cameraScanIsAvailable = false
    /**
     * Whether the device has camera hardware.
     */
    private var cameraHardwareIsAvailable = false
    var isInspectionTypeAvailable = false
    var isInspectionFrequencyAvailable = false

    // Entry 0 is the automatic connection, the rest are the available KDC devices
    private fun bondedBluetoothList(): Array<CharSequence?> {
        val list = KDCReader.GetAvailableDeviceList()
        // The list is kept so that entry i + 1 of the returned array belongs to _btDevices[i];
        // with 2 readers the array has 3 entries.
        _btDevices = list
        val size = list.size
        val sequences = arrayOfNulls<CharSequence>(size + 1)
        sequences[0] = "Auto Connect KDC"
        for (i in 0 until size) {
            sequences[i + 1] = _btDevices[i].name + " - " + _btDevices[i].address
        }
        return sequences
    }

    private fun captureInspectionNote() {
        val extra = HashMap<String, Any>()
        extra["Id"] = inspectionId
        extra["buildingid"] = buildingId
        val listData = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData::class.java, extra)
        // When no row matches this inspection and building, no note editor opens.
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
            startActivityForResult(intent, 15)
        }
    }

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

    private fun checkForInspectionTypeSet(changeSelected: Boolean) {
        val data: BuildingIDData?
        val inspectionTypeIntStr: String
        val extra = HashMap<String, Any?>()
        // The building id is turned into a string before it is used in the query filter.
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
                // The picker only opens when no type has been chosen yet, or when the caller asks
                // to change it.
                if ((data.inspectionTypeSet == 0) || changeSelected) {
                    val splitString =
                        data.inspectionPossibleTypes.split(",")
                    // The loop reads index + 1, so the string must hold an even number of entries;
                    // "A,X,B,Y" gives X to A and Y to B, and an odd count would read past the end.
                    val possibleTypesList = ArrayList<String>(listOf(*splitString.toTypedArray()))
                    val possibleReportTypes = ArrayList<String>()
                    var possibleTypeIndex = 0
                    // Entries come in pairs: type id followed by its display name
                    while (possibleTypeIndex < possibleTypesList.size) {
                        // Any name that contains this standard is reduced to the bare name, so
                        // every variant shows and looks up under one key.
                        if (possibleTypesList[possibleTypeIndex + 1].contains("CAN/ULC S536")) {
                            possibleTypesList[possibleTypeIndex + 1] = "CAN/ULC S536"
                        }
                        // Maps display name to type id; if a display name repeats, the last id
                        // wins.
                        reportTypeLookup[possibleTypesList[possibleTypeIndex + 1]] =
                            possibleTypesList[possibleTypeIndex]
                        possibleReportTypes.add(possibleTypesList[possibleTypeIndex + 1])
                        possibleTypeIndex += 2
                    }
                    var previousSelection = ""
                    // Reverse lookup of the stored type id; if no id matches, previousSelection
                    // stays empty and nothing is preselected.
                    if (data.inspectionTypeSet > 0) {
                        for ((key, value) in reportTypeLookup) {
                            if (value == "%d".format(data.inspectionType)) {
                                previousSelection = key
                            }
                        }
                    }
                    CommonUtils.startListHelper(
                        this, "Inspection Type", possibleReportTypes,
                        30, previousSelection
                    )
                }
            } else {
                isInspectionTypeAvailable = false
            }
            // Frequencies are read whether or not inspection types exist.
            var possibleTypesStr = data.frequencypossibletypes
            if ((possibleTypesStr != null) && (possibleTypesStr.isNotEmpty())) {
                isInspectionFrequencyAvailable = true
                // A blank entry goes first and maps to "", so the display list is always one
                // longer than the number of pairs.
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
                // Only a Canadian building outside FireScan with no frequency set yet gets the
                // frequency prompt.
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

    private fun checkListInvalidated() {
        if (isDeviceListInvalidated) {
            // The flag is cleared before the reload starts, so another call does not start a
            // second reload.
            isDeviceListInvalidated = false
            GetDeviceData().execute("")
        }
    }

    private fun collapseAllSections() {
        val groupCount = adapter!!.groupCount
        for (i in 0 until groupCount) {
            lsForm!!.collapseGroup(i)
            // Records each group as collapsed (0), so the tracker agrees with the list.
            DeviceExpandableListAdapter.headerExpandTracker.append(i, 0)
        }
    }

    private fun configureSyncOptions() {
        val kdcReader = ScanSeriesApplication.kdcReader
        // Nothing is configured when the application holds no reader.
        if (kdcReader != null) {
            kdcReader.k(true)
            kdcReader.i(true)
            kdcReader.j(true)
            kdcReader.h(true)
            kdcReader.Q(r_2.SEMICOLON)
            kdcReader.X(x_2.CRnLF)
        }
    }

    private fun connectKDCDevice() {
        // Without a handler no connection is attempted.
        if (handler != null) {
            // Index 0 is the "Auto Connect KDC" entry of bondedBluetoothList.
            handler!!.post(BondedConnectRunnable(0))
        }
    }

    private fun createImpairment() {
        val nextScanNumber = getNextScanNumber("iM-<", "isimpairment", "Impairment")
        val extra = HashMap<String, Any>()
        extra["scannumber"] = nextScanNumber
        extra["buildingid"] = buildingId
        extra["inspectionid"] = inspectionId
        extra["inspectiondate"] = CommonUtils.getTimeStampString()
        // An impairment is stored as tested and not passed, dated with the current timestamp.
        extra["tested"] = "1"
        extra["passed"] = "0"
        extra["scanned"] = "0"
        extra["devicetype"] = "Impairment"
        extra["deleted"] = "0"
        extra["isimpairment"] = "1"
        extra["service"] = "none"
        // If the table is missing it is created first; if creating it fails, no device is added
        // and no editor opens.
        if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            // scanNumber changes only after the row has been inserted.
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        } else if (dbInspectHelper.createBuildingInspectionTable(createTableSchema, inspectionTableName)) {
            dbInspectHelper.createDefaultDevice(inspectionTableName, extra)
            scanNumber = nextScanNumber
            startDeviceEditActivity(false, false, null, null, null)
        }
    }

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
        // Unlike an impairment, the inspection date here is the default date string, and the
        // device is stored as untested.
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

    private fun createSpecialCase() {
        // FireScan, SafetyScan and SuppressionScan get a sound test, SprinklerScan gets an
        // impairment, and any other type gets nothing.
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
     * These fields are static, so they outlive any one instance and are shared by all of them.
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
        private var decodeTimeMillis = -1
        private var previousSortItem = ""
    }
}
