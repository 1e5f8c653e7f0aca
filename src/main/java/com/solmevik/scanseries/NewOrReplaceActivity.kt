/*
 * Decides whether a scan number becomes a new inspection device row or replaces an existing one,
 * and writes that choice to the building's inspection table. onCreate reads the device type, the
 * previous device type, the replacement description and the scanned flag from the launching
 * intent. It shows the type, translated when the language is not "en", and wires the new/replace
 * radio buttons, a type picker run through launcher and, for HVACScan, a copy-components checkbox.
 * Choosing save in the menu runs saveDeviceInformation, which either builds a new row seeded from
 * the previous device's row or rewrites the previous row with the new scan number. It then returns
 * the row id, scan number and replace flag to the caller and finishes. Fields such as deviceType,
 * selectedNewDevice, copySelected and scannedDevice are set in onCreate and UI callbacks and are
 * read only at save time.
 */
package com.solmevik.scanseries

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.copycomponent.CopyComponentIntroActivity
import com.solmevik.scanseries.copycomponent.DeviceComponent
import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.DeviceTypeService
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.device
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.db.schemacolumn
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity
import com.solmevik.scanseries.util.CommonUtils
import java.sql.SQLException

class NewOrReplaceActivity : BRActivity() {
    
    /**
     * Built in onCreate from the application's schemacolumn list and used only when the inspection
     * table does not exist yet at save time; it stays null when that list is null.
     */
    private var createTableSchema: String? = null
    // device type for the new or replaced device
    private var deviceType: String? = null
    /**
     * Type of the device at previousRowId as passed in the intent; save compares it with
     * deviceType to choose how much of the old row the new row inherits.
     */
    private var previousDeviceType: String? = null
    /**
     * Set in onCreate when either type is a special case, so save never copies the whole previous
     * row in that case, even when the two types match.
     */
    private var previousWasSpecialCase = false
    /**
     * model, year and manufacturer come from intent extras and are echoed back in the result; in
     * SafetyScan, model and year both null also drop the serial number.
     */
    private var model: String? = null
    private var year: String? = null
    private var manufacturer: String? = null
    /**
     * Set only from the HVACScan checkbox; the type picker result clears it again when the chosen
     * HVAC type is not a system-category device.
     */
    private var copySelected = false
    /**
     * Starts true; only the replace radio button, which gets a listener only when a replaceable
     * device is described, or setSelectedNewDevice can make it false.
     */
    private var selectedNewDevice = true
    /**
     * Holds the TranslationDeviceType object; onCreate calls setup on it before any
     * lookupDeviceTypeTranslation call.
     */
    var translationDeviceType = TranslationDeviceType
    /**
     * Filled by flattenDeviceList with descendants and read by checkSubComponentsNeedBarcode;
     * entries are only appended.
     */
    private val flatList = ArrayList<DeviceComponent>()
    /**
     * Description of the device that may be replaced; null, empty or an "hD-<" prefix hides the
     * replace option entirely.
     */
    private var replaceDeviceInformation: String? = null
    /**
     * Read from the intent and handed back on save, but only for HVACScan when the scan number
     * starts with "hD-<".
     */
    private var parentScanNumber: String? = null
    /**
     * True only when EXTRA_DEVICE_SCANNED is exactly "true"; stored as "scanned" = "1" or "0" on
     * both save paths.
     */
    private var scannedDevice = false

    /**
     * Builds the component tree under rowId, flattens every descendant into flatList and returns
     * true at the first one whose scan number is non-null and lacks the "hD-<" prefix. For
     * example, descendants "hD-<3-12" and "A100" give true on "A100". rowId of 0 or less, no such
     * descendant, or an exception while building gives false.
     */
    private fun checkSubComponentsNeedBarcode(rowId: Int): Boolean {
        if (rowId > 0) {
            try {
                val rootComponent = DeviceComponent(
                    this,
                    applicationType,
                    buildingId,
                    inspectionId,
                    rowId
                )
                flattenDeviceList(rootComponent)
                for (child in flatList) {
                    val scanNumber = child.scanNumber
                    if (scanNumber != null && !scanNumber.startsWith("hD-<")) {
                        return true
                    }
                }
            } catch (e: Exception) {
                // Any failure in building the tree is only logged, so the caller falls back to the
                // silent copy path.
                Log.e(TAG, e.message + "")
            }
        }
        return false
    }

    private fun createNewComponentFromDevice(
        component: DeviceComponent,
        parentScanNumber: String?,
        controlPanelAddress: Int
    ) {
        // The counter value from the caller and the download id form the new scan number; address
        // 7 with downloadId 55 gives "hD-<7-55".
        val componentScanNumber = String.format("hD-<%d-%s", controlPanelAddress, downloadId)
        // Copies the component's own row with the new number and the given parent, so its data
        // survives but its identity is new.
        saveComponentWithParent(component.rowId, componentScanNumber, parentScanNumber)
    }

    /**
     * Copies every non-null column of the row at deviceRow into mapNewDevice as a string,
     * overwriting existing keys. Scannumber, oldscannumber and scanned are skipped so the new row
     * does not inherit the old identity or scan state.
     */
    private fun createNewDeviceByPrevious(mapNewDevice: HashMap<String, Any?>, deviceRow: Int) {
        val mapOldDevice = dbInspectHelper.getInspectionByRowID(inspectionTableName, deviceRow)
        for ((key, oldvalue) in mapOldDevice) {
            if (key != "scannumber" && key != "oldscannumber" && key != "scanned" && oldvalue != null) {
                mapNewDevice[key] = oldvalue.toString()
            }
        }
    }

    /**
     * Depth-first, pre-order: each child is added before its own descendants, so root with
     * children A (child A1) and B yields A, A1, B.
     */
    private fun flattenDeviceList(component: DeviceComponent) {
        for (child in component.children) {
            flatList.add(child) // Add to flat list
            flattenDeviceList(child) // Recursively add children
        }
    }

