/*
 * Parses an XML response listing the devices scanned in one building and reports the result to a
 * ScanHistoryListActivity. startElement and endElement set the inList and inItem flags through
 * setModelInTagValues. characters gathers element text into one shared buffer, and endElement
 * copies the trimmed text into the current ScanHistoryDevice. Each finished deviceentry is
 * appended to deviceList. That list goes to foundBuildingDevices when the list element closes, or
 * at once when totalcount is zero.
 */
package com.solmevik.scanseries.scanhistory.xml

import android.content.Context
import android.util.Base64
import com.solmevik.scanseries.scanhistory.BRApp
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * The context must be a ScanHistoryListActivity because init casts it; app, building and
 * scanNumber are passed back unchanged with every foundBuildingDevices call.
 */
class ScanHistoryDeviceXmlParser(
    private val context: Context,
    var app: BRApp,
    buildingListEntry: BuildingListEntry,
    var scanNumber: String,
) : DefaultHandler() {

    var building: BuildingListEntry = buildingListEntry

    /**
     * Collects character data since the last end tag; SAX may deliver one element's text in
     * several characters calls, so the pieces are appended and the buffer is cleared only in
     * endElement.
     */
    private val nodeValue = StringBuilder()
    /**
     * Holds the text of the most recent error element; it can be read outside but is set only by
     * this parser.
     */
    var error: String? = null
        private set
    private var errorMessage: String? = null

    private var inList = false
    private var delegateActivity: ScanHistoryListActivity? = null

    private var inItem = false
    /**
     * Device being filled for the open deviceentry; a fresh instance replaces it whenever a
     * deviceentry starts or ends.
     */
    private var recordMap: ScanHistoryDevice? = null
    private var totalCount = 0
    private var currentRecordCount = 0
    private var deviceList: MutableList<ScanHistoryDevice> = mutableListOf()

    init {
        // Throws ClassCastException for any other context type, so the parser can only be built
        // from that activity.
        this.delegateActivity = context as ScanHistoryListActivity
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        setModelInTagValues(localName, true)
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        nodeValue.append(String(ch, start, length))
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        if (isTag(kName_Error, localName)) {
            error = nodeValue.toString()
            // The session check is a substring match, so an error text such as "402 Invalid
            // Session: expired" still triggers invalidSession.
            if (error?.contains("402 Invalid Session") == true) {
                delegateActivity!!.invalidSession()
            }
        } else if (isTag(kName_ErrorMessage, localName)) {
            errorMessage = nodeValue.toString()
        }

        if (isTag(kName_RecordCount, localName)) {
            // Trimming lets padded text such as " 0 " parse; text that is not an integer makes
            // toInt throw NumberFormatException out of the parse.
            totalCount = nodeValue.trim().toString().toInt()
            // With no records the activity is told at once, with the still-empty list.
            if (totalCount == 0) {
                delegateActivity?.foundBuildingDevices(app, building, scanNumber, deviceList)
            }
        }

        // Field tags count only inside both a deviceentrylist and a deviceentry; the same names
        // elsewhere in the response are ignored.
        if (inList) {
            if (inItem) {
                // The scannumber element is stored in deviceid.
                if (isTag(kName_ScanNumber, localName)) {
                    recordMap!!.deviceid = nodeValue.trim().toString()
                }

                if ( isTag(kName_InspectionID, localName)) {
                    recordMap!!.inspectionid = nodeValue.trim().toString()
                }
                if ( isTag(kName_InspectionDate, localName)) {
                    recordMap!!.inspectiondate = nodeValue.trim().toString()
                }

                if (isTag(kName_Tested,localName)) {
                    recordMap!!.tested = nodeValue.trim().toString()
                }

                if (isTag(kName_Passed,localName)) {
                    recordMap!!.passed = nodeValue.trim().toString()
                }

                if (isTag(kName_DeviceType,localName)) {
                    recordMap!!.deviceType = nodeValue.trim().toString()
                }

                if (isTag(kName_Manufacturer,localName)) {
                    recordMap!!.manufacturer = nodeValue.trim().toString()
                }

                if ( isTag(kName_ModelNumber, localName) ) {
                    recordMap!!.modelnumber = nodeValue.trim().toString()
                }

                if (isTag(kName_Service,localName) ) {
                    recordMap!!.service = nodeValue.trim().toString()
                }

                if (isTag(kName_Comment,localName)) {
                    recordMap!!.comment = nodeValue.trim().toString()
                }

                if (isTag(kName_Solution,localName)) {
                    recordMap!!.solution = nodeValue.trim().toString()
                }

                if (isTag(kName_Floor,localName)) {
                    recordMap!!.floor = nodeValue.trim().toString()
                }

                if (isTag(kName_Location,localName)) {
                    recordMap!!.location = nodeValue.trim().toString()
                }

                if (isTag(kName_Description,localName)) {
                    recordMap!!.loc_description = nodeValue.trim().toString()
                }

                if (isTag(kName_Direction,localName)) {
                    recordMap!!.direction = nodeValue.trim().toString()
                }

                if (isTag(kName_AreaSuite,localName)) {
                    recordMap!!.areasuite = nodeValue.trim().toString()
                }

                // This runs before setModelInTagValues below, so the filled record is added before
                // the end tag swaps in a new empty one.
                if (isTag(kName_DeviceEntry, localName) ) {
                    if (recordMap != null ) {
                        deviceList.add(recordMap!!)
                    }
                }

            }
            // Closing the list delivers every device collected so far.
            if (isTag(kName_List, localName)) {
                if (delegateActivity != null) {
                    delegateActivity!!.foundBuildingDevices(app, building, scanNumber, deviceList)
                }
            }
        }

        // Flags change only after the field handling above, so the closing element's own text is
        // still read while inList and inItem are true.
        setModelInTagValues(localName, false)
        // Clearing here keeps the next element's text from including this one's.
        nodeValue.setLength(0)
    }

    /**
     * The inList parameter is true for a start tag and false for an end tag; for deviceentry it
     * sets inItem instead of the inList field.
     */
    internal fun setModelInTagValues(tag: String, inList: Boolean) {
        if (isTag(kName_List, tag)) {
            this.inList = inList
        } else if (isTag(kName_DeviceEntry, tag)) {
            inItem = inList
            createNewRecordMap()
        }
    }

    private fun convertToByteArray(source: String?): ByteArray? {
        var imageBytes: ByteArray? = null
        if (source != null) imageBytes = Base64.decode(source, Base64.URL_SAFE)
        return imageBytes
    }


    /**
     * The match ignores case, so DeviceEntry and deviceentry both match.
     */
    private fun isTag(name: String, qName: String): Boolean {
        return qName.equals(name, ignoreCase = true)
    }

    protected fun createNewRecordMap() {
        recordMap = ScanHistoryDevice()
    }

    companion object {
        private const val TAG = "ScanHistDeviceXmlHandler"

        private const val kName_Response = "response"
        private const val kName_Error = "error"
        private const val kName_ErrorMessage = "errormessage"
        private const val kName_RecordCount = "totalcount"

        private const val kName_List = "deviceentrylist"
        private const val kName_DeviceEntry = "deviceentry"

        private const val kName_InspectionID = "inspectionid"
        private const val kName_InspectionDate = "inspectiondate"
        private const val kName_ScanNumber = "scannumber"
        private const val kName_Tested = "tested"
        private const val kName_Passed = "passed"
        private const val kName_DeviceType = "devicetype"
        private const val kName_Manufacturer = "manufacturer"
        private const val kName_ModelNumber = "modelnumber"
        private const val kName_Service = "service"
        private const val kName_Comment = "comment"
        private const val kName_Solution = "solution"
        private const val kName_Floor = "floor"
        private const val kName_Direction = "direction"
        private const val kName_Location = "location"
        private const val kName_Description = "description"
        private const val kName_AreaSuite = "areasuite"

    }
}
