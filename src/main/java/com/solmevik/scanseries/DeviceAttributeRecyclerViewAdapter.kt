/*
 * Binds a device's attribute list to a RecyclerView inside DeviceEditActivity, choosing one row
 * layout per attribute control type and saving edits back to the inspection database.
 * getItemViewType turns each attribute's type string into a view type through typeLookup,
 * onCreateViewHolder inflates the matching layout into a ViewHolder subclass, and onBindViewHolder
 * fills that row and wires its listeners. Edits reach storage along several routes: text watchers
 * kept in each EditText's tag, focus-loss listeners that call updateInspection, list pickers
 * started through CommonUtils, and onViewRecycled, which copies on-screen text back into the
 * attribute. Every database write is mirrored in the shared InspectDeviceBase.inspection map, and
 * INPUTBOX_ID, CUR_POS and DeviceEditActivity's scan fields tell the activity which field a scan
 * result belongs to.
 */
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
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.model
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.BRTextWatcher
import com.solmevik.scanseries.util.BRTextWatcherLeakPercent
import com.solmevik.scanseries.util.CommonUtils
import android.graphics.Color
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.ScanDBHelper
import java.util.ArrayList
import android.text.InputType
import android.widget.Button
import android.widget.ImageButton
import com.solmevik.scanseries.db.lookup
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Calendar
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailBinding
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.ImageView
import com.solmevik.scanseries.databinding.LayoutDeviceNavigatorRowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditCheckboxBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditDetailrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditImagerowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditParentrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailSpecialcaseBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditScannumberBinding
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboInfoBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditEdittextBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowchartBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmcalcBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditInfodateBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPumptestBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSectiontitleBinding

/**
 * Each element of mValues is one row: its list position is the adapter position, and its uniqueId
 * becomes the stable item id because init turns stable ids on. The listener is cast to
 * DeviceEditActivity in init and in nearly every method, so the adapter must be built with a
 * non-null listener of that type; any other listener makes the cast in init throw before the first
 * row is drawn.
 */
