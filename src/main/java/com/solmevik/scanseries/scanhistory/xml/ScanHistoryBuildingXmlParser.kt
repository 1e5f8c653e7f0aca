/*
 * SAX handler that turns a building list response into BuildingListEntry records and hands them to
 * the ScanHistoryListActivity passed as context. Both startElement and endElement call
 * setModelInTagValues, which raises or lowers the inList and inEntry flags, while characters
 * gathers text into nodeValue. endElement reads that text and then clears it. A new entry is made
 * at each building start tag, its fields are filled by child end tags, and it is appended at the
 * building end tag. The list is passed to foundBuildings when totalcount is zero and at each
 * buildinglist end tag, and an error containing "402 Invalid Session" triggers invalidSession.
 */
package com.solmevik.scanseries.scanhistory.xml

import android.content.Context
import android.util.Base64
import com.solmevik.scanseries.scanhistory.BRApp
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

class ScanHistoryBuildingXmlParser(private val context: Context, private var app : BRApp, private var scanNumber: String) : DefaultHandler() {
    /*
        <buildinglist>
       <building>
          <id>16518</id>
          <name>Building Number 4</name>
          <address></address>
          <city></city>
          <state>pa</state>
          <zipcode></zipcode>
       </building>
 */

    var error: String? = null
        /**
         * Only endElement writes this, from the text of the error element, so it stays null when
         * no error element appears.
         */
        private set
    private var errorMessage: String? = null

    /**
     * True between building start and end tags; entry fields are captured only while this and
     * inList are both true.
     */
    private var inEntry: Boolean = false

    private var inList: Boolean = false

    // <xmp>
    // <root>
    //   <response><totalcount>3</totalcount>
    //   <buildinglist>
    //<building>
    //  <id>123</id>
    //   <name>123 name</name>
    //   <address />
    //   <city />
    //   <state />
    //   <zipcode />
    /*
    </building>
  </buildinglist>
  <buildinglist>
      <building>
        <id>456</id>

         etc etc...
      </building>
    </buildinglist>
  </response>
</root>
</xmp>

 */

    private var recordMap: BuildingListEntry? = null

    private var totalCount: Int = 0
    /**
     * Cleared only at end tags, so for a leaf element it holds exactly that element's text.
     */
    private val nodeValue = StringBuilder()

    /**
     * The same instance is passed to every foundBuildings call and keeps growing across
     * buildinglist elements.
     */
    private var buildingList: ArrayList<BuildingListEntry> = ArrayList()

    /**
     * The cast runs at construction, so a context that is not a ScanHistoryListActivity throws
     * ClassCastException there.
     */
    private var delegateActivity: ScanHistoryListActivity? = context as ScanHistoryListActivity

    // Tracks whether parsing is inside a building list or a building entry; each building tag starts a new entry.
    internal fun setModelInTagValues(tag: String, inList: Boolean) {
        if (isTag(kName_BuildingList, tag)) {
            this.inList = inList
        } else if (isTag(kName_Building, tag)) {
            inEntry = inList
            // This also runs for end tags, so closing a building replaces recordMap with an empty
            // entry after endElement has stored the filled one.
            createNewRecordMap()
        }
    }

    private fun convertToByteArray(source: String?): ByteArray? {
        var rv: ByteArray? = null
        if (source != null) {
            // The URL-safe alphabet uses '-' and '_' in place of '+' and '/'; malformed input
            // makes decode throw IllegalArgumentException.
            rv = Base64.decode(source, Base64.URL_SAFE)
        }
        return rv
    }

    private fun isTag(name: String, qName: String): Boolean {
        // Case-insensitive, so "BuildingList" matches the lowercase constant.
        return qName.equals(name, ignoreCase = true)
    }

    /**
     * Accumulates the text of the current element.
     */
    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        nodeValue.append(String(ch, start, length))
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        if (isTag(kName_Error, localName)) {
            error = nodeValue.toString()
            // Matches the phrase anywhere in the error text, and parsing carries on after the
            // callback.
            if ( error!!.contains("402 Invalid Session")) {
                delegateActivity!!.invalidSession()
            }
        } else if (isTag(kName_ErrorMessage, localName)) {
            errorMessage = nodeValue.toString()
        }
        if (isTag(kName_RecordCount, localName)) {
            // For example " 3 " becomes 3; empty or non-numeric text throws NumberFormatException
            // and ends the parse.
            totalCount = nodeValue.trim().toString().toInt()
            if (totalCount == 0) {
                if (delegateActivity != null) {
                    delegateActivity!!.foundBuildings(app, scanNumber, buildingList)
                }
            }
        }

        // These checks run before setModelInTagValues lowers the flags, so closing building and
        // buildinglist tags still count as inside.
        if (inList) {
            if (inEntry) {
                if (isTag(kName_BuildingID, localName)) {
                    recordMap!!.buildingid = nodeValue.trim().toString()
                }
                if (isTag(kName_Name, localName)) {
                    recordMap!!.name = nodeValue.trim().toString()
                }
                if (isTag(kName_Address, localName)) {
                    recordMap!!.address = nodeValue.trim().toString()
                }
                if (isTag(kName_City, localName)) {
                    recordMap!!.city = nodeValue.trim().toString()
                }
                if (isTag(kName_State, localName)) {
                    recordMap!!.state = nodeValue.trim().toString()
                }
                if (isTag(kName_ZipCode, localName)) {
                    recordMap!!.zipcode = nodeValue.trim().toString()
                }


                if (isTag(kName_Building, localName)) {
                    if (recordMap != null) buildingList.add(recordMap!!)
                }
            }
            if (isTag(kName_BuildingList, localName)) {
                if (delegateActivity != null) {
                    // Reports the accumulated list: two lists with one building each give calls
                    // with 1 and then 2 entries.
                    delegateActivity!!.foundBuildings(app, scanNumber, buildingList)
                }
            }
        }

        setModelInTagValues(localName, false)


        // Clears the text so the next element starts empty.
        nodeValue.setLength(0)
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        setModelInTagValues(localName, true)
    }

    protected fun createNewRecordMap() {
        recordMap = BuildingListEntry()
    }

    /**
     * Tag names are lowercase and compared without case.
     */
    companion object {

        private val TAG = "ScanHistBuildingXmlHandler"

        private val kName_Response = "response"

        private val kName_Error = "error"
        private val kName_ErrorMessage = "errormessage"

        private val kName_RecordCount = "totalcount"
        private val kName_BuildingList = "buildinglist"
        private val kName_Building = "building"
        private val kName_BuildingID = "id"
        private val kName_Name = "name"
        private val kName_Address = "address"
        private val kName_City = "city"
        private val kName_State = "state"
        private val kName_ZipCode = "zipcode"
    }
}
