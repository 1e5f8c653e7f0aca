/*
 * Binds a list of attribute records to the rows of a device-edit screen, one RecyclerView row per
 * attribute. getItemViewType turns each attribute's control name into a view type through
 * typeLookup, then applies special cases based on the label, the model table and the shared
 * inspection's "strattribute1". onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and rebinds its listeners. Edits are saved as they happen, mostly on
 * focus loss or click, through the host activity's inspection database helper and mirrored into
 * the shared InspectDeviceBase.inspection map. The listener must be a DeviceEditActivityTwo, since
 * almost every path casts it to that class or to Context; list pickers are started through
 * CommonUtils.startListHelper with a request code and link id, and nothing in this adapter writes
 * the picked value back.
 */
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
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.ScanDBHelper
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.BRTextWatcherTwo
import java.util.HashMap
import android.content.Context
import android.widget.ImageButton
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.util.CommonUtils
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solmevik.scanseries.db.model
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Calendar
import android.widget.CompoundButton
import android.widget.RadioButton
import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailBinding
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.ImageView
import com.solmevik.scanseries.databinding.LayoutDeviceNavigatorRowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditDetailrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditImagerowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditParentrowBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailSpecialcaseBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditScannumberBinding
import com.solmevik.scanseries.db.alias
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import android.widget.CheckBox
import com.solmevik.scanseries.databinding.LayoutDeviceeditCheckboxBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboInfoBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditEdittextBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowchartBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmcalcBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPumptestBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSectiontitleBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSuctionpsiBinding
import com.solmevik.scanseries.db.lookup
import java.util.ArrayList
import java.util.Locale

/**
 * The adapter keeps a reference to mValues and changes its attribute objects in place (value,
 * tested, passed), so the caller's list sees every edit. It never adds or removes entries, so
 * positions stay fixed for the life of the adapter.
 */
