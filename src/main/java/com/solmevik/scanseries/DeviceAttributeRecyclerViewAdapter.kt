package com.solmevik.scanseries

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.manufacturer
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy
import java.util.HashMap
import java.util.Locale

/**
 * The listener must be a DeviceEditActivity, because init casts it to one. A null listener or any
 * other implementation fails at construction, even though the parameter type allows null.
 */
class DeviceAttributeRecyclerViewAdapter(
        private val mValues: List<attribute>,
        private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    // maps a control type name to its view type
    private val typeLookup = HashMap<String, Int>()

    /**
     * Replaced in init by the stored preference, which itself falls back to "en".
     */
    private var language: String = "en"
    private var deviceTypeTranslation: TranslationDeviceType? = null
    /**
     * Stays null when the language is "en", because setup below is skipped for English.
     */
    private var attributeTypeTranslation: TranslationAttributeType? = null

    // fill typeLookup so that every control type name resolves to a numerical view type
    init {
        typeLookup[CONTROL_PASSFAIL]           = TYPE_PASSFAIL
        typeLookup[CONTROL_DEVICETYPE]          = TYPE_DEVICETYPE
        typeLookup[CONTROL_SCANNUMBER]          = TYPE_SCANNUMBER
        typeLookup[CONTROL_DUMMY]               = TYPE_DUMMY
        typeLookup[CONTROL_COMBO]               = TYPE_COMBO
        typeLookup[CONTROL_MANUFACTURER]        = TYPE_MANUFACTURER
        typeLookup[CONTROL_MODELNUMBER]         = TYPE_MODELNUMBER
        typeLookup[CONTROL_TEXTBOX]             = TYPE_TEXTBOX
        typeLookup[CONTROL_TEXTBOXNUMERIC]      = TYPE_TEXTBOXNUMERIC
        typeLookup[CONTROL_MULTICOMBO]          = TYPE_MULTICOMBO
        typeLookup[CONTROL_LOCATION]            = TYPE_LOCATION
        typeLookup[CONTROL_ADDRESS]             = TYPE_ADDRESS
        typeLookup[CONTROL_DATE]                = TYPE_DATE
        typeLookup[CONTROL_SYSTEM]              = TYPE_SYSTEM
        typeLookup[CONTROL_NOTE]                = TYPE_NOTE
        // Textarea deliberately shares the note view type, so both control names are bound by the
        // same holder kind.
        typeLookup[CONTROL_TEXTAREA]            = TYPE_NOTE
        typeLookup[CONTROL_CHECKBOX]            = TYPE_CHECKBOX
        typeLookup[CONTROL_SECTIONTITLE]        = TYPE_SECTION_TITLE
        typeLookup[CONTROL_PUMPTEST]            = TYPE_PUMP_TEST
        typeLookup[CONTROL_FLOWGPM]             = TYPE_FLOWGPM
        typeLookup[CONTROL_FLOWHOSEMONSTER]     = TYPE_FLOWHOSEMONSTER
        typeLookup[CONTROL_FLOWCHART]           = TYPE_FLOWCHART
        typeLookup[CONTROL_FLOORPLAN]           = TYPE_FLOORPLAN
        typeLookup[CONTROL_IMAGE]               = TYPE_IMAGE
        typeLookup[CONTROL_PARENT]              = TYPE_PARENT
        typeLookup[CONTROL_NAVIGATOR]           = TYPE_NAVIGATOR
        typeLookup[CONTROL_TIMER]               = TYPE_TIMER

        // END typeLookup definition

        this.setHasStableIds(true)

        // read the selected language
        language = (mListener as DeviceEditActivity).getBRSharedPreference("preference_selected_language","en")
        // create our BR translation object

        deviceTypeTranslation = TranslationDeviceType

        deviceTypeTranslation!!.setup(
            mListener as Context,
            (mListener as DeviceEditActivity).applicationId,
            (mListener as DeviceEditActivity).applicationType,
            language
        )
        if (language != "en") {
            // attribute translations are only set up for languages other than English
            attributeTypeTranslation = TranslationAttributeType
            attributeTypeTranslation!!.setup(
                mListener as Context,
                (mListener as DeviceEditActivity).applicationId,
                (mListener as DeviceEditActivity).applicationType,
                language
            )
        }
    }


    /**
     * Declared inner so holders can reach the adapter's members. toString shows the bound label,
     * or a marker when nothing is bound.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }


    /**
     * Private helper method to add a manufacturer to the database if none with the formatted label exists yet.
     *
     * @param comboID - The id used for the manufacturer lookup.
     * @param manufacturerSetID - The manufacturer set the new item belongs to.
     * @param label - The manufacturer name to add.
     */
    private fun addSmartManufacturerComboItem(comboID: Int, manufacturerSetID: String, label: String) {
        // The label is stored as first letter upper case and the rest lower case, so "aCME"
        // becomes "Acme". A one-character label is only upper-cased, "a" becomes "A", and "" stays
        // "".
        val mDbHelper = (mListener as DeviceEditActivity).dbHelper

        // first character upper case, the rest lower case
        val formattedLabel = if(label.length >= 2) label.substring(0, 1).uppercase(Locale.ROOT) +
                                                            label.substring(1).lowercase(Locale.ROOT)
                            else label.uppercase(Locale.ROOT)

        // only add non empty labels
       if (getManufacturerDBLookupValue(comboID, manufacturerSetID, formattedLabel) == null && !label.isEmpty()) {
            // The lookup runs before the empty check, so an empty label still queries the database
            // but never inserts. Duplicates are checked against the formatted label, not the raw
            // input.
            val item = manufacturer()
            item.setManufacturerSetId(manufacturerSetID)
            item.name = (formattedLabel)

            mDbHelper.insertSingleDatabaseRow(manufacturer::class.java, item, 0)
        }
    }

    private fun formatTextColorLinkHyperlink(input: String): String {
        //Creating new SpannableString
        val string = SpannableString(input)

        //Adding UnderlineSpan to the string
        string.setSpan(UnderlineSpan(), 0, string.length, 0)
        return string.toString()
    }

    private fun getDeviceChildren(scannumber: String): List<DeviceListDevice> {
        val dbActivity = mListener as DeviceEditActivity
        // get the child devices of the given scan number
        return dbActivity.dbInspectHelper.getInspectionChildrenByScanNumber(dbActivity.inspectionTableName, scannumber)
    }

    private fun getManufacturerDBLookupValue(comboID: Int, manufacturerSetID: String, label: String) : String? {
        val dbActivity = mListener as DeviceEditActivity
        var returnVal: String? = null

        // Rows are filtered on the "name" column. Only the first match is used, and a null or
        // empty result yields null.
        val manufacturerDBObject = dbActivity.dbHelper.getDatabaseListFiltered(comboID,  manufacturer::class.java, "name", label)
        if (manufacturerDBObject != null && manufacturerDBObject.size > 0) {
            val manufacturerObject = manufacturerDBObject[0] as manufacturer
            returnVal = manufacturerObject.name
        }

        return returnVal
    }

    private fun handleNavigateClick(deviceTextView: TextView) {
        val dbActivity = mListener as DeviceEditActivity
        // The tag must be a String; a null or non-String tag throws here. Trimming with it <= ' '
        // strips spaces and control characters from both ends.
        val v = deviceTextView.tag as String
        if (v.trim { it <= ' ' }.length > 0) {
            if (v != dbActivity.scanNumber) { // don't navigate to the same device
                navigateToDevice(v.trim { it <= ' ' })
            }
        } else {
            Log.d("handleNavigateClick", "No tag found.")
        }
    }

    private fun hasParent(deviceAttributeData: HashMap<String, Any?>?): Boolean {
        // True only when "parentscannumber" holds a non-empty String. A null map, a missing key, a
        // null value or a non-String value all give false. The !! cannot throw because the earlier
        // checks already proved the value non-null.
        return deviceAttributeData?.get("parentscannumber") != null && deviceAttributeData["parentscannumber"] is String && (deviceAttributeData["parentscannumber"] as String?)?.length!! > 0
    }

    private fun isDeviceInServiceTicketDiscrepancy(): Boolean {
        val dbActivity = mListener as DeviceEditActivity
        val mDbHelper: GenericDBHelper = (mListener as DeviceEditActivity).dbInspectHelper
        var returnVal = false
        if (mDbHelper.tableExists(ServiceTicketDiscrepancy::class.java)) { // we can't run queries on non-existent tables
            // check to see if our device is in the serviceticketdiscrepancy table
            val query = String.format("SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE scannumber = '%s';", dbActivity.scanNumber?.replace("'", "''"))
            // Single quotes are doubled so a scan number such as O'Neil stays inside the SQL
            // string literal as O''Neil.
            val couldBeDiscrepancy = mDbHelper.getLongForRawQuery(query)
            returnVal = couldBeDiscrepancy > 0
        }
        return returnVal
    }

    /**
     * True when no textbox or numeric textbox follows position; the item at position itself is not
     * checked. For example, with types [textbox, combo, textboxNumeric], position 0 gives false
     * and position 2 gives true. A position at or past the last index also gives true.
     */
    private fun isLastEditText(position: Int): Boolean {
        // cycle through the items in the list, starting with the next item
        var returnVal = true
        for (index in position + 1 until mValues.size) {
            val item = mValues[index]
            if (item.type == CONTROL_TEXTBOX || item.type == CONTROL_TEXTBOXNUMERIC) {
                // bump the return flag - we found another text/numeric control
                returnVal = false
                break
            }
        }

        return returnVal
    }

    /**
     * Method for setting the device of the specified ScanNumber
     * @param scanNumber - The string representation of the desired device's ScanNumber
     */
    private fun navigateToDevice(scanNumber: String) {
        val dbActivity = mListener as DeviceEditActivity
        val mDbHelper: InspectDBHelper = (mListener as DeviceEditActivity).dbInspectHelper
        // rowId is switched to the target device before the refresh is triggered.
        val inspectionTableName = dbActivity.inspectionTableName
        // trim whitespace from the scan number
        dbActivity.rowId = mDbHelper.getInspectionRowIDByScanNumber(inspectionTableName,  scanNumber.trim { it <= ' ' })
        dbActivity.refreshCurrentInspection()
    }

    /**
     * typeCounter and typeLength are mutable statics shared by every adapter instance.
     */
    companion object {
        /**
         * View type values must stay distinct except where two control names intentionally share
         * one. TYPE_SPECIAL_CASE, TYPE_PASSFAIL_SPECIAL, TYPE_MODELNUMBER_INFO and TYPE_INFODATE
         * are not reachable through typeLookup.
         */
        private val TYPE_PASSFAIL = 0

        @JvmField
        var typeCounter: Int = 0
        @JvmField
        var typeLength: Int = 0

        // control type names
        private val CONTROL_NOTE  = "note"
        /**
         * Barcode has no typeLookup entry, so looking it up returns null.
         */
        private val CONTROL_BARCODE = "barcode"
        private val CONTROL_CHECKBOX = "checkbox"
        private val CONTROL_TEXTAREA = "textarea"
        private val CONTROL_LOCATION = "location"
        private val CONTROL_SYSTEM = "system"
        private val CONTROL_DATE = "date"
        private val CONTROL_ADDRESS = "address"
        private val CONTROL_COMBO = "combo"
        private val CONTROL_MULTICOMBO = "multicombo"
        private val CONTROL_PASSFAIL = "passfail"
        private val CONTROL_PUMPTEST = "pumptest"
        private val CONTROL_SECTIONTITLE = "sectiontitle"
        private val CONTROL_SCANNUMBER = "scannumber"
        private val CONTROL_DUMMY = "dummy"
        private val CONTROL_DEVICETYPE = "devicetype"
        private val CONTROL_FLOWGPM = "flowgpmcalc"
        private val CONTROL_FLOWHOSEMONSTER = "flowhosemonster"
        private val CONTROL_TEXTBOXNUMERIC = "textboxNumeric"
        private val CONTROL_TEXTBOX = "textbox"
        private val CONTROL_FLOWCHART = "flowchart"
        private val CONTROL_MANUFACTURER = "manufacturer"
        private val CONTROL_MODELNUMBER = "modelnumber"
        private val CONTROL_FLOORPLAN = "floorplan"
        private val CONTROL_IMAGE = "image"
        private val CONTROL_PARENT = "parent"
        private val CONTROL_NAVIGATOR = "navigator"
        private val CONTROL_TIMER = "timerentry"

        // view types

        private val TYPE_SPECIAL_CASE = 1
        private val TYPE_SCANNUMBER = 2
        private val TYPE_DEVICETYPE = 3
        private val TYPE_LOCATION = 4
        private val TYPE_COMBO = 5
        private val TYPE_MANUFACTURER = 6
        private val TYPE_TEXTBOX = 7
        private val TYPE_MULTICOMBO = 8
        private val TYPE_ADDRESS = 9
        private val TYPE_DATE = 10
        private val TYPE_SYSTEM = 11
        private val TYPE_NOTE = 12
        private val TYPE_CHECKBOX = 13
        private val TYPE_SECTION_TITLE = 14
        private val TYPE_PUMP_TEST = 15
        private val TYPE_FLOWCHART = 16
        private val TYPE_FLOWGPM = 17
        private val TYPE_FLOWHOSEMONSTER = 18
        private val TYPE_MODELNUMBER = 19
        private val TYPE_TEXTBOXNUMERIC = 20
        private val TYPE_DUMMY = 21
        private val TYPE_FLOORPLAN = 22
        private val TYPE_IMAGE = 23
        private val TYPE_PARENT = 24
        private val TYPE_NAVIGATOR = 25
        private val TYPE_PASSFAIL_SPECIAL = 26
        private val TYPE_MODELNUMBER_INFO = 27
        // skipping a type
        private val TYPE_TIMER = 29
        private val TYPE_INFODATE = 30
    }

}