    /**
     * Returns only the direct children of the component at rowId, not grandchildren; an empty list
     * when it has none.
     */
    private fun getComponentList(rowId: Int): List<DeviceComponent> {
        val componentlist: MutableList<DeviceComponent> = ArrayList()
        val rootComponent = DeviceComponent(
            this,
            applicationType,
            buildingId,
            inspectionId,
            rowId
        )
        if (rootComponent.children.isNotEmpty()) {
            componentlist.addAll(rootComponent.children)
        }
        return componentlist
    }

    /**
     * Returns the service of the first DeviceTypeService entry whose deviceType equals the
     * argument, or null when no entry matches.
     */
    private fun getDefaultDeviceService(deviceType: String?): String? {
        var serviceName: String? = null
        val list = dbHelper.getDatabaseList(applicationId, DeviceTypeService::class.java)
        for (s in list) {
            if (s.deviceType == deviceType) {
                serviceName = s.service
                break
            }
        }
        return serviceName
    }

    /**
     * Highest controlpanel value in the inspection table as a decimal string; any exception, or a
     * maximum of 0 or less, yields "1". Save uses it as the fallback for addressable devices other
     * than a Control Panel.
     */
    private val maxControlPanelAddress: String
        get() {
            var limit: Long = 1
            try {
                val maxQuery = String.format(
                    "SELECT MAX(controlpanel) FROM %s;",
                    inspectionTableName
                )
                limit = dbInspectHelper.getLongForRawQuery(maxQuery)
                if (limit <= 0) {
                    limit = 1
                }
            } catch (_: Exception) {
            }
            return String.format("%d", limit)
        }

    /**
     * Returns the largest number found after the "hD-<" prefix in any scan number in the table, or
     * 0 when there are none. "hD-<12-55" has its last dash at index 6, so the text between index 4
     * and 5 gives 12. "hD-<12" has its last dash at index 2, so the text from index 4 gives 12.
     */
    private fun getMaxSpecialCase(): Int {
        val selectScanNumbers = String.format(
            "SELECT scannumber FROM %s where scannumber like 'hD-<%%';",
            inspectionTableName
        )
        var maxNumber = 0

        val results = dbInspectHelper.queryRaw(
            queryraw::class.java,
            selectScanNumbers
        )

        if (results != null) {
            for (result in results) {
                val scannumber = result[0]
                if (scannumber != null && scannumber.isNotEmpty()) {
                    val back = scannumber.lastIndexOf("-")
                    val substring: String
                    // A last dash beyond index 2 means a second dash follows the prefix's own
                    // dash, so the number ends before it.
                    if (back > 2) {
                        // number followed by a suffix
                        val front = scannumber.indexOf("-")
                        substring = scannumber.substring((front + 2)..(back - 1))
                    } else {
                        substring = scannumber.substring((back + 2))
                    }

                    // toInt throws NumberFormatException for a part that is not all digits, and
                    // nothing in this method catches it.
                    val scanNumber = substring.toInt()
                    if (scanNumber > maxNumber) {
                        maxNumber = scanNumber
                    }
                }
            }
        }
        return maxNumber
    }

    /**
     * Counts ImageListEntry rows for the old scan number in this building and app; single quotes
     * are doubled so they stay inside the SQL literal, and any failure counts as no images.
     */
    private fun hasDiscrepancyImages(previousScanNumber: String?): Boolean {
        val sqlStr = String.format(
            "SELECT count(*) FROM ImageListEntry WHERE scannumber = '%s' and buildingid = '%s' and appid = '%s';",
            previousScanNumber?.replace("'", "''"),
            buildingId,
            appId
        )
        return try {
            val count = dbInspectHelper.getLongForRawQuery(sqlStr)
            count > 0
        } catch (e: Exception) {
            Log.e(TAG, e.message + "")
            false
        }
    }

    /**
     * True when DeviceAttribute has a row of type 'address' for this application and device type;
     * ifnull turns a null applicationId into 0, which counts as not addressable. A null type is
     * never addressable.
     */
    private fun isAddressable(deviceType: String?): Boolean {
        var returnval = false
        if (deviceType != null) {
            val sqlStr = String.format(
                "SELECT ifnull(applicationId, 0) AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address' AND devicetype = '%s';",
                applicationId,
                deviceType.replace("'", "''")
            )
            val addressable = dbInspectHelper.getLongForRawQuery(sqlStr)
            if (addressable > 0) {
                returnval = true
            }
        }
        return returnval
    }

    /**
     * Matches the raw or current localized names of the sound test, pump test and impairment types. Null
     * or empty input is never a special case.
     */
    private fun isSpecialCase(s: String?): Boolean {
        val azSoundTest = this.resources.getString(R.string.sound_test)
        val azPumpTest = this.resources.getString(R.string.pump_test)
        val azImpairment = this.resources.getString(R.string.impairment)
        if (s == null) {
            return false
        }
        if (s.isEmpty()) {
            return false
        }
        // Both the localized resource strings and the English literals are checked, so a stored
        // value matches whichever form it was saved in.
        if (s == azSoundTest || s == azPumpTest || s == azImpairment ||
            s == "Sound Test" || s == "Pump Test" || s == "Impairment"
        ) {
            return true
        }
        return false
    }

    /**
     * Deletes every row whose linkscannumber equals the given scan number; only SQLException is
     * caught and logged.
     */
    private fun removePumpTests(scanNumber: String?) {
        val sqlStr = String.format(
            "DELETE FROM %s WHERE linkscannumber = '%s';",
            inspectionTableName,
            scanNumber?.replace("'", "''")
        )
        try {
            dbInspectHelper.queryRaw(
                queryraw::class.java,
                sqlStr
            )
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }
    }

