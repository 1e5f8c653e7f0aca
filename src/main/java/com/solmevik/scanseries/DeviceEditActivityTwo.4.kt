package com.solmevik.scanseries

import android.content.DialogInterface
import android.content.Intent
import android.net.wifi.ScanResult
import android.util.Log
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.commentset
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.db.serviceset
import com.solmevik.scanseries.db.solutionset
import com.solmevik.scanseries.floorplan.FloorPlanRecord
import com.solmevik.scanseries.scan.Scanner
import com.j256.ormlite.dao.GenericRawResults
import java.sql.SQLException
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2,
    DeviceEditFragmentTwo.OnListFragmentInteractionListener {
    private val TAG = DeviceEditActivityTwo::class.java.simpleName

    /**
     * Snapshot of the invalidating fields taken by saveInspectionInvalidateFields; null until
     * then, "" for a missing value.
     */
    private var mInvalidateFieldDeviceType: String? = null
    private var mInvalidateFieldFloor: String? = null
    private var mInvalidateFieldPassed: String? = null
    private var mInvalidateFieldTested: String? = null
    /**
     * Snapshot that hasInspectionChanged compares against.
     */
    private var inspectionOriginal: HashMap<String, Any?>? = null

    private var results: List<ScanResult>? = null

    private fun getCommentDBLookupValue(zoneName: String): String? {
        var dbZoneName: String? = null
        // Returns the stored name of the first matching row, or null when there is none.
        val zoneValues = dbHelper!!.getDatabaseListFiltered(applicationId, commentset::class.java, "name", zoneName)
        if (zoneValues != null && zoneValues.size > 0) {
            val zone = zoneValues[0] as commentset
            dbZoneName = zone.name
        }
        return dbZoneName
    }

    private fun getNextComponentNumber(prefix: String): String {
        var hDEV: String? = null
        try {
            val inspDBInst = dbInspectHelper
            val query = String.format(
                "SELECT scannumber FROM %s WHERE parentscannumber <> null OR scannumber like 'hD-<%%' ORDER BY rowid DESC LIMIT 1;",
                inspectionTableName
            )
            val result = inspDBInst!!.queryRaw(queryraw::class.java, query)
            if (result != null) {
                try {
                    val dbList = result.results
                    if (dbList.size > 0) {
                        val zoneNumberArray = dbList[0] as Array<String>
                        val zoneNumber = zoneNumberArray[0]
                        if (zoneNumber != null) {
                            // The first four characters are dropped, the length of the 'hD-<'
                            // prefix, and the number before the first dash is taken, so "hD-<12-7"
                            // becomes 12 and the result is prefix + "13-" + downloadId.
                            val zoneNumberValue = zoneNumber.substring(4)
                            if (zoneNumberValue.contains("-")) {
                                val firstStage = zoneNumberValue.substring(0, zoneNumberValue.indexOf("-"))
                                val mzoneCount = Integer.parseInt(firstStage)
                                var zoneCount = mzoneCount + 1
                                hDEV = String.format("%s%d-%s", prefix, zoneCount, downloadId)
                            } else {
                                val mzoneCount = Integer.parseInt(zoneNumberValue)
                                var zoneCount = mzoneCount + 1
                                hDEV = String.format("%s%d-%s", prefix, zoneCount, downloadId)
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

        if (hDEV != null) {
            return hDEV.trim { it <= ' ' }
        } else {
            // With no earlier component, or an unparsed row, numbering starts at 1, giving prefix
            // + "1-" + downloadId.
            return String.format("%s%d-%s", prefix, 1, downloadId).trim { it <= ' ' }
        }
    }

    private fun getNextScanNumber(prefix: String, initialFlag: String, devicetype: String): String {
        var scanNumber: String? = null
        try {
            val inspDBInst = dbInspectHelper
            val query = String.format(
                "SELECT scannumber FROM %s WHERE ifnull(%s,0) = 1  OR devicetype='%s' ORDER BY rowid DESC LIMIT 1;",
                inspectionTableName, initialFlag, escapeSql(devicetype)
            )
            val result = inspDBInst!!.queryRaw(queryraw::class.java, query)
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
                            // The number is zero-padded to four digits, so a last scan number
                            // "ABCD0041" with prefix "ABCD" yields "ABCD0042".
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
            // With no earlier row, HVACScan starts its numbering at 1 and every other application
            // type at 0.
            if (applicationType == "HVACScan") {
                scanNumber = String.format("%s%04d", prefix, 1)
            } else {
                scanNumber = String.format("%s%04d", prefix, 0)
            }
        }
        return scanNumber.trim { it <= ' ' } // return the next scan number
    }

    private fun getParentDeviceList(): String {
        var dbList: List<Array<String>>?
        var parentDevice = ""

        // Excludes 'hD-<' components, the current device and any row that already has a parent, so
        // only top-level devices are offered as parents.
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
                    // Blank scan numbers are skipped, and the rest are joined with commas and no
                    // spaces, for example "A,B". A failed query yields an empty string.
                    for (entry in dbList) {
                        val dbParentDevice = entry[0]

                        if (!dbParentDevice.trim { it <= ' ' }.isEmpty()) {
                            if (first) {
                                parentDevice += dbParentDevice
                                first = false
                            } else {
                                parentDevice += "," + dbParentDevice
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

    private fun getPumpTestCount(scanNumber: String?): Long {
        val query = String.format("SELECT COUNT(*) FROM %s WHERE linkscannumber = '%s';", inspectionTableName, escapeSql(scanNumber))
        // The count is narrowed to Int and any non-positive value is returned as 0.
        val testCount = dbInspectHelper!!.getLongForRawQuery(query).toInt()
        return if (testCount > 0) {
            testCount.toLong()
        } else 0
    }

    private fun getServiceDBLookupValue(zoneName: String): String? {
        var dbZoneName: String? = null
        val zoneValues = dbHelper!!.getDatabaseListFiltered(applicationId, serviceset::class.java, "name", zoneName)
        if (zoneValues != null && zoneValues.size > 0) {
            val zone = zoneValues[0] as serviceset
            dbZoneName = zone.name
        }
        return dbZoneName
    }

    private fun getServiceSetItem(matchServiceSet: serviceset, matchValue: String): serviceset? {
        // Loads the whole list with id 0 and returns the first entry whose name matches exactly,
        // or null if none does.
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
     * Only intents whose action matches Scanner.ourIntentAction are handled, and a missing source
     * is treated as the scanner.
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
        var bRet = true
        val os = String.format(
            "SELECT count(*) FROM ImageListEntry WHERE scannumber = '%s' and buildingid = '%s' and appid = '%s';",
            escapeSql(scanNumber), escapeSql(buildingId), escapeSql(appId)
        )

        try {
            val count = dbInspectHelper!!.getLongForRawQuery(os)
            bRet = count > 0
        } catch (e: Exception) {
            Log.e(TAG, e.message + "")
            bRet = false
        }

        return bRet
    }

    private fun hasFloorPlans(): Boolean {
        val floorplans = dbInspectHelper!!.getDatabaseListFilteredNoAppId(FloorPlanRecord::class.java, "buildingid", buildingId)
        return !floorplans.isEmpty()
    }

    /**
     * The parameter shadows the dbInspectHelper property and is the current inspection map, not a
     * database helper.
     */
    private fun hasInspectionChanged(dbInspectHelper: HashMap<String, Any?>): Boolean {
        // Only keys in the original snapshot are compared, so keys added to the current map never
        // count as a change, and a key missing from the current map matches an original null.
        // inspectionOriginal must be set before this is called.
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

    private fun isAddressable(devicetype: String?): Boolean {
        var bRet = false

        if (devicetype != null) {
            // Selects applicationId rather than a flag, so the result is positive only when a
            // matching 'address' row exists and applicationId is positive.
            val query =
                String.format("SELECT ifnull(applicationId, 0) AS addressable FROM DeviceAttribute WHERE applicationId = %d AND TYPE='address' AND devicetype = '%s';", applicationId, escapeSql(devicetype))
            val addressable = dbInspectHelper!!.getLongForRawQuery(query)

            bRet = addressable > 0
        }

        return bRet

    }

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

    private fun removePumpTests(scanNumber: String) {
        // query the db
        val query = String.format("DELETE FROM %s WHERE linkscannumber = '%s';", inspectionTableName, escapeSql(scanNumber))
        try {
            dbInspectHelper!!.queryRaw(queryraw::class.java, query)
        } catch (e: SQLException) {
            Log.e(TAG, e.message + "")
        }

    }

    private fun saveDischargeInfo(dischargePressure: String, dischargeTemperature: String) {
        // Nothing is saved unless a temperature is given; the pressure is then written even if it
        // is empty. The in-memory map and the database row are both updated.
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

    private fun saveInspectionInvalidateFields(inspection: HashMap<String, Any?>) {
        // Each field must be a String or null, or the cast throws; null is stored as "".
        mInvalidateFieldDeviceType = inspection["devicetype"] as String? ?: ""

        mInvalidateFieldFloor = inspection["floor"] as String? ?: ""

        mInvalidateFieldPassed = inspection["passed"] as String? ?: ""

        mInvalidateFieldTested = inspection["tested"] as String? ?: ""
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private fun escapeSql(value: Any?): String? {
        // Returns null for a null value, which String.format then writes as the text "null" inside
        // the quotes.
        return value?.toString()?.replace("'", "''")
    }

    companion object {

        private fun itemScannedDialogClicked(
            `this`: DeviceEditActivityTwo,
            previousScanNumber: String?,
            scanNumber: String?,
            dialog: DialogInterface,
            which: Int
        ) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The previous scan number is stored before the new or replacement activity
                // starts; nothing happens unless the positive button was pressed.
                `this`.previousScanNumber = previousScanNumber
                if (scanNumber != null) {
                    `this`.startNewOrReplaceActivity(scanNumber, true, true)
                }
            }
        }

        private fun deviceTypeChangeDialogClicked(
            `this`: DeviceEditActivityTwo,
            scannedDeviceType: String,
            dialog: DialogInterface,
            which: Int
        ) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val scanNumber = `this`.scanNumber
                // Pump tests linked to this device are deleted before its type changes, then the
                // inspection is reloaded. Throws if scanNumber is null.
                `this`.removePumpTests(scanNumber!!)
                `this`.changeDeviceType(scannedDeviceType)
                `this`.refreshCurrentInspection()
            }
        }

        /**
         * The values are checked and the activity is set up again before the list fragment is
         * redrawn. The cast throws if the content fragment is not a DeviceEditFragmentTwo.
         */
        private fun refreshCurrentInspectionViews(`this`: DeviceEditActivityTwo) {
            `this`.checkValues()
            `this`.activitySetup(false)
            val deviceEdit = `this`.supportFragmentManager
                .findFragmentById(R.id.device_edit_content) as DeviceEditFragmentTwo
            deviceEdit.refreshAdapter()
        }
    }

}