class DeviceAttributeRecyclerViewAdapterTwo(
    private val mValues: List<attribute>,
    val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    /**
     * Every row holder extends this one. mItem is set at the end of onBindViewHolder and is what
     * the pass/fail buttons, the checkbox save path and the row click read, so it refers to the
     * attribute last bound to the row.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            // Appends the bound attribute's label to the default description, or a marker when no
            // attribute has been bound yet.
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }

    // Maps each control name to its view type
    private val typeLookup = HashMap<String, Int>().apply {
        // Lookups are by exact, case-sensitive control name. Two names, "note" and "textarea",
        // share TYPE_NOTE. A name absent from this map, such as CONTROL_BARCODE, makes
        // getItemViewType fall back to TYPE_TEXTBOX.
        put(CONTROL_PASSFAIL, TYPE_PASSFAIL)
        put(CONTROL_DEVICETYPE, TYPE_DEVICETYPE)
        put(CONTROL_SCANNUMBER, TYPE_SCANNUMBER)
        put(CONTROL_DUMMY, TYPE_DUMMY)
        put(CONTROL_COMBO, TYPE_COMBO)
        put(CONTROL_MANUFACTURER, TYPE_MANUFACTURER)
        put(CONTROL_MODELNUMBER, TYPE_MODELNUMBER)
        put(CONTROL_TEXTBOX, TYPE_TEXTBOX)
        put(CONTROL_TEXTBOXNUMERIC, TYPE_TEXTBOXNUMERIC)
        put(CONTROL_MULTICOMBO, TYPE_MULTICOMBO)
        put(CONTROL_LOCATION, TYPE_LOCATION)
        put(CONTROL_ADDRESS, TYPE_ADDRESS)
        put(CONTROL_DATE, TYPE_DATE)
        put(CONTROL_SYSTEM, TYPE_SYSTEM)
        put(CONTROL_NOTE, TYPE_NOTE)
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
        // Stable ids come from getItemId, which returns each attribute's uniqueId, so two
        // attributes with the same uniqueId would be treated by RecyclerView as one item.
        setHasStableIds(true)
    }

    /**
     * Replaced wholesale by setAliasList.
     */
    private var aliasCombos: MutableList<alias> = mutableListOf()
    // The debounce watcher attached to each flow field, so a rebind can replace it.
    private val flowTextWatchers = HashMap<EditText, TextWatcher>()
    /**
     * Built in the second init block by casting mListener to Context, so constructing the adapter
     * with a null listener, or with one that is not a Context, throws.
     */
    private val inflater: LayoutInflater


    init {
        // the listener is the hosting Context
        inflater = LayoutInflater.from(mListener as Context)
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list are
     * visible here.
     */
    fun setAliasList(aliaslist: MutableList<alias>) {
        aliasCombos = aliaslist
    }

    /**
     * Adds a manufacturer name to the manufacturer table, under the given set id and row id, when
     * a lookup by the typed name finds no row. The stored name is recapitalized, with the first
     * character upper case and the rest lower case.
     */
    private fun addSmartManufacturerComboItem(row_id : Int, manufacturerSetId: String, name: String) {
        val smartName :String
        val dbHelper = (mListener as DeviceEditActivityTwo).dbHelper

        // For example "hYDRANT co" becomes "Hydrant co" and a one-character "x" becomes "X". An
        // empty name takes the else branch but is then rejected by the check below.
        if (name.length >= 2) {
            smartName = name.substring(0,1).uppercase() + name.substring(1).lowercase()
        } else smartName = name.uppercase()

        // The lookup uses the name as typed, not smartName, and an empty name never inserts a row.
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

    /**
     * Returns the inspections recorded as children of the given scan number in the activity's
     * current inspection table. populateDeviceChildren hands the result straight to a
     * ChildDeviceAdapter.
     */
    private fun getDeviceChildren(scanNumber: String): MutableList<DeviceListDevice> {
        val activity = mListener as DeviceEditActivityTwo
        return activity.dbInspectHelper.getInspectionChildrenByScanNumber(
            activity.inspectionTableName,
            scanNumber
        )
    }

    /**
     * Queries the manufacturer table for rows whose "name" column matches value within rowId. It
     * returns the first row's name, or null when the result is null or empty.
     */
    private fun getManufacturerDBLookupValue(rowId: Int, value: String): String? {
        val dbHelper = (mListener as DeviceEditActivityTwo).dbHelper
        val results = dbHelper.getDatabaseListFiltered(
            rowId, manufacturer::class.java, "name", value
        )

        return if (results != null && results.size > 0) {
            (results[0] as manufacturer).name
        } else null
    }

    /**
     * Click handler for the navigator row's text views, whose tag holds the scan number written by
     * setParentChildPreference. A tag that is blank after trimming is only logged. The tag of the
     * device already open is ignored, so tapping the current device reloads nothing.
     */
    private fun handleNavigateClick(view: TextView) {
        val activity = (mListener as DeviceEditActivityTwo)
        val sequence = view.tag as String

        if (sequence.trim { it <= ' ' }.isNotEmpty()) {
            if (sequence != activity.scanNumber) {
                navigateToDevice(sequence.trim { it <= ' ' })
            }
        } else {
            Log.d("handleNavigateClick", "No tag found.")
        }
    }

    /**
     * True only when the map exists and its "parentscannumber" entry is a non-empty String. A null
     * map, a missing key, a non-String value or "" all count as no parent.
     */
    private fun hasParent(dbItem: HashMap<String, Any?>?): Boolean {
        if (dbItem == null || dbItem["parentscannumber"] == null || dbItem["parentscannumber"] !is String)
            return false

        val parentSN = dbItem["parentscannumber"] as String
        return parentSN.isNotEmpty()
    }

    /**
     * Counts the rows in serviceticketdiscrepancy for the open scan number and reports whether
     * there is at least one.
     */
    private fun isDeviceInServiceTicketDiscrepancy(): Boolean {
        val activity = mListener as DeviceEditActivityTwo
        val dbInspectHelper = activity.dbInspectHelper

        // Without this check the raw query would run against a table that is not present in this
        // database.
        if (!dbInspectHelper.tableExists(ServiceTicketDiscrepancy::class.java)) return false

        // Quotes are doubled so the scan number stays inside the SQL string literal
        val query = String.format(
            "SELECT COUNT(*) FROM serviceticketdiscrepancy WHERE scannumber = '%s';",
            activity.scanNumber?.replace("'", "''")
        )
        val count = dbInspectHelper.getLongForRawQuery(query)
        return count > 0
    }

    /**
     * True when no textbox or textboxNumeric attribute follows idx in mValues; other control types
     * in between are ignored. For types [textbox, combo, textboxNumeric], idx 0 gives false and
     * idx 2 gives true.
     */
    private fun isLastEditText(idx: Int): Boolean {
        for (i in idx + 1 until mValues.size) {
            val attrib = mValues[i]
            if (attrib.type == CONTROL_TEXTBOX || attrib.type == CONTROL_TEXTBOXNUMERIC) {
                return false
            }
        }
        return true
    }

    /**
     * Switches the edit screen to another device. It looks up that device's row id in the current
     * inspection table by trimmed scan number, then reloads the activity's inspection.
     */
    private fun navigateToDevice(scanNumber: String) {
        val activity = (mListener as DeviceEditActivityTwo)

        val dbInspectHelper = mListener.dbInspectHelper
        val tableName = activity.inspectionTableName
        val cleanedScanNumber = scanNumber.trim { it <= ' ' }

        // rowId is assigned first so that the refresh which follows runs with the new row.
        activity.run {
            this.rowId =
                dbInspectHelper.getInspectionRowIDByScanNumber(tableName, cleanedScanNumber)
            this.refreshCurrentInspection()
        }
    }

    /**
     * Focus handler for text fields whose tag is a BRTextWatcherTwo. The attribute saved is the
     * one carried by that watcher, while the manufacturer check reads mItem. On focus loss the
     * text is stored in the inspection table, in the activity's record and in the attribute. On
     * focus gain, model number, serial number and tag number fields are marked as scan targets.
     */
    private fun onSetFocusForAttribs(
        mItem: attribute,
        adapter: DeviceAttributeRecyclerViewAdapterTwo,
        listener: DeviceEditFragmentTwo.OnListFragmentInteractionListener,
        v: View,
        hasFocus: Boolean
    ) {
        // The static scan flag and target are cleared first on every focus change, so a field is a
        // scan target only while it holds focus and passes the checks below.
        DeviceEditActivityTwo.isScannableField = false
        DeviceEditActivityTwo.scanEditControl = null

        val watcher : BRTextWatcherTwo  = v.tag as BRTextWatcherTwo
        val myAttr : attribute = watcher.attr


        if (!hasFocus)
        {
            val editText = v as EditText

            val controlType = mItem.type
            // A manufacturer typed by hand is added to this application's manufacturer list, under
            // the attribute's set, before the value is saved.
            if (controlType == CONTROL_MANUFACTURER) {

                val applicationId = (listener as DeviceEditActivityTwo).applicationId
                val controlArea = myAttr.set

                adapter.addSmartManufacturerComboItem(applicationId, controlArea, editText.text.toString())
            }


            // The same text goes to three places: the database row, the activity's in-memory
            // record and the attribute, so a rebind shows what was saved.
            val newText =  editText.text.toString()
            (listener as DeviceEditActivityTwo).dbInspectHelper.updateInspection(listener.inspectionTableName, listener.scanNumber, myAttr.db, newText)

            listener.updateInspectionRecord(myAttr.db, newText)
            myAttr.value = newText
        }
        else
        {
            val fieldName : String = myAttr.db
            val displayName : String = myAttr.label

            // "tag number" is matched against the label in lower case, while model and serial
            // numbers are matched on the database column name.
            if (fieldName == "modelnumber" || fieldName == "serialnumber" || displayName.lowercase() == "tag number")
            {
                DeviceEditActivityTwo.isScannableField = true

                val editText = v as EditText
                DeviceEditActivityTwo.scanEditControl = editText
            }

        }
    }

    /**
     * Works like the focus branch of onSetFocusForAttribs, but only for serial number and tag
     * number fields, and it clears the scan target itself when focus is lost. Views without a tag
     * are ignored.
     */
    private fun onScannableFieldFocusChange(v: View, hasFocus: Boolean) {
        if (null != v.tag)
        {
            val watcher : BRTextWatcherTwo = v.tag as BRTextWatcherTwo
            val myAttr : attribute = watcher.attr

            val fieldName : String = myAttr.db
            val displayName : String = myAttr.label
            Log.d("textEditFocusChange","Focus for ${displayName} is: ${if(hasFocus) "true" else "false"}")


            // Fields that match neither test leave the static scan state as it was.
            if (fieldName == "serialnumber" || displayName.lowercase() == "tag number")
            {
                if (hasFocus) {
                    DeviceEditActivityTwo.isScannableField = true

                    val editText = v as EditText
                    DeviceEditActivityTwo.scanEditControl = editText
                } else {
                    DeviceEditActivityTwo.isScannableField = false
                    DeviceEditActivityTwo.scanEditControl = null
                }
            }
        }
    }

    /**
     * The camera button's tag is the EditText it serves. That field is recorded as the static scan
     * target, with the scannable flag set, before the camera scan is started.
     */
    private fun onCameraButtonClick(adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View) {
        val editText = v.tag as EditText
        DeviceEditActivityTwo.isScannableField = true
        DeviceEditActivityTwo.scanEditControl = editText
        Scanner.acquireCameraScan(adapter.mListener as Activity)
    }

    private fun onFieldEnterClearsFocus(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
        val editText = view as? EditText
        // On the Enter key the field drops focus, which fires its focus listener and saves the
        // value. Returning false leaves the key event to its default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && editText != null) {
            editText.clearFocus()
        }
        return false
    }

    /**
     * Saves the flow field to column strattribute4 when it loses focus, both in the inspection
     * table and in the shared inspection map; gaining focus does nothing.
     */
    private fun onFlowGpmFocusLost(dbInspectHelper: InspectDBHelper, adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View, hasFocus: Boolean) {
        if (!hasFocus)
        {
            val editText = v as EditText

            dbInspectHelper.updateInspection(
                (adapter.mListener as DeviceEditActivityTwo).inspectionTableName,
                adapter.mListener.scanNumber,
                "strattribute4",
                editText.text.toString()
            )

            InspectDeviceBase.inspection.put(
                "strattribute4",
                editText.text.toString()
            )
        }
    }

    /**
     * Sign toggle for the suction PSI field. "12.5" becomes "-12.5" and "-3" becomes "3", while ""
     * and "0" stay as they are.
     */
    private fun onNegativeToggleClick(holder: ViewHolder17, v: View) {
        // Toggle the sign of a non-empty, non-zero value
        if ((holder.editText.text.isNotEmpty()) && (holder.editText.text.toString() != "0")) {
            if (holder.editText.text.startsWith("-")) {
                // Remove the negative sign
                holder.editText.setText(holder.editText.text.subSequence(1, holder.editText.text.length))
            } else {
                // Add the negative sign
                holder.editText.setText("-${holder.editText.text}")
            }
        }
        // Whatever the toggle did, the field's focus listener is then called as if focus were
        // lost. That listener was installed by setUpEditText during the suction PSI bind, so the
        // value is written to the database at once.
        holder.editText.onFocusChangeListener.onFocusChange(holder.editText,false)
    }

    /**
     * Fills the parent row's ListView with the current device's children, creating a new
     * ChildDeviceAdapter on every bind.
     */
    private fun populateDeviceChildren(lvDeviceChildren: ListView) {
        val currentActivity: DeviceEditActivityTwo = mListener as DeviceEditActivityTwo
        val scanNumber: String  = currentActivity.scanNumber
        val deviceChildren: MutableList<DeviceListDevice> = getDeviceChildren(scanNumber)


        val adapter: ChildDeviceAdapter = ChildDeviceAdapter(currentActivity, deviceChildren)
        lvDeviceChildren.adapter = adapter
    }

    /**
     * Fills the three-level navigator row from the shared inspection map. The second argument,
     * which onBindViewHolder fills with the inspection table name, is passed as the first argument
     * of getInspectionByScanNumber when the parent and grandparent are fetched.
     */
    private fun setParentChildPreference(baseHolder: RecyclerView.ViewHolder, currentScanNumber: String) {
        val currentInspection: HashMap<String, Any?> = InspectDeviceBase.inspection
        val dbInspectHelper: InspectDBHelper = (mListener as DeviceEditActivityTwo).dbInspectHelper
        val holder: ViewHolder5 = baseHolder as ViewHolder5

        // Only two levels up are read; a great-grandparent is never looked up.
        val hasDirectParent: Boolean = this.hasParent(currentInspection)
        var parentInspection: HashMap<String, Any?>? = null
        var grandParentInspection: HashMap<String, Any?>? = null
        var hasAnyParent: Boolean = false
        var hasGrandParent: Boolean

        // With no parent, neither display branch below runs and the row's text views are left as
        // they were.
        if (hasDirectParent) {
            val pScanNumber: String = currentInspection["parentscannumber"] as String
            parentInspection = dbInspectHelper.getInspectionByScanNumber(currentScanNumber, pScanNumber)
            hasAnyParent = true
            if (this.hasParent(parentInspection)) {
                hasGrandParent = true
                val grandParentScanNumber: String? = parentInspection!!["parentscannumber"] as String?
                grandParentInspection = dbInspectHelper.getInspectionByScanNumber(
                    currentScanNumber,
                    grandParentScanNumber
                )
            } else {
                hasGrandParent = false
            }
        } else {
            parentInspection = null
            hasGrandParent = false
        }

        var type: String

        // With a grandparent, the first level shows the grandparent, the second the parent and the
        // third the current device. The two ancestors are blue and carry their scan numbers in the
        // tag for handleNavigateClick.
        if (hasGrandParent) {
            // Current device row
            val thirdRow: TextView? = holder.textView3
            thirdRow?.let { textView ->
                type = currentInspection["devicetype"] as String
                val scanNumber: String = currentInspection["scannumber"] as String
                // Each entry reads "<device type> - <scan number>" as built by
                // formatNavigationItem.
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = currentInspection["scannumber"]
                textView.visibility = View.VISIBLE
            }

            // Parent row
            val secondRow: TextView? = holder.textView2
            secondRow?.let { textView ->
                type = parentInspection!!["devicetype"] as String
                val scanNumber: String = parentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = parentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }

            // Grandparent row
            val firstRow: TextView? = holder.textView
            firstRow?.let { textView ->
                type = grandParentInspection!!["devicetype"] as String
                val scanNumber: String = grandParentInspection!!["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = grandParentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }


        } else if (hasAnyParent) {
            // Hide the third row
            val thirdRow: TextView? = holder.textView3
            // With only a parent, the third level is hidden but keeps its space (INVISIBLE, not
            // GONE). The parent moves to the first level in blue, and the current device sits on
            // the second level in black.
            thirdRow?.let { textView ->

                textView.visibility = View.INVISIBLE
            }

            // Current device row
            val secondRow: TextView? = holder.textView2
            secondRow?.let { textView ->
                type = currentInspection["devicetype"] as String
                val scanNumber: String = currentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = currentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("black"))
            }

            // Parent row
            val firstRow: TextView? = holder.textView
            firstRow?.let { textView ->
                type = parentInspection!!["devicetype"] as String
                val scanNumber: String = parentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = parentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }

        }

    }

    /**
     * Wires a flow or suction field. Its tag becomes the attribute's column name, focus loss saves
     * the text under that column, and a debounced text watcher copies typed text into the
     * attribute. The optional button is enabled only while the text holds something other than
     * whitespace.
     */
    private fun setUpEditText(editText: EditText, attribute: attribute, set: Button?) {

        // True only for textboxNumeric attributes, which get signed decimal input; other types
        // keep the layout's input type.
        var isNumericOnly : Boolean = attribute.type == CONTROL_TEXTBOXNUMERIC

        // Reads the column name from the view's tag, so the tag assignment below must stay in
        // place. The scan number is trimmed before the update.
        fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                val fieldName: String = v.tag as String
                val strNewValue = (v as EditText).text.toString()
                val dbInspectHelper = (mListener as DeviceEditActivityTwo).dbInspectHelper
                dbInspectHelper.updateInspection(mListener.inspectionTableName, mListener.scanNumber.trim { it <= ' ' }, fieldName, strNewValue)
                InspectDeviceBase.inspection.put(fieldName, strNewValue)
            }
        }

        editText.tag = attribute.db
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onFocusChange(view, hasFocus) }

        if (isNumericOnly) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        }

        // One watcher per EditText is kept in flowTextWatchers. The previous one is detached
        // first, so a rebound row does not run the watchers of every attribute it showed before.
        flowTextWatchers.remove(editText)?.let { editText.removeTextChangedListener(it) }
        val textWatcher = object : TextWatcher {
            private var handler: Handler? = null
            private var workRunnable: Runnable? = null


            init {
                handler = Handler(Looper.getMainLooper())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // The regex matches empty or whitespace-only text, so despite its name the flag is
                // true when there is nothing to keep. For example "  " disables the button and "5"
                // enables it.
                val notWhiteSpaceRegex = Regex("^\\s*\$").matches(editText.text)

                set?.isEnabled = (!notWhiteSpaceRegex)
            }

            override fun afterTextChanged(s: Editable) {
                // Empty text schedules nothing and leaves any pending runnable in place. Each
                // non-empty change restarts the one-second wait, so typing "1", "12", "120"
                // quickly runs the update once, with "120".
                if (s.isNotEmpty()) {
                    // cancel any pending runnable
                    if (workRunnable != null) {
                        handler!!.removeCallbacks(workRunnable!!)
                    }

                    // create new runnable
                    workRunnable = Runnable {
                        // The typed text is kept in the attribute first, and the row is refreshed
                        // only while it still shows this attribute and the text has changed.
                        if (editText.tag == attribute.db && attribute.value?.toString() != editText.text.toString()) {
                            attribute.value = editText.text.toString()
                            this@DeviceAttributeRecyclerViewAdapterTwo.notifyItemChanged(
                                this@DeviceAttributeRecyclerViewAdapterTwo.getRelativePosition(
                                    editText.tag.toString()
                                )
                            )
                        }
                    }

                    // run the runnable after a 1 second delay
                    handler!!.postDelayed(workRunnable!!, 1000)
                }
            }
        }
        // Recorded so that the next call for this EditText can remove this watcher.
        flowTextWatchers[editText] = textWatcher
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * Wires the flow chart row. Its flow field gets a focus listener that, on focus loss, saves
     * the field's tag column (strattribute4, set in wireFlowChartControl) to the database and the
     * shared inspection map.
     */
    private fun wireFlowChart(view: View) {
        wireFlowChartControl(view) { v, hasFocus ->
            if (!hasFocus) {
                val fieldName = v.tag as String
                val strNewValue = (v as EditText).text.toString()
                val activity = mListener as DeviceEditActivityTwo
                activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, fieldName, strNewValue)
                InspectDeviceBase.inspection[fieldName] = strNewValue
            }
        }
    }

    /**
     * Sets up the flow chart row's pickers. Each opens a list through startListHelper with
     * REQUEST_CODE_FLOWCHART, key "flowchart" and a link id naming the field: 1 discharge device,
     * 2 type/size, 3 PSI, 4 quantity. The discharge and type/size lists come from distinct
     * FlowChart values, and PSI needs both discharge and type/size.
     */
    private fun wireFlowChartControl(view: View, onInputFocusFlow: View.OnFocusChangeListener)
    {
        val helper = (mListener as DeviceEditActivityTwo).dbHelper
        val editTextDischarge = view.findViewById<TextView>(R.id.editDischargeCombo)
        val editTextTypeSize = view.findViewById<TextView>(R.id.editTypeSizeCombo)
        val editTextPSI = view.findViewById<TextView>(R.id.editPSICombo)
        val editTextFlow = view.findViewById<EditText>(R.id.editFlowGPMEntry)

        val adapter = this

        // Discharge devices are listed in English when the activity's language is "en" and
        // translated for the application type otherwise. The current text is passed along as the
        // preselected entry.
        editTextDischarge.setOnClickListener { v ->
            val editText = v as TextView
            val queryResults = helper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
            val itemList= ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.dischargedev)
                else
                    itemList.add(
                        adapter.mListener.attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            mListener.applicationType, flow.dischargedev
                        )
                    )
            }
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.discharge_device),
                    itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",1, editText.text.toString())
        }

        editTextTypeSize.setOnClickListener { v ->
            // use the contents of the discharge (1) combo to filter the
            // entries for the type/size combo
            val editText = v as TextView
            // The discharge text may be a translation, but the FlowChart table is filtered on the
            // English value, so the text is translated back first when the language is not "en".
            var strDischarge = editTextDischarge.text.toString()
            if (mListener.language != "en")
                strDischarge = mListener.attributeTranslationType!!.lookupAttributeTypeEnglish(
                    mListener.applicationType, editTextDischarge.text.toString()
                ) // refetch english equivalent from translated database

            val queryResults = helper.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
                    "dischargedev", strDischarge, "size")
            val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.size)
                else
                    itemList.add(
                        adapter.mListener.attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            mListener.applicationType, flow.size
                        )
                    )

            }
            // The PSI text is cleared before the type/size list opens, since a PSI chosen for the
            // old type/size need not exist for a new one.
            editTextPSI.text = ""
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.type_size),
                    itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",2, editText.text.toString())
        }

        // Each image button carries its combo text view in its tag, and its list is preselected
        // from that text.
        val btnDischargeSelect = view.findViewById<ImageButton>(R.id.btnDischargeSelect)
        btnDischargeSelect.tag = editTextDischarge
        btnDischargeSelect.setOnClickListener(View.OnClickListener { v ->
            val editText = v.tag as TextView
            val queryResults = helper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
            val itemList= ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.dischargedev)
                else
                    itemList.add(adapter.mListener.attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                        mListener.applicationType, flow.dischargedev))
            }
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.discharge_device),
                    itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",1, editText.text.toString())
        })

        val btnTypeSizeSelect = view.findViewById<ImageButton>(R.id.btnTypeSizeSelect)
        btnTypeSizeSelect.tag = editTextTypeSize
        btnTypeSizeSelect.setOnClickListener(View.OnClickListener setOnClickListener@{ v ->
            // use the contents of the discharge (1) combo to filter the
            // entries for the type/size combo
            val editText = v.tag as TextView
            var strDischarge = editTextDischarge.text.toString()
            if (mListener.language != "en")
                strDischarge = mListener.attributeTranslationType!!.lookupAttributeTypeEnglish(mListener.applicationType, editTextDischarge.text.toString()) // refetch english equivalent from translated database

            val queryResults = helper.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
                    "dischargedev", strDischarge, "size")
            val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.size)
                else
                    itemList.add(
                        adapter.mListener.attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            mListener.applicationType, flow.size
                        )
                    )
            }
            editTextPSI.text = ""
            var translated = editText.text.toString()
            if (mListener.language.equals("en"))
                translated = mListener.attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                    mListener.applicationType, translated
                )

            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.type_size),
                    itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",2, translated)
        })

        // PSI choices are the FlowChart rows that match both the discharge device and the
        // type/size, listed untranslated.
        editTextPSI.setOnClickListener { view ->
            val editText = view as TextView

            val filter = HashMap<String, Any>()
            var strDischarge = editTextDischarge.text.toString()
            if (mListener.language != "en")
                strDischarge = mListener.attributeTranslationType!!.lookupAttributeTypeEnglish(mListener.applicationType, editTextDischarge.text.toString()) // refetch english equivalent from translated database

            filter["dischargedev"] = strDischarge
            // With type/size empty the user gets a toast and no list opens. The size filter uses
            // the type/size text as it is shown.
            if (editTextTypeSize.length() > 0)
                filter["size"] = editTextTypeSize.text.toString()
            else {
                CommonUtils.makeShortToast(adapter.mListener as Context,
                        mListener.getString(R.string.must_select_typesize_before_psi))
                return@setOnClickListener
            }

            val queryResults = helper
                    .getDatabaseListMultiFilteredAnd(FlowChart::class.java, filter)

           val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                itemList.add(flow.psi)
            }
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.psi_label),
                    itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",3, editText.text.toString())
        }

        val btnPSISelect = view.findViewById<ImageButton>(R.id.btnPSISelect)
        btnPSISelect.tag = editTextPSI
        btnPSISelect.setOnClickListener(View.OnClickListener { button ->
            showPsiList(editTextDischarge, adapter, editTextTypeSize, helper, button)
        })

        // Quantity lists are fixed numbers built in code, not database values.
        val editTextQuantity = view.findViewById<TextView>(R.id.editQuantityCombo)
        editTextQuantity.setOnClickListener { v -> onQuantityComboClick(adapter, v) }

        val btnQuantitySelect = view.findViewById<ImageButton>(R.id.btnQuantitySelect)
        btnQuantitySelect.tag = editTextQuantity
        btnQuantitySelect.setOnClickListener(View.OnClickListener { v ->
            onQuantitySelectClick(adapter, v)
        })

        // The focus listener comes from the caller, so wireFlowChart decides how the flow value is
        // saved. It replaces any listener set on the field before this call.
        editTextFlow.onFocusChangeListener = onInputFocusFlow
        editTextFlow.inputType = InputType.TYPE_CLASS_NUMBER

        // The tag names the column that the focus listener saves to.
        editTextFlow.tag = "strattribute4"
        val btnChurn = view.findViewById<Button>(R.id.btnChurn)
        btnChurn.tag = editTextFlow
        btnChurn.setOnClickListener { v -> onChurnClick(onInputFocusFlow, editTextFlow, v) }

    }

    /**
     * Opens the PSI list for the flow chart row, reading the PSI combo from the button's tag.
     */
    private fun showPsiList(editTextDischarge: TextView, adapter: DeviceAttributeRecyclerViewAdapterTwo, editTextTypeSize: TextView,
                            helper: ScanDBHelper, button: View) {
        // The select button carries the PSI combo in its tag; the list is the one the PSI combo
        // itself opens.
        val editText = button.tag as TextView

        val filter = HashMap<String, Any>()
        var strDischarge = editTextDischarge.text.toString()
        if ((mListener as DeviceEditActivityTwo).language != "en")
            strDischarge = mListener.attributeTranslationType.lookupAttributeTypeEnglish(mListener.applicationType, editTextDischarge.text.toString()) // refetch english equivalent from translated database

        filter["dischargedev"] = strDischarge
        // Same guard as the PSI combo's own click: with no type/size the user gets a toast and no
        // list opens.
        if (editTextTypeSize.length() > 0)
            filter["size"] = editTextTypeSize.text.toString()
        else {
            CommonUtils.makeShortToast(adapter.mListener as Context,
                    mListener.getString(R.string.must_select_typesize_before_psi))
            return
        }

        val queryResults = helper
                .getDatabaseListMultiFilteredAnd(FlowChart::class.java, filter)

        val itemList = ArrayList<String>()
        for (flow in (queryResults as List<FlowChart>)) {
            itemList.add(flow.psi)
        }
        CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.psi_label),
                itemList, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart",3, editText.text.toString())
    }

    /**
     * Offers the quantities 1 through 49 as strings, with no preselection, under link id 4.
     */
    private fun onQuantityComboClick(adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View) {
        val values = ArrayList<String>()
        for (i in 1 until 50) {
            values.add(String.format("%d", i))
        }
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivityTwo).getString(R.string.quantity),
                values, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart", 4, "")
    }

    /**
     * Offers the quantities 1 through 50 as strings, with no preselection, under link id 4.
     */
    private fun onQuantitySelectClick(adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View) {
        val values = ArrayList<String>()
        for (i in 1 until 51) {
            values.add(String.format("%d", i))
        }
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivityTwo).getString(R.string.quantity),
                values, SSConstants.REQUEST_CODE_FLOWCHART, "flowchart", 4, "")
    }

    /**
     * The button's tag is the flow EditText, so the "0" goes into that field.
     */
    private fun onChurnClick(onInputFocusFlow: View.OnFocusChangeListener, editTextFlow: EditText, v: View) {
        (v.tag as EditText).setText("0")
        // Focus loss is simulated so the "0" is saved at once, even though focus never moved.
        onInputFocusFlow.onFocusChange(editTextFlow, false)
    }

    /**
     * Returns the index of the first attribute whose db column equals dbName, or -1 when none
     * does. For columns [serialnumber, strattribute4], "strattribute4" gives 1.
     */
    private fun getRelativePosition(dbName: String): Int {
        // the row of the attribute stored under this column
        for (i in mValues.indices) {
            if (mValues[i].db == dbName) return i
        }
        return -1
    }

    private fun view_on_hide(activity: FragmentActivity, view: View) {
        // the field has lost focus: put the soft keyboard away
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Wires a flow GPM row. The save listener reads the column from the field's tag, which
     * setUpEditText set to the attribute's db name earlier in the same bind, and trims the scan
     * number before the update. enabled decides whether the calculate-flow button is shown.
     */
    private fun wireFlowGpm(itemView: View, item: attribute, enabled: Boolean) {

        val editFlowGpm  = itemView.findViewById<View>(R.id.editFlowGpmEntryText)

        val editTextNumeric = item.type == CONTROL_TEXTBOXNUMERIC
        wireFlowGpmControl(itemView,item,editTextNumeric, editFlowGpm as EditText,enabled ){ view: View, hasFocus: Boolean ->
            if (! hasFocus) {
                val fieldName = view.tag as String
                val value = (view as EditText).text.toString()
                val db  = (mListener as DeviceEditActivityTwo).dbInspectHelper
                val rawTableName = mListener.inspectionTableName
                val scanNumber = mListener.scanNumber
                db.updateInspection( rawTableName, scanNumber.trim { it <= ' ' },fieldName,value)
                val inspection = InspectDeviceBase.inspection
                inspection.put(fieldName,value)
            }

        }
    }

    /**
     * Only layouts that contain a btnChurn Button get the churn handler, a
     * WireFlowGpmControlWatcher and the focus listener. Without that button the field keeps the
     * listener setUpEditText gave it.
     */
    private fun wireFlowGpmControl(mView: View,item:attribute,editTextNumeric : Boolean,
                                   editFlowGpm : EditText, calcButton:Boolean, focusListener : View.OnFocusChangeListener){
        val btnChurn = mView.findViewById<View>(R.id.btnChurn)
        val churnBtn : Button? =  if (btnChurn is Button) btnChurn else null

        if (churnBtn != null){

            editFlowGpm.addTextChangedListener(WireFlowGpmControlWatcher(editFlowGpm,this))

            // Churn puts "0" in the field and calls the focus listener with false, so the zero is
            // saved without the field ever losing focus.
            churnBtn.setOnClickListener {view2:View -> editFlowGpm.setText("0") ; focusListener.onFocusChange(editFlowGpm,false) }
            editFlowGpm.onFocusChangeListener = focusListener
        }

        // The calculate-flow button opens CalculateFlowActivity for the pump test / play pipes
        // calculation, passing the application id and type, and it is started for
        // REQUEST_CODE_CALCFLOWACTIVITY. A layout without an ImageButton under that id is left
        // alone.
        if (calcButton){
            val calcTypePumpTest = CalculateFlowActivity.PUMP_TEST_PLAY_PIPES
            val calculateFlowButton = mView.findViewById<View>(R.id.btnCalculateFlow)
            val flowBtn: ImageButton? = if (calculateFlowButton is ImageButton)calculateFlowButton else null
            flowBtn?.visibility = View.VISIBLE
            flowBtn?.setOnClickListener {view2:View ->
                val activityPrincipal = mListener as DeviceEditActivityTwo;
                val intent = Intent(activityPrincipal, CalculateFlowActivity::class.java)
                intent.putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, calcTypePumpTest)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", mListener.applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE",mListener.applicationType)
                mListener.startActivityForResult(intent,SSConstants.REQUEST_CODE_CALCFLOWACTIVITY)
            }
        }else{
            // The button is hidden with GONE, so it takes no space in the row.
            val calculateFlowButton = mView.findViewById<View>(R.id.btnCalculateFlow)
            val flowBtn: ImageButton? = if (calculateFlowButton is ImageButton)calculateFlowButton else null
            flowBtn?.visibility = View.GONE
        }

    }

    /**
     * RecyclerView uses these ids because stable ids are on; each comes straight from the
     * attribute's uniqueId.
     */
    override  fun getItemId(position:Int):Long = mValues[position].uniqueId

    /**
     * Picks the layout for a row. The control name is mapped through typeLookup, and special cases
     * may override it: special-case pass/fail rows, model numbers when a model table exists, flow
     * rows for some inspection types, and numeric fields recognised by their label.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mValues[position]
        val key = item.type
        // Default used when the lookup or any later step throws.
        var result = TYPE_TEXTBOX!!
        // The inspection type comes from "strattribute1" in the shared inspection map; a
        // non-String value counts as no type.
        val inspectionTypeValue = InspectDeviceBase.inspection["strattribute1"]
        try{
            // An unknown control name makes !! throw. The catch logs the name and the row becomes
            // TYPE_TEXTBOX, so a "barcode" attribute renders as a plain text box.
            result = typeLookup[key]!!
            if (result == TYPE_PASSFAIL && item.isSpecialCase){
                return TYPE_PASSFAIL_SPECIAL
            }
            if (result == TYPE_MODELNUMBER){ // look for model table
                if (modelDBExists()){
                    return TYPE_MODELNUMBER_INFO
                }
            }
            var inspectionType:String?  = null
            if (inspectionTypeValue is String) inspectionType = inspectionTypeValue
            // Flow GPM and hose monster rows switch to the calculation layout only for the
            // inspection types "Flowmeter", "PlayPipes" and "Other"; otherwise they keep their own
            // type.
            if (result == TYPE_FLOWGPM || result == TYPE_FLOWHOSEMONSTER){
                if (inspectionType != null && listOf("Flowmeter", "PlayPipes", "Other").contains(inspectionType)){
                    return TYPE_FLOWGPM_CALC
                }
            }
            // Numeric fields are recognised by comparing their label with localized strings, so a
            // label that differs from the resource text stays TYPE_TEXTBOXNUMERIC.
            val suctionPressLabel = (mListener as DeviceEditActivityTwo).getString(R.string.suction_psi)
            if (result == TYPE_TEXTBOXNUMERIC && item.label.equals(suctionPressLabel)){
                return TYPE_SUCTION_PSI
            }
            val gpmLabel = mListener.getString(R.string.flow_gpm)
            // A numeric field labelled with the flow GPM string becomes TYPE_FLOWGPM_RATING when
            // the inspection type is "Pump Rating", and TYPE_FLOWGPM_CALC for any other type or
            // none.
            if (result == TYPE_TEXTBOXNUMERIC && item.label.equals(gpmLabel)){
                if (inspectionType != null && inspectionType == "Pump Rating"){
                    return TYPE_FLOWGPM_RATING

                }
                return TYPE_FLOWGPM_CALC
            }
         }catch (e:Exception){
            val message =  String.format("%s",key)
            Log.e("getType",message)

        }

        return result
    }

    /**
     * Inflates into parent without attaching, the same way onCreateViewHolder does.
     */
    protected fun inflateLinearLayout(context:Context,layout_resource_id:Int,parent:ViewGroup): View = (context.let { LayoutInflater.from(it) }).inflate(layout_resource_id,parent,false)

    /**
     * Checks for the model table on every call; getItemViewType calls it for each model number
     * row.
     */
    fun modelDBExists():Boolean{
        val database = (mListener as DeviceEditActivityTwo).dbHelper
        return database.tableExists(model::class.java)
    }

    /**
     * Changes the attribute's value without notifying the adapter, so the row shows the new value
     * only after it is rebound. It always returns true.
     */
    fun updateItem(idx:Int, value:Any) : Boolean {
        mValues[idx].value = value
        return true
    }

    /**
     * Fills a recycled holder for the attribute at position and rebinds its listeners. A reused
     * row still carries the listeners and tags of the attribute it showed before, so the text
     * branches detach the old BRTextWatcherTwo before setting text. After the switch, the holder
     * records its attribute and forwards row clicks to the listener.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mValues[position]
        val deviceType = (mListener as DeviceEditActivityTwo).deviceType
        val inspectDBHelper = mListener.dbInspectHelper
        when (holder.itemViewType) {
            // Exactly one radio button is selected: tested and passed selects pass, tested and not
            // passed selects fail, and untested selects untested.
            TYPE_PASSFAIL -> {
                val viewHolder0 = holder as ViewHolder0
                viewHolder0.pass.isSelected = item.tested && item.passed
                viewHolder0.fail.isSelected = item.tested && !item.passed
                viewHolder0.untested.isSelected = !item.tested
            }
            // This layout has no untested button, so an untested attribute shows neither pass nor
            // fail selected.
            TYPE_PASSFAIL_SPECIAL -> {
                val viewHolder00 = holder as ViewHolder00
                viewHolder00.pass.isSelected = item.tested && item.passed
                viewHolder00.fail.isSelected = item.tested && !item.passed
            }
            // The value must be a String. It is shown after formatSpecialCaseScanNumber, so
            // "12-<7" appears as "0008".
            TYPE_SCANNUMBER -> {
                val viewHolder1 = holder as ViewHolder1
                viewHolder1.textView.setText(item.label)
                viewHolder1.textView2.text = formatSpecialCaseScanNumber(item.value as String)
            }
            TYPE_PARENT -> populateDeviceChildren((holder as ViewHolder4).listView)
            // The navigator row is built from the shared inspection map, not from the attribute.
            TYPE_NAVIGATOR -> setParentChildPreference(holder, mListener.inspectionTableName)
            TYPE_MODELNUMBER -> {
                val viewHolder8 = holder as ViewHolder8
                viewHolder8.textView.setText(item.labelValue)
                // The old watcher is detached before setText, so loading the new value does not
                // run the previous attribute's watcher. The new one is attached afterwards, so
                // loading the value does not run it either.
                if (viewHolder8.editText.tag != null) viewHolder8.editText.removeTextChangedListener(viewHolder8.editText.tag as BRTextWatcherTwo)
                viewHolder8.editText.setText(item.value?.toString() ?: "")
                // The watcher kept in the tag is how onViewRecycled and focus handlers such as
                // onSetFocusForAttribs find the attribute behind the field.
                viewHolder8.editText.tag = BRTextWatcherTwo(mListener, item, viewHolder8.editText)
                viewHolder8.editText.addTextChangedListener(viewHolder8.editText.tag as BRTextWatcherTwo)
                viewHolder8.btnCameraButton.visibility = if (mListener.cameraScanIsAvailable) View.VISIBLE else View.GONE
                viewHolder8.btnCameraButton.tag = viewHolder8.editText
                viewHolder8.btnCameraButton.setOnClickListener { onCameraButtonClick(this, it) }
            }
            // Same watcher handling as the plain model number row. The action button opens the
            // combo list with this row's position as link id.
            TYPE_MODELNUMBER_INFO -> {
                val viewHolder9 = holder as ViewHolder9
                viewHolder9.textView.setText(item.labelValue)
                if (viewHolder9.editText.tag != null) viewHolder9.editText.removeTextChangedListener(viewHolder9.editText.tag as BRTextWatcherTwo)
                viewHolder9.editText.setText(item.value?.toString() ?: "")
                viewHolder9.editText.tag = BRTextWatcherTwo(mListener, item, viewHolder9.editText)
                viewHolder9.editText.addTextChangedListener(viewHolder9.editText.tag as BRTextWatcherTwo)
                viewHolder9.btnAction.setOnClickListener(ComboClickListener(SSConstants.REQUEST_CODE_COMBOBOX, item, position, viewHolder9.editText, viewHolder9.btnAction))
            }
            // Display-only rows show the label and the value text; a null value shows as empty
            // text.
            TYPE_DEVICETYPE, TYPE_MULTICOMBO, TYPE_LOCATION, TYPE_NOTE, TYPE_SYSTEM, TYPE_ADDRESS, TYPE_FLOORPLAN -> {
                val viewHolder2 = holder as ViewHolder2
                viewHolder2.textView.setText(item.labelValue)
                viewHolder2.textView2.setText(item.value as CharSequence?)
            }
            // Date rows reuse the display-only holder.
            TYPE_DATE -> {
                val viewHolder2 = holder as ViewHolder2
                viewHolder2.textView.setText(item.labelValue)
                //when value null, do not use string null
                if (viewHolder2.textView2 != null) {
                    if (item.value == null) {
                        viewHolder2.textView2.text = ""
                    } else {
                        // A value containing ":" is reformatted by CommonUtils.formatStringDate
                        // and stored back in the attribute, so later binds show the reformatted
                        // value.
                        if (item.value.toString().contains(":")) {
                            item.value = CommonUtils.formatStringDate(item.value.toString())
                        }
                        viewHolder2.textView2.text = item.value.toString()
                    }
                }

                // The background is reset first so a recycled row does not keep another date's
                // highlight; the checks below may then tint it.
                holder.mView.setBackgroundColor(Color.TRANSPARENT)
                val type = InspectDeviceBase.inspection["type"] as? String
                if (type != null) {
                    // Highlighting applies only to SafetyScan, and not to Fire Extinguisher
                    // devices whose "type" contains "Disposable".
                    if (mListener.applicationType == "SafetyScan" && !(deviceType != null && deviceType == "Fire Extinguisher" && type.contains("Disposable"))) {
                        val attrName = item.db

                        // Only the serviced date and hydro date columns, compared in lower case,
                        // are checked, and only against the maintenance item for the current year.
                        if (attrName != null && (attrName.lowercase() == "serviceddate" || attrName.lowercase() == "hydrodate")) {
                            val year = Calendar.getInstance().get(Calendar.YEAR)
                            val maintenanceReport =
                                MaintenanceReportActivity.getMaintenanceItem(
                                    inspectDBHelper,
                                    mListener.inspectionTableName,
                                    mListener.scanNumber,
                                    year
                                )
                            //Found Main Report
                            if (maintenanceReport != null) {
                                //Valid Year
                                if (maintenanceReport.maintenanceyear <= year) {
                                    // When the report's year is not after this year and its
                                    // type/size text has neither "No Type" nor "No Size", the row
                                    // turns light red (255, 167, 157) for a serviced date on a
                                    // breakdown or a hydro date on a non-breakdown; otherwise it
                                    // stays transparent.
                                    if (!maintenanceReport.getMaintenanceTypeSize(mListener as Context)
                                            .contains("No Type")
                                        && !maintenanceReport.getMaintenanceTypeSize(mListener)
                                            .contains("No Size")
                                    ) {
                                        //1. Red when Service Date and Breakdown
                                        //2. Red when Hydro Date and Maintained
                                        if (attrName.lowercase() == "serviceddate" && maintenanceReport.isBreakdown) {
                                            holder.mView.setBackgroundColor(
                                                Color.rgb(
                                                    255,
                                                    167,
                                                    157
                                                )
                                            )
                                        } else if (attrName.lowercase() == "hydrodate" && !maintenanceReport.isBreakdown) {
                                            holder.mView.setBackgroundColor(
                                                Color.rgb(
                                                    255,
                                                    167,
                                                    157
                                                )
                                            )
                                        } else {
                                            holder.mView.setBackgroundColor(Color.TRANSPARENT)
                                        }
                                    }
                                }
                            } else {
                                holder.mView.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    } else {
                        holder.mView.setBackgroundColor(Color.TRANSPARENT)
                    }
                } else {
                    holder.mView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            // Image rows load the file named by the value from the app's files directory.
            TYPE_IMAGE -> {
                val viewHolder3 = holder as ViewHolder3
                viewHolder3.textView.setText(item.labelValue)
                // A null, non-String or empty value shows the bundled placeholder image instead.
                if (item.value != null && item.value is String) {
                    if ((item.value as String).isNotEmpty()) {
                        val filename = item.value as String
                        val file = File(
                            mListener.filesDir,
                            filename
                        )

                        // Glide loads the file center-cropped into the image view.
                        val options = RequestOptions().centerCrop()
                        Glide.with((mListener as FragmentActivity))
                            .load(file)
                            .apply(options)
                            .into(viewHolder3.imageView)
                    } else {
                        viewHolder3.imageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                mListener as Context,
                                R.drawable.noimagehelveticanueu
                            )
                        )
                    }
                } else {
                    viewHolder3.imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            mListener as Context,
                            R.drawable.noimagehelveticanueu
                        )
                    )
                }
            }
            // Combo and manufacturer rows have a label, a text field and a list button.
            TYPE_COMBO, TYPE_MANUFACTURER -> {
                val viewHolder6 = holder as ViewHolder6
                val context = mListener as Context
                viewHolder6.textView.setText(item.labelValue)
                // Replaced further down by a wrapper that also hides the keyboard.
                viewHolder6.editText.onFocusChangeListener = ComboFocusChangeListener(item)

                val message = String.format(
                    "label %s, value %s",
                    item.labelValue,
                    item.value
                )
                Log.d("TYPE_COMBO", message)

                val textWatcher = BRTextWatcherTwo(
                    mListener,
                    item,
                    viewHolder6.editText
                )
                // Here the new watcher is attached before the value is set below, so loading the
                // value passes through the new watcher.
                if (viewHolder6.editText.tag != null) {
                    viewHolder6.editText.removeTextChangedListener(viewHolder6.editText.tag as BRTextWatcherTwo)
                }
                viewHolder6.editText.tag = textWatcher
                viewHolder6.editText.addTextChangedListener(textWatcher)

                val applicationType = mListener.applicationType
                val inspection = InspectDeviceBase.inspection
                if (viewHolder6.comboButton != null) {
                    if (item.value == null) {
                        // A null value shows as empty text rather than the string "null".
                        viewHolder6.editText.setText("")
                    } else {
                        viewHolder6.editText.setText(item!!.value.toString())
                    }
                    // On SprinklerScan, the strattribute1 field of a "Pump Test" device picks from
                    // the flow chart discharge list instead of lookup values. It uses link id 1,
                    // the same id the flow chart discharge pickers use.
                    var comboRequestCode = SSConstants.REQUEST_CODE_COMBOBOX
                    if (applicationType == "SprinklerScan" && item!!.db == "strattribute1" && inspection!!["devicetype"] == "Pump Test") {
                        comboRequestCode = SSConstants.REQUEST_CODE_FLOWCHART
                    }
                    if (comboRequestCode == SSConstants.REQUEST_CODE_FLOWCHART) {
                        viewHolder6.comboButton.setOnClickListener(
                            ComboClickListener(
                                comboRequestCode,
                                item,
                                1,
                                viewHolder6.editText,
                                viewHolder6.comboButton
                            )
                        )
                    } else {
                        viewHolder6.comboButton.setOnClickListener(
                            ComboClickListener(
                                comboRequestCode,
                                item,
                                position,
                                viewHolder6.editText,
                                viewHolder6.comboButton
                            )
                        )
                    }

                    // The discharge device field, recognised by its label, is disabled so it
                    // cannot be typed into.
                    if (viewHolder6.textView.text == mListener.resources.getString(
                            R.string.discharge_dev
                        )
                    ) {
                        viewHolder6.editText.setEnabled(false)
                    } else {
                        viewHolder6.editText.setEnabled(true)
                    }

                    // On focus loss the combo value is first saved by ComboFocusChangeListener,
                    // and then the soft keyboard is hidden.
                    val comboFocusListener = ComboFocusChangeListener(item)
                    viewHolder6.editText.onFocusChangeListener =
                        View.OnFocusChangeListener { v, hasFocus ->
                            comboFocusListener.onFocusChange(v, hasFocus)
                            if (!hasFocus) {
                                view_on_hide(context as FragmentActivity, v)
                            }
                        }
                }
            }
            TYPE_CHECKBOX -> {
                val viewHolder7 = holder as ViewHolder7
                // The previous row's listener is detached so setting the state here saves nothing.
                viewHolder7.checkBox.setOnCheckedChangeListener(null)
                // Values are stored as the strings "true" and "false", so anything other than
                // "true", including null, shows unchecked.
                viewHolder7.checkBox.isChecked = item.value == "true"
                viewHolder7.textView.setText(item.labelValue)
                if (viewHolder7.checkBox != null) {
                    viewHolder7.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        when (isChecked) {
                            true -> {
                                // Checking the box shows a toast when the maintenance grid is set
                                // to print maintenance. The checkbox text mirrors the state as
                                // "true" or "false".
                                val gridIcon = MaintenanceReportActivity.getGrid(inspectDBHelper, mListener)
                                if (gridIcon != null) {
                                    if (gridIcon.isPrintMaintenance) {
                                        Toast.makeText(mListener, mListener.resources.getString(R.string.maintenance_report_print_select), Toast.LENGTH_LONG).show()
                                    }
                                }
                                viewHolder7.checkBox.text = "true"
                            }
                            false -> viewHolder7.checkBox.text = "false"
                        }
                        // The attribute gets the string form, while the database column gets the
                        // Boolean through onCheckBoxCheckedChanged. That method reads the column
                        // from holder.mItem, which is set at the end of this bind.
                        item.value = isChecked.toString()
                        onCheckBoxCheckedChanged(inspectDBHelper, mListener, viewHolder7, buttonView, isChecked)
                    }
                }
            }
            // Plain text rows.
            TYPE_TEXTBOX -> {
                val viewHolder10 = holder as ViewHolder10
                if (viewHolder10.textView != null) {
                    viewHolder10.textView.setText(item.labelValue)
                }
                if (viewHolder10.editText != null) {
                    if (viewHolder10.editText.tag != null) {
                        viewHolder10.editText.removeTextChangedListener(viewHolder10.editText.tag as BRTextWatcherTwo)
                    }
                    if (item.value == null) {
                        viewHolder10.editText.setText("")
                    } else {
                        // setText runs only when the shown text differs, so rebinding the same
                        // value does not reset the field.
                        if (viewHolder10.editText.text
                                .toString() != item.value.toString()
                        ) {
                            viewHolder10.editText.setText(item!!.value.toString())
                        }
                    }
                    val listener = mListener
                    val textWatcher = BRTextWatcherTwo(listener, item, viewHolder10!!.editText)
                    viewHolder10.editText.tag = textWatcher
                    viewHolder10.editText.addTextChangedListener(textWatcher)
                    // Plain text input, replacing any numeric input type left from an earlier bind
                    // of this holder.
                    viewHolder10.editText.inputType = InputType.TYPE_CLASS_TEXT
                    if (viewHolder10.editText != null) {
                        // Focus loss here only hides the soft keyboard.
                        viewHolder10.editText.onFocusChangeListener =
                            View.OnFocusChangeListener { v, hasFocus ->
                                if (!hasFocus) {
                                    view_on_hide(v.context as FragmentActivity, v)
                                }
                            }
                    }
                }
                // The camera button appears only when the activity reports camera scanning as
                // available and the field is the serial number or is labelled "tag number".
                if (viewHolder10.cameraButton != null) {
                    if (mListener.cameraScanIsAvailable) {
                        if (item.db.lowercase() == "serialnumber" || item.label.lowercase() == "tag number") {
                            viewHolder10.cameraButton!!.visibility = View.VISIBLE
                            viewHolder10.cameraButton!!.tag = viewHolder10.editText
                            viewHolder10.cameraButton!!.setOnClickListener {
                                onCameraButtonClick(this, it)
                            }
                        } else {
                            viewHolder10.cameraButton!!.visibility = View.GONE
                        }
                    } else {
                        viewHolder10.cameraButton!!.visibility = View.GONE
                    }
                }
            }
            // Numeric rows share the text-row holder; the text input type set in this branch is
            // overwritten further down.
            TYPE_TEXTBOXNUMERIC -> {
                val viewHolder10 = holder as ViewHolder10
                if (viewHolder10.textView != null) {
                    viewHolder10.textView.setText(item.labelValue)
                }
                if (viewHolder10.editText != null) {
                    if (viewHolder10.editText.tag != null) {
                        viewHolder10.editText.removeTextChangedListener(viewHolder10.editText.tag as BRTextWatcherTwo)
                    }
                    if (item.value == null) {
                        viewHolder10.editText.setText("")
                    } else {
                        if (viewHolder10.editText.text
                                .toString() != item.value.toString()
                        ) {
                            viewHolder10.editText.setText(item!!.value.toString())
                        }
                    }
                    val listener = mListener
                    val textWatcher = BRTextWatcherTwo(listener, item, viewHolder10!!.editText)
                    viewHolder10.editText.tag = textWatcher
                    viewHolder10.editText.addTextChangedListener(textWatcher)
                    viewHolder10.editText.inputType = InputType.TYPE_CLASS_TEXT
                }
                if (viewHolder10.cameraButton != null) {
                    viewHolder10.cameraButton!!.visibility = View.GONE
                }
                // Discharge PSI takes unsigned decimals; every other numeric field also allows a
                // minus sign.
                if (item.label == mListener.resources.getString(R.string.discharge_psi)) {
                    viewHolder10.editText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else {
                    viewHolder10.editText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                // The last text or numeric field gets a Done action and an Enter handler that
                // calls onScanCommand on key up. Enter is consumed on both key down and key up.
                // Other numeric fields move on to the next field.
                if (position < mValues.size) {
                    if (isLastEditText(position)) {
                        viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                        viewHolder10.editText.setOnKeyListener { v, keyCode, event ->
                            when (keyCode) {
                                KeyEvent.KEYCODE_ENTER -> {
                                    if (event.action == KeyEvent.ACTION_UP) {
                                        (v.context as DeviceEditActivityTwo).onScanCommand(v)
                                    }
                                    true
                                }
                                else -> {
                                    false
                                }
                            }
                        }
                    } else {
                        viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                } else {
                    viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                }

            }
            // Section titles show only their label.
            TYPE_SECTION_TITLE -> {
                val viewHolder11 = holder as ViewHolder11
                if (viewHolder11.textView != null) {
                    viewHolder11.textView.setText(item.labelValue)
                }
            }
            TYPE_PUMP_TEST -> {
                val viewHolder12 = holder as ViewHolder12
                Log.d("onbindviewholder", "TYPE_PUMP_TEST")
                if (viewHolder12.textView != null) {
                    viewHolder12.textView.setText(item.labelValue)
                }
            }
            // Flow chart rows: all five fields are cleared first so values from the row's earlier
            // attribute do not show through.
            TYPE_FLOWCHART -> {
                val viewHolder13 = holder as ViewHolder13
                Log.d("onbindviewholder", "TYPE_FLOWCHART")
                // Reset the recycled row before filling it
                viewHolder13.editText.getText().clear()
                viewHolder13.textView.setText("")
                viewHolder13.textView2.setText("")
                viewHolder13.textView3.setText("")
                viewHolder13.textView4.setText("")
                // The stored discharge device is matched as a prefix against the FlowChart table,
                // and the first full name that starts with it is shown, translated when the
                // language is not "en". The field is disabled.
                if (item.dischargedev.length > 0) {
                    if (viewHolder13.textView != null) {
                        viewHolder13.textView.setText(item.dischargedev)
                        viewHolder13.textView.setEnabled(false)
                        val flowCharts = mListener.dbHelper.getDatabaseListNoAppId(FlowChart::class.java)
                        for (lfl: FlowChart in flowCharts!!) {
                            if (lfl.dischargedev.startsWith(item.dischargedev)) {
                                //Default is en-English
                                if (mListener.language == "en") {
                                    viewHolder13.textView.text = lfl.dischargedev
                                } else {
                                    viewHolder13.textView.text =
                                        mListener.attributeTranslationType
                                            .lookupAttributeTypeLanguageTranslation(
                                                mListener.applicationType,
                                                lfl.dischargedev
                                            )
                                }
                                break
                            }
                        }
                    }
                }

                // Type/size is shown as stored, in English, or translated for other languages.
                if (item.sizetype.length > 0) {
                    if (viewHolder13.textView2 != null) {
                        //Default is en-English
                        if (mListener.language == "en") {
                            viewHolder13.textView2.text = item.sizetype
                        } else {
                            viewHolder13.textView2.text =
                                mListener.attributeTranslationType
                                    .lookupAttributeTypeLanguageTranslation(
                                        mListener.applicationType,
                                        item.sizetype
                                    )
                        }
                    }
                }

                // Pressure and quantity from preferences
                if (viewHolder13.textView4 != null) {
                    // An empty flow counts as 0. PSI and quantity are then read from the
                    // activity's preferences, keyed by discharge device, type/size and flow. Blank
                    // results leave those fields empty.
                    var flow = 0 //default value
                    if (item.flow.length > 0) flow = item.flow.toInt()
                    val psiString = mListener.getPSIFromPreference(
                        item.dischargedev,
                        item.sizetype,
                        flow
                    )
                    if (!psiString.isBlank()) {
                        viewHolder13.textView4.text = psiString
                    }
                    if (viewHolder13.textView3 != null) {
                        val quantityString =
                            mListener.getQuantityFromPreference(
                                item.dischargedev,
                                item.sizetype,
                                flow
                            )
                        if (!quantityString.isBlank()) {
                            viewHolder13.textView3.text = quantityString
                        }
                    }
                }

                // The flow value is written only when non-empty; otherwise the field stays cleared
                // from above.
                if (viewHolder13.editText != null) {
                    if (item.flow != null && item.flow.length != 0) {
                        viewHolder13.editText.setText(item.flow)
                    }
                    // This keyboard-hiding listener is replaced by the saving listener that
                    // wireFlowChart installs right after.
                    viewHolder13.editText.onFocusChangeListener =
                        View.OnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {
                                if (v is EditText) {
                                    view_on_hide(mListener as FragmentActivity, v)
                                }
                            }
                        }
                }
                //wireFlowChart after edittext assignment
                wireFlowChart(viewHolder13.mView)
            }
            // Pump rating rows get saving and the debounced watcher from setUpEditText.
            // wireFlowGpm is called with false, so no calculate button is shown.
            TYPE_FLOWGPM_RATING -> {
                val viewHolder14 = holder as ViewHolder14
                Log.d("onbindviewholder", "TYPE_FLOWGPM_RATING")
                if (viewHolder14.textView != null) {
                    viewHolder14.textView.setText(item.labelValue)
                }
                if (viewHolder14.editText != null) {
                    if (item.value == null) {
                        viewHolder14.editText.setText("")
                    } else {
                        viewHolder14.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder14.editText, item, null)
                }
                wireFlowGpm(viewHolder14.mView, item, false)
            }
            // Flow GPM and hose monster rows are wired the same way as rating rows, except that
            // the calculate button depends on the attribute type.
            TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER -> {
                val viewHolder14 = holder as ViewHolder14
                Log.d("onbindviewholder", "TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER")
                if (viewHolder14.textView != null) {
                    viewHolder14.textView.setText(item.labelValue)
                }
                if (viewHolder14.editText != null) {
                    if (item.value == null) {
                        viewHolder14.editText.setText("")
                    } else {
                        viewHolder14.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder14.editText, item, null)
                }
                if (item.type == CONTROL_TEXTBOXNUMERIC) {
                    wireFlowGpm(viewHolder14.mView, item, true)
                } else {
                    wireFlowGpm(viewHolder14.mView, item, false)
                }
            }
            // TYPE_FLOWGPM_CALC rows reached from a numeric field labelled flow GPM have type
            // textboxNumeric and show the calculate button. Those reached from flowgpmcalc or
            // flowhosemonster controls do not show it.
            TYPE_FLOWGPM_CALC -> {
                val viewHolder15 = holder as ViewHolder15
                Log.d("onbindviewholder", "TYPE_FLOWGPM_CALC")
                if (viewHolder15.textView != null) {
                    viewHolder15.textView.setText(item.labelValue)
                }
                if (viewHolder15.editText != null) {
                    if (item.value == null) {
                        viewHolder15.editText.setText("")
                    } else {
                        viewHolder15.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder15.editText, item, null)
                }
                if (item.type == CONTROL_TEXTBOXNUMERIC) {
                    wireFlowGpm(viewHolder15.mView, item, true)
                } else {
                    wireFlowGpm(viewHolder15.mView, item, false)
                }
            }
            // Suction PSI rows pass the sign toggle to setUpEditText, whose watcher keeps the
            // toggle enabled only while the text is not blank.
            TYPE_SUCTION_PSI -> {
                val viewHolder17 = holder as ViewHolder17
                Log.d("onbindviewholder", "TYPE_SUCTION_PSI")
                if (viewHolder17.textView != null) {
                    viewHolder17.textView.setText(item.labelValue)
                }
                if (viewHolder17.editText != null) {
                    if (item.value == null) {
                        viewHolder17.editText.setText("")
                    } else {
                        viewHolder17.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(
                        viewHolder17.editText,
                        item,
                        viewHolder17.btnNegativeToggle
                    )
                }
                //disable toggle button when editText is empty
                if (viewHolder17.btnNegativeToggle != null) {
                    // Initial state at bind time: the toggle is disabled when the text is empty.
                    viewHolder17!!.btnNegativeToggle.isEnabled =
                        !(viewHolder17.editText.text == null || viewHolder17.editText.text.length == 0)
                    // A tap toggles the sign of the value and saves it.
                    viewHolder17.btnNegativeToggle.setOnClickListener { v ->
                        onNegativeToggleClick(viewHolder17, v)
                    }
                }
            }
        }

        // Set after the switch, so the branch code above cannot rely on holder.mItem being the new
        // attribute. Listeners that read it run later and see this one.
        holder.mItem = mValues[position]
        // The row view's id becomes its adapter position.
        holder.mView.id = position

        // Any click on the row body passes the bound attribute and the row view to the listener.
        holder.mView.setOnClickListener {

            // The listener gets the bound attribute and the row's view.
            mListener?.onListFragmentInteraction(holder.mItem!!, holder.mView)
        }
    }

    /**
     * Inflates the layout for a view type. Model number rows and text rows share the edittext
     * layout with different holders, and pump rating rows use the flowgpmcalc layout with
     * ViewHolder14.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_PASSFAIL) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_passfail, parent, false)
            return ViewHolder0(view)
        } else if (viewType == TYPE_PASSFAIL_SPECIAL) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_passfail_specialcase, parent, false)
            return ViewHolder00(view)
        } else if (viewType == TYPE_SCANNUMBER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_scannumber, parent, false)
            return ViewHolder1(view)
        } else if (viewType == TYPE_DEVICETYPE || viewType == TYPE_MULTICOMBO
                || viewType == TYPE_NOTE || viewType == TYPE_LOCATION
                || viewType == TYPE_SYSTEM || viewType == TYPE_ADDRESS
                || viewType == TYPE_DATE || viewType == TYPE_FLOORPLAN) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_detailrow, parent, false)
            return ViewHolder2(view)
        } else if (viewType == TYPE_IMAGE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_imagerow, parent, false)
            return ViewHolder3(view)
        } else if (viewType == TYPE_PARENT) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_parentrow, parent, false)
            return ViewHolder4(view)
        } else if (viewType == TYPE_NAVIGATOR) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_device_navigator_row, parent, false)
            return ViewHolder5(view)
        } else if (viewType == TYPE_DUMMY) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_dummy, parent, false)
            return ViewHolderDummy(view)
        } else {
            if (viewType == TYPE_COMBO || viewType == TYPE_MANUFACTURER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_combo, parent, false)
                return ViewHolder6(view)
            } else if (viewType == TYPE_CHECKBOX) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_checkbox, parent, false)
                return ViewHolder7(view)
            } else if (viewType == TYPE_MODELNUMBER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder8(view)
            } else if (viewType == TYPE_MODELNUMBER_INFO) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_combo_info, parent, false)
                return ViewHolder9(view)
            } else if (viewType == TYPE_TEXTBOX || viewType == TYPE_TEXTBOXNUMERIC) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder10(view)
            } else if (viewType == TYPE_SECTION_TITLE) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_sectiontitle, parent, false)
                return ViewHolder11(view)
            } else if (viewType == TYPE_PUMP_TEST) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_pumptest, parent, false)
                return ViewHolder12(view)
            } else if (viewType == TYPE_FLOWCHART) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowchart, parent, false)
                return ViewHolder13(view)
            } else if (viewType == TYPE_FLOWGPM
                    || viewType == TYPE_FLOWHOSEMONSTER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpm, parent, false)
                return ViewHolder14(view)
            } else if (viewType == TYPE_FLOWGPM_CALC) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpmcalc, parent, false)
                return ViewHolder15(view)
            } else if (viewType == TYPE_FLOWGPM_RATING) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpmcalc, parent, false)
                return ViewHolder14(view)
            } else if (viewType == TYPE_SUCTION_PSI) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_suctionpsi, parent, false)
                return ViewHolder17(view)
            } else {
                // Any type not listed above gets the text-row layout and holder.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder10(view)
            }
        }
    }

    /**
     * Before a text-entry row is reused, the attribute held by its BRTextWatcherTwo tag is given
     * the field's text when the two differ. This covers combo, model number and text rows; other
     * types are only logged.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == TYPE_COMBO) {
            // write text that differs from the attribute back before the row is reused
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder6

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag

            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder8

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER_INFO) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder9

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_TEXTBOX || holder.itemViewType == TYPE_TEXTBOXNUMERIC) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder10

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else {
            Log.d("onViewRecycled", String.format("Recycling %s",
                    holder.itemViewType))
        }
    }

    /**
     * Builds "<label> - <scan number>", with the scan number formatted by
     * DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber.
     */
    private fun formatNavigationItem(label: String, scanNumber: String): String {
        // label - scanNumber
        val displayScanNumber = DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(scanNumber)
        val result = String.format("%s - %s",
                label,
                displayScanNumber
        )
        return formatTextColorLinkHyperlink(result)
    }

        /**
         * Writes the checked state as a Boolean to the column of the holder's current attribute,
         * for the open scan number.
         */
        private fun onCheckBoxCheckedChanged(helper: InspectDBHelper,
                                            mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?,
                                            holder: ViewHolder7,
                                            buttonView: CompoundButton, isChecked: Boolean) {
            helper.updateInspection((mListener as DeviceEditActivityTwo).inspectionTableName,
                    mListener.scanNumber,
                    holder.mItem?.db, isChecked)
        }

    /**
     * Forwards a row click to the activity with the holder's attribute, which must already be
     * bound.
     */
    private fun onItemViewClick(
        self: DeviceAttributeRecyclerViewAdapterTwo,
        holder: BaseViewHolder, view: View
    ) {
        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        val mListener = self.mListener as DeviceEditActivityTwo
        mListener.onListFragmentInteraction(
                holder.mItem!!, holder.mView
        )
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

        /**
         * Pass/fail row. Each button writes tested/passed into the bound attribute (pass
         * true/true, fail true/false, untested false/false), saves it through the listener and
         * redraws the whole list.
         */
        inner class ViewHolder0(itemView: View) : BaseViewHolder(itemView) {
            var binding: LayoutDeviceeditPassfailBinding
            var pass: RadioButton
            var fail: RadioButton
            var untested: RadioButton

            init {
                binding = LayoutDeviceeditPassfailBinding.bind(itemView)
                pass = binding.passButton
                fail = binding.failButton
                untested = binding.untestedButton

                pass.setOnClickListener { view ->
                    mItem?.tested = true
                    mItem?.passed = true
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    // notifyDataSetChanged rebinds every row, which resets the three buttons'
                    // selection from the attribute.
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
                fail.setOnClickListener { view ->
                    mItem?.tested = true
                    mItem?.passed = false
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
                untested.setOnClickListener { view ->
                    mItem?.tested = false
                    mItem?.passed = false
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
            }
        }

    /**
     * Layout-only holder; onBindViewHolder has no branch for TYPE_DUMMY, so nothing in it is
     * filled.
     */
    inner class ViewHolderDummy(itemView: View) : BaseViewHolder(itemView) {
    }

    interface AttainAliasData {
        val items: ArrayList<String>
    }

    /**
     * Plain holder of per-row state, with the positions starting at -1.
     */
    class holderCache {
        //new instance of vh1 cache:
        var vh1ItemViewPosition = -1
        var vh1attribute: attribute? = null
        var vh1DatePicker: DatePickerDialog? = null
        var vh1TimePicker: TimePickerDialog? = null
        var vh1DateTextView: TextView? = null
        var vh1TimeTextView: TextView? = null
        var vh1EntryTextView: TextView? = null
        //end vh1 cache instance:

        //new instance of vh5 cache:
        var vh5Attribute: attribute? = null
        var vh5ItemViewPosition = -1
        var vh5ParentAttribute: attribute? = null
        //end vh5 cache instance:

        //new instance of vh6 cache:
        var vh6Attribute: attribute? = null
        var vh6ItemViewPosition = -1
        var vh6ParentAttribute: attribute? = null
        var vh6comboSourceItems: ArrayList<String>? = null
        var vh6comboReturnTextView: EditText? = null
        var vh6comboFilterString: String = ""
        //end vh6 cache instance:

    }

    // START of holders
    // special case 0 row --> pass/fail radiobutton row

    inner class ViewHolder00(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditPassfailSpecialcaseBinding
        var pass: RadioButton
        var fail: RadioButton

        /**
         * Special-case pass/fail offers only pass and fail. Each sets tested, saves through the
         * listener and then redraws the list.
         */
        init {
            binding = LayoutDeviceeditPassfailSpecialcaseBinding.bind(itemView);
            pass = binding.passButtonSpecialCase
            fail = binding.failButtonSpecialCase
            pass.setOnClickListener {
                mItem?.tested=true
                mItem?.passed=true //(pass && fail) should never be true
                mListener?.onListFragmentSaveAttribute(mItem!!)
                notifyDataSetChanged()
            }
            fail.setOnClickListener {
                mItem?.tested=true
                mItem?.passed=false //(pass && fail) should never be true
                mListener?.onListFragmentSaveAttribute(mItem!!)
                notifyDataSetChanged()
            }
        }
    }

    // text view + image button for scan # entry row (and also scanhistory search)
    inner class ViewHolder1(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditScannumberBinding
        var textView: TextView
        var textView2: TextView
        var buttonScanHistory: ImageButton

        /**
         * The scan history button asks for confirmation first. OK opens ScanHistoryListActivity
         * with the row's value, which must be a String, as the scan number extra; Cancel does
         * nothing.
         */
        init {
            binding = LayoutDeviceeditScannumberBinding.bind(itemView);
            textView = binding.tvLabelScanNumber
            textView2 = binding.tvScanNumberEntry
            buttonScanHistory = binding.buttonScanHistory
            buttonScanHistory.setOnClickListener {
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // open the scan history for this item's scan number
                            val context = mListener as Context
                            val intent = Intent(context, ScanHistoryListActivity::class.java)
                            val scan = mItem?.value as String
                            intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scan)
                            context.startActivity(intent)
                        }

                        DialogInterface.BUTTON_NEGATIVE -> {
                            // intentionally no-op
                        }
                    }
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(mListener as Context)
                val ok = (mListener as Context?)?.resources?.getText(R.string.ok).toString()
                val cancel = (mListener as Context?)?.resources?.getText(R.string.cancel).toString()
                val msg = (mListener as Context?)?.resources?.getString(R.string.search_scan_history_for_device)

                builder.setMessage(msg)
                    .setPositiveButton(ok, dialogClickListener)
                    .setNegativeButton(cancel, dialogClickListener).show()
            }
        }
    }

    // text view for display-only text row
    inner class ViewHolder2(itemView: View) :
        BaseViewHolder(itemView) {
        /**
         * Label and value text views of the display-only and date rows.
         */
        var binding: LayoutDeviceeditDetailrowBinding
        var textView: TextView
        var textView2: TextView

        init {
            binding = LayoutDeviceeditDetailrowBinding.bind(itemView)
            textView = binding.tvLabelDetailRow
            textView2 = binding.tvEntryDetailRow
        }
    }

    // text view + image view for name plate image display row
    inner class ViewHolder3(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditImagerowBinding
        var textView: TextView
        var imageView: ImageView

        init {
            binding = LayoutDeviceeditImagerowBinding.bind(itemView)
            textView = binding.tvLabelDetailRow
            imageView = binding.namePlateImage
        }
    }

    // listview element for listing children
    inner class ViewHolder4(itemView: View) :
        BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditParentrowBinding
        var listView: ListView

        init {
            binding = LayoutDeviceeditParentrowBinding.bind(itemView)
            listView = binding.listChildren
        }
    }

    // three text views for navigation row
    inner class ViewHolder5(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceNavigatorRowBinding
        var textView: TextView
        var textView2: TextView
        var textView3: TextView

        init {
            binding = LayoutDeviceNavigatorRowBinding.bind(itemView)
            textView = binding.firstLevel
            textView2 = binding.secondLevel
            textView3 = binding.thirdLevel
            // Only the first and second levels are clickable; the third level only ever shows the
            // current device.
            textView.setOnClickListener { view -> handleNavigateClick(view as TextView) }
            textView2.setOnClickListener { view -> handleNavigateClick(view as TextView) }
        }
    }

    // text view + edit text + image button combo control row
    inner class ViewHolder6(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Combo row holder, used for both combo and manufacturer rows.
         */
        var binding: LayoutDeviceeditComboBinding
        var textView: TextView
        var editText: EditText
        var comboButton: ImageButton

        init {
            binding = LayoutDeviceeditComboBinding.bind(itemView)
            textView = binding.tvEntryLabel
            editText = binding.editComboEntryText
            comboButton = binding.btnAction
        }
    }

    /**
     * Checkbox row; its listener is set fresh in each bind.
     */
    inner class ViewHolder7(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditCheckboxBinding = LayoutDeviceeditCheckboxBinding.bind(itemView)
        var textView: TextView = binding.tvEntryLabel
        var checkBox: CheckBox = binding.deviceEditCheckBox

    }

    /**
     * Model number row without a model table: a text field plus a camera button.
     */
    inner class ViewHolder8(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding = LayoutDeviceeditEdittextBinding.bind(itemView)
        var textView: TextView = binding.tvEntryLabel
        var editText: EditText = binding.editEntryText
        var btnCameraButton: ImageButton = binding.btnActionCamera
    }

    /**
     * Model number row when a model table exists; the action button opens the model list.
     */
    inner class ViewHolder9(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditComboInfoBinding = LayoutDeviceeditComboInfoBinding.bind(itemView)
        var textView: TextView = binding.tvEntryLabel
        var editText: EditText = binding.editComboEntryText
        var btnAction: ImageButton = binding.btnAction
        var btnInfo: ImageButton = binding.btnInfo
    }

    /**
     * Text row used for textbox, textboxNumeric and any unknown view type.
     */
    inner class ViewHolder10(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding = LayoutDeviceeditEdittextBinding.bind(itemView)
        var textView: TextView = binding.tvEntryLabel
        var editText: EditText = binding.editEntryText
        var cameraButton: ImageButton = binding.btnActionCamera
    }

    inner class ViewHolder11(itemView: View) : BaseViewHolder(itemView) {

        var binding: LayoutDeviceeditSectiontitleBinding = LayoutDeviceeditSectiontitleBinding.bind(itemView)
        var textView: TextView = binding.tvSectionTitleEntryLabel
    }

    inner class ViewHolder12(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditPumptestBinding = LayoutDeviceeditPumptestBinding.bind(itemView)

        var textView: TextView = binding.tvEntryLabel
    }

    /**
     * The flow chart row's fields: textView through textView4 are the discharge, type/size,
     * quantity and PSI combos, in that order, and editText is the flow entry.
     */
    inner class ViewHolder13(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowchartBinding = LayoutDeviceeditFlowchartBinding.bind(itemView)
        val textView: TextView = binding.editDischargeCombo
        val textView2: TextView = binding.editTypeSizeCombo
        val textView3: TextView = binding.editQuantityCombo
        val textView4: TextView = binding.editPSICombo
        val editText: EditText = binding.editFlowGPMEntry
    }
    inner class ViewHolder14(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmBinding = LayoutDeviceeditFlowgpmBinding.bind(itemView)
        val textView: TextView = binding.tvFlowGpmEntryLabel
        val editText: EditText = binding.editFlowGpmEntryText
    }
    inner class ViewHolder15(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmcalcBinding = LayoutDeviceeditFlowgpmcalcBinding.bind(itemView)
        val textView: TextView = binding.tvFlowGpmEntryLabel
        val editText: EditText = binding.editFlowGpmEntryText
    }
    /**
     * Suction PSI row, with the sign toggle button.
     */
    inner class ViewHolder17(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditSuctionpsiBinding = LayoutDeviceeditSuctionpsiBinding.bind(itemView)
        val textView: TextView = binding.tvFlowGpmEntryLabel
        val editText: EditText = binding.editSuctionEntryText
        val btnNegativeToggle: Button = binding.btnNegativeToggle
    }

    /**
     * Saves a combo field when it loses focus: the text goes into the attribute and into the
     * inspection table under the attribute's column. A manufacturer value not yet in the
     * manufacturer table is added to it.
     */
    private inner class ComboFocusChangeListener : View.OnFocusChangeListener {
        internal var attr: attribute

        constructor(attr: attribute) {
            this.attr = attr
        }

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            val deviceEditActivity = mListener as DeviceEditActivityTwo
            val db = deviceEditActivity.dbInspectHelper
            val tableName = deviceEditActivity.inspectionTableName
            val scanNumber = deviceEditActivity.scanNumber
            if (!hasFocus) {
                val value = (view as EditText).text.toString()
                attr.value = value
                db.updateInspection(
                    tableName, scanNumber, attr.getDb(),
                    value
                )
                if (attr.getDb() == "manufacturer") {
                    // see if the manufacturer is known if not then add it.
                    addManufacturerSetItem(value)
                }
            }
        }

        /**
         * New entries go into set "default" with application id 0, and the row is inserted with
         * row id 0.
         */
        private fun addManufacturerSetItem(manufacturerName: String) {
            val db = (mListener as DeviceEditActivityTwo).dbHelper
            val existing = getManufacturerSetItem(manufacturerName)

            if (existing == null) {
                val entry = manufacturer()
                entry.setManufacturerSetId("default")
                entry.setName(manufacturerName)
                entry.setApplicationId(0)
                db.insertSingleDatabaseRow(
                    manufacturer::class.java,
                    entry,
                    0
                )
            }
        }

        /**
         * Compares exact, case-sensitive names against every manufacturer row for application id 0
         * and returns the first match, or null.
         */
        private fun getManufacturerSetItem(manufacturerName: String): manufacturer? {
            val db = (mListener as DeviceEditActivityTwo).dbHelper
            val manufacturers =
                db.getDatabaseList(0, manufacturer::class.java)
            if ((manufacturers == null) || manufacturers.isEmpty()) return null
            for (row in manufacturers) {
                val rowName = (row as manufacturer).getName()
                if (rowName == manufacturerName) {
                    return row
                }
            }

            return null
        }
    }

    /**
     * Opens the picker for a combo field. The choices depend on the attribute: manufacturers, flow
     * chart discharge devices, models, or lookup values for the attribute's set. The request is
     * started with requestCode, the attribute's column and linkId.
     */
    private inner class ComboClickListener(
        code: Int,
        attr: attribute,
        linkId: Int,
        eds: EditText?,
        btn: ImageButton
    ) : View.OnClickListener {
        private val attr: attribute
        private val linkId: Int
        /**
         * A var because the pump test case switches it to REQUEST_CODE_FLOWCHART; once switched,
         * later clicks on the same listener keep that code.
         */
        private var requestCode: Int = 0
        private val editText: EditText?
        private val comboButton: ImageButton

        init {
            this.requestCode = code
            this.attr = attr
            this.linkId = linkId
            this.editText = eds
            this.comboButton = btn
        }

        override fun onClick(view: View) {
            var value: String?
            val deviceEditActivity = mListener as DeviceEditActivityTwo
            val dbHelper = deviceEditActivity.dbHelper
            val appId: Int = deviceEditActivity.applicationId

            val selections = ArrayList<String>()

            // Manufacturers come from their own table, filtered on id "default" and ordered by
            // name; null or empty names are left out.
            if (attr.getType() == "manufacturer") {
                // manufacturer is a separate table
                val recordList =
                    dbHelper.getDatabaseListFilteredOrderBy(
                        appId,
                        manufacturer::class.java,
                        "id", "default", "name", true
                    )
                for (rec in recordList!! as MutableList<manufacturer>) {
                    value = (rec.getName())
                    if (value != null) {
                        if (value.length > 0) {
                            selections.add(value)
                        }
                    }
                }
            } else if ((deviceEditActivity
                    .applicationType == "SprinklerScan") && (attr.getDb() == "strattribute1") && (InspectDeviceBase.inspection.get(
                    "devicetype"
                ) == "Pump Test")
            ) {
                // Pump test discharge devices are listed, translated when the language is not
                // "en", and the request code then changes to the flow chart one.
                val tagRecordList =
                    dbHelper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
                for (tagRecord in tagRecordList!! as MutableList<FlowChart>) {
                    if (mListener.language == "en") {
                        selections.add(tagRecord.dischargedev)
                    } else {
                        value =
                            (mListener.attributeTranslationType)
                                .lookupAttributeTypeLanguageTranslation(
                                    mListener.applicationType,
                                    tagRecord.dischargedev
                                )
                        selections.add(value)
                    }
                }
                // change the request code
                requestCode = SSConstants.REQUEST_CODE_FLOWCHART
            } else if (attr.getType() == "modelnumber") {
                // modelnumber is looked up in a separate table, filtered by device type and manufacturer.
                val doesTableExist = dbHelper.tableExists(model::class.java)

                // Without a model table, the user gets a message dialog and no list opens.
                if (!doesTableExist) {
                    // inform the user that there is no model database
                    val dialogClickListener =
                        DialogInterface.OnClickListener { dialog, which -> }

                    val builder =
                        AlertDialog.Builder(deviceEditActivity)
                    val ok = deviceEditActivity.resources.getText(R.string.ok).toString()

                    builder.setMessage("Model database not available")
                        .setPositiveButton(
                            ok,
                            dialogClickListener
                        ).show()

                    return
                }
                // Models are filtered on the device type and on the inspection's manufacturer,
                // both lower-cased with Locale.ROOT; the manufacturer entry must be a String.
                val filterKeyPairs: HashMap<String, Any> = HashMap()
                filterKeyPairs.put(
                    "devicetype",
                    deviceEditActivity.deviceType.lowercase(Locale.ROOT)
                )
                filterKeyPairs.put(
                    "manufacturer",
                    (InspectDeviceBase.inspection.get("manufacturer") as String).lowercase(
                        Locale.ROOT
                    )
                )

                val recordList =
                    dbHelper.getDatabaseListMultiFilteredAnd(
                        model::class.java, filterKeyPairs
                    )
                for (rec in recordList!! as MutableList<model>) {
                    selections.add(rec.getModel())
                }
            } else {
                // the data for the combo box is found in the lookup table
                // we will be adding the strings to the arraylist for display
                val dbList = dbHelper.getDatabaseList(appId, lookup::class.java)
                // A lookup row belongs to this combo when its id equals the attribute's set.
                for (item in dbList!! as MutableList<lookup>) {
                    if (item.getId() == attr.getSet()) {
                        selections.add(item.getValue())
                    }
                }
            }

            val select = deviceEditActivity.getString(R.string.select)
            // An empty choice list gets a single "none available" entry, so the picker always has
            // something to show.
            if (selections.size < 1) {
                selections.add(deviceEditActivity.getString(R.string.none_available))
            }

            // The title is "<select> <label>", and the field's current text is passed as the
            // preselected entry; with no field, nothing is preselected.
            if (editText != null) {
                CommonUtils.startListHelper(
                    deviceEditActivity, String.format("%s %s", select, attr.getLabel()),
                    selections, requestCode, attr.getDb(),
                    linkId, editText.text.toString()
                )
            } else {
                CommonUtils.startListHelper(
                    deviceEditActivity, String.format("%s %s", select, attr.getLabel()),
                    selections, requestCode, attr.getDb(),
                    linkId, ""
                )
            }
        }
    }

    /**
     * View type ids (TYPE_*) and the control names (CONTROL_*) that attributes carry in their
     * type; typeLookup joins the two.
     */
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

        /**
         * Row types of the binary (quantity / other) layout; getItemViewType returns the
         * typeLookup types above.
         */
        val BINARY = 0
        val FLOW = 1

        /**
         * Shows marked scan numbers. "12-<7" gives "0008" and "12-<B-3" gives "B-3". "12-<x" fails
         * to parse and comes back unchanged, as does any number without "-<".
         */
        fun formatSpecialCaseScanNumber(scanNumber: String): String {
            var scanNumber = scanNumber
            // a scan number marked with "-<" is shown as the part after the marker,
            // or, when that part holds no "-", as the next number padded to four digits
            if (scanNumber.contains("-<")) {
                try {
                    // Position just after the two-character marker; only the first marker counts.
                    val startPos = scanNumber.indexOf("-<") + 2
                    val rest = scanNumber.substring(startPos).trim { it <= ' ' }
                    if (rest.contains("-")) {
                        return rest
                    }
                    // The next number is padded to at least four digits, so "12-<9999" gives
                    // "10000".
                    val num = scanNumber.substring(startPos).trim { it <= ' ' }.toInt()
                    scanNumber = String.format("%04d", (num + 1))
                    return scanNumber
                } catch (e: Exception) {
                }
            }

            return scanNumber
        }
    }

}