    /**
     * Copies row rowId into a new row of the same table with one INSERT ... SELECT. Table name is
     * "BLDG_" + buildingId + "_" + inspectionId, so building 12 and inspection 3 give [BLDG_12_3].
     * Areasuite, description, direction, floor and location become NULL, passed, scanned and
     * tested become 0, and parentscannumber and scannumber get the given values.
     */
    private fun saveComponentWithParent(
        rowId: Int,
        newCompScanNumber: String,
        parentScanNumber: String?
    ) {
        val prefix = "BLDG_"
        val tableName = String.format("%s%s_%s", prefix, buildingId, inspectionId)
        val query =
            String.format(
                "INSERT INTO [%s] ( address, areasuite, battribute1, battribute2, battribute3, battribute4, battribute5, billed, buildingid, comment, controlpanel, dateattribute1, dateattribute2, dateattribute3, dateattribute4, dateattribute5, deleted, description, deviceid, deviceschedule, devicetype, direction, floor, floorplanicontype, floorplanversionid, floorplanx, floorplany, imageattribute1, imageattribute2, imageattribute3, imageattribute4, imageattribute5, imageattributedata1, imageattributedata2, imageattributedata3, imageattributedata4, imageattributedata5, imageattributefilename1, imageattributefilename2, imageattributefilename3, imageattributefilename4, imageattributefilename5, imageattributetitle1, imageattributetitle2, imageattributetitle3, imageattributetitle4, imageattributetitle5, inspectiondate, inspectionid, installdate, location, manufacturedate, manufacturer, modelnumber, note, oldparentscannumber, oldscannumber, parentscannumber, passed, scanned, scannumber, serialnumber, service, solution, solutioncostlabor, solutioncostmaterials, solutioncostparts, strattribute1, strattribute10, strattribute11, strattribute12, strattribute13, strattribute14, strattribute15, strattribute2, strattribute3, strattribute4, strattribute5, strattribute6, strattribute7, strattribute8, strattribute9, tested, type, warrantyperiod) " +
                        "select address, NULL AS areasuite, battribute1, battribute2, battribute3, battribute4, battribute5, billed, buildingid, comment, controlpanel, dateattribute1, dateattribute2, dateattribute3, dateattribute4, dateattribute5, deleted, NULL AS description, deviceid, deviceschedule, devicetype, NULL AS direction, NULL AS floor, floorplanicontype, floorplanversionid, floorplanx, floorplany, imageattribute1, imageattribute2, imageattribute3, imageattribute4, imageattribute5, imageattributedata1, imageattributedata2, imageattributedata3, imageattributedata4, imageattributedata5, imageattributefilename1, imageattributefilename2, imageattributefilename3, imageattributefilename4, imageattributefilename5, imageattributetitle1, imageattributetitle2, imageattributetitle3, imageattributetitle4, imageattributetitle5, inspectiondate, inspectionid, installdate, NULL AS location, manufacturedate, manufacturer, modelnumber, note, oldparentscannumber, oldscannumber, '%s' AS parentscannumber, 0 AS passed, 0 AS scanned, '%s' AS scannumber, serialnumber, service, solution, solutioncostlabor, solutioncostmaterials, solutioncostparts, strattribute1, strattribute10, strattribute11, strattribute12, strattribute13, strattribute14, strattribute15, strattribute2, strattribute3, strattribute4, strattribute5, strattribute6, strattribute7, strattribute8, strattribute9, 0 AS tested, type, warrantyperiod from [%s] where rowid = %d;",
                tableName,
                parentScanNumber?.replace("'", "''"),
                newCompScanNumber.replace("'", "''"),
                tableName,
                rowId
            )
        // Runs the statement; exceptions are not caught here and reach the caller.
        dbInspectHelper.queryRaw(queryraw::class.java, query)
    }

