package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.BuildingIDData
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.DialogUtil
import com.solmevik.scanseries.util.InspectionUtil
import com.solmevik.scanseries.util.IntentIntegrator
import com.solmevik.scanseries.util.IntentResult
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2
import rc.j_2
import rc.o
import java.util.HashMap
import java.util.Locale

class DeviceListActivity : BRActivity(), c_2, i_2 {
    companion object {
        /**
         * Companion fields are shared by every instance of this activity, not held per screen.
         */
        private var isDeviceList = false
        @JvmField
        var isDeviceListInvalidated = false
        private var isScanning = false
    }

    private var isInspectionFrequencyAvailable = false
    private val SCAN_TRIM_CONSTANT: Int
    private var scanTypesMap: HashMap<String, String>? = null
    /**
     * Keys are report-type texts returned by the list helper. Values must parse as Int (see case
     * 30).
     */
    private val reportTypeLookup = HashMap<String, String>()
    private val frequencyTypeLookup = HashMap<String, String>()

    fun itemScanned(
        scanNumber: String?,
        symbology: String?,
        launchEditActivity: Boolean,
        isScreenSearch: Boolean
    ) {
        // Re-entrancy guard. A scan arriving while another is processed, or while the list is not
        // active, is dropped. Every return path below clears isScanning first.
        if (isScanning) return
        if (!isDeviceList) return
        isScanning = true
        // The barcode lookup is built on first use, and again whenever it is empty.
        if (this.scanTypesMap == null || this.scanTypesMap!!.size == 0) {
            this.scanTypesMap = Companion.createBarcodeLookup()
        }
        // Lower-casing with Locale.ROOT keeps the symbology key the same whatever the device
        // language is.
        if (Companion.checkScanType(
                supportedScanTypes,
                scanTypesMap!![symbology!!.lowercase(Locale.ROOT)]
            )
        ) {
            var modelNumber: String? = null
            var manufaturerYear: String? = null
            var scanNumberTrimmed: CharSequence? = scanNumber
            var startPosition = 0
            var endPosition = scanNumberTrimmed!!.length - 1
            var padFound = false
            // Strips leading and trailing characters with code <= 32, such as spaces and control
            // characters. "  AB12\r\n" becomes "AB12". An empty or all-blank scan ends with start
            // past end, so subSequence gives "".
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
            // Only non-QR scans are reduced to letters, digits, '-' and '.'. QR content stays raw
            // because the checks below need its "make = " text and "\r\n" line breaks.
            if (!symbology.lowercase(Locale.ROOT).contains("qr")) {
                this.scanNumber = this.scanNumber!!.replace("[^A-Za-z0-9\\-\\.]+".toRegex(), "")
            }

            var data = arrayOf<String>()
            var manufaturer: String? = null
            if (this.scanNumber.toString().lowercase().contains("make = badger") || this.scanNumber.toString().lowercase().contains("make = kidde") || this.scanNumber.toString().lowercase().contains("make = cintas")) {
                data = Companion.handleBadgerQRCode(this.scanNumber!!)!!
                manufaturer = if (this.scanNumber.toString().lowercase().contains("make = badger")) "Badger" else if (this.scanNumber.toString().lowercase().contains(
                        "make = kidde"
                    )) "Kidde" else "Cintas"
                // Expects handleBadgerQRCode to return at least three "key=value" entries, with
                // the model in entry 1 and the scan number in entry 2.
                modelNumber = data[1].split("=").toTypedArray()[1]
                this.scanNumber = data[2].split("=").toTypedArray()[1]
            } else if (this.scanNumber!!.contains("\r\n")) {
                modelNumber = Companion.getModelNumberFromQRCode(this.scanNumber!!)
                manufaturerYear =
                    Companion.getManufactureYearFromQRCode(this.scanNumber!!)
                this.scanNumber = Companion.getScanNumberFromQRCode(this.scanNumber!!)
            }
            if (this.scanNumber != null) {
                // For a scan longer than SCAN_TRIM_CONSTANT, leftTrimScanNumber keeps the last
                // SCAN_TRIM_CONSTANT characters and rightTrimScanNumber keeps the first
                // SCAN_TRIM_CONSTANT. With a limit of 4, "ABCDEF" gives "CDEF" and "ABCD".
                if (this.scanNumber!!.length > SCAN_TRIM_CONSTANT) {
                    val leftTrimScanNumber = this.scanNumber!!.substring(
                        this.scanNumber!!.length - SCAN_TRIM_CONSTANT,
                        this.scanNumber!!.length
                    )
                    val rightTrimScanNumber = this.scanNumber!!.substring(
                        0,
                        this.scanNumber!!.length - (this.scanNumber!!.length - SCAN_TRIM_CONSTANT)
                    )
                    // The open-existing dialog appears only when the first-characters form is on
                    // record and the last-characters form is not. Every other long scan gets the
                    // search dialog instead.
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
                                    expandSpecificDeviceGroup(rightTrimScanNumber)
                                    setSelectedItem(rightTrimScanNumber)
                                    previousScanNumber = rightTrimScanNumber
                                    rowId = dbInspectHelper!!.getInspectionRowIDByScanNumber(
                                        inspectionTableName,
                                        previousScanNumber
                                    )
                                    // Special-case scan numbers are never stored as the previously
                                    // scanned device.
                                    if (!Companion.isSpecialCase(previousScanNumber)) {
                                        setBRSharedPreference(
                                            "preference_previous_scanned_device",
                                            String.format("%d", rowId)
                                        )
                                    }
                                    // Clearing isDeviceList before launching makes the early
                                    // return at the top drop any further scans.
                                    isDeviceList = false
                                    startDeviceEditActivity(
                                        true,
                                        false,
                                        modelNumber,
                                        manufaturerYear,
                                        manufaturer
                                    )
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    this.scanNumber = Regex("[^A-Za-z0-9]+").replace(this.scanNumber!!, "")
                                    isDeviceList = false
                                    startNewOrReplaceActivity(
                                        this.scanNumber,
                                        previousScanNumber,
                                        false,
                                        modelNumber,
                                        manufaturerYear,
                                        manufaturer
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
                    // show() returns at once and the buttons act later, so the guard is cleared
                    // here. The listeners then read this.scanNumber as it stands at click time,
                    // not as it was when the dialog opened.
                    isScanning = false
                    return
                }
                // Screen searches skip barcode validation. Invalid hardware scans end here without
                // opening anything.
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
                    manufaturerYear,
                    manufaturer
                )
            } else {
                // An existing device always opens with null model, year and manufacturer.
                // QR-parsed values only reach the new-device path.
                modelNumber = null
                manufaturerYear = null
                manufaturer = null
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
                // Only the stored string "1" counts as tested. A null field counts as not tested.
                val isWasInspect =
                    if (inspectStringValue == null) false else inspectStringValue == "1"
                if (!Companion.isSpecialCase(previousScanNumber)) {
                    setBRSharedPreference(
                        "preference_previous_scanned_device",
                        String.format("%d", rowId)
                    )
                }
                if(launchEditActivity) {
                    if ((Scanner.isXM5() || Scanner.isModernJanam())) { //No Sound
                    } else if (Scanner.isARCWELDER()) {
                        CommonUtils.makeLongToast(this, "ARCWelder!")
                    } else {
                        val legacyToneVolume = getBRSharedPreference(
                            "preference_scanner_legacy_tone_volume",
                            ""
                        )
                        // The legacy tone gives a double beep for an already tested device and a
                        // single beep otherwise. An empty or "Off" setting plays the ringtone
                        // chosen in preferences instead.
                        if (legacyToneVolume.isNotEmpty() && legacyToneVolume != "Off") {
                            if (isWasInspect) {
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
                isDeviceList = false
                startDeviceEditActivity(true, false, modelNumber, manufaturerYear, manufaturer)
            }
        } else {
            CommonUtils.makeLongToast(
                this,
                String.format(getString(R.string.scan_type_not_supported), symbology)
            )
        }
        isScanning = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var scanResult: IntentResult? = null
        var reportTypeResult: String?
        scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        // Scan results are checked before the cancel check and return early. A scan result never
        // reaches the request-code switch below.
        if (scanResult != null && scanResult.contents != null) {
            Log.d("DeviceList", "itemScanned")
            // Invalid barcodes are dropped here without a message. The request code alone decides
            // isScreenSearch.
            if (DeviceEditActivity.validateBarcode(scanResult.contents, this)) {
                itemScanned(
                    scanResult.contents,
                    scanResult.formatName,
                    true,
                    requestCode == 49374
                )
            }
            return
        }
        if (resultCode == RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            // A null intent only refreshes the list. Otherwise the group of the returned scan
            // number is expanded, or the tracked group when none is returned.
            12 -> {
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
            15 -> if (resultCode == RESULT_OK) {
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
            // Marks the list for reload whenever this request returns without being cancelled.
            25 -> isDeviceListInvalidated = true
            // Cancelled results returned earlier, so the toast in the else branch shows only for
            // result codes other than OK and CANCELED.
            30 -> if (resultCode == RESULT_OK) {
                reportTypeResult =
                    intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                val selectCriteria = HashMap<String, Any>()
                // buildingid is matched as a string here. Case 15 passes buildingId as it is.
                selectCriteria["buildingid"] = String.format("%s", buildingId)
                selectCriteria["deleted"] = false
                selectCriteria["sent"] = false
                val buildingIDData = dbInspectHelper!!.getDatabaseListMultiFilteredAnd(
                    BuildingIDData::class.java,
                    selectCriteria
                ) as List<BuildingIDData?>?
                if (buildingIDData != null && buildingIDData.isNotEmpty()) {
                    val buildingData = buildingIDData[0]
                    // Maps the chosen report-type text to its numeric code. A text missing from
                    // reportTypeLookup, or a value that is not an integer, throws.
                    val reportTypeValue = reportTypeLookup[reportTypeResult]
                    buildingData!!.setInspectiontype(Integer.parseInt(reportTypeValue!!))
                    buildingData.setInspectiontypeset(1)
                    dbInspectHelper!!.updateSingleDatabaseRow(BuildingIDData::class.java, buildingData)
                    if (isInspectionFrequencyAvailable) {
                        // An S536 report with no frequency set yet asks for one. An S537 report
                        // always gets the frequency "N/A".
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
            32 -> if (resultCode == RESULT_OK) {
                val newDeviceID = intent!!.getIntExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWDEVICEID", 0)
                val isScanned = intent.getBooleanExtra("com.solmevik.ScanSeries.ISSCANNED", false)
                val modelNumber = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER")
                val year = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_YEAR")
                val manufacturer = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER")
                val isReplace = intent.getBooleanExtra("com.solmevik.scanseries.NewOrReplaceActivity.isReplace", false)
                val newScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWSCANNUMBER")
                if (newScanNumber != null) {
                    expandSpecificDeviceGroup(newScanNumber)
                    // A replacement device opens untracked. Without a new scan number nothing is
                    // opened.
                    val isTracked = !isReplace
                    startDeviceEditActivity(newScanNumber, newDeviceID, isScanned, modelNumber, year, isTracked, manufacturer)
                }
            }
            41 -> if (resultCode == RESULT_OK) {
                InspectionUtil.saveInspectionFrequencyType(
                    this,
                    intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT"),
                    buildingId,
                    applicationType,
                    dbInspectHelper,
                    frequencyTypeLookup
                )
            }
            // Runs for any result code except cancel. It needs a positive id and a non-null type.
            54 -> if (intent != null) {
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
    @j_2(threadMode = o.MAIN)
    fun onCaptureDeviceStateChange(event: l8.i_2) {
        val device: l8.f_2 = event.a()
        val devState = event.b()

        // Connection events are ignored unless the socket scanner preference is on.
        if (!getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) return

        val socketConnectedTrackingPreference =
            getBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)

        when (devState.a()) {
            // The pairing popup and initializeDevice run only while the tracking flag is false.
            // Setting the flag afterwards limits them to once per connection, until state 0 clears
            // it.
            2, 8 -> {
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
                // ScanSeriesActivity.mDevice is the shared device reference, so other screens see
                // this device too.
                ScanSeriesActivity.mDevice = device
            }
            0 -> {
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        "Scan Socket has gone...",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Resetting the flag lets the pairing popup show again on the next connection.
                setBRSharedPreferenceBoolean("socketConnectedTrackingPreference", false)
                ScanSeriesActivity.mDevice = null
                Log.d("DeviceState", "DeviceState gone.")
            }
            else -> {
                Log.d("CompanionState", "No Socket Connected.")
                Log.d("DeviceState", "DeviceState unknown.")
            }
        }
    }
}
