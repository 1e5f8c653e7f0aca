package com.solmevik.scanseries

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.DeviceTypeService
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.category
import com.solmevik.scanseries.db.device
import com.solmevik.scanseries.db.deviceattribute
import com.solmevik.scanseries.db.specialcase
import com.solmevik.scanseries.db.specialcaseattribute
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2,
    i_2, DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    private var cameraHardwareIsAvailable = false
    private var cameraScanIsAvailable = false

    private var isParentDevice = false
    private var isChildDevice = false
    private var mActiveDialog: Dialog? = null

    fun checkAddressable() {
        var isAddressable = false
        // listDeviceAttributes must already be loaded; a null list throws here.
        for (attr in listDeviceAttributes!!) {
            if (attr.type == "address") {
                isAddressable = true
                break
            }
        }
        // HVACScan inspections keep their address fields untouched in both memory and the
        // database.
        if (applicationType == "HVACScan") {
            // Do nothing.
        } else if (!isAddressable) {
            if (inspection != null) {
                inspection!!.remove("controlpanel")
                inspection!!.remove("zone")
                inspection!!.remove("address")
            }
            // SafetyScan removes the address keys only from the in-memory inspection. Every other
            // application type also blanks them in the database, except that Sound Test stores
            // control panel "1".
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
            val item1 = inspection!!["controlpanel"] as? String
            // Only an empty or missing control panel is filled. The highest existing address is
            // written to both the in-memory map and the database so the two stay in step.
            if (item1 == null || item1.length == 0) {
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
        // This is a shallow copy: the map is new, but the values are the same objects as in the
        // original.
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
        // A reference to the open dialog is kept in mActiveDialog.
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
        // The delay label is built from the saved seconds preference, which falls back to "10"
        // when unset.
        val delayWithTimeString = String.format(msg1Time, timeString)
        btnDelayScanScan.text = delayWithTimeString
        // Every button that closes the dialog also stops the accelerometer, so closing the dialog
        // never leaves it running.
        btnDelayScanScan.setOnClickListener { v ->
            // Stop the accelerometer listener.
            stopAccelerometer()
            startDelayScan()
            dialog.dismiss()
        }
        val btnRemoteScanScan = dialog.findViewById<View>(R.id.btnRemoteScan) as Button
        // Based upon whether or not "Remote Scan" is enabled in the settings determines whether or
        // not the button is visible or not.
        val remoteScanning = getBRSharedPreferenceBoolean(
            "preference_use_socket_scanner",
            false
        )
        if (remoteScanning) {
            btnRemoteScanScan.setOnClickListener { v ->
                scanNumber = input.text.toString()
                dialog.dismiss()
                stopAccelerometer()
            }
        } else {
            // Hide the button
            btnRemoteScanScan.visibility = View.GONE
        }
        val btnCameraScan = dialog.findViewById<View>(R.id.btnCameraScan) as Button
        // The camera button is offered only when both the hardware and camera scanning are
        // available.
        if (this.cameraHardwareIsAvailable && this.cameraScanIsAvailable) {
            //Launch a new activity for the barcode scanning. This one will be a surface view.
            btnCameraScan.setOnClickListener { v -> startQRCodeScanActivity() }
        } else {
            // Hide the button from view.
            btnCameraScan.visibility = View.GONE
        }
        val btnEnterScanOk = dialog.findViewById<View>(R.id.btnEnterScanOk) as Button
        btnEnterScanOk.setOnClickListener { v ->
            val scanNumber = input.text.toString()
            scanCode(scanNumber, "")
            dialog.dismiss()
            stopAccelerometer()
        }
        val btnEnterScanCancel = dialog.findViewById<View>(R.id.btnEnterScanCancel) as Button
        btnEnterScanCancel.setOnClickListener { v ->
            dialog.dismiss()
            stopAccelerometer()
        }

        val window = dialog.window
        // Opens the soft keyboard together with the dialog so the scan number can be typed at
        // once.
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
                // Adding 2 skips the two characters of the "-<" token, so only the text after it
                // is used.
                var textAfter = result.substring(indexOfToken + 2)
                // Trim the whitespaces from the String
                textAfter = textAfter.trim { it <= ' ' }
                // When the text after "-<" holds its own dash, that trimmed text becomes the whole
                // result and no increment happens. "X-<AB-12" gives "AB-12".
                if (textAfter.contains("-")) {
                    result = textAfter.trim { it <= ' ' }
                } else {
                    // Ok, so the format isn't correct.
                    textAfter = result.substring(indexOfToken + 2)
                    // Trim the whitespaces from the String
                    textAfter = textAfter.trim { it <= ' ' }
                    // Worked example: "A-<0041" parses 41, adds one and gives "0042". %04d only
                    // pads, so "9999" becomes "10000" rather than wrapping to four digits. Text
                    // that is not a whole number throws, and the catch below returns the scan
                    // number unchanged.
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
            // A null uri throws here. The finally block closes the cursor even when the value is
            // returned from inside the try.
            cursor = contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow("_data")
                // Only the first row is read. Any further rows are ignored.
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()
        }
        return ""
    }

    protected fun getDefaultService(deviceType: String): String {
        val dataList = dbHelper.getDatabaseListFiltered(
            applicationId,
            DeviceTypeService::class.java,
            "devicetype",
            deviceType
        )
        // The first DeviceTypeService row for the device type wins. With no row, the service
        // defaults to "Tested".
        return if (dataList != null && dataList.size > 0) {
            (dataList[0] as DeviceTypeService).service
        } else {
            "Tested"
        }
    }

    override fun getInspectionLookups() {
        // Here we will load the Devicetype Layout information and display it.

        // First, Request a list of categories
        var dataList = dbHelper.getDatabaseList(
            applicationId,
            category::class.java
        )
        for (data in dataList!!) {
            val categoryObj = data as category
            // Categories are keyed by name, so a repeated name keeps the last label read.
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
                    // Each matching special case overwrites specialCaseConfig and rebuilds
                    // listDeviceAttributes, so the last match wins.
                    specialCaseConfig = item

                    // Query for specialcaseattributes for the devicetype
                    val attributes = dbHelper.getDatabaseListFiltered(
                        applicationId,
                        specialcaseattribute::class.java,
                        "specialcasetype", item.type
                    )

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
                        // Both inserts go to index 0, so Sound Test ends up as Pass/Fail, Scan
                        // Number, then the configured attributes. Impairment gets no Pass/Fail
                        // row.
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
                        // With no "strattribute1" value, listDeviceAttributes keeps its old
                        // contents and setValues is not called.
                        var type = inspection!!["strattribute1"] as String?
                        if (type != null) {
                            listDeviceAttributes!!.clear()
                            // The indexes refer to positions in the specialcaseattribute list as
                            // the query returns it. Reordering or adding rows for "Pump Test"
                            // changes which fields each pump type shows.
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
                    // Each matching device row overwrites deviceConfig and rebuilds the attribute
                    // list, so the last match wins.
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
                    // The permission is stored per user under
                    // "<username>_preference_has_floorplan_permissions", so switching users
                    // switches the flag.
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
                        // The parent check uses the current scan number. The child check below
                        // uses the inspection map.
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

                    // Only on API level 19, a CONTROL_DUMMY item is placed above every other
                    // control, including the Navigator.
                    if (Build.VERSION.SDK_INT == 19) {
                        deviceAttributes.add(0, itemFloor)
                    }

                    listDeviceAttributes!!.clear()
                    listDeviceAttributes!!.addAll(deviceAttributes)

                    //SafetyScan:  When we display Fire Extinguishers, we don't want to display any tested
                    //fields as the activity for the device has already occurred.
                    if (applicationType == "SafetyScan" &&
                        deviceType == "Fire Extinguisher"
                    ) {
                        // Matches are collected first and removed after the loop, because removing
                        // from listDeviceAttributes while iterating it would throw
                        // ConcurrentModificationException.
                        val removeAttributes =
                            ArrayList<attribute>()
                        for (attr in listDeviceAttributes!!) {
                            // The serviced date row is hidden only for these four extinguisher
                            // types. Any other type, or a missing "type" value, keeps every
                            // attribute.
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
        val results = handleQRCode(scanNumber)
        // The year is the third field of the parsed QR code. Fewer than three fields gives null.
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
            // A result of zero or less, like any exception, leaves the address at "1". The value
            // is the current highest address, not the next free one.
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
        // The model number is the second field of the parsed QR code. Fewer than two fields gives
        // null.
        return if (results != null && results.size > 1) {
            results[1]
        } else null
    }
}