    /**
     * Returns true only on the replace path when previousRowId is positive. The new-device path
     * builds a column map in stages: a seed from previous data, then forced defaults, then
     * per-application adjustments. It then inserts or updates the row and may copy components.
     * Both paths mark the device list as invalidated.
     */
    private fun saveDeviceInformation(): Boolean {
        val oldInspectionDevice: MutableMap<String?, Any?>
        var isReplace = false
        if (selectedNewDevice) {
            val defaultServiceName: String?
            val newInspectionDevice = HashMap<String, Any?>()
            // Same type as the previous device and not a special case: the whole previous row is
            // inherited, and only here is a copied sensitivity dropped for smoke detector types.
            if (deviceType == previousDeviceType && !previousWasSpecialCase && previousRowId > 0) {
                createNewDeviceByPrevious(newInspectionDevice, previousRowId)
                // remove defaulted sensativity value for device with "Smoke Detector" in the name
                if ((deviceType?.contains("Smoke Detector") == true) && newInspectionDevice.containsKey(
                        "sensitivity"
                    )
                ) newInspectionDevice.remove("sensitivity")
            } else if (isSpecialCase(previousDeviceType)) {
                // Previous device was a sound test, pump test or impairment: start from
                // createNewDevice and take only nine location and product fields from the old row.
                DeviceListActivity.createNewDevice(
                    newInspectionDevice, scanNumber, "",
                    buildingId, inspectionId
                )
                oldInspectionDevice =
                    dbInspectHelper.getInspectionByRowID(inspectionTableName, previousRowId)

                if (oldInspectionDevice != null) {
                    newInspectionDevice["manufacturer"] = oldInspectionDevice["manufacturer"]
                    newInspectionDevice["floor"] = oldInspectionDevice["floor"]
                    newInspectionDevice["direction"] = oldInspectionDevice["direction"]
                    newInspectionDevice["location"] = oldInspectionDevice["location"]
                    newInspectionDevice["description"] = oldInspectionDevice["description"]
                    newInspectionDevice["areasuite"] = oldInspectionDevice["areasuite"]
                    newInspectionDevice["manufacturedate"] = oldInspectionDevice["manufacturedate"]
                    newInspectionDevice["serviceddate"] = oldInspectionDevice["serviceddate"]
                    newInspectionDevice["modelnumber"] = oldInspectionDevice["modelnumber"]
                }
            } else {
                // Type changed: copy the old row, then set the new scan number and type before
                // cleanup, since the group command or clearFieldsOnTypeChange receives this map.
                createNewDeviceByPrevious(newInspectionDevice, previousRowId)
                newInspectionDevice["scannumber"] = scanNumber
                // deviceType must be non-null on this path; the assertion throws otherwise.
                newInspectionDevice["devicetype"] = deviceType!!
                // SecurityScan uses runGroupCommand with both types; every other application uses
                // clearFieldsOnTypeChange keyed on the previous type.
                if (applicationType == "SecurityScan") {
                    DeviceEditActivity.runGroupCommand(
                        dbHelper,
                        dbInspectHelper,
                        applicationId,
                        inspectionTableName,
                        deviceType,
                        previousDeviceType,
                        newInspectionDevice
                    )
                } else {
                    dbInspectHelper.clearFieldsOnTypeChange(
                        newInspectionDevice,
                        dbHelper,
                        applicationId,
                        inspectionTableName,
                        previousDeviceType, ""
                    )
                }
                // A type change always gets a fresh manufacture date instead of the one copied
                // from the old row.
                newInspectionDevice["manufacturedate"] = CommonUtils.getTimeStampString()
            }


            // user entered data
            newInspectionDevice["note"] = ""
            // These user-entered fields are blanked so notes, comments, solutions and floor plan
            // placement are never carried over from the previous device.
            newInspectionDevice["comment"] = ""
            newInspectionDevice["solution"] = ""
            newInspectionDevice["floorplanversionid"] = ""
            newInspectionDevice["floorplanx"] = ""
            newInspectionDevice["floorplany"] = ""


            // default data
            newInspectionDevice["scannumber"] = scanNumber
            // Set after seeding so the scan number, type, building, inspection and date always
            // reflect this save, whatever the seed copied.
            newInspectionDevice["devicetype"] = deviceType!!
            newInspectionDevice["buildingid"] = buildingId
            newInspectionDevice["inspectionid"] = inspectionId
            newInspectionDevice["inspectiondate"] = CommonUtils.getTimeStampString()
            // A new device is recorded as tested and passed.
            newInspectionDevice["tested"] = "1"
            newInspectionDevice["passed"] = "1"
            // Scan state comes from the intent flag, never from the old row, because
            // createNewDeviceByPrevious skips scanned.
            if (scannedDevice) {
                newInspectionDevice["scanned"] = "1"
            } else {
                newInspectionDevice["scanned"] = "0"
            }
            // Install and manufacture dates are only defaulted when the seed left them null, so
            // values inherited from the old row are kept.
            if (newInspectionDevice["installdate"] == null) {
                newInspectionDevice["installdate"] = CommonUtils.getTimeStampString()
            }

            if (newInspectionDevice["manufacturedate"] == null) {
                newInspectionDevice["manufacturedate"] = CommonUtils.getTimeStampString()
            }

            // Service precedence: the type's default service first, then a non-empty preference
            // "deviceService_<appId>:<buildingId>:<inspectionId>", for example
            // "deviceService_7:12:3", which overrides it.
            defaultServiceName = getDefaultDeviceService(this.deviceType)
            if (defaultServiceName != null) {
                newInspectionDevice["service"] = defaultServiceName
            }

            if (deviceType != null) {
                val serviceKey = String.format(
                    "deviceService_%s:%s:%s",
                    appId, buildingId, inspectionId
                )

                val deviceService = getBRSharedPreference(serviceKey, "")
                if (deviceService != null && deviceService.isNotEmpty()) {
                    newInspectionDevice["service"] = deviceService
                }
            }

            // Per-application flags: FireScan and SuppressionScan set issoundtest, while
            // SprinklerScan sets isimpairment and ispumptest and clears battribute5.
            if (applicationType == "FireScan"
                || applicationType == "SuppressionScan"
            ) {
                newInspectionDevice["issoundtest"] = if (deviceType == "Sound Test") {
                    "1"
                } else {
                    "0"
                }
            } else if (applicationType == "SprinklerScan") {
                newInspectionDevice["isimpairment"] = if (deviceType == "Impairment") "1" else "0"
                newInspectionDevice["ispumptest"] = if (deviceType == "Pump Test") {
                    "1"
                } else {
                    "0"
                }
                newInspectionDevice["battribute5"] = "0"
            } else if (applicationType == "HVACScan") {
                // HVACScan blanks the device id and the first image attribute so a new row does
                // not inherit the old device's first image.
                newInspectionDevice["deviceid"] = ""
                newInspectionDevice["imageattribute1"] = ""
                newInspectionDevice["imageattributedata1"] = ""
                newInspectionDevice["imageattributetitle1"] = ""
                newInspectionDevice["imageattributefilename1"] = ""
            }

            // Address handling is skipped for SafetyScan. An addressable Control Panel gets the
            // next free address from 1 to 100, another addressable device keeps a positive copied
            // panel or falls back to the table maximum, and a non-addressable device loses address
            // fields.
            if (applicationType != "SafetyScan") {
                if (isAddressable(this.deviceType)) {
                    if (deviceType == "Control Panel") {
                        newInspectionDevice["controlpanel"] = getNextControlPanelAddress(
                            dbInspectHelper, inspectionTableName, scanNumber
                        )
                    } else {
                        val controlPanelString =
                            newInspectionDevice["controlpanel"] as? String
                        // Only a String value counts; a missing or non-String value falls back to
                        // the maximum. "4" is kept and logged, while "0" becomes the table
                        // maximum.
                        if ((controlPanelString?.length ?: 0) > 0) {
                            // toInt throws for a non-numeric copied value.
                            val controlPanelNumber = controlPanelString!!.toInt()
                            if (controlPanelNumber > 0) {
                                Log.d(
                                    "controlpanel", String.format(
                                        "Control Panel is: %s", newInspectionDevice["controlpanel"]
                                    )
                                )
                            } else {
                                newInspectionDevice["controlpanel"] = maxControlPanelAddress
                            }
                        } else newInspectionDevice["controlpanel"] = maxControlPanelAddress
                    }
                } else {
                    // Non-HVAC apps blank controlpanel, zone and address, whereas HVACScan removes
                    // the keys from the map instead of blanking them.
                    if (applicationType != "HVACScan") {
                        newInspectionDevice["controlpanel"] = ""
                        newInspectionDevice["zone"] = ""
                        newInspectionDevice["address"] = ""
                    } else {
                        newInspectionDevice.remove("controlpanel")
                        newInspectionDevice.remove("zone")
                        newInspectionDevice.remove("address")
                    }
                }
            }

            if (applicationType == "SuppressionScan") {
                if (deviceType == "Kitchen System" || deviceType == "Fan Shutdown") {
                    // Stored as an integer 0, unlike the string flags elsewhere in the map.
                    newInspectionDevice["battribute1"] = 0
                }
            }

            // SafetyScan drops serialnumber when model and year are both absent and strattribute1
            // for fire extinguisher types, and defaults serviced and hydro dates to now.
            if (applicationType == "SafetyScan") {
                if (model == null && year == null) {
                    newInspectionDevice.remove("serialnumber")
                }
                if (deviceType?.contains("Fire Extinguisher") == true) {
                    newInspectionDevice.remove("strattribute1")
                }

                if (newInspectionDevice["serviceddate"] == null) {
                    newInspectionDevice["serviceddate"] = CommonUtils.getTimeStampString()
                }

                if (newInspectionDevice["hydrodate"] == null) {
                    newInspectionDevice["hydrodate"] = CommonUtils.getTimeStampString()
                }
            }

            // When the table exists, try to create the row; if that reports false, update the row
            // that already has this scan number, or toast when none exists.
            if (CommonDBUtils.tableExists(dbInspectHelper, inspectionTableName)) {
                if (!dbInspectHelper.createDefaultDevice(inspectionTableName, newInspectionDevice)) {
                    if (dbInspectHelper.inspectionExists(inspectionTableName, scanNumber)) {
                        dbInspectHelper.updateMultipleInspectionFields(
                            inspectionTableName,
                            scanNumber,
                            newInspectionDevice
                        )
                    } else {
                        CommonUtils.makeShortToast(
                            this,
                            "Error saving device data, please contact support."
                        )
                    }
                }
            } else {
                // Without the table, it is first created from createTableSchema; if creation
                // reports false nothing is saved and no toast is shown.
                if (dbInspectHelper.createBuildingInspectionTable(
                        createTableSchema,
                        inspectionTableName
                    )
                ) {
                    if (!dbInspectHelper.createDefaultDevice(
                            inspectionTableName,
                            newInspectionDevice
                        )
                    ) {
                        if (dbInspectHelper.inspectionExists(inspectionTableName, scanNumber)) {
                            dbInspectHelper.updateMultipleInspectionFields(
                                inspectionTableName,
                                scanNumber,
                                newInspectionDevice
                            )
                        } else {
                            CommonUtils.makeShortToast(this, "Error saving device data, please contact support.")
                        }
                    }
                }
            }
            // Copying only happens when the HVACScan checkbox is set. If any descendant of the
            // previous device has a real barcode, the wizard takes over; otherwise only direct
            // children are copied silently under the new device.
            if (copySelected) {
                // Check if we need Wizard
                if (checkSubComponentsNeedBarcode(previousRowId)) {
                    // Start wizard
                    startActivityCopyComponentWizard(previousRowId, scanNumber)
                } else {
                    // Silent copy when no sub-component has a real barcode
                    val componentList = getComponentList(previousRowId)
                    if (componentList.isNotEmpty()) {
                        // Numbers continue from the current highest "hD-<" number, so with a
                        // maximum of 4 two children get 5 and 6.
                        var maxSpecialCase = getMaxSpecialCase()
                        // The cast holds because scannumber was set to scanNumber above.
                        val rootParentScanNumber = newInspectionDevice["scannumber"] as String
                        for (component in componentList) {
                            // Ensure unique hD-< scan numbers for each copied component
                            maxSpecialCase += 1
                            createNewComponentFromDevice(
                                component,
                                rootParentScanNumber,
                                maxSpecialCase
                            )
                        }
                    }
                }
            }
        } else {

            // Replace path: rewrites the previous device's row in place, keeping its old scan
            // number in oldscannumber.
            if (previousRowId > 0) {
                val replacedDevice =
                    dbInspectHelper.getInspectionByRowID(inspectionTableName, previousRowId)
                // An empty map means no row exists for previousRowId.
                if (replacedDevice.size > 0) {
                    // The cast throws if the stored scannumber is null.
                    previousScanNumber = replacedDevice["scannumber"] as String
                    replacedDevice["oldscannumber"] = replacedDevice["scannumber"]

                    val text: CharSequence = scanNumber
                    var newstart: Int
                    var newend: Int

                    // trim leading and trailing whitespace
                    run {
                        // Trims characters at or below space from both ends, like String.trim: "
                        // A12 " becomes "A12". An empty or all-blank scan number ends with
                        // newstart past newend and yields "".
                        var lastFound = true
                        newstart = 0
                        newend = text.length - 1
                        while (newstart <= newend) {
                            // lastFound true means the front is still being scanned; the first
                            // non-blank front character switches the scan to the back.
                            val isSpace = text[if (lastFound) newstart else newend] <= ' '
                            if (lastFound) {
                                if (!isSpace) {
                                    lastFound = false
                                } else {
                                    newstart++
                                }
                            } else {
                                if (!isSpace) break
                                newend--
                            }
                        }
                    }

                    replacedDevice["scannumber"] = text.subSequence(newstart, newend + 1)
                        .toString()
                    replacedDevice["inspectiondate"] = CommonUtils.getTimeStampString()
                    // Replaced rows are stamped with the current date, the scanned flag, and
                    // tested and passed as "1".
                    replacedDevice["scanned"] = if (scannedDevice) {
                        "1"
                    } else {
                        "0"
                    }
                    replacedDevice["passed"] = "1"
                    replacedDevice["tested"] = "1"
                    // The type's default service overrides the old row's service only when one
                    // exists; the preference override used for new devices is not applied here.
                    val defaultDeviceService = getDefaultDeviceService(this.deviceType)
                    if (defaultDeviceService != null) {
                        replacedDevice["service"] = defaultDeviceService
                    }

                    // Replacing a SprinklerScan "Pump" first deletes rows linked to the old scan
                    // number.
                    if (applicationType == "SprinklerScan") {
                        if (deviceType == "Pump") removePumpTests(previousScanNumber)
                    }

                    // Discrepancy images move to the new scan number, so this must run while
                    // previousScanNumber still holds the old value.
                    if (hasDiscrepancyImages(previousScanNumber)) {
                        updateImageEntryScanNumber(previousScanNumber, scanNumber)
                    }

                    dbInspectHelper.updateReplaceDevice(
                        inspectionTableName,
                        replacedDevice,
                        previousRowId
                    )
                    // From here on previousScanNumber names the replacement device.
                    previousScanNumber = scanNumber
                } else {
                    // A missing row only shows a toast; the row id and replace flag are still set
                    // below.
                    CommonUtils.makeShortToast(this, resources.getString(R.string.device_not_found))
                }
                // Sets the inherited rowId to the replaced row.
                rowId = previousRowId
                isReplace = true
            } else {
                CommonUtils.makeShortToast(this, resources.getString(R.string.device_not_found))
            }
        }
        // Set on both paths so the device list reloads when shown again.
        DeviceListActivity.isDeviceListInvalidated = true
        return isReplace
    }