class DeviceAttributeRecyclerViewAdapter(
        private val mValues: List<attribute>,
        private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    // maps a control type name to its view type
    private val typeLookup = HashMap<String, Int>()

    /**
     * Language code read once in init from the "preference_selected_language" preference; the
     * value "en" selects the untranslated branches in onBindViewHolder and setLabelForPrefs.
     */
    private var language: String = "en"
    private var deviceTypeTranslation: TranslationDeviceType? = null
    /**
     * Stays null when language is "en". Every dereference of it in this adapter sits behind a
     * language check, so it is only reached after the non-English setup in init has run.
     */
    private var attributeTypeTranslation: TranslationAttributeType? = null

    // fill typeLookup so that every control type name resolves to a numerical view type
    init {
        // Several control names may share one view type: CONTROL_NOTE and CONTROL_TEXTAREA both
        // map to TYPE_NOTE. A control name with no entry here, such as CONTROL_BARCODE, makes the
        // lookup in getItemViewType throw, and that method then falls back to TYPE_TEXTBOX.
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

        // The device type translator is set up for every language, English included, because
        // setParentChildPreference calls lookupDeviceTypeTranslation for the navigator lines
        // without any language check.
        deviceTypeTranslation!!.setup(
            mListener as Context,
            mListener.applicationId,
            mListener.applicationType,
            language
        )
        if (language != "en") {
            // attribute translations are only set up for languages other than English
            attributeTypeTranslation = TranslationAttributeType
            attributeTypeTranslation!!.setup(
                mListener as Context,
                mListener.applicationId,
                mListener.applicationType,
                language
            )
        }
    }


    /**
     * Base of every row holder. onBindViewHolder assigns mItem as its last step, so listeners
     * created once in a holder's init read the attribute bound most recently, not the one present
     * when the holder was built.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        /**
         * Adds the bound attribute's label to the default ViewHolder text, or a marker when no
         * attribute has been bound yet, which helps when holders are logged.
         */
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
        // Worked example of the label formatting below: "aBC" becomes "Abc", the one-character "x"
        // becomes "X", and "" stays "" and is then rejected by the isEmpty check, so no empty
        // manufacturer is inserted.
        val dbHelper = (mListener as DeviceEditActivity).dbHelper

        // first character upper case, the rest lower case
        val formattedLabel = if(label.length >= 2) label.substring(0, 1).uppercase(Locale.ROOT) +
                                                            label.substring(1).lowercase(Locale.ROOT)
                            else label.uppercase(Locale.ROOT)

        // only add non empty labels
       if (getManufacturerDBLookupValue(comboID, manufacturerSetID, formattedLabel) == null && !label.isEmpty()) {
            // A new row is inserted only when getManufacturerDBLookupValue finds no manufacturer
            // named formattedLabel for comboID; the row is given manufacturerSetID as its set and
            // formattedLabel as its name.
            val item = manufacturer()
            item.setManufacturerSetId(manufacturerSetID)
            item.name = (formattedLabel)

            dbHelper.insertSingleDatabaseRow(manufacturer::class.java, item, 0)
        }
    }

    /**
     * Called by formatNavigationItem for each navigator line; it wraps the whole input in a
     * SpannableString with one UnderlineSpan from index 0 to its length and returns that string's
     * toString() value.
     */
    private fun formatTextColorLinkHyperlink(input: String): String {
        //Creating new SpannableString
        val string = SpannableString(input)

        //Adding UnderlineSpan to the string
        string.setSpan(UnderlineSpan(), 0, string.length, 0)
        return string.toString()
    }

    /**
     * Reads the list that getInspectionChildrenByScanNumber returns for scannumber in the
     * activity's current inspection table; populateDeviceChildren hands it to ChildDeviceAdapter.
     */
    private fun getDeviceChildren(scannumber: String): MutableList<DeviceListDevice> {
        val dbActivity = mListener as DeviceEditActivity
        // get the child devices of the given scan number
        return dbActivity.dbInspectHelper.getInspectionChildrenByScanNumber(dbActivity.inspectionTableName, scannumber)
    }

    /**
     * Returns the name of the first manufacturer row that getDatabaseListFiltered finds for
     * comboID with the "name" column matched against label, or null when that list is null or
     * empty; addSmartManufacturerComboItem treats null as "not stored yet".
     */
    private fun getManufacturerDBLookupValue(comboID: Int, manufacturerSetID: String, label: String) : String? {
        val dbActivity = mListener as DeviceEditActivity
        var returnVal: String? = null

        val manufacturerDBObject = dbActivity.dbHelper.getDatabaseListFiltered(comboID,  manufacturer::class.java, "name", label)
        if (manufacturerDBObject != null && manufacturerDBObject.size > 0) {
            val manufacturerObject = manufacturerDBObject[0] as manufacturer
            returnVal = manufacturerObject.name
        }

        return returnVal
    }

    /**
     * Click handler for the first and second navigator lines, whose tags hold scan numbers written
     * by setParentChildPreference. A tag equal to the activity's current scan number is ignored,
     * so clicking the line for the device already open does nothing.
     */
    private fun handleNavigateClick(deviceTextView: TextView) {
        val dbActivity = mListener as DeviceEditActivity
        // A null or non-String tag counts as no tag. Trimming with it <= ' '
        // strips spaces and control characters from both ends.
        val taggedScanNumber = deviceTextView.tag as? String ?: ""
        // A blank tag, after stripping spaces and control characters, is only logged and no
        // navigation happens.
        if (taggedScanNumber.trim { it <= ' ' }.length > 0) {
            if (taggedScanNumber != dbActivity.scanNumber) { // don't navigate to the same device
                navigateToDevice(taggedScanNumber.trim { it <= ' ' })
            }
        } else {
            Log.d("handleNavigateClick", "No tag found.")
        }
    }

    /**
     * True only when the map is non-null and its "parentscannumber" entry is a String of length
     * one or more. A null map, a missing key, a non-String value or "" each give false.
     */
    private fun hasParent(deviceAttributeData: HashMap<String, Any?>?): Boolean {
        return deviceAttributeData?.get("parentscannumber") != null && deviceAttributeData["parentscannumber"] is String && (deviceAttributeData["parentscannumber"] as String?)?.length!! > 0
    }

    /**
     * Reports whether the current device's scan number has any row in serviceticketdiscrepancy.
     * When that table does not exist the answer is false and no query runs, since querying a
     * missing table would fail.
     */
    private fun isDeviceInServiceTicketDiscrepancy(): Boolean {
        val dbActivity = mListener as DeviceEditActivity
        val dbInspectHelper: GenericDBHelper = mListener.dbInspectHelper
        var returnVal = false
        if (dbInspectHelper.tableExists(ServiceTicketDiscrepancy::class.java)) { // we can't run queries on non-existent tables
            // check to see if our device is in the serviceticketdiscrepancy table
            val query = String.format("SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE scannumber = '%s';", dbActivity.scanNumber?.replace("'", "''"))
            // Each single quote in the scan number is doubled before it goes inside the quoted SQL
            // literal, so a scan number A'1 is queried as 'A''1'. The COUNT query yields 0 when no
            // row matches, which gives false.
            val couldBeDiscrepancy = dbInspectHelper.getLongForRawQuery(query)
            returnVal = couldBeDiscrepancy > 0
        }
        return returnVal
    }

    /**
     * Answers whether no later row is a CONTROL_TEXTBOX or CONTROL_TEXTBOXNUMERIC; every other
     * type, timer entries included, is ignored. Example: with a numeric box at 3, a checkbox at 4
     * and a textbox at 5, position 3 gives false and position 5 gives true, as does the last
     * position in the list.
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
        // Switching device works by pointing the activity's rowId at the inspection row that
        // getInspectionRowIDByScanNumber finds for the trimmed scan number, then calling
        // refreshCurrentInspection; rowId is assigned before that refresh runs.
        val dbActivity = mListener as DeviceEditActivity
        val dbInspectHelper: InspectDBHelper = mListener.dbInspectHelper
        val inspectionTableName = dbActivity.inspectionTableName
        // trim whitespace from the scan number
        dbActivity.rowId = dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName,  scanNumber.trim { it <= ' ' })
        dbActivity.refreshCurrentInspection()
    }


    /**
     * Show the children of the current device in the given list
     */
    private fun populateDeviceChildren(chooser: ListView) {
        // The children listed are those of the activity's current scanNumber, not of the bound
        // attribute. A new ChildDeviceAdapter replaces the list's adapter each time the parent row
        // is bound.
        val activity = mListener as DeviceEditActivity?
        val workId = activity!!.scanNumber
        val children = getDeviceChildren(workId)
        chooser.adapter = ChildDeviceAdapter(
            activity,
            children
        )
    }

    /**
     * Stores the row label under the default SharedPreferences key "RowLabelKey". For non-English
     * languages the label is first passed through the attribute translation, with layoutTypeLabel,
     * which the callers fill with the application type, as the lookup's first argument. commit
     * writes synchronously, so the value is stored when this method returns.
     */
    private fun setLabelForPrefs(
        fieldText: String,
        context: Context,
        layoutTypeLabel: String
    ) {
        // labels are stored translated unless the language is English
        val fieldLabel =
            if (language == "en") fieldText else attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(layoutTypeLabel, fieldText)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("RowLabelKey", fieldLabel)
        editor.commit()
    }


    /**
     * Fills the navigator row from the shared inspection map. With a parent and a grandparent all
     * three lines are used; with only a parent the third line is hidden; with no parent the
     * holder's views are left as they are. Each line's text comes from formatNavigationItem, and
     * its tag carries the scan number that handleNavigateClick navigates to.
     */
    private fun setParentChildPreference(holder: RecyclerView.ViewHolder, scannumber: String) {

        val inspection = InspectDeviceBase.inspection
        val dbInspectHelper = (mListener as DeviceEditActivity).dbInspectHelper
        val viewHolder = holder as ViewHolder5
        var parent: HashMap<String, Any?>? = null
        var grandParent: HashMap<String, Any?>? = null
        val showParent: Boolean
        var showGrandParent = false

        // Parent and grandparent records are read through getInspectionByScanNumber; the second
        // read happens only when the parent record itself passes hasParent.
        if (hasParent(inspection)) {
            // Get my parent's data
            parent = dbInspectHelper.getInspectionByScanNumber(scannumber,
                inspection["parentscannumber"] as String)
            // Get the grandparent's data, only if my parent has a parent
            if (hasParent(parent)) {
                grandParent = dbInspectHelper.getInspectionByScanNumber(scannumber,
                    parent!!["parentscannumber"] as String?)
                // showGrandParent selects the three-level layout below.
                showGrandParent = true
            }
            showParent = true
        } else {
            showParent = false
        }

        // Parent and grandparent present:
        // Text3 = This record
        // Text2 = Parent
        // Text = Grandparent
        if (showGrandParent)  {
            // In the three-level layout this record sits on the third line; it gets text and a
            // tag, but ViewHolder5 gives the third line no click listener, so it is shown without
            // being clickable, while the parent and grandparent lines are drawn blue and navigate.
            if (viewHolder.textView3 != null) {
                viewHolder.textView3!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener as Context, mListener.applicationType,
                            inspection!!["devicetype"] as String
                        ),
                        inspection!!["scannumber"] as String
                    )
                (viewHolder.textView3)!!.tag = inspection!!["scannumber"]
                viewHolder.textView3!!.visibility = View.VISIBLE
            }

            if (viewHolder.textView2 != null) {
                viewHolder.textView2!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener as Context, mListener.applicationType,
                            parent!!["devicetype"] as String
                        ),
                        parent!!["scannumber"] as String
                    )
                (viewHolder.textView2)!!.tag = parent!!["scannumber"]
                viewHolder.textView2!!.setTextColor(Color.parseColor("blue"))
            }

            if (viewHolder.textView != null) {
                viewHolder.textView!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener as Context, mListener.applicationType,
                            grandParent!!["devicetype"] as String
                        ),
                        grandParent!!["scannumber"] as String
                    )
                (viewHolder.textView)!!.tag = grandParent!!["scannumber"]
                viewHolder.textView!!.setTextColor(Color.parseColor("blue"))
            }
        }

        else if (showParent) {
            // Only a parent present:
            // Text3 = Hidden
            // Text2 = This record
            // Text = Parent

            if (viewHolder.textView3 != null) {
                // INVISIBLE rather than GONE keeps the third line's space in the layout while
                // hiding its text.
                viewHolder.textView3!!.visibility = View.INVISIBLE
            }
            if (viewHolder.textView2 != null) {
                viewHolder.textView2!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener as Context, mListener.applicationType,
                            inspection!!["devicetype"] as String
                        ),
                        inspection!!["scannumber"] as String
                    )
                (viewHolder.textView2)!!.tag = inspection!!["scannumber"]
                // In the two-level layout this record is drawn black on the second line; that line
                // is clickable, but handleNavigateClick ignores a tag equal to the current scan
                // number.
                viewHolder.textView2!!.setTextColor(Color.parseColor("black"))
            }
            if (viewHolder.textView != null) {
                viewHolder.textView!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener as Context, mListener.applicationType,
                            parent!!["devicetype"] as String
                        ),
                        parent!!["scannumber"] as String
                    )
                (viewHolder.textView)!!.tag = parent!!["scannumber"]
                viewHolder.textView!!.setTextColor(Color.parseColor("blue"))
            }
        }
    }

    /**
     * On focus loss, saves the EditText's text to the inspection row under the column named by the
     * field's tag and mirrors it into InspectDeviceBase.inspection; wireFlowChartControl sets that
     * tag to "strattribute4". Gaining focus does nothing.
     */
    private fun onFlowChartFocusChanged(
        view: View,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View,
        hasFocus: Boolean
    ) {
        if (!hasFocus) {
            val label = v.tag as String
            val value = (v as EditText).text.toString()
            val dbInspectHelper = (adapter.mListener as DeviceEditActivity).dbInspectHelper
            dbInspectHelper.updateInspection(adapter.mListener.inspectionTableName, adapter.mListener.scanNumber, label, value)
            val inspection = InspectDeviceBase.inspection
            inspection[label] = value
        }
    }

    /**
     * Runs for every key event, press and release alike: it reads the column name from v's tag and
     * the text from view, writes both to the inspection row and the shared map, then returns false
     * so the key still reaches normal handling.
     */
    private fun onFlowChartKeyPressed(
        view: View,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        val label = v.tag as String
        val value = (view as EditText).text.toString()
        val dbInspectHelper = (adapter.mListener as DeviceEditActivity).dbInspectHelper
        dbInspectHelper.updateInspection(adapter.mListener.inspectionTableName, adapter.mListener.scanNumber, label, value)
        val inspection = InspectDeviceBase.inspection
        inspection[label] = value
        return false
    }

    /**
     * First step of the flowchart picker chain: offers every distinct dischargedev value in the
     * FlowChart table, passing REQUEST_CODE_FLOWCHART, the "flowchart" key, the number 1 and the
     * field's current text to CommonUtils.startListHelper.
     */
    private fun onDischargeDeviceClicked(
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        mOnClickListener: View?
    ) {
        val currentView = mOnClickListener as TextView
        val mDischargeDeviceList = mDatabase.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
        val mDischargeDevices: ArrayList<String> = ArrayList()
        for (flowchart in mDischargeDeviceList as List<FlowChart>) {
            mDischargeDevices.add(flowchart.dischargedev)
        }
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.discharge_device),
            mDischargeDevices, SSConstants.REQUEST_CODE_FLOWCHART,
            "flowchart", 1, currentView.text.toString())

    }

    /**
     * Second step: lists the distinct size values of FlowChart rows whose dischargedev equals the
     * discharge field's text, passing the number 2. The PSI field is cleared first, so a PSI
     * picked for an earlier discharge or size is not left beside a new choice.
     */
    private fun onTypeSizeClicked(
        mDatabase: ScanDBHelper,
        discharge: TextView,
        psi: TextView,
        adapter: DeviceAttributeRecyclerViewAdapter,
        mOnClickListener: View?
    ) {
        val currentView = mOnClickListener as TextView
        val mTypeSizeList = mDatabase.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
            "dischargedev", discharge.text.toString(), "size")
        val mTypeSizes: ArrayList<String> = ArrayList()
        for (flowchart in mTypeSizeList as List<FlowChart>) {
            mTypeSizes.add(flowchart.size)
        }
        psi.text = ""
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.type_size),
            mTypeSizes, SSConstants.REQUEST_CODE_FLOWCHART,
            "flowchart", 2, currentView.text.toString())
    }

    /**
     * Same list as onDischargeDeviceClicked, but started from the arrow button. That button's tag
     * holds the discharge TextView, set in wireFlowChartControl, so the current text is read from
     * the tagged view because the clicked view is the button itself.
     */
    private fun onDischargeDeviceTagClicked(
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View
    ) {
        val currentView = v.tag as TextView
        val mDischargeDeviceList = mDatabase.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
        val mDischargeDevices: ArrayList<String> = ArrayList()
        for (flowchart in mDischargeDeviceList as List<FlowChart>) {
            mDischargeDevices.add(flowchart.dischargedev)
        }

        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.discharge_device),
            mDischargeDevices, SSConstants.REQUEST_CODE_FLOWCHART,
            "flowchart", 1, currentView.text.toString())
    }

    /**
     * Arrow-button twin of onTypeSizeClicked: the size TextView comes from the button's tag, the
     * list is filtered by the discharge text, and the PSI field is cleared before the picker
     * opens.
     */
    private fun onTypeSizeTagClicked(
        mDatabase: ScanDBHelper,
        discharge: TextView,
        psi: TextView,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View
    ) {
        val currentView = v.tag as TextView
        val mTypeSizeList = mDatabase.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
            "dischargedev", discharge.text.toString(), "size")
        val mTypeSizes: ArrayList<String> = ArrayList()
        for (flowchart in mTypeSizeList as List<FlowChart>) {
            mTypeSizes.add(flowchart.size)

        }

        psi.text = ""
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.type_size),
            mTypeSizes, SSConstants.REQUEST_CODE_FLOWCHART,
            "flowchart", 2, currentView.text.toString())
    }

    /**
     * Third step, which needs a size: with a non-empty size it lists the psi of FlowChart rows
     * matching discharge and size together (an AND filter) with the number 3; with an empty size
     * it only shows the must_select_typesize_before_psi toast. The discharge text is sent as it
     * stands, even when empty.
     */
    private fun onPsiClicked(
        discharge: TextView,
        size: TextView,
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        mOnClickListener: View?
    ) {
        val currentView = mOnClickListener as TextView
        val sizeValueList = HashMap<String, Any>()
        sizeValueList["dischargedev"] = discharge.text.toString()
        if (size.text.isNotEmpty()) {
            sizeValueList["size"] = size.text.toString()
            val mPSIList = mDatabase.getDatabaseListMultiFilteredAnd(FlowChart::class.java, sizeValueList)
            val mPSIs: ArrayList<String> = ArrayList()
            for (flowchart in mPSIList as List<FlowChart>) {
                mPSIs.add(flowchart.psi)
            }

            CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.psi_label),
                mPSIs, SSConstants.REQUEST_CODE_FLOWCHART,
                "flowchart", 3, currentView.text.toString())
        } else {
            CommonUtils.makeShortToast(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.must_select_typesize_before_psi))
        }
    }

    /**
     * Arrow-button twin of onPsiClicked; the PSI TextView is taken from the button's tag, and the
     * same empty-size toast applies.
     */
    private fun onPsiTagClicked(
        discharge: TextView,
        size: TextView,
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View
    ) {
        val currentView = v.tag as TextView
        val sizeValueList = HashMap<String, Any>()
        sizeValueList["dischargedev"] = discharge.text.toString()
        if (size.text.isNotEmpty()) {
            sizeValueList["size"] = size.text.toString()
            val mPSIList = mDatabase.getDatabaseListMultiFilteredAnd(FlowChart::class.java, sizeValueList)
            val mPSIs: ArrayList<String> = ArrayList()
            for (flowchart in mPSIList as List<FlowChart>) {
                mPSIs.add(flowchart.psi)
            }
            CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.psi_label),
                mPSIs, SSConstants.REQUEST_CODE_FLOWCHART,
                "flowchart", 3, currentView.text.toString())
        }
        else {
            CommonUtils.makeShortToast(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.must_select_typesize_before_psi))
        }
    }


    // Saves the edited flow value of an inspection field once the editor loses focus
    private fun onFlowGpmFocusChanged(fieldView: View, adapter: DeviceAttributeRecyclerViewAdapter, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // fieldView supplies the column name through its tag and view supplies the text;
            // wireFlowGpm passes the same EditText as both. The activity's scan number is trimmed
            // before the update, so surrounding spaces do not change which row is written.
            val field = fieldView.tag as String
            val value = (view as EditText).text.toString()
            val deviceEditActivity = adapter.mListener as DeviceEditActivity
            deviceEditActivity.dbInspectHelper.updateInspection(
                deviceEditActivity.inspectionTableName,
                deviceEditActivity.scanNumber.trim(),
                field,
                value
            )
            InspectDeviceBase.inspection[field] = value
        }
    }


    /**
     * Stable ids come from each attribute's uniqueId; with setHasStableIds(true), two attributes
     * sharing a uniqueId would be treated by RecyclerView as one item when it animates or reuses
     * rows.
     */
    override fun getItemId(position: Int): Long {
        val item = mValues[position]
        return item.uniqueId.toLong()
    }

    /**
     * An attribute type missing from typeLookup makes the !! throw; the catch logs the type and
     * the row falls back to TYPE_TEXTBOX. Three refinements follow a successful lookup: a
     * special-case passfail becomes TYPE_PASSFAIL_SPECIAL, a modelnumber becomes
     * TYPE_MODELNUMBER_INFO whenever the model table exists, and a date whose labelValue is "Last
     * Charge" becomes TYPE_INFODATE.
     */
    override fun getItemViewType(position: Int): Int {
            val item = mValues[position]
            var type = TYPE_TEXTBOX
            try {
                type = typeLookup[item.type]!!
                if(type==TYPE_PASSFAIL && item.isSpecialCase){
                    type= TYPE_PASSFAIL_SPECIAL
                } else if(type==TYPE_MODELNUMBER && modelDBExists() ){
                    type= TYPE_MODELNUMBER_INFO
                } else if(type==TYPE_DATE && item.labelValue=="Last Charge"){
                    type= TYPE_INFODATE
                }
            } catch (e:Exception){
                val msg = String.format("%s",item.type)
                Log.e("getType", msg)
            }
            return type;
    }

    /**
     * True at once for the sub-type "49CFR Compliant"; otherwise true only when a lookup row for
     * the application, filtered by id, has a value equal to subType. The attribute argument is
     * only logged.
     */
    public fun isExistingFireExtinguisherSubType(a: attribute, subType: String) :Boolean {
        val msg = String.format("%s:%s",a.label,a.value)
        Log.d("isExistingFireSubType",msg)
        if(subType=="49CFR Compliant") {
            return true;
        }
        val context:DeviceEditActivity = mListener as DeviceEditActivity
        // The lookup id is built from the device type, lower-cased with spaces removed, plus
        // "types"; for example a device type "Fire Extinguisher" gives the id
        // "fireextinguishertypes".
        val items = context.dbHelper.getDatabaseListFiltered(context.applicationId,lookup::class.java,"id",String.format("%stypes", context.deviceType.lowercase().replace(" ","").trim()))
        for(item: lookup in items){
            if(item!=null && item.value==subType){
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether model-number rows get the info layout in getItemViewType; ComboClickListener
     * checks the same table before listing models.
     */
    public fun modelDBExists():Boolean{
        val context:DeviceEditActivity = mListener as DeviceEditActivity
        return context.dbHelper.tableExists(model::class.java)
    }

    /**
     * Replaces the value of the attribute at position and reports false instead of throwing when
     * the position is out of range or the assignment fails. No notify call is made, so the row
     * keeps showing its old value until the caller triggers a rebind.
     */
    fun updateItem(position: Int, value:Any):Boolean{
        var ret = true
        try {
            val item = mValues[position]
            item.value = value
        } catch (ex:Exception){
            ret = false
        }
        return ret
    }

    /**
     * Wires the row's flowchart controls and passes v, the row view being wired, into both
     * handlers alongside the view that actually fired the event.
     */
    protected fun wireFlowChart(v: View) {
        wireFlowChartControl(
            v,
            View.OnFocusChangeListener { view, hasFocus ->
                onFlowChartFocusChanged(v, this, view, hasFocus)
            },
            View.OnKeyListener { view, i, keyEvent ->
                onFlowChartKeyPressed(v, this, view, i, keyEvent)
            }
        )
    }

    /**
     * Wires the flowchart row's pickers: the discharge, type/size, PSI and quantity fields and
     * their arrow buttons each open a list through CommonUtils.startListHelper with
     * REQUEST_CODE_FLOWCHART and the "flowchart" key, told apart by the numbers 1 to 4. Each arrow
     * button keeps its field in its tag so the tag handlers can read that field's text.
     */
    protected fun wireFlowChartControl(v: View, focusChangeListener: View.OnFocusChangeListener, keyListener: View.OnKeyListener ) {

        val dbHelper = (mListener as DeviceEditActivity).dbHelper

        val txtDischarge = v.findViewById<TextView>(R.id.editDischargeCombo)
        val txtTypeSize = v.findViewById<TextView>(R.id.editTypeSizeCombo)
        val txtPSI = v.findViewById<TextView>(R.id.editPSICombo)
        val txtGPM = v.findViewById<EditText>(R.id.editFlowGPMEntry)

        //init dropdown controls and buttons
        txtDischarge.setOnClickListener{ view ->
            onDischargeDeviceClicked(dbHelper, this, view)
        }
        txtTypeSize.setOnClickListener{ view ->
            onTypeSizeClicked(dbHelper, txtDischarge, txtPSI, this, view)
        }

        var btnDischarge = v.findViewById<ImageButton>(R.id.btnDischargeSelect)
        btnDischarge.tag = txtDischarge
        btnDischarge.setOnClickListener{ view ->
            onDischargeDeviceTagClicked(dbHelper, this, view)
        }
        var btnTypeSize = v.findViewById<ImageButton>(R.id.btnTypeSizeSelect)
        btnTypeSize.tag = txtTypeSize
        btnTypeSize.setOnClickListener{ view ->
            onTypeSizeTagClicked(dbHelper, txtDischarge, txtPSI, this, view)
        }
        txtPSI.setOnClickListener{ view ->
            onPsiClicked(txtDischarge, txtTypeSize, dbHelper, this, view)
        }
        var btnPSI = v.findViewById<ImageButton>(R.id.btnPSISelect)
        btnPSI.tag = txtPSI
        btnPSI.setOnClickListener{ view ->
            onPsiTagClicked(txtDischarge, txtTypeSize, dbHelper, this, view)
        }

        // Offers the strings 1 through 49, because until excludes its upper bound; the last
        // argument is "" since no current quantity is passed.
        val txtQuantity = v.findViewById<TextView>(R.id.editQuantityCombo)
        txtQuantity.setOnClickListener{ view ->
            val values = ArrayList<String>()
            for (i in 1 until 50) {
                val cur = String.format("%d", i)
                values.add(cur)
            }
            CommonUtils.startListHelper(
                mListener as Context,
                mListener.getString(R.string.quantity),
                values,
                SSConstants.REQUEST_CODE_FLOWCHART,
                "flowchart",
                4,
                ""
            )
        }
        var btnQuantity = v.findViewById<ImageButton>(R.id.btnQuantitySelect)
        btnQuantity.tag = txtQuantity
        // The arrow button builds its list with 1 until 51, giving the strings 1 through 50.
        btnQuantity.setOnClickListener{ view ->
            val values = ArrayList<String>()
            for (i in 1 until 51) {
                val cur = String.format("%d", i)
                values.add(cur)
            }
            CommonUtils.startListHelper(
                mListener as Context,
                mListener.getString(R.string.quantity),
                values,
                SSConstants.REQUEST_CODE_FLOWCHART,
                "flowchart",
                4,
                ""
            )
        }



        // The GPM field is saved under the column held in its tag, "strattribute4", by whichever
        // focus listener the caller handed in; input is whole numbers only, with neither a decimal
        // nor a sign flag.
        txtGPM.onFocusChangeListener = focusChangeListener
        txtGPM.inputType = InputType.TYPE_CLASS_NUMBER
        txtGPM.tag = "strattribute4"

        var btnChurn = v.findViewById<Button>(R.id.btnChurn)
        btnChurn.tag = txtGPM
        // Churn writes "0" into the GPM field and calls the focus listener directly with hasFocus
        // false, so the zero is saved at once instead of waiting for the field to lose focus.
        btnChurn.setOnClickListener{ view ->
            (view.tag as EditText).setText("0")
            focusChangeListener.onFocusChange(txtGPM,false)
        }

    }

    /**
     * Tags the entry with the attribute's db column so the focus listener knows which column to
     * save. isPrivateTest widens input to signed decimals; recalculate wires the calculate button
     * to start CalculateFlowActivity for a result. The churn button zeroes the entry and saves it
     * immediately, as on the flowchart row.
     */
    protected fun wireFlowGpmControl(v: View, a: attribute, isPrivateTest: Boolean, recalculate: Boolean, focusChangeListener: View.OnFocusChangeListener ) {

        val editFlowGpmEntryText = v.findViewById<EditText>(R.id.editFlowGpmEntryText)
        editFlowGpmEntryText.tag = a.db

        if (isPrivateTest) {
            editFlowGpmEntryText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        }

        // When recalculate is false this method gives the calculate button no click listener; the
        // bind path for flow rows passes false through wireFlowGpm.
        if(recalculate) {
            val type = CalculateFlowActivity.PUMP_TEST_PLAY_PIPES
            var btnCalculateFlow = v.findViewById<ImageButton>(R.id.btnCalculateFlow)
            btnCalculateFlow.setOnClickListener{ view->
                val ctx = mListener as DeviceEditActivity
                val i = Intent(ctx, CalculateFlowActivity::class.java)
                i.putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, type)
                i.putExtra("com.solmevik.ScanSeries.APPLICATIONID", mListener.applicationId)
                i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", mListener.applicationType)
                // The result returns to DeviceEditActivity under REQUEST_CODE_CALCFLOWACTIVITY;
                // the extras carry the PUMP_TEST_PLAY_PIPES flow type and the application id and
                // type.
                mListener.startActivityForResult(i, SSConstants.REQUEST_CODE_CALCFLOWACTIVITY)
            }
        }

        val btnChurn = v.findViewById<Button>(R.id.btnChurn)
        btnChurn.setOnClickListener{ view->
            editFlowGpmEntryText.setText("0")
            focusChangeListener.onFocusChange(editFlowGpmEntryText,false)
        }

        editFlowGpmEntryText.onFocusChangeListener = focusChangeListener
    }


    /**
     * Branches on the holder's view type, which onCreateViewHolder chose from getItemViewType, so
     * each cast to a ViewHolder subclass matches the layout created for that type. Because holders
     * are reused, each branch resets what a previous row may have left: listeners, watchers,
     * visibility and background. Every path ends by storing the attribute in mItem, setting the
     * view id to the position and forwarding row clicks to the listener.
     */
    override fun onBindViewHolder(baseHolder: BaseViewHolder, position: Int) {
        val current : attribute = mValues[position]
        val attributeListener = mListener as DeviceEditActivity
        val deviceType: String? = attributeListener.deviceType
        val dbInspectHelper = attributeListener.dbInspectHelper
        val view: View = baseHolder.mView
        // Cleared up front because date and leak-percent rows may paint a highlight, and a reused
        // view would otherwise keep it.
        view.setBackgroundColor(Color.TRANSPARENT)

        val viewType = baseHolder.getItemViewType()

        if (viewType == TYPE_PASSFAIL)
        {
            // Exactly one button is selected: untested when tested is false, otherwise pass or
            // fail according to passed. Example: tested true and passed false selects fail only.
            val holder = baseHolder as ViewHolder0
            holder.pass.isSelected = current.tested && current.passed
            holder.fail.isSelected = current.tested && !current.passed
            holder.untested.isSelected = !current.tested
        }
        else if (viewType == TYPE_PASSFAIL_SPECIAL)
        {
            // The special-case layout has no untested button, so an untested attribute shows
            // neither button selected.
            val holder = baseHolder as ViewHolder00
            holder.pass.isSelected = current.tested && current.passed
            holder.fail.isSelected = current.tested && !current.passed
        }
        else if (viewType == TYPE_SCANNUMBER)
        {
            val holder = baseHolder as ViewHolder1
            // Special-case scan numbers hide the scan history button and, for the three device
            // types listed, label the row with the device type, translated outside English;
            // ordinary scan numbers show the history button and the attribute's label.
            if (current.isSpecialCase)
            {
                if (deviceType == "Sound Test")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Sound Test"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, mListener.applicationType, "Sound Test")
                    }
                }
                else if (deviceType == "Impairment")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Impairment"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, mListener.applicationType, "Impairment")
                    }
                }
                else if (deviceType == "Pump Test")
                {
                    if (language == "en")
                    {
                        holder.textView.text = "Pump Test"
                    }
                    else
                    {
                        holder.textView.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, mListener.applicationType, "Pump Test")
                    }
                }
                holder.buttonScanHistory.visibility = View.GONE
            }
            else
            {
                holder.buttonScanHistory.visibility = View.VISIBLE
                holder.textView.text = current.getLabel()
            }
            // The stored value is shown through formatSpecialCaseScanNumber; for example "X-<7" is
            // displayed as "0008".
            holder.textView2.text = formatSpecialCaseScanNumber(current.value as String)
        }
        else if (viewType == TYPE_DEVICETYPE)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (language == "en")
            {
                holder.textView2.text = current.value as CharSequence?
            }
            else
            {
                // The attribute keeps its English device type; only the text shown is translated.
                holder.textView2.text = deviceTypeTranslation!!.lookupDeviceTypeTranslation(mListener as Context, mListener.applicationType, current.value.toString())
            }
        }
        else if (viewType == TYPE_MULTICOMBO || viewType == TYPE_LOCATION || viewType == TYPE_NOTE || viewType == TYPE_SYSTEM || viewType == TYPE_ADDRESS || viewType == TYPE_FLOORPLAN)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (language == "en")
            {
                holder.textView2.text = current.value as CharSequence?
            }
            else
            {
                // Outside English the value is looked up in the attribute translation for display;
                // the attribute's stored value stays as it was.
                holder.textView2.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, current.value.toString())
            }

        }
        else if (viewType == TYPE_INFODATE)
        {
            val holder = baseHolder as ViewHolder16
            holder.textView.text = current.labelValue
            if (current.value != null)
            {
                val valueAsString = current.value.toString()
                // A value containing ':' is reformatted by CommonUtils.formatStringDate and the
                // result is written back into the attribute, so later binds and saves use the
                // formatted text.
                if (valueAsString.contains(":"))
                {
                    val dateValue = CommonUtils.formatStringDate(current.value.toString())
                    current.value = dateValue
                }
                holder.textView2.text = current.value.toString()
            }
            else
            {
                holder.textView2.text = ""
            }
            // The info button asks the activity for its maintenance summary widget.
            holder.infoButton.setOnClickListener {
                attributeListener.showMaintenanceSummaryWidget()
            }
            // For the application type compared here and the dateattribute1 column, the shown date
            // is also stored in a per-device preference whose key is the scan number followed by
            // "_BRTxtLeak_dateattribute1".
            if (mListener.applicationType == "HVACScan" && current.db == "dateattribute1")
            {
                val targetTxtKey: String = String.format("%s_BRTxtLeak_dateattribute1", mListener.scanNumber)
                mListener.setBRSharedPreference(targetTxtKey, current.value.toString())
            }
        }
        else if (viewType == TYPE_DATE)
        {
            val holder = baseHolder as ViewHolder2
            holder.textView.text = current.labelValue
            if (current.value != null)
            {
                val valueAsString = current.value.toString()
                if (valueAsString.contains(":"))
                {
                    val dateValue = CommonUtils.formatStringDate(current.value.toString())
                    current.value = dateValue
                }
                holder.textView2.text = current.value.toString()
            }
            else
            {
                holder.textView2.text = ""
            }

            if (mListener.applicationType == "HVACScan" && current.db == "dateattribute1")
            {
                val targetTxtKey: String = String.format("%s_BRTxtLeak_dateattribute1", mListener.scanNumber)
                mListener.setBRSharedPreference(targetTxtKey, current.value.toString())
            }
            holder.mView.setBackgroundColor(Color.TRANSPARENT)
            val inspection = InspectDeviceBase.inspection
            var currentDeviceType = inspection["type"] as? String
            // A cylinder whose battribute1 is "1" is handled as the "49CFR Compliant" sub-type,
            // which isExistingFireExtinguisherSubType accepts without a lookup.
            if (inspection["devicetype"] != null && inspection["devicetype"] == "Cylinder")
            {
                if (inspection["battribute1"] != null && inspection["battribute1"] == "1")
                {
                    currentDeviceType = "49CFR Compliant"
                }
            }

            var translatedDeviceType = currentDeviceType
            if (language != "en")
            {
                translatedDeviceType = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(
                    mListener.applicationType, translatedDeviceType.toString()
                )
            }

            // Highlighting is only considered for serviceddate and hydrodate rows, compared in
            // lower case, of a recognised sub-type under the application type compared here; other
            // date rows stay transparent from the reset above.
            if (translatedDeviceType != null && mListener.applicationType == "SafetyScan"
                && deviceType != null && isExistingFireExtinguisherSubType(current, translatedDeviceType!!) && current.getDb() != null &&
                (current.getDb()!!.lowercase(Locale.ROOT) == "serviceddate" || current.getDb()!!.lowercase(
                    Locale.ROOT
                ) == "hydrodate"))
            {
                // Highlight the serviced or hydro date when this year's maintenance item calls for it
                val mYear = Calendar.getInstance().get(Calendar.YEAR)
                val maintenanceItem = MaintenanceReportActivity.getMaintenanceItem(
                    dbInspectHelper, attributeListener.inspectionTableName, attributeListener.scanNumber, mYear
                )

                // The highlight applies when the maintenance item's year is not after the current
                // calendar year: serviceddate is coloured when isBreakdown is set, hydrodate when
                // isHydro is set, and otherwise the background is cleared.
                if (maintenanceItem != null && maintenanceItem.maintenanceyear <= mYear)
                {
                    if (current.getDb()!!.lowercase(Locale.ROOT) == "serviceddate" && maintenanceItem.isBreakdown)
                    {
                        holder.mView.setBackgroundColor(Color.rgb(255, 167, 157))
                    }
                    else if (current.getDb()!!.lowercase(Locale.ROOT) == "hydrodate" && maintenanceItem.isHydro)
                    {
                        holder.mView.setBackgroundColor(Color.rgb(255, 167, 157))
                    }
                    else
                    {
                        holder.mView.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
        else if (viewType == TYPE_IMAGE)
        {
            val holder = baseHolder as ViewHolder3
            holder.textView.text = current.labelValue
            // A non-String or empty value shows the noimagehelveticanueu drawable instead of
            // loading a file, which also replaces any picture left from a reused row.
            if (current.value != null && current.value is String)
            {
                if ((current.value as String).isNotEmpty())
                {
                    val image: File
                    // The value is a file name; under one Scanner model check the file is looked
                    // up in the app's external pictures directory, and on every other device in
                    // internal filesDir.
                    if (Scanner.isTC55())
                    {
                        image = File(mListener.getExternalFilesDir(Environment.DIRECTORY_PICTURES), current.value as String)
                    }
                    else
                    {
                        image = File(mListener.filesDir, current.value as String)
                    }
                    val authority = mListener.getApplicationContext().getPackageName() + ".provider"
                    val imageUri: Uri
                    try
                    {
                        // Below API 24 a plain file Uri is used; from API 24 a FileProvider
                        // content Uri with authority "<package>.provider" is built. getUriForFile
                        // throws when the file lies outside the provider's configured paths, and
                        // the catch below only prints the stack trace, leaving the image
                        // unchanged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        {
                            imageUri = Uri.fromFile(image)
                        }
                        else
                        {
                            imageUri = FileProvider.getUriForFile(mListener as Context, authority, image)
                        }

                        val options = RequestOptions().centerCrop()
                        // Glide loads in the background, crops to fill the ImageView and ties the
                        // request to the activity's lifecycle through with(FragmentActivity).
                        Glide.with(mListener as FragmentActivity)
                            .load(imageUri)
                            .apply(options)
                            .into(holder.imageView)
                    }
                    catch (e: Exception)
                    {
                        e.printStackTrace()
                    }

                }
                else
                {
                    holder.imageView.setImageDrawable(
                        ContextCompat.getDrawable(mListener as Context, R.drawable.noimagehelveticanueu)
                    )
                }
            }
            else
            {
                holder.imageView.setImageDrawable(
                    ContextCompat.getDrawable(mListener as Context, R.drawable.noimagehelveticanueu)
                )
            }
        }
        else if (viewType == TYPE_PARENT)
        {
            val holder = baseHolder as ViewHolder4
            // The children shown belong to the activity's current device, read again on each bind
            // of this row.
            populateDeviceChildren(holder.listView)
            ViewCompat.setNestedScrollingEnabled(holder.mView, true)
            // Asking the parent not to intercept lets the nested ListView scroll on its own inside
            // the RecyclerView; returning false leaves the touch to the ListView's normal
            // handling.
            holder.listView.setOnTouchListener { v, event ->
                holder.mView.parent.requestDisallowInterceptTouchEvent(true)
                false
            }

            holder.listView.onItemClickListener = (AdapterView.OnItemClickListener { parent, view, position, id ->

            })

        }
        else if (viewType == TYPE_NAVIGATOR)
        {
            val dbInspectionTableName = mListener.inspectionTableName
            setParentChildPreference(baseHolder, dbInspectionTableName)
        }
        else if (viewType == TYPE_COMBO || viewType == TYPE_MANUFACTURER)
        {
            // Shared by combo and manufacturer rows. Order matters here: the new BRTextWatcher
            // replaces the one kept in the EditText's tag before setText runs, and the previous
            // comboWatcher is detached first and re-added only after setText, so filling the field
            // triggers the new BRTextWatcher but not comboWatcher.
            val holder = baseHolder as ViewHolder6
            val activityListener = mListener
            holder.textView.text = current.labelValue
            // This listener is replaced at the end of the branch by one that also calls a
            // ComboFocusChangeListener, since a view holds only one focus listener.
            holder.editText.onFocusChangeListener = ComboFocusChangeListener(current)
            Log.d("TYPE_COMBO", String.format("label %s, value %s", current.labelValue, current.value))

            val editTextWatcher = BRTextWatcher(mListener, current, holder.editText)
            val oldTextWatcher = holder.editText.tag
            if (oldTextWatcher != null)
            {
                val brEditText = oldTextWatcher as BRTextWatcher
                holder.editText.removeTextChangedListener(brEditText)
            }
            // The tag is the only record of which BRTextWatcher is attached; the next bind and
            // onViewRecycled both read it from there.
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            holder.comboWatcher?.let { holder.editText.removeTextChangedListener(it) }
            val formType = mListener.applicationType
            val inspection = InspectDeviceBase.inspection

            if (current.value != null)
            {
                if (language == "en")
                {
                    holder.editText.setText(current.value.toString())
                }
                else
                {
                    holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, current.value.toString()))
                }
            }
            else
            {
                holder.editText.setText("")
            }


            // Picker request code: the discharge field of a pump test under the application type
            // compared here uses REQUEST_CODE_FLOWCHART with the number 1, a db column containing
            // "manufacturer" in any case uses the favourites code, and every other row uses
            // REQUEST_CODE_COMBOBOX with the row position as the number.
            var calledAction = SSConstants.REQUEST_CODE_COMBOBOX
            if (formType == "SprinklerScan" && current.db == "strattribute1" && inspection["devicetype"] == "Pump Test")
            {
                calledAction = SSConstants.REQUEST_CODE_FLOWCHART
            }
            else if(current.db!!.lowercase().contains("manufacturer"))
            {
                calledAction = SSConstants.REQUEST_CODE_COMBOBOX_FAV
            }

            if (calledAction==SSConstants.REQUEST_CODE_FLOWCHART)
            {
                holder.comboButton.setOnClickListener(
                    ComboClickListener(calledAction,current,1,holder.editText,holder.comboButton))
            }
            else
            {
                holder.comboButton.setOnClickListener(
                    ComboClickListener(calledAction,current,position,holder.editText,holder.comboButton))
            }

            // A row whose label equals the discharge_dev string is filled only through its picker,
            // because typing is disabled; every other row is re-enabled, since the holder may come
            // from such a row.
            if (holder.textView.text == activityListener.resources.getString(R.string.discharge_dev))
            {
                holder.editText.isEnabled = false
            }
            else
            {
                holder.editText.isEnabled = true
            }

            val comboWatcher =
                object : TextWatcher
                {
                    @Throws(Exception::class)
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    )
                    {

                    }

                    @Throws(Exception::class)

                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    )
                    {
                        // Only when formType is the application type compared here and a device
                        // type is known: a "model" field labelled "Refrigerant Type" saves the
                        // refrigerant type from the attribute, and the devicemodelno field starts
                        // getScanResults with Scanner.ADVANCEDSEARCHPOSTIONSERIALNO and the typed
                        // text.
                        if (formType == "HVACScan" && deviceType!=null)
                        {
                            val fieldName = current.db
                            if (fieldName == "model" && current.labelValue == "Refrigerant Type")
                            {
                                activityListener.saveDeviceRefrigerantType(current.value.toString())
                            }
                            else if (fieldName == "devicemodelno")
                            {
                                activityListener.getScanResults(
                                    Scanner.ADVANCEDSEARCHPOSTIONSERIALNO,
                                    holder.editText.text.toString(), deviceType
                                )
                            }

                        }

                        // Focus is requested after every text change, so the field ends up focused
                        // and its later focus loss runs the ComboFocusChangeListener save.
                        holder.editText.requestFocus()

                    }

                    @Throws(Exception::class)

                    override fun afterTextChanged(editable: Editable) {}
                }
            // Kept on the holder so the next bind can detach it; without that, each rebind would
            // add one more watcher to the same EditText.
            holder.comboWatcher = comboWatcher
            holder.editText.addTextChangedListener(comboWatcher)

            // A view holds one focus listener, so this one also runs the ComboFocusChangeListener
            // save. Focusing broadcasts the label only when BLE is on and the
            // BLE device is a TSC scanner.
            holder.editText.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    ComboFocusChangeListener(current).onFocusChange(view, hasFocus)
                    if ((mListener as DeviceEditActivity?)?.getIsBleEnabled() == true && (mListener as DeviceEditActivity?)?.getBleDeviceType() == Scanner.TSCSCANNER) {
                        (mListener as DeviceEditActivity?)?.postDeviceBroadcastBle(current.labelValue.toString(), "", current)
                    }
                }

        }
        else if (viewType == TYPE_CHECKBOX)
        {
            val holder = baseHolder as ViewHolder7
            // The listener is cleared before isChecked is set, so restoring a reused box's state
            // does not write to the database. Only a value equal to the string "true" shows as
            // checked, and a user toggle saves "true" or "false" through databaseUpdateAttributes.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = current.value ==  "true"
            holder.textView.text = current.labelValue
            holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                databaseUpdateAttributes(dbInspectHelper, current, isChecked.toString(), attributeListener)
            }
        }
        else if (viewType == TYPE_MODELNUMBER)
        {
            val holder = baseHolder as ViewHolder8
            holder.textView.text = current.labelValue
            Log.d("TAG", "ROW SCANNER " + current.labelValue)

            // The old watcher is detached before setText and the new one attached after it, so
            // filling the field fires neither watcher; the empty focus listener replaces any focus
            // listener left from another binding.
            val oldTextWatcher = holder.editText.tag
            if (oldTextWatcher != null)
            {
                val brEditText = oldTextWatcher as BRTextWatcher
                holder.editText.removeTextChangedListener(brEditText)
            }

            if (current.value != null)
            {
                holder.editText.setText(current.value.toString())
            }
            else
            {
                holder.editText.setText("")
            }

            val editTextWatcher = BRTextWatcher(mListener, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)
            holder.editText.setOnFocusChangeListener { view, hasFocus -> }

            // The camera button appears when camera scanning is available or one of the Scanner
            // model checks passes, and is hidden for special-case device types so those rows offer
            // no scan.
            if (mListener.cameraScanIsAvailable || Scanner.isModernJanam() || Scanner.isTC56() || Scanner.isXM5())
            {
                if (mListener.isSpecialCase(mListener.deviceType))
                {
                    holder.btnCameraButton.visibility = View.GONE
                }
                else
                {
                    holder.btnCameraButton.visibility = View.VISIBLE
                    holder.btnCameraButton.tag = holder.editText

                    // INPUTBOX_ID and CUR_POS record which field and row the scan is for before
                    // any scan starts. With camera scanning, takePicture is used unless
                    // Scanner.isModernJanam() is true, which decodes directly; without it, the two
                    // models checked next receive input straight into the field, and any other
                    // device initialises the decoder before decoding.
                    holder.btnCameraButton.setOnClickListener { view ->
                        INPUTBOX_ID = view.tag as EditText
                        CUR_POS = position
                        if (mListener.cameraScanIsAvailable)
                        {
                            if (!Scanner.isModernJanam())
                            {
                                mListener.takePicture()
                            }
                            else
                            {
                                mListener.startDecoding()
                            }
                        }
                        else
                        {
                            if (!Scanner.isTC56() && !Scanner.isXM5())
                            {
                                mListener.initDecoder()
                                mListener.startDecoding()
                            }
                            else
                            {
                                mListener.setScannerInputToEditText(holder.editText, null)
                            }
                        }
                    }
                }
            }
            else
            {
                holder.btnCameraButton.visibility = View.GONE
            }
        }
        else if (viewType == TYPE_MODELNUMBER_INFO)
        {
            // Unlike the plain model-number row, the new BRTextWatcher is attached before setText,
            // so filling the field runs it. The action button opens the model picker through
            // ComboClickListener, and the info button asks the activity for its device info
            // dialog.
            val holder = baseHolder as ViewHolder9
            holder.textView.text = current.labelValue
            holder.editText.onFocusChangeListener = ComboFocusChangeListener(current)
            if (holder.editText.tag != null) holder.editText.removeTextChangedListener(holder.editText.tag as BRTextWatcher)
            holder.editText.tag = BRTextWatcher(mListener, current, holder.editText)
            holder.editText.addTextChangedListener(holder.editText.tag as BRTextWatcher)
            holder.editText.setText(current.value?.toString() ?: "")
            var requesting = SSConstants.REQUEST_CODE_COMBOBOX
            if (mListener.applicationType == "SprinklerScan" && current.db == "strattribute1" && InspectDeviceBase.inspection["devicetype"] == "Pump Test")
            {
                requesting = SSConstants.REQUEST_CODE_FLOWCHART
            }
            holder.btnAction.setOnClickListener(
                ComboClickListener(requesting,current,position,holder.editText,holder.btnAction))
            holder.btnInfo.setOnClickListener {
                (mListener as DeviceEditActivity?)?.showDeviceInfoDialog()
            }
        }
        else if (viewType == TYPE_TEXTBOX)
        {
            // Each textbox first detaches the watcher recorded in its tag; the branch below then
            // attaches a BRTextWatcherLeakPercent, a BRTextWatcher, or, for the computed
            // leak-percent field, no watcher at all.
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue
            Log.d("TAG", "ROW SCANNER " + current.labelValue)
            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as TextWatcher)
            }
            if (current.value != null)
            {
                // setText runs only when the text differs, which avoids a needless text change and
                // keeps the cursor where the user left it.
                if (holder.editText.text.toString() != current.value.toString())
                {
                    if (language == "en")
                    {
                        holder.editText.setText(current.value.toString())
                    }
                    else
                    {
                        holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, current.value.toString()))
                    }
                }
            }
            else
            {
                holder.editText.setText("")
            }

            // For the application type compared here, strattribute1 and strattribute2 get a
            // BRTextWatcherLeakPercent, and strattribute3 receives the result of
            // calculateLeakPercentage below.
            if (mListener.applicationType == "HVACScan"
                && (current.db == "strattribute1" || current.db == "strattribute2" || current.db == "strattribute3"))
            {
                if (current.db!!.lowercase(Locale.ROOT) == "strattribute3")
                {
                    val fullChargeCapacity: String = String.format(
                        BRTextWatcherLeakPercent.constFullChargeCapacity, mListener.scanNumber
                    )
                    val fullChargeCapacityText: String? = mListener.getBRSharedPreference(
                        fullChargeCapacity, ""
                    )

                    val lbsCharged: String =
                        String.format(BRTextWatcherLeakPercent.constLbsCharged, mListener.scanNumber)
                    val lbsChargedText: String? =
                        mListener.getBRSharedPreference(lbsCharged, "")

                    val lastCharged: String =
                        String.format(BRTextWatcherLeakPercent.constLastCharged, mListener.scanNumber)
                    val lastChargedText: String? =
                        mListener.getBRSharedPreference(lastCharged, "")

                    val percentLeak: String =
                        String.format(BRTextWatcherLeakPercent.constPercentLeak, mListener.scanNumber)
                    val percentLeakText: String? =
                        mListener.getBRSharedPreference(percentLeak, "")

                    // A percentage is computed only when the full-charge, pounds-charged and
                    // last-charged preferences are all non-blank. When the result differs from the
                    // stored percentage it is written to the preference, the inspection row, the
                    // activity's record and the attribute, in that order, so all four agree.
                    if (fullChargeCapacityText != null && !fullChargeCapacityText.isBlank() && lbsChargedText != null && !lbsChargedText.isBlank() && lastChargedText != null && !lastChargedText.isBlank())
                    {
                        val LeakRatePercent: String? =
                            BRTextWatcherLeakPercent.calculateLeakPercentage(
                                fullChargeCapacityText, lbsChargedText, lastChargedText
                            )
                        if (LeakRatePercent != null)
                        {
                            if (percentLeakText != LeakRatePercent)
                            {
                                Log.d("LeakRatePercent: ", LeakRatePercent)
                                mListener.setBRSharedPreference(
                                    percentLeak, LeakRatePercent
                                )
                                mListener.dbInspectHelper?.updateInspection(
                                    mListener.inspectionTableName,
                                    mListener.scanNumber,
                                    "strattribute3", LeakRatePercent
                                )
                                mListener.updateInspectionRecord(
                                    "strattribute3",
                                    LeakRatePercent
                                )

                                current.value = LeakRatePercent
                            }
                        }
                    }

                    // These static fields let code outside this adapter reach the current
                    // leak-percent field and row.
                    DeviceEditActivity.leakPercentEditText = holder.editText
                    DeviceEditActivity.leakPercentView = holder.mView

                    view.setBackgroundColor(Color.TRANSPARENT)
                    // The highlight threshold depends on the parent device type: 20 or more for a
                    // type containing "Commercial", 30 for "Industrial", 10 otherwise. Example: 25
                    // is highlighted under a commercial or other parent but not under an
                    // industrial one. "Commercial" is tested first, so a type naming both uses 20;
                    // an empty value leaves the row transparent.
                    var leakPercent = 0.0
                    if (current.value.toString().length > 0)
                    {
                        leakPercent = current.value.toString().toDouble()
                        view.setBackgroundColor(Color.TRANSPARENT)
                        val deviceType = mListener.getParentDeviceType()
                        if (deviceType.contains("Commercial"))
                        {
                            if (leakPercent >= 20)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                        else if (deviceType.contains("Industrial"))
                        {
                            if (leakPercent >= 30)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                        else
                        {
                            if (leakPercent >= 10)
                            {
                                view.setBackgroundColor(Color.rgb(255, 167, 157))
                            }
                            else
                            {
                                view.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }

                    if (current.value != null)
                    {
                        if (holder.editText.text.toString() != current.value.toString())
                        {
                            holder.editText.setText(current.value.toString())
                        }
                    }
                    else
                    {
                        holder.editText.setText("")
                    }
                }
                else
                {
                    // BRTextWatcherLeakPercent also receives the holder and this adapter besides
                    // the attribute and field.
                    val editTextWatcher = BRTextWatcherLeakPercent(
                        mListener, current, holder, this
                    )
                    holder.editText.tag = editTextWatcher
                    holder.editText.addTextChangedListener(editTextWatcher)
                    holder.editText.inputType = InputType.TYPE_CLASS_TEXT
                    if (holder.editText != null)
                    {
                        holder.editText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus -> })
                    }
                }
            }
            else
            {
                val editTextWatcher = BRTextWatcher(mListener, current, holder.editText)
                holder.editText.tag = editTextWatcher
                holder.editText.addTextChangedListener(editTextWatcher)

                holder.editText.inputType = InputType.TYPE_CLASS_TEXT
                holder.editText.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus -> })
            }

            if (mListener.cameraScanIsAvailable || Scanner.isXM5() || Scanner.isModernJanam() || Scanner.isTC56())
            {
                val db: String? = current.getDb()
                // Only a serialnumber column or a row labelled "tag number" in any case gets the
                // scan button; for every other row it is hidden, so a reused holder does not keep
                // it.
                if(db!!.lowercase() == "serialnumber" || current.getLabel()!!.lowercase() == "tag number")
                {
                    holder.cameraButton.visibility = View.VISIBLE
                    holder.cameraButton.tag = holder.editText

                    holder.cameraButton.setOnClickListener { view ->
                        INPUTBOX_ID = view.tag as EditText
                        CUR_POS = position
                        if (mListener.cameraScanIsAvailable)
                        {
                            if (!Scanner.isModernJanam())
                            {
                                mListener.takePicture()
                            }
                            else
                            {
                                mListener.startDecoding()
                            }
                        }
                        else
                        {
                            if (!Scanner.isTC56() && !Scanner.isXM5())
                            {
                                mListener.initDecoder()
                                mListener.startDecoding()
                            }
                            else
                            {
                                mListener.setScannerInputToEditText(
                                    holder.editText, null
                                )
                            }
                        }
                    }
                }
                else
                {
                    holder.cameraButton.visibility = View.GONE
                }
            }
            else
            {
                holder.cameraButton.visibility = View.GONE
            }
        }
        else if (viewType == TYPE_TEXTBOXNUMERIC)
        {
            // Numeric rows share ViewHolder10 with textboxes, and their camera button is always
            // hidden. The TYPE_CLASS_TEXT assignment is overwritten right after: the "Discharge
            // PSI" label accepts unsigned decimals, every other label signed decimals.
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue

            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as BRTextWatcher?)
            }
            if (current.value != null)
            {
                if (holder.editText.text.toString() != current.value.toString())
                {
                    holder.editText.setText(current.value.toString())
                }
            }
            else
            {
                holder.editText.setText("")
            }
            val editTextWatcher = BRTextWatcher(mListener, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            holder.editText.inputType = InputType.TYPE_CLASS_TEXT
            holder.cameraButton.visibility = View.GONE
            if (current.getLabel() == "Discharge PSI")
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            if (position < mValues.size)
            {
                // The keyboard action is Done on the last text or numeric field of the list and
                // Next elsewhere, so the soft keyboard steps through the text fields in list
                // order.
                if (isLastEditText(position))
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                    holder.editText.setOnKeyListener { v, keyCode, event ->
                        false
                    }
                }
                else
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                }
            }
            else
            {
                holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }
        else if (viewType == TYPE_TIMER)
        {
            // Timer rows reuse the text-entry layout; the camera button becomes a stop-clock
            // toggle, and the field takes the same numeric input rules as numeric rows.
            val holder = baseHolder as ViewHolder10
            holder.textView.text = current.labelValue

            if (holder.editText.tag != null)
            {
                holder.editText.removeTextChangedListener(holder.editText.tag as BRTextWatcher?)
            }
            if (current.value != null)
            {
                if (holder.editText.text.toString() != current.value.toString())
                {
                    holder.editText.setText(current.value.toString())
                }
            }
            else
            {
                holder.editText.setText("")
            }
            val editTextWatcher = BRTextWatcher(mListener, current, holder.editText)
            holder.editText.tag = editTextWatcher
            holder.editText.addTextChangedListener(editTextWatcher)

            holder.editText.inputType = InputType.TYPE_CLASS_TEXT
            holder.cameraButton.setImageDrawable(
                ContextCompat.getDrawable(
                    mListener as Context, R.drawable.stop_clock
                )
            )
            holder.cameraButton.tag = holder.editText
            // The on/off state lives in the StateManager singleton, so one state covers every
            // timer row. Starting sets the state, swaps the image, runs MyTimerChecker on the
            // adapter's main-thread handler, takes the wake lock if there is one and keeps the
            // screen on; stopping releases the screen setting, calls stopTimer and restores the
            // image.
            holder.cameraButton.setOnClickListener { view ->
                val inspectionWakeLock = mListener.inspectionWakeLock
                if (!StateManager.getInstance().getTimerState()) {
                    StateManager.getInstance().setTimerState(true)
                    mListener.timerImage(holder.cameraButton, true)
                    val handler: Handler = this.getHandler()
                    val myTimerChecker = MyTimerChecker(handler, this, holder.editText)
                    myTimerChecker.run()
                    inspectionWakeLock?.acquire()
                    mListener.setAltScreenOn(true, holder.mView, inspectionWakeLock)
                } else {
                    mListener.setAltScreenOn(false, holder.mView, inspectionWakeLock)
                    this.stopTimer(holder.mView)
                    mListener.timerImage(holder.cameraButton, false)
                }
            }

            if (current.getLabel() == "Discharge PSI")
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else
            {
                holder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            if (position < mValues.size)
            {
                if (isLastEditText(position))
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                    holder.editText.setOnKeyListener { v, keyCode, event ->
                        false
                    }
                }
                else
                {
                    holder.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                }
            }
            else
            {
                holder.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        }
        else if (viewType == TYPE_SECTION_TITLE)
        {
            val holder = baseHolder as ViewHolder11
            holder.textView.text = current.labelValue
        }

        else if (viewType == TYPE_PUMP_TEST)
        {
            val holder = baseHolder as ViewHolder12
            Log.d("onbindviewholder", "TYPE_PUMP_TEST")
            holder.textView.text = current.labelValue
        }
        else if (viewType == TYPE_FLOWCHART)
        {
            val holder = baseHolder as ViewHolder13
            Log.d("onbindviewholder", "TYPE_FLOWCHART")
            // A stored discharge device is matched by prefix against every FlowChart row, and the
            // first match's full name is displayed; for example a stored "AB" shows the first row
            // beginning with "AB", such as "ABC". The field is disabled on this row.
            if (current.dischargedev.length > 0)
            {
                holder.textView.text = current.dischargedev;
                holder.textView.isEnabled = false;
                val allDischargeDevices: List<FlowChart?>? =
                    mListener.dbHelper.getDatabaseListNoAppId(
                        FlowChart::class.java
                    )
                for (device in allDischargeDevices!!)
                {
                    if (device!!.dischargedev
                            .startsWith(current.dischargedev)
                    )
                    {
                        if (language == "en")
                        {
                            holder.textView.text = device.dischargedev
                        }
                        else
                        {
                            holder.textView.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, device.dischargedev)
                        }
                        break
                    }
                }
            }
            if (current.sizetype.length > 0)
            {
                if (holder.textView2 != null)
                {
                    if (language == "en")
                    {
                        holder.textView2.text = current.sizetype
                    }
                    else
                    {
                        holder.textView2.text = attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, current.sizetype)
                    }
                }
            }
            // Recommended PSI for the discharge device, size and flow
            if (holder.textView3 != null)
            {
                // The flow is parsed as a whole number for the PSI lookup, and an empty flow
                // counts as 0.
                val mFlow = if (current.flow.length > 0) if (current.flow.length > 0) Integer.parseInt(
                    current.flow
                ) else 0 else 0
                // getPSIFromPreference supplies the PSI shown for this discharge device, size and
                // flow.
                val psi = mListener.getPSIFromPreference(
                    current.dischargedev,
                    current.sizetype,
                    mFlow
                )
                holder.textView3.setText(psi)
            }

            if (holder.editText != null)
            {
                // A non-empty flow is shown in this box; otherwise it is cleared.
                if (current.flow != null && current.flow.length != 0)
                {
                    holder.editText.setText(current.flow)
                }
                else
                {
                    holder.editText.setText("")
                }
                // When the field loses focus, updateFlowChartFlow runs before the total is
                // recomputed.
                holder.editText.onFocusChangeListener =
                    View.OnFocusChangeListener { view, hasFocus ->
                        if (!hasFocus)
                        {
                            updateFlowChartFlow(current, (view as EditText).text.toString())
                            updateTotalFlowWithValidateAndTooltip()
                        }
                    }
            }
            // Wires the discharge, type/size, PSI and quantity pickers and the churn button of
            // this row on every bind, working on the same controls that ViewHolder13 holds.
            wireFlowChart(holder.mView)
        }
        else if (viewType == TYPE_FLOWGPM || viewType == TYPE_FLOWHOSEMONSTER)
        {
            val holder = baseHolder as ViewHolder14
            Log.d("onbindviewholder", "TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER")

            if (holder.textView != null)
            {
                holder.textView.text = current.labelValue
            }
            if (holder.editText != null)
            {
                if (current.value != null)
                {
                    if (language == "en")
                    {
                        holder.editText.setText(current.value.toString())
                    }
                    else
                    {
                        holder.editText.setText(attributeTypeTranslation!!.lookupAttributeTypeLanguageTranslation(mListener.applicationType, current.value.toString()))
                    }
                }
                else
                {
                    holder.editText.setText("")
                }
            }
            // The entry accepts signed decimals only for CONTROL_TEXTBOXNUMERIC attributes, which
            // wireFlowGpm checks, and the calculate button is not wired on this path.
            wireFlowGpm(holder.mView, current, false)
        }

        // Set after every branch, so the holder's own click handlers, such as the pass/fail
        // buttons and the scan history dialog, read this binding's attribute.
        baseHolder.mItem = mValues[position]
        baseHolder.mView.id = position
        // A click on the row itself hands the bound attribute and the clicked view to the
        // listener.
        baseHolder.mView.setOnClickListener { view ->
            mListener?.onListFragmentInteraction(baseHolder.mItem!!, view)
        }
    }

    /** Saves one attribute of the current device and keeps the inspection map in step. */
    private fun databaseUpdateAttributes(helper: InspectDBHelper, current: attribute, value: String, listener: DeviceEditActivity) {
        helper.updateInspection(listener.inspectionTableName, listener.scanNumber, current.getDb(), value)
        current.value = value
        InspectDeviceBase.inspection[current.getDb()] = value
    }

    /** The flow typed into a flowchart row; like the calculated total flow it is kept in strattribute4. */
    private fun updateFlowChartFlow(current: attribute, flow: String) {
        current.flow = flow
        (mListener as DeviceEditActivity).updateInspection("strattribute4", flow)
    }

    /** A saved flow that is not a number is pointed out with a toast naming the flow field. */
    private fun updateTotalFlowWithValidateAndTooltip() {
        val activity = mListener as DeviceEditActivity
        // Only a non-empty value that fails to parse as a number after trimming raises the toast;
        // for example " 12.5 " passes, "abc" shows the toast, and an empty or missing value shows
        // nothing.
        val flow = InspectDeviceBase.inspection["strattribute4"] as String?
        if (!flow.isNullOrEmpty() && flow.trim().toDoubleOrNull() == null) {
            CommonUtils.makeShortToast(activity, activity.getString(R.string.flow_gpm))
        }
    }

    // the timer row's MyTimerChecker runs on this handler
    private val timerHandler = Handler(Looper.getMainLooper())

    /**
     * Main-looper handler shared by the timer rows; MyTimerChecker posts to it and stopTimer
     * clears it.
     */
    fun getHandler(): Handler {
        return timerHandler
    }

    /**
     * Ends the shared timer started from a timer row: clears the timer state and drops the pending
     * timer checks.
     */
    fun stopTimer(view: View) {
        // Removing with a null token drops every pending callback and message on timerHandler, so
        // any queued MyTimerChecker run is cancelled along with the timer state.
        StateManager.getInstance().setTimerState(false)
        timerHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Several view types share one holder and layout, so the bind branches must agree with this
     * table: device type, date and the other read-only detail types use ViewHolder2; textbox,
     * numeric and timer use ViewHolder10; any unlisted view type also gets a ViewHolder10 text
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_PASSFAIL -> ViewHolder0(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_passfail, parent, false))
            TYPE_PASSFAIL_SPECIAL -> ViewHolder00(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_passfail_specialcase, parent, false))
            TYPE_SCANNUMBER -> ViewHolder1(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_scannumber, parent, false))
            TYPE_DEVICETYPE, TYPE_MULTICOMBO, TYPE_NOTE, TYPE_LOCATION, TYPE_SYSTEM, TYPE_ADDRESS, TYPE_DATE, TYPE_FLOORPLAN -> ViewHolder2(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_detailrow, parent, false))
            TYPE_IMAGE -> ViewHolder3(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_imagerow, parent, false))
            TYPE_PARENT -> ViewHolder4(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_parentrow, parent, false))
            TYPE_NAVIGATOR -> ViewHolder5(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_device_navigator_row, parent, false))
            TYPE_DUMMY -> ViewHolderDummy(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_dummy, parent, false))
            TYPE_COMBO, TYPE_MANUFACTURER -> ViewHolder6(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_combo, parent, false))
            TYPE_CHECKBOX -> ViewHolder7(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_checkbox, parent, false))
            TYPE_MODELNUMBER -> ViewHolder8(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
            TYPE_MODELNUMBER_INFO -> ViewHolder9(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_combo_info, parent, false))
            TYPE_TEXTBOX, TYPE_TEXTBOXNUMERIC, TYPE_TIMER -> ViewHolder10(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
            TYPE_SECTION_TITLE -> ViewHolder11(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_sectiontitle, parent, false))
            TYPE_PUMP_TEST -> ViewHolder12(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_pumptest, parent, false))
            TYPE_INFODATE -> ViewHolder16(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_infodate, parent, false))
            TYPE_FLOWCHART -> ViewHolder13(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_flowchart, parent, false))
            TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER -> ViewHolder14(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_flowgpm, parent, false))
            else -> ViewHolder10(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
        }
    }

    /**
     * Before a text row is reused, the text in its EditText is copied into the attribute held by
     * the BRTextWatcher in its tag when the two differ, so the attribute matches what was on
     * screen. Only the attribute object changes here; nothing is written to the database. Rows
     * whose tag is not a BRTextWatcher are only logged.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        if (holder.itemViewType == TYPE_COMBO) {
            val vh = holder as ViewHolder6
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text.toString() != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text.toString()
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER) {
            val vh = holder as ViewHolder8
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text.toString() != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text.toString()
                }
            }
        }
        else if (holder.itemViewType == TYPE_MODELNUMBER_INFO) {
            val vh = holder as ViewHolder9
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text.toString() != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text.toString()
                }
            }
        }
        else if (holder.itemViewType == TYPE_TEXTBOX || holder.itemViewType == TYPE_TEXTBOXNUMERIC) {
            val vh = holder as ViewHolder10
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text.toString() != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text.toString()
                }
            }
        }

        else {

            Log.d("onViewRecycled", String.format("Recycling %s", holder.itemViewType))

        }
    }

    /**
     * Example: desc "Pump" and value "X-<7" produce "Pump - 0008" before the underline step.
     */
    private fun formatNavigationItem(desc:String, value:String):String {
        var formattedText = "";

        formattedText = String.format("%s - %s", desc, formatSpecialCaseScanNumber(value))

        return formatTextColorLinkHyperlink(formattedText)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    protected fun wireFlowGpm(view: View, a: attribute, recalculate: Boolean) {
        // The field is numeric only when the attribute type is CONTROL_TEXTBOXNUMERIC; it is saved
        // when it loses focus.
        wireFlowGpmControl(view, a, a.type == CONTROL_TEXTBOXNUMERIC, recalculate) { field, hasFocus -> onFlowGpmFocusChanged(field, this, field, hasFocus) }
    }

    /**
     * Each button sets tested and passed on the bound attribute, saves it through the listener,
     * and calls notifyDataSetChanged so every row rebinds and the three buttons show the new
     * state. Pass sets true/true, fail true/false, untested false/false.
     */
    inner class ViewHolder0(view: View) : BaseViewHolder(view) {
        var binding: LayoutDeviceeditPassfailBinding
        var pass:RadioButton
        var fail:RadioButton
        var untested: RadioButton


        init {
            binding = LayoutDeviceeditPassfailBinding.bind(view)

            pass = binding.passButton
            fail = binding.failButton
            untested = binding.untestedButton

            // holder is captured so the listeners read mItem at click time, which is the attribute
            // bound most recently.
            val holder:BaseViewHolder = this
            pass.setOnClickListener{
                if(holder.mItem != null) holder.mItem?.tested = true
                if(holder.mItem != null) holder.mItem?.passed = true
                if (mListener != null) {
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
            fail.setOnClickListener{
                if(holder.mItem != null) holder.mItem?.tested = true
                if(holder.mItem != null) holder.mItem?.passed = false
                if (mListener != null) {
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
            untested.setOnClickListener{
                if(holder.mItem != null) holder.mItem?.tested = false
                if(holder.mItem != null) holder.mItem?.passed = false
                if (mListener != null) {
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
        }
    }

    inner class ViewHolderDummy(view: View) : BaseViewHolder(view)


     /**
      * Pass and fail only: this layout offers no way back to untested, and the handlers save
      * through the listener and rebind every row just as ViewHolder0 does.
      */
     inner class ViewHolder00 ( itemView : View): BaseViewHolder(itemView) {
        lateinit var binding : LayoutDeviceeditPassfailSpecialcaseBinding

        var pass : RadioButton
        var fail : RadioButton

        init {
             binding = LayoutDeviceeditPassfailSpecialcaseBinding.bind(itemView)
             pass = binding.passButtonSpecialCase
             fail = binding.failButtonSpecialCase

             pass.setOnClickListener { view ->
                 if (mItem != null)
                 {
                     mItem!!.tested = true
                     mItem!!.passed = true
                 }

                 if (mListener != null) {
                     // Save the updated attribute through the listener.
                     mListener!!.onListFragmentSaveAttribute(mItem!!)
                 }

                 notifyDataSetChanged()
             }

             fail.setOnClickListener { view ->
                 if (mItem != null)
                 {
                     mItem!!.tested = true
                     mItem!!.passed = false
                 }

                 if (mListener != null) {
                     // Save the updated attribute through the listener.
                     mListener!!.onListFragmentSaveAttribute(mItem!!)
                 }

                 notifyDataSetChanged()
             }
         }
     }

        /**
         * Scan-number row; the history button asks for confirmation before opening
         * ScanHistoryListActivity for the bound scan number.
         */
        inner class ViewHolder1( itemView : View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditScannumberBinding
            var textView : TextView             // Label
            var textView2 : TextView            // Scan number entry
            var buttonScanHistory: ImageButton

            init {
                binding = LayoutDeviceeditScannumberBinding.bind(itemView)

                textView = binding.tvLabelScanNumber
                textView2 = binding.tvScanNumberEntry

                buttonScanHistory = binding.buttonScanHistory

                buttonScanHistory.setOnClickListener {
                        view ->
                    // Ask whether to open the scan history for this device's scan number
                    fun searchpos(dialog: DialogInterface, which: Int) {
                        run {
                            // Both dialog buttons route here, and only the positive one opens the
                            // history, passing the row's value as the scan number extra.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Yes button clicked
                                val intent = Intent(  mListener as Context, ScanHistoryListActivity::class.java)
                                intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", mItem?.value as String)
                                (mListener as Context).startActivity(intent)
                            }
                        }
                    }

                    val okLabel =  (mListener as Context).resources?.getText(R.string.ok).toString()
                    val cancelLabel = (mListener as Context).resources?.getText(R.string.cancel).toString()
                    AlertDialog.Builder(mListener as Context)
                        .setMessage((mListener as Context).resources?.getString(R.string.search_scan_history_for_device))
                        .setPositiveButton(okLabel, { dialog, which -> searchpos(dialog, which) })
                        .setNegativeButton(cancelLabel, { dialog, which -> searchpos(dialog, which) })
                        .show()
                }

            }
        }

        /**
         * Read-only label and value pair used for device type, detail, date and the other rows
         * listed with it in onCreateViewHolder.
         */
        inner class ViewHolder2( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditDetailrowBinding
            var textView  : TextView
            var textView2 : TextView

            init {
                binding = LayoutDeviceeditDetailrowBinding.bind(itemView)
                textView = binding.tvLabelDetailRow
                textView2 = binding.tvEntryDetailRow
            }
        }

        /**
         * Label plus ImageView; onBindViewHolder loads the stored file through Glide or shows the
         * placeholder drawable.
         */
        inner class ViewHolder3( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var  binding : LayoutDeviceeditImagerowBinding
            var textView: TextView
            var imageView: ImageView

            init {
                 binding = LayoutDeviceeditImagerowBinding.bind(itemView)
                textView = binding.tvLabelDetailRow
                imageView = binding.namePlateImage
            }
        }

        /**
         * Holds the nested ListView that populateDeviceChildren fills with the current device's
         * children.
         */
        inner class ViewHolder4( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditParentrowBinding
            var listView : ListView

            init {
                binding = LayoutDeviceeditParentrowBinding.bind(itemView)
                listView = binding.listChildren
            }
        }

        /**
         * Three text lines for the parent chain; only the first two get click listeners, so the
         * third line is never clickable.
         */
        inner class ViewHolder5( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceNavigatorRowBinding      // for e.g. 104->11
            var textView : TextView     // level "1"
            var textView2 : TextView    // level "2"
            var textView3 : TextView    // level "3"

            init {
                binding = LayoutDeviceNavigatorRowBinding.bind(itemView)
                textView = binding.firstLevel
                textView2 = binding.secondLevel
                textView3 = binding.thirdLevel

                textView.setOnClickListener { view -> handleNavigateClick(view as TextView) }

                textView2.setOnClickListener { view -> handleNavigateClick(view as TextView) }
            }


        }

    // Combo Entry Box
        inner class ViewHolder6( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditComboBinding
            var textView : TextView     // label
            var editText : EditText    // entry text
            var comboButton : ImageButton    // combo action button
            var comboWatcher : TextWatcher? = null    // row watcher added at bind

            init {
                binding = LayoutDeviceeditComboBinding.bind(itemView)
                textView = binding.tvEntryLabel
                editText = binding.editComboEntryText
                comboButton = binding.btnAction
            }
        }

    // Check Box
        inner class ViewHolder7( itemView: View) : BaseViewHolder(itemView)
        {
            lateinit var binding : LayoutDeviceeditCheckboxBinding
            var textView : TextView     // label
            var checkBox : CheckBox    // clickable box

            init {
                binding = LayoutDeviceeditCheckboxBinding.bind(itemView)
                textView = binding.tvEntryLabel
                checkBox = binding.deviceEditCheckBox
            }
        }


    /**
     * Model-number row; it binds the same edit-text layout as ViewHolder10 but exposes its scan
     * button as btnCameraButton.
     */
    inner class ViewHolder8(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding
        var textView: TextView
        var editText: EditText
        var btnCameraButton: ImageButton

        init {
            binding = LayoutDeviceeditEdittextBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editEntryText
            btnCameraButton = binding.btnActionCamera
        }
    }

    /**
     * Model-number row with info: the action button opens the model picker and the info button
     * opens the activity's device info dialog.
     */
    inner class ViewHolder9(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditComboInfoBinding
        var textView: TextView
        var editText: EditText
        var btnAction: ImageButton
        var btnInfo: ImageButton

        init {

            binding = LayoutDeviceeditComboInfoBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editComboEntryText
            btnAction = binding.btnAction
            btnInfo = binding.btnInfo
        }
    }



    /**
     * Shared by textbox, numeric, timer and fallback rows; cameraButton serves as the scan button
     * or the timer toggle depending on the row.
     */
    inner class ViewHolder10(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding
        var textView: TextView
        var editText: EditText
        var cameraButton: ImageButton

        init {
            binding = LayoutDeviceeditEdittextBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editEntryText
            cameraButton = binding.btnActionCamera
        }
    }

    inner class ViewHolder11(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditSectiontitleBinding
        var textView: TextView

        init {
            binding = LayoutDeviceeditSectiontitleBinding.bind(itemView)

            textView = binding.tvSectionTitleEntryLabel
        }
    }

    inner class ViewHolder12(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditPumptestBinding
        var textView: TextView


        init {
            binding = LayoutDeviceeditPumptestBinding.bind(itemView)

            textView = binding.tvEntryLabel
        }
    }

    /**
     * Its fields are the same views wireFlowChartControl looks up by id, so bind and wiring act on
     * the same controls.
     */
    inner class ViewHolder13(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowchartBinding
        val textView: TextView
        val textView2: TextView
        val textView3: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowchartBinding.bind(itemView)

            textView = binding.editDischargeCombo
            textView2 = binding.editTypeSizeCombo
            textView3 = binding.editPSICombo
            editText = binding.editFlowGPMEntry
        }
    }

    inner class ViewHolder14(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmBinding
        val textView: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowgpmBinding.bind(itemView)

            textView = binding.tvFlowGpmEntryLabel
            editText = binding.editFlowGpmEntryText
        }
    }

    inner class ViewHolder15(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmcalcBinding
        val textView: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowgpmcalcBinding.bind(itemView)

            textView = binding.tvFlowGpmEntryLabel
            editText = binding.editFlowGpmEntryText
        }
    }


    /**
     * Date row with an info button that opens the maintenance summary widget.
     */
    inner class ViewHolder16(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditInfodateBinding
        var textView: TextView
        var textView2: TextView
        var infoButton: ImageButton


        init {
            binding = LayoutDeviceeditInfodateBinding.bind(itemView)

            textView = binding.tvLabelDetailRowInfoDate
            textView2 = binding.tvEntryDetailRowInfoDate
            infoButton = binding.imageInfoDate
        }
    }


    /**
     * Saves a combo field when it loses focus: the text goes into the attribute and the inspection
     * row, and a name typed into the manufacturer column is added to the manufacturer table.
     * Gaining focus does nothing.
     */
    private inner class ComboFocusChangeListener internal constructor(internal var attr: attribute) : View.OnFocusChangeListener {

        /**
         * Adds a row to the "default" set with application id 0 only when getManufacturerSetItem
         * finds no row with exactly this name; the match is case-sensitive, so "Abc" and "ABC"
         * count as different names.
         */
        private fun addManufacturerSetItem(name: String) {

            val dbHelper = (mListener as DeviceEditActivity).dbHelper

            val existing = getManufacturerSetItem(0, "default", name)
            if (existing == null) {
                val entry = manufacturer()
                entry.setManufacturerSetId("default")
                entry.setName(name)
                entry.setApplicationId(0)

                // -- now add the data to the specified table
                dbHelper.insertSingleDatabaseRow(manufacturer::class.java, entry, 0)
            }
        }


        /**
         * Linear scan of every manufacturer row for application_id, returning the first row whose
         * name equals name exactly, or null when none matches or the list is null or empty.
         */
        private fun getManufacturerSetItem(application_id: Int, manufacturer_set_id: String, name: String): manufacturer? {
            val dbHelper = (mListener as DeviceEditActivity).dbHelper

            var retval: manufacturer? = null

            val list = dbHelper.getDatabaseList(application_id, manufacturer::class.java)
            if (list != null && list.isNotEmpty()) {
                for (entry in list) {
                    val manufacturer = entry as manufacturer
                    if (manufacturer.getName() == name) {
                        retval = manufacturer
                        break
                    }
                }
            }
            return retval
        }


        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val activity = (mListener as DeviceEditActivity)
            val dbInspectHelper = activity.dbInspectHelper

            if (!hasFocus) {
                val text = (v as EditText).text.toString()
                attr.value = text

                // The column saved is attr.db, and only the db value "manufacturer" leads to an
                // insert into the manufacturer table.
                dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, attr.db, text)

                // -- here, if we just modified the manufacturer, add it to the manufacturer table
                if (attr.db == "manufacturer") addManufacturerSetItem(text)
            }
        }
    }


    /**
     * Builds the picker's choices at click time from the source that fits the attribute, then
     * opens CommonUtils' list helper with a title of the select string plus the label and with the
     * field's current text. requestCode and linkId are passed along with the request.
     */
    private inner class ComboClickListener(requestCode: Int, attr: attribute, linkId: Int, editText: EditText?, comboButton: ImageButton) : View.OnClickListener {
        private var requestCode: Int = 0
        private val attr: attribute
        private val editText: EditText?
        private val comboButton: ImageButton
        private val linkId: Int

        init {
            this.requestCode = requestCode
            this.attr = attr
            this.linkId = linkId
            this.editText = editText
            this.comboButton = comboButton
        }

        override fun onClick(v: View) {
            val deviceEditActivity = mListener as DeviceEditActivity
            val dbHelper = deviceEditActivity.dbHelper
            val menu = ArrayList<String>()
            // Manufacturer choices come from rows whose id is "default", sorted by name, skipping
            // empty names; this list is opened through the favourites helper.
            if (attr.type == "manufacturer") {
                //check for manufacturer lookup, handle it special so use "default" for the appid
                val listAll = dbHelper.getDatabaseListFilteredOrderBy(deviceEditActivity.applicationId, manufacturer::class.java, "id", "default", "name", true)!! as List<manufacturer>
                for (entry in listAll) {
                    if (entry.name != null && entry.name.length > 0) {
                        menu.add(entry.name)
                    }
                }
            } else if ((deviceEditActivity.applicationType == "SprinklerScan") && attr.db == "strattribute1" && attr.label == mListener.resources.getString(R.string.discharge_dev) &&
                    InspectDeviceBase.inspection.get("devicetype") == "Pump Test") {
                //get flow chart list
                val listAll = dbHelper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")!! as List<FlowChart>
                for (entry in listAll) {
                    menu.add(entry.dischargedev)
                }
                // The discharge-device list switches the stored requestCode to
                // REQUEST_CODE_FLOWCHART, and because requestCode is a field, later clicks on the
                // same listener keep that code.
                requestCode = SSConstants.REQUEST_CODE_FLOWCHART
            } else if (attr.type == "modelnumber") {
                //get the model list for the given devicetype and manufacturer
                if (dbHelper.tableExists(model::class.java)) {
                    // Models are filtered by lower-cased device type and manufacturer together;
                    // without a model table a dialog is shown and the method returns without
                    // opening a list.
                    val modelHash = HashMap<String, Any>()
                    modelHash["devicetype"] = deviceEditActivity.deviceType.lowercase()
                    modelHash["manufacturer"] = (InspectDeviceBase.inspection.get("manufacturer") as String).lowercase()
                    val modelList = dbHelper.getDatabaseListMultiFilteredAnd(model::class.java, modelHash)!!
                    for (entry in modelList) {
                        menu.add(entry.getModel())
                    }
                } else {
                    //no database table for models, so display message and return
                    val builderSingle = AlertDialog.Builder(deviceEditActivity)
                    val okButton = deviceEditActivity.resources.getText(R.string.ok).toString()
                    builderSingle.setMessage("Model database not available").setPositiveButton(okButton) { dialog, which -> }.show()
                    return
                }
            } else {
                //get list from lookup db table list
                val listAll = dbHelper.getDatabaseList(deviceEditActivity.applicationId, lookup::class.java)!! as List<lookup>
                // Any other attribute lists the values of the application's lookup rows whose id
                // equals attr.set.
                for (entry in listAll) {
                    if (entry.getId() == attr.set) {
                        menu.add(entry.getValue())
                    }
                }
            }
            var title = deviceEditActivity.getString(R.string.select)
            // An empty list gets a single none_available entry, so the picker always opens with at
            // least one choice.
            if (menu.size < 1) menu.add(deviceEditActivity.getString(R.string.none_available))

            if (this.editText != null) {
                if (attr.type == "manufacturer") {
                    title = String.format("%s %s", title, attr.label)
                    CommonUtils.startListHelperFav(deviceEditActivity, title, menu, requestCode, attr.db, linkId, this.editText.text.toString())
                } else {
                    title = String.format("%s %s", title, attr.label)
                    CommonUtils.startListHelper(deviceEditActivity, title, menu, requestCode, attr.db, linkId, this.editText.text.toString())
                }
            } else {
                title = String.format("%s %s", title, attr.label)
                CommonUtils.startListHelper(deviceEditActivity, title, menu, requestCode, attr.db, linkId, "")
            }
        }
    }

    /**
     * Shared constants and helpers: control type names, view type numbers, the scan target fields
     * and the static handlers used by row listeners.
     */
    companion object {
        private val TYPE_PASSFAIL = 0

        @JvmField
        var typeCounter: Int = 0
        @JvmField
        var typeLength: Int = 0

        // the EditText and row position a camera/scanner read is meant for
        @JvmField
        var INPUTBOX_ID: EditText? = null
        /**
         * Starts at -1 and is set to the row position by the camera buttons together with
         * INPUTBOX_ID.
         */
        @JvmField
        var CUR_POS: Int = -1

        // control type names
        val CONTROL_NOTE  = "note"
        /**
         * Not listed in typeLookup, so an attribute of this type binds as a plain textbox through
         * the fallback in getItemViewType.
         */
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
        val CONTROL_TIMER = "timerentry"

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


        /**
         * Navigate to the clicked child device
         */
        private fun onChildItemClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            parent: AdapterView<*>?,
            v: View?,
            position: Int,
            id: Long
        ) {
            // The child row's deviceid view carries the device's scan number in its tag; an empty
            // tag leads to no navigation.
            val view = v?.findViewById<View>(R.id.deviceid)
            val deviceId = view!!.tag as String
            if (deviceId.isNotEmpty()) {
                adapter.navigateToDevice(deviceId)
            }
        }

        /**
         * Returning false lets the Enter key continue to default handling after focus has been
         * cleared.
         */
        private fun onFieldEnterClearsFocus2(view: View, keyCode: Int, event: KeyEvent): Boolean {
            val control = if (view is EditText) view else null
            // Some devices use the physical enter to action the scan and we need to clear the focus upon this
            // if that occurs and get the selector into the next control whish must be an EditText control.
            if (keyCode == KeyEvent.KEYCODE_ENTER && control != null) {
                control.clearFocus()
            }
            return false
        }

        /**
         * Saves to the fixed column strattribute4 on focus loss, unlike onFlowGpmFocusChanged,
         * which takes the column from the field's tag.
         */
        private fun onFlowGpmFocusLost(
            db: InspectDBHelper,
            adapter: DeviceAttributeRecyclerViewAdapter,
            view: View,
            hasFocus: Boolean
        ) {
            if (!hasFocus) {
                val control = view as EditText

                db.updateInspection((adapter.mListener as DeviceEditActivity).inspectionTableName, adapter.mListener.scanNumber, "strattribute4", control.text.toString())
                InspectDeviceBase.inspection["strattribute4"] = control.text.toString()
            }
        }

        /**
         * Logging only: prints the focus state with the label of the attribute held by the
         * BRTextWatcher in the view's tag, and needs that tag to be a BRTextWatcher.
         */
        private fun onFocusChangeForAttributes(view: View, hasFocus: Boolean) {
            when {
                view!!.tag != null -> {
                    val label = ((view.tag) as BRTextWatcher).attr.label
                    Log.d("textEditFocusChange", String.format("Focus for %s is: %s", label, if (hasFocus) "true" else "false"))
                }
            }
        }

        /**
         * Same logging for fields whose tag is a BRTextWatcherLeakPercent; a view without a tag
         * logs nothing.
         */
        private fun onFocusChangeForLeakPercent(focusedView: View, hasFocus: Boolean) {
            val watcher = focusedView?.tag
            when {
                focusedView!!.tag != null -> {
                    val label = (watcher as BRTextWatcherLeakPercent).attr.label
                    Log.d("textEditFocusChange", String.format("Focus for %s is: %s", label, if (hasFocus) "true" else "false"))
                }
            }
        }

        /**
         * Opens the model's info URL. Device type, manufacturer and model number must all be
         * present in the inspection map; then the first model row matching lower-cased device type
         * and manufacturer and the model as stored is used. An empty URL or no matching row shows
         * model_info_not_available, and a null URL does nothing.
         */
        private fun onModelInfoClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            v: View?
        ) {
            // Get the attributes of the inspection
            val targetHashMap: HashMap<String, Any?> = HashMap()
            val deviceType = InspectDeviceBase.inspection.get("devicetype") as String?
            val manufacturer = InspectDeviceBase.inspection.get("manufacturer") as String?
            val model = InspectDeviceBase.inspection.get("modelnumber") as String?
            // First check to see if we have devicetype, manufaturer & model number as these are the key bits
            if (deviceType == null || manufacturer == null || model == null) {
                val alertDialog = AlertDialog.Builder(adapter.mListener as Context)
                val ok = (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                val message = "Manufacturer and Model are needed."
                alertDialog.setMessage(message)
                    .setPositiveButton(ok) { dialog, which -> onManufacturerModelNeededDialogClosed(dialog, which) }
                    .show()
            } else {
                targetHashMap["devicetype"] = deviceType.lowercase(Locale.ROOT)
                targetHashMap["manufacturer"] = manufacturer.lowercase(Locale.ROOT)
                targetHashMap["model"] = model
                val modelTarget = (adapter.mListener as DeviceEditActivity?)!!.dbHelper.getDatabaseListMultiFilteredAnd(com.solmevik.scanseries.db.model::class.java, targetHashMap)

                // Got it but we need an info url
                if (modelTarget != null && modelTarget.count() > 0) {
                    val target = modelTarget[0]
                    val url = target?.infoUrl
                    if (url != null) {
                        if (url.isEmpty()) {
                            val alertDialog = AlertDialog.Builder(adapter.mListener as Context)
                            val ok =
                                (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                            val message = (adapter.mListener as DeviceEditActivity?)!!.getString(R.string.model_info_not_available)
                            alertDialog.setMessage(message)
                                .setPositiveButton(ok) { dialog, which -> onInfoUrlMissingDialogClosed(dialog, which) }
                                .show()
                        } else {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            (adapter.mListener as DeviceEditActivity?)!!.startActivity(intent)
                        }
                    }
                } else {
                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(adapter.mListener as Context)
                    val ok =
                        (adapter.mListener as DeviceEditActivity?)!!.resources.getText(R.string.ok).toString()
                    val message = (adapter.mListener as DeviceEditActivity?)!!.getString(R.string.model_info_not_available)
                    alertDialog.setMessage(message)
                        .setPositiveButton(ok) { dialog, which -> onModelNotFoundDialogClosed(dialog, which) }
                        .show()
                }
            }
        }

        // The model-info dialogs have only an OK button; closing them needs nothing more.
        private fun onManufacturerModelNeededDialogClosed(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun onInfoUrlMissingDialogClosed(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun onModelNotFoundDialogClosed(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * Needs the view's tag to be a BRTextWatcher; its attribute supplies db, label and set,
         * while inpItem supplies only the control type.
         */
        private fun onSetFocusForAttribs(
            adapter: DeviceAttributeRecyclerViewAdapter,
            inpItem: attribute,
            focusHandler: DeviceEditFragment.OnListFragmentInteractionListener,
            hasFocus: Boolean,
            view: View
        ) {
            DeviceEditActivity.scannableField = false // turn off scan unless the item we clicked has the right db name
            DeviceEditActivity.scanEditControl = null
            val watcher = view.tag as BRTextWatcher
            val attribute = watcher.attr

            // Losing focus on a manufacturer row adds the typed name through
            // addSmartManufacturerComboItem with the application id and the attribute's set;
            // gaining focus on a modelnumber or serialnumber column or a "tag number" label makes
            // that EditText the scan target.
            if (!hasFocus) {
                val control = view as EditText
                if (inpItem.type == CONTROL_MANUFACTURER) {
                    adapter.addSmartManufacturerComboItem(
                        (focusHandler as DeviceEditActivity).applicationId,
                        attribute.set,
                        control.text.toString()
                    )
                }
            } else {
                val db = attribute.db
                val label = attribute.label
                // set up for possible scan of tag numbers, serial numbers and model numbers
                if (db == "modelnumber" ||
                    db == "serialnumber" ||
                    label.lowercase(Locale.ROOT) == "tag number"
                ) {
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = (view as EditText)
                }
            }
        }

        /**
         * Resets the scan target like onSetFocusForAttribs, then logs the column, focus state and
         * text; for example "serialnumber - nofocus value: 123".
         */
        private fun onLogTextChangeEvent(view: View, hasFocus: Boolean) {
            DeviceEditActivity.scannableField = false // turn off scan unless the item we clicked has the right db name
            DeviceEditActivity.scanEditControl = null
            val attribute = (view.tag as BRTextWatcher).attr
            val db = attribute.db
            val focus = String.format("%s", if (hasFocus) "focus" else "nofocus")
            val next = String.format(" value: %s", (view as EditText).text.toString())
            Log.d("onFocusChange", "$db - $focus$next")
        }

        /**
         * The button's tag is the timer's EditText, which becomes the scan edit control before the
         * activity starts its timer activity for this position and column.
         */
        private fun onTimerClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            position: Int,
            item: attribute,
            view: View
        ) {
            val control = view.tag as EditText
            DeviceEditActivity.scanEditControl = control

            val listener = adapter.mListener
            if (listener is DeviceEditActivity) {
            (adapter.mListener as DeviceEditActivity?)
                ?.startTimerActivity(position, item.db)
            }
        }

        /**
         * Same behaviour as onFieldEnterClearsFocus2: Enter clears the field's focus and the key
         * is not consumed.
         */
        private fun onFieldEnterClearsFocus(view: View, keyCode: Int, event: KeyEvent): Boolean {
            val control = if (view is EditText) view else null
            // Some devices use the physical enter to action the scan and we need to clear the focus upon this
            // if that occurs and get the selector into the next control whish must be an EditText control.
            if (keyCode == KeyEvent.KEYCODE_ENTER && control != null) {
                control.clearFocus()
            }
            return false
        }

        /**
         * Without camera scanning, the field is made the scan target for the hardware scanner and
         * a toast says to scan. With it, a dialog offers scanner or camera; both choices make the
         * field the scan target and store the row label through setLabelForPrefs, and the camera
         * choice also starts a camera scan first.
         */
        private fun onCameraButtonClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            item: attribute,
            view: View
        ) {
            val control = view.tag as EditText
            // if there's no camera the scanner is our only option.
            if (!(adapter.mListener as DeviceEditActivity).cameraScanIsAvailable) {
                DeviceEditActivity.scannableField = true // has to be true since it's scanner only
                DeviceEditActivity.scanEditControl = control
                CommonUtils.makeShortToast(adapter.mListener as Context?, adapter.mListener.getString(R.string.scan_to_enter_value))
            } else {
                val choiceBuilder = androidx.appcompat.app.AlertDialog.Builder(adapter.mListener as Context)
                choiceBuilder.setPositiveButton(R.string.scanner_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control
                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        adapter.mListener.applicationType
                    ) // read and setup from last used
                }
                    .setNegativeButton(R.string.camera_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control

                    Scanner.acquireCameraScan(adapter.mListener as Activity)

                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        adapter.mListener.applicationType
                    ) // read and setup from last used
                }
                    .setMessage(R.string.camera_or_scanner).setTitle(R.string.select_option).create().show()
            }
        }

        /**
         * Differs from onCameraButtonClick only in also choosing the scanner-only path when the
         * preference_use_socket_scanner preference is true.
         */
        private fun onScanClick(
            adapter: DeviceAttributeRecyclerViewAdapter,
            item: attribute,
            view: View
        ) {
            val control = view.tag as EditText
            // if camera free and if we are not running a hardware scanner we can run device scan, do it
            if (!(adapter.mListener as DeviceEditActivity).cameraScanIsAvailable ||
                adapter.mListener.getBRSharedPreferenceBoolean("preference_use_socket_scanner", false)) {
                // running scanner only - best to be verbose in the message
                DeviceEditActivity.scannableField = true
                DeviceEditActivity.scanEditControl = control
                CommonUtils.makeShortToast(adapter.mListener as Context?, adapter.mListener.getString(R.string.scan_to_enter_value))
            } else {
                val choiceBuilder = androidx.appcompat.app.AlertDialog.Builder(adapter.mListener as Context)
                choiceBuilder.setPositiveButton(R.string.scanner_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control
                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        adapter.mListener.applicationType
                    ) // read and setup from last used
                }
                    .setNegativeButton(R.string.camera_choice) { dialog, which ->
                    DeviceEditActivity.scannableField = true
                    DeviceEditActivity.scanEditControl = control

                    Scanner.acquireCameraScan(adapter.mListener as Activity)

                    adapter.setLabelForPrefs(
                        item.labelValue,
                        view.context,
                        adapter.mListener.applicationType
                    ) // read and setup from last used
                }
                    .setMessage(R.string.camera_or_scanner).setTitle(R.string.select_option).create().show()
            }
        }


        fun formatSpecialCaseScanNumber(scanNumber: String): String {
            // a scan number ending in "-<n>" is returned as n + 1, zero-padded to four digits,
            // unless the part after "-<" already contains a dash
            var tagNumber: String = scanNumber
            // Examples: "X-<7" gives "0008"; "X-<7-2" gives "7-2"; "X-<ab" fails to parse, the
            // exception is swallowed and "X-<ab" comes back unchanged, as does any value without
            // "-<". %04d only pads, so "X-<12345" gives "12346".
            if (tagNumber.contains("-<")) {
                try {
                    val endIndex: Int = tagNumber.indexOf("-<") + 2
                    tagNumber = tagNumber.substring(endIndex)
                    if (tagNumber.contains("-")) {
                        return tagNumber.trim { it <= ' ' }
                        // already has a dash suffix, so just return it
                    }
                    tagNumber = scanNumber.substring(endIndex)
                    val itemInt: Int = Integer.parseInt(tagNumber.trim { it <= ' ' })
                    return String.format("%04d", itemInt + 1)
                } catch (exc: Exception) {
                    //ignore exception
                }

            }
            return scanNumber

        }
    }

}
