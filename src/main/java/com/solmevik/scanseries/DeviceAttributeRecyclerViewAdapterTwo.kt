package com.solmevik.scanseries

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.manufacturer
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy

class DeviceAttributeRecyclerViewAdapterTwo(
    private val mValues: List<attribute>,
    private val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            // Labels the holder with its attribute for logging, or marks it when no attribute is
            // bound yet.
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }

    // Maps each control name to its view type
    private val typeLookup = HashMap<String, Int>().apply {
        put(CONTROL_PASSFAIL, TYPE_PASSFAIL)
        put(CONTROL_DEVICETYPE, TYPE_DEVICETYPE)
        put(CONTROL_SCANNUMBER, TYPE_SCANNUMBER)
        put(CONTROL_DUMMY, TYPE_DUMMY)
        put(CONTROL_COMBO, TYPE_COMBO)
        put(CONTROL_MANUFACTURER, TYPE_MANUFACTURER)
        put(CONTROL_MODELNUMBER, TYPE_MODELNUMBER)
        put(CONTROL_TEXTBOX, TYPE_TEXTBOX)
        // Keys are case-sensitive, so "textboxNumeric" must match exactly.
        put(CONTROL_TEXTBOXNUMERIC, TYPE_TEXTBOXNUMERIC)
        put(CONTROL_MULTICOMBO, TYPE_MULTICOMBO)
        put(CONTROL_LOCATION, TYPE_LOCATION)
        put(CONTROL_ADDRESS, TYPE_ADDRESS)
        put(CONTROL_DATE, TYPE_DATE)
        put(CONTROL_SYSTEM, TYPE_SYSTEM)
        put(CONTROL_NOTE, TYPE_NOTE)
        // Textarea shares the note view type, so both control names bind through the same holder.
        put(CONTROL_TEXTAREA, TYPE_NOTE)
        put(CONTROL_CHECKBOX, TYPE_CHECKBOX)
        put(CONTROL_SECTIONTITLE, TYPE_SECTION_TITLE)
        put(CONTROL_PUMPTEST, TYPE_PUMP_TEST)
        put(CONTROL_FLOWGPM, TYPE_FLOWGPM)
        put(CONTROL_FLOWHOSEMONSTER, TYPE_FLOWHOSEMONSTER)
        put(CONTROL_FLOWCHART, TYPE_FLOWCHART)
        put(CONTROL_SUCTIONPSI, TYPE_SUCTION_PSI)
        put(CONTROL_FLOORPLAN, TYPE_FLOORPLAN)
        put(CONTROL_IMAGE, TYPE_IMAGE)
        put(CONTROL_PARENT, TYPE_PARENT)
        put(CONTROL_NAVIGATOR, TYPE_NAVIGATOR)
    }

    init {
        // Stable ids can only be switched on before the adapter has observers, which running this
        // in init guarantees.
        setHasStableIds(true)
    }

    private fun addSmartManufacturerComboItem(row_id : Int, manufacturerSetId: String, name: String) {
        val smartName :String
        // Throws if the listener is null or is not a DeviceEditActivityTwo.
        val dbHelper = (mListener as DeviceEditActivityTwo).dbHelper

        if (name.length >= 2) {
            // "ACME" becomes "Acme". A one-character name is just uppercased, and an empty name
            // stays empty.
            smartName = name.substring(0,1).uppercase() + name.substring(1).lowercase()
        } else smartName = name.uppercase()

        // A row is inserted only when the lookup for manufacturerSetId finds nothing and name is
        // non-empty.
        if (getManufacturerDBLookupValue(row_id, manufacturerSetId) == null && name.isNotEmpty()) {
            manufacturer().let {
                it.manufacturerSetId = manufacturerSetId
                it.name = smartName

                dbHelper.insertSingleDatabaseRow(manufacturer::class.java, it, row_id)
            }
        }
    }

    private fun formatTextColorLinkHyperlink(content: String) : String {
        val spannableString = SpannableString(content)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)

        return spannableString.toString()
    }

    private fun getDeviceChildren(scanNumber: String): MutableList<DeviceListDevice> {
        val activity = mListener as DeviceEditActivityTwo
        return activity.dbInspectHelper.getInspectionChildrenByScanNumber(
            activity.inspectionTableName,
            scanNumber
        )
    }

    private fun getManufacturerDBLookupValue(rowId: Int, value: String): String? {
        val dbHelper = (mListener as DeviceEditActivityTwo).dbHelper
        val results = dbHelper.getDatabaseListFiltered(
            rowId, manufacturer::class.java, "name", value
        )

        // Only the first matching row's name is used when several match.
        return if (results != null && results.size > 0) {
            (results[0] as manufacturer).name
        } else null
    }

    private fun handleNavigateClick(view: TextView) {
        val activity = (mListener as DeviceEditActivityTwo)
        // The tag must be a String, or this cast throws.
        val sequence = view.tag as String

        // Trimming removes spaces and control characters at both ends. The check against the
        // current scan number uses the untrimmed tag, and a blank tag only logs.
        if (sequence.trim { it <= ' ' }.isNotEmpty()) {
            if (sequence != activity.scanNumber) {
                navigateToDevice(sequence.trim { it <= ' ' })
            }
        } else {
            Log.d("handleNavigateClick", "No tag found.")
        }
    }

    private fun hasParent(dbItem: HashMap<String, Any>?): Boolean {
        // Missing, non-String and empty parent scan numbers all count as having no parent.
        if (dbItem == null || dbItem["parentscannumber"] == null || dbItem["parentscannumber"] !is String)
            return false

        val parentSN = dbItem["parentscannumber"] as String
        return parentSN.isNotEmpty()
    }

    private fun isDeviceInServiceTicketDiscrepancy(): Boolean {
        val activity = mListener as DeviceEditActivityTwo
        val dbInspectHelper = activity.dbInspectHelper

        // Returns false rather than querying a table that does not exist.
        if (!dbInspectHelper.tableExists(ServiceTicketDiscrepancy::class.java)) return false

        // Quotes are doubled so the scan number stays inside the SQL string literal
        val query = String.format(
            "SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE scannumber = '%s';",
            activity.scanNumber?.replace("'", "''")
        )
        // A null scan number is formatted as the text null, so that query matches only a row with
        // that literal value.
        val count = dbInspectHelper.getLongForRawQuery(query)
        return count > 0
    }

    private fun isLastEditText(idx: Int): Boolean {
        // Only attributes after idx are scanned. This returns true when no later textbox or
        // numeric textbox exists, including when idx is the last position.
        for (i in idx + 1 until mValues.size) {
            val attrib = mValues[i]
            if (attrib.type == CONTROL_TEXTBOX || attrib.type == CONTROL_TEXTBOXNUMERIC) {
                return false
            }
        }
        return true
    }

    private fun navigateToDevice(scanNumber: String) {
        val activity = (mListener as DeviceEditActivityTwo)

        val dbInspectHelper = (mListener as DeviceEditActivityTwo).dbInspectHelper
        val tableName = activity.inspectionTableName
        val cleanedScanNumber = scanNumber.trim { it <= ' ' }

        activity.run {
            // rowId must be set before the refresh so the refresh loads the newly selected device.
            this.rowId =
                dbInspectHelper.getInspectionRowIDByScanNumber(tableName, cleanedScanNumber)
            this.refreshCurrentInspection()
        }
    }

    companion object {
        val TYPE_PASSFAIL = 0
        val CONTROL_NOTE = "note"
        val CONTROL_BARCODE = "barcode"
        val CONTROL_CHECKBOX = "checkbox"
        val CONTROL_TEXTAREA = "textarea"
        val CONTROL_LOCATION = "location"
        val CONTROL_SYSTEM = "system"
        val CONTROL_DATE = "date"
        val CONTROL_ADDRESS = "address"
        val CONTROL_COMBO = "combo"
        val CONTROL_MULTICOMBO = "multicombo"
        val CONTROL_PASSFAIL = "passfail"
        val CONTROL_PUMPTEST = "pumptest"
        val CONTROL_SECTIONTITLE = "sectiontitle"
        val CONTROL_SCANNUMBER = "scannumber"
        val CONTROL_DUMMY = "dummy"
        val CONTROL_DEVICETYPE = "devicetype"
        val CONTROL_FLOWGPM = "flowgpmcalc"
        val CONTROL_FLOWHOSEMONSTER = "flowhosemonster"
        val CONTROL_TEXTBOXNUMERIC = "textboxNumeric"
        val CONTROL_TEXTBOX = "textbox"
        val CONTROL_FLOWCHART = "flowchart"
        val CONTROL_MANUFACTURER = "manufacturer"
        val CONTROL_MODELNUMBER = "modelnumber"
        val CONTROL_FLOORPLAN = "floorplan"
        val CONTROL_IMAGE = "image"
        val CONTROL_PARENT = "parent"
        val CONTROL_NAVIGATOR = "navigator"
        val CONTROL_SUCTIONPSI = "suctionpsi"
        /**
         * TYPE_SPECIAL_CASE, types 26 to 28 and type 30 have no entry in typeLookup, and neither
         * does CONTROL_BARCODE. No control name reaches them through that map.
         */
        val TYPE_SPECIAL_CASE = 1
        val TYPE_SCANNUMBER = 2
        val TYPE_DEVICETYPE = 3
        val TYPE_LOCATION = 4
        val TYPE_COMBO = 5
        val TYPE_MANUFACTURER = 6
        val TYPE_TEXTBOX = 7
        val TYPE_MULTICOMBO = 8
        val TYPE_ADDRESS = 9
        val TYPE_DATE = 10
        val TYPE_SYSTEM = 11
        val TYPE_NOTE = 12
        val TYPE_CHECKBOX = 13
        val TYPE_SECTION_TITLE = 14
        val TYPE_PUMP_TEST = 15
        val TYPE_FLOWCHART = 16
        val TYPE_FLOWGPM = 17
        val TYPE_FLOWHOSEMONSTER = 18
        val TYPE_MODELNUMBER = 19
        val TYPE_TEXTBOXNUMERIC = 20
        val TYPE_DUMMY = 21
        val TYPE_FLOORPLAN = 22
        val TYPE_IMAGE = 23
        val TYPE_PARENT = 24
        val TYPE_NAVIGATOR = 25
        val TYPE_PASSFAIL_SPECIAL = 26
        val TYPE_MODELNUMBER_INFO = 27
        val TYPE_FLOWGPM_CALC = 28
        val TYPE_SUCTION_PSI = 29
        val TYPE_FLOWGPM_RATING = 30
    }

}