    /**
     * Opens the copy wizard for the previous device's component tree with the new scan number as
     * parent. NO_HISTORY keeps the wizard out of the back stack once it is left, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recents list.
     */
    private fun startActivityCopyComponentWizard(
        rootComponentRowId: Int,
        rootComponentScanNumber: String?
    ) {
        val dsIntent = Intent(this@NewOrReplaceActivity, CopyComponentIntroActivity::class.java)
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS

        dsIntent.addFlags(flags)

        // add extras
        dsIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
        // The same building, inspection and download context extras are passed so the wizard works
        // on the same table.
        dsIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
        dsIntent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
        dsIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
        dsIntent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)

        dsIntent.putExtra(
            "com.solmevik.scanseries.copycomponent.CopyComponentIntroActivity.EXTRA_ROOT_ROWID",
            rootComponentRowId
        )
        dsIntent.putExtra(
            "com.solmevik.scanseries.copycomponent.CopyComponentIntroActivity.EXTRA_PARENT_SCANNUMBER",
            rootComponentScanNumber
        )

        // Starts the wizard without waiting for a result; onOptionsItemSelected still finishes
        // this activity right after saving.
        startActivity(dsIntent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Moves image entries from the old to the new scan number within this building, app and
     * inspection. Web inspection and image ids are cleared, and only SQLException is caught and
     * logged.
     */
    private fun updateImageEntryScanNumber(previousScanNumber: String?, scanNumber: String?) {
        val sql =
            String.format(
                "UPDATE ImageListEntry SET scannumber = '%s', webinspectionid = null, imageid = null " +
                        "WHERE scannumber = '%s' and buildingid = '%s' and appid = '%s' and inspectionid = '%s';",
                scanNumber?.replace("'", "''"),
                previousScanNumber?.replace("'", "''"),
                buildingId,
                appId,
                inspectionId
            )
        try {
            dbInspectHelper.queryRaw(
                queryraw::class.java,
                sql
            )
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    var launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // A cancelled picker or missing data leaves the type and display unchanged.
            if (result.resultCode == RESULT_OK && data != null) {
                deviceType = data.getStringExtra(EXTRA_SELECTEDDEVICETYPE)
                val tv: TextView = findViewById<EditText>(R.id.editNewOrReplaceEntryText)
                // English shows the raw type; other languages show the translation, or the raw
                // type when it is null.
                if (language == "en") {
                    tv.text = deviceType
                } else {
                    if (deviceType != null) {
                        val xlateStr = translationDeviceType.lookupDeviceTypeTranslation(
                            this,
                            applicationType,
                            deviceType!!
                        )
                        if (xlateStr != null) {
                            tv.text = xlateStr
                        } else {
                            val msg = String.format("%s translation is null", deviceType)
                            Log.d("NewOrReplaceChange", msg)
                            tv.text = deviceType
                        }
                    }
                }
                // For HVACScan, copying is switched off when the translated type is not in the
                // system category; the picked type must be non-null here.
                if (applicationType == "HVACScan") {
                    if (!isDeviceTypeInSystemCategory(
                            translationDeviceType.lookupDeviceTypeTranslation(
                                this,
                                applicationType,
                                deviceType!!
                            )
                        )
                    ) {
                        copySelected = false
                    }
                }
            }
        }

    /**
     * Compares a displayed type name with the type of every device in the "system" category; null
     * input, or a null list, gives false.
     */
    fun isDeviceTypeInSystemCategory(displayDeviceType: String?): Boolean {
        if (displayDeviceType != null) {
            val devices: List<device>? = dbHelper.getDatabaseListFiltered(
                applicationId,
                device::class.java,
                "category",
                "system"
            )
            if (devices != null) {
                for (device in devices) {
                    if (device.type == displayDeviceType) return true
                }
            }
        }
        return false
    }

    /**
     * Order matters here: intent values are read first, translation is set up before any lookup,
     * and special-case handling may replace deviceType before it is shown.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_neworreplace)
        setTitle(R.string.title_activity_new_or_replace)
        var defaultDeviceType: String?

        deviceType =
            intent.getStringExtra(EXTRA_DEVICE_TYPE)

        previousDeviceType =
            intent.getStringExtra(EXTRA_PREVIOUS_DEVICE_TYPE)

        // Reads the scan number of the previously scanned device from shared preferences; it is
        // used by the replace path and the checkbox label.
        previousScanNumber =
            getBRSharedPreference("preference_previous_scanned_device_scannumber", "")
        parentScanNumber = intent.getStringExtra(
            EXTRA_PARENT_SCANNUMBER
        )

        model = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER")
        year = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_YEAR")
        manufacturer = intent.getStringExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER")

        // setup must run before lookupDeviceTypeTranslation is used below and in the launcher.
        translationDeviceType = TranslationDeviceType
        translationDeviceType.setup(this, applicationId, applicationType, language)

        // A special-case type on either side is replaced with the application's default device
        // type, and the flag blocks copying the whole previous row.
        if (isSpecialCase(previousDeviceType) || isSpecialCase(deviceType)) {
            defaultDeviceType = applicationDefaultDevice
            deviceType = defaultDeviceType
            previousWasSpecialCase = true
        } else if (applicationType == "HVACScan") {
            // An HVACScan scan number with the "hD-<" prefix defaults to a Control Panel.
            if (scanNumber.startsWith("hD-<")) {
                deviceType = "Control Panel"
            }
        }
        replaceDeviceInformation =
            intent.getStringExtra(EXTRA_REPLACE_DEVICE_DETAIL)
        val deviceScanned: String? =
            intent.getStringExtra(EXTRA_DEVICE_SCANNED)
        if (deviceScanned != null && deviceScanned == "true") {
            scannedDevice = true
        }

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayUseLogoEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)

        val rdoNewDevice = findViewById<RadioButton>(R.id.radioNewDevice)
        val rdoReplaceDevice = findViewById<RadioButton>(R.id.radioReplaceDevice)
        val tvReplaceDeviceId = findViewById<TextView>(R.id.tvNewOrReplaceDeviceID)
        val tvReplaceDeviceDescription = findViewById<TextView>(R.id.tvReplaceDeviceDescription)
        val ruleLine = findViewById<View>(R.id.ruleLine)
        val ruleLine2 = findViewById<View>(R.id.ruleLine2)

        // An "hD-<" scan number relabels the new option as a new component.
        if (scanNumber.startsWith("hD-<")) rdoNewDevice.text = getString(R.string.new_component)
        // The displayed id is formatted by DeviceListData.formatSpecialCaseScanNumber rather than
        // shown raw.
        tvReplaceDeviceId.text = DeviceListData.formatSpecialCaseScanNumber(scanNumber)

        // INVISIBLE hides the replace controls while keeping their layout space; the replace radio
        // then has no listener, so selectedNewDevice stays true.
        if (replaceDeviceInformation.isNullOrEmpty() || replaceDeviceInformation!!.startsWith("hD-<")) {
            ruleLine.visibility = View.INVISIBLE
            ruleLine2.visibility = View.INVISIBLE
            rdoReplaceDevice.visibility = View.INVISIBLE
            tvReplaceDeviceDescription.visibility = View.INVISIBLE
        } else {
            tvReplaceDeviceDescription.text = replaceDeviceInformation
            // The two radio buttons are kept mutually exclusive by hand, and each click updates
            // selectedNewDevice.
            rdoReplaceDevice.setOnClickListener {
                rdoNewDevice.isChecked = false
                selectedNewDevice = false
            }
        }
        rdoNewDevice.setOnClickListener {
            rdoReplaceDevice.isChecked = false
            selectedNewDevice = true
        }

        val editNewOrReplaceDeviceText = findViewById<EditText>(R.id.editNewOrReplaceEntryText)
        // The type field is read-only; the type changes only through the lookup button.
        editNewOrReplaceDeviceText.isEnabled = false

        // For any language other than "en", deviceType must be non-null here because it is
        // asserted.
        if (language == "en") {
            editNewOrReplaceDeviceText.setText(deviceType)
        } else {
            val xlateStr = translationDeviceType.lookupDeviceTypeTranslation(
                this,
                applicationType,
                deviceType!!
            )

            if (xlateStr != null) {
                editNewOrReplaceDeviceText.setText(xlateStr)
            } else {
                val msg = String.format("%s translation is null", deviceType)
                Log.d("NewOrReplace", msg)
                editNewOrReplaceDeviceText.setText(deviceType)
            }
        }

        // Opens the type list with application id and type; the choice comes back through
        // launcher.
        findViewById<ImageButton>(R.id.btnNewOrReplaceComboLookup).setOnClickListener {
            val intent = Intent(
                this@NewOrReplaceActivity,
                HorzScrollWithListMenuActivity::class.java
            )
            intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
            launcher.launch(intent)
        }

        if (applicationType == "HVACScan") {
            val checkBox = findViewById<CheckBox>(R.id.checkCopyComponents)
            checkBox?.let {
                // Only offer copying components for a regular scan number whose previous device row exists
                val isSpecialCase = scanNumber.startsWith("hD-<")
                // The checkbox appears only for a regular scan number when a row exists at
                // previousRowId and the previous scan number is not "hD-<".
                if (!isSpecialCase && checkDeviceParenthood(this, previousRowId) &&
                    !previousScanNumber.startsWith("hD-<")
                ) {
                    // Show checkbox and set text
                    it.visibility = View.VISIBLE
                    val base = getString(R.string.copy_components_checkbox_text)
                    it.text = "$base $previousScanNumber"
                    // The label is the resource text followed by the previous scan number, and
                    // every click copies the checked state into copySelected.
                    it.setOnClickListener { _ ->
                        copySelected = it.isChecked
                    }
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
        }

        // The schema is prepared up front so save can create the inspection table if needed.
        val schema =
            dbHelper.getDatabaseList(applicationId, schemacolumn::class.java)
        if (schema != null) {
            createTableSchema = dbInspectHelper.createInspectionSchema(schema, inspectionTableName)
        }
        // Plays the scan tone unless the scanner check is true: "Low" plays at half volume, any
        // other non-empty value except "Off" at full volume.
        if (Scanner.isARCWELDER()) {
            CommonUtils.makeLongToast(this, "ARCWelder!")
        } else {
            val scanSound = getBRSharedPreference(
                "preference_scanner_legacy_tone_volume",
                ""
            )
            if (scanSound.isNotEmpty() && scanSound != "Off") {
                val player = MediaPlayer.create(this, R.raw.newbarcode)
                player.isLooping = false
                if (scanSound == "Low") {
                    player.setVolume(.5f, .5f)
                } else {
                    player.setVolume(1f, 1f)
                }
                player.start()
                // The player releases itself once playback completes.
                player.setOnCompletionListener { mp -> mp.release() }
            } else {
                Scanner.isARCWELDER()
            }
        }
    } //onCreate

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.new_or_replace, menu)
        return true
    }

    /**
     * Home returns RESULT_CANCELED with the launching intent and saves nothing; the settings item
     * is consumed without any action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId
        if (id == android.R.id.home) {
            this.setResult(RESULT_CANCELED, intent)
            finish()
            return true
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        // Save writes the device, then returns its row id, scan number, replace flag and scanned
        // state.
        if (id == R.id.menu_neworreplace_save) {
            val isReplaceDevice = saveDeviceInformation()
            //  put the new Scan Number as the return value
            val returnIntent = intent

            // The row id is looked up by scanNumber after the save, so it reflects the row just
            // written.
            val rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName, scanNumber)
            returnIntent.putExtra(EXTRA_NEW_ROWID, rowId)
            returnIntent.putExtra(EXTRA_NEW_SCANNUMBER, scanNumber)
            returnIntent.putExtra(EXTRA_IS_REPLACE, isReplaceDevice)
            returnIntent.putExtra("com.solmevik.ScanSeries.ISSCANNED", isScanned)

            // Model, year and manufacturer are echoed back when at least one is non-null, each
            // only if set.
            if (!(model == null && year == null && manufacturer == null)) {
                if (model != null) {
                    returnIntent.putExtra(
                        "com.solmevik.ScanSeries.EXTRA_MODELNUMBER",
                        model
                    )
                }
                if (year != null) {
                    returnIntent.putExtra("com.solmevik.ScanSeries.EXTRA_YEAR", year)
                }
                if (manufacturer != null) {
                    returnIntent.putExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER", manufacturer)
                }
            }
            // HVACScan component scan numbers also return the parent scan number.
            if (applicationType == "HVACScan") {
                if (scanNumber.startsWith("hD-<")) {
                    returnIntent.putExtra(EXTRA_PARENT_SCANNUMBER, parentScanNumber)
                }
            }

            // The result reuses the launching intent, so its original extras travel back with the
            // new ones.
            setResult(RESULT_OK, returnIntent)

            finish()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * True when a row with the given rowid exists in the activity's inspection table.
     */
    private fun checkDeviceParenthood(activity: NewOrReplaceActivity, rowId: Int): Boolean {
        val dbHelper = activity.dbInspectHelper
        val inspectionTableName = activity.inspectionTableName
        val query = String.format(
            "SELECT COUNT(*) FROM %s WHERE rowid = %d;",
            inspectionTableName,
            rowId
        )
        return dbHelper.getLongForRawQuery(query) > 0
    }

    /**
     * Lets other code override the radio selection before save.
     */
    fun setSelectedNewDevice(selectedNewDevice: Boolean) {
        this.selectedNewDevice = selectedNewDevice
    }

    fun getDeviceType(): String? {
        return deviceType
    }

    fun getReplaceDeviceInformation(): String? {
        return replaceDeviceInformation
    }

    companion object {

        private const val TAG = "NewOrReplaceActivity"

        /**
         * Result keys read by the caller after save.
         */
        const val EXTRA_NEW_ROWID: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.NEWDEVICEID"
        const val EXTRA_NEW_SCANNUMBER: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.NEWSCANNUMBER"
        const val EXTRA_IS_REPLACE: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.isReplace"
        const val EXTRA_DEVICE_TYPE: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_TYPE"
        const val EXTRA_PREVIOUS_DEVICE_TYPE: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_PREVIOUS_DEVICE_TYPE"
        const val EXTRA_REPLACE_DEVICE_DETAIL: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_REPLACE_DEVICE_DETAIL"
        /**
         * Used both as an incoming extra and as a result extra for HVAC component scans.
         */
        const val EXTRA_PARENT_SCANNUMBER: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER"
        /**
         * Must match the key the type picker writes into its result.
         */
        const val EXTRA_SELECTEDDEVICETYPE: String =
            "com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE"
        const val EXTRA_DEVICE_SCANNED: String =
            "com.solmevik.scanseries.NewOrReplaceActivity.EXTRA_DEVICE_SCANNED"

        /*
     * Gets a collection of Control Panel address ranging from 1 - 100
     * Then gets all the control panel addresses already in the database
     * then it compares each from 1 - 100.  When it finds a address that is in address collection but not
     * the database then it return that value
    */
        fun getNextControlPanelAddress(
            inspectDBHelper: InspectDBHelper,
            inspectionTableName: String,
            scanNumber: String
        ): String {
            val dbSqlValues = inspectDBHelper.getControlPanelFromDB(inspectionTableName, scanNumber)
            // Tries 1 through 100 and returns the first address missing from the values in use;
            // with {"1","2","4"} it returns "3". When all hundred are taken, the loop ends and
            // "101" is returned.
            var address = 1

            // Search for an address of a control panel
            while (address < 101) {
                // The collection is searched with decimal strings, so its entries must be stored
                // in that form.
                val sAddress = String.format("%d", address)

                // address found on a device in the project
                // so continue looking
                if (dbSqlValues.contains(sAddress)) {
                    address++
                } else break
            }

            return String.format("%d", address)
        }
    }
}
