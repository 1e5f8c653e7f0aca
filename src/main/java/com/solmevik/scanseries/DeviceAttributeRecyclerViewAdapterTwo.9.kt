package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.lookup
import com.solmevik.scanseries.db.manufacturer
import com.solmevik.scanseries.db.model
import com.solmevik.scanseries.util.CommonUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

open class DeviceAttributeRecyclerViewAdapterTwo(
    @JvmField val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    /**
     * This saves a combo's text to the inspection when focus leaves the field.
     */
    private inner class ComboFocusChangeListener : View.OnFocusChangeListener {
        internal var attr: attribute

        constructor(attr: attribute) {
            this.attr = attr
        }

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            // This cast throws if mListener is null or is not a DeviceEditActivityTwo.
            val deviceEditActivity = mListener as DeviceEditActivityTwo
            val db = deviceEditActivity.dbInspectHelper
            val tableName = deviceEditActivity.inspectionTableName
            val scanNumber = deviceEditActivity.scanNumber
            // The value is stored and written to the inspection table only when the field loses
            // focus, not on each keystroke.
            if (!hasFocus) {
                val value = (view as EditText).text.toString()
                attr.value = value
                db.updateInspection(
                    tableName, scanNumber, attr.getDb(),
                    value
                )
                // Only the manufacturer attribute feeds the manufacturer table. The typed name
                // goes into the "default" set when no row has exactly that name (case-sensitive).
                if (attr.getDb() == "manufacturer") {
                    // see if the manufacturer is known if not then add it.
                    addManufacturerSetItem(value)
                }
            }
        }

        private fun addManufacturerSetItem(manufacturerName: String) {
            val db = (mListener as DeviceEditActivityTwo).dbHelper
            val manufDefault = getManufacturerSetItem(manufacturerName)

            if (manufDefault == null) {
                val recNew = manufacturer()
                recNew.setManufacturerSetId("default")
                recNew.setName(manufacturerName)
                recNew.setApplicationId(0)
                db.insertSingleDatabaseRow(
                    manufacturer::class.java,
                    recNew as Any,
                    0
                )
            }
        }

        private fun getManufacturerSetItem(manufacturerName: String): manufacturer? {
            val db = (mListener as DeviceEditActivityTwo).dbHelper
            val tagRecordList =
                db.getDatabaseList(0, manufacturer::class.java)
            // A null or empty table counts as "not found", so the caller inserts the name.
            if ((tagRecordList == null) || tagRecordList.isEmpty()) return null
            for (tagRecord in tagRecordList) {
                val aName = (tagRecord as manufacturer).getName()
                if (aName == manufacturerName) {
                    return tagRecord
                }
            }

            return null
        }
    }

    /**
     * This builds the choice list for a combo attribute and opens the list helper with the
     * attribute's db name, link id and request code.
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
         * This is a mutable field, so once the pump test branch sets it to 34, later clicks on the
         * same listener keep 34.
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

            if (attr.getType() == "manufacturer") {
                // manufacturer is a separate table
                val recordList =
                    dbHelper.getDatabaseListFilteredOrderBy(
                        appId,
                        manufacturer::class.java,
                        "id", "default", "name", true
                    )
                // The list must not be null here. Null or empty manufacturer names are left out of
                // the choices.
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
                // For a SprinklerScan pump test, the choices are the distinct discharge devices
                // from the flow chart table, and a separate request code is used.
                val tagRecordList =
                    dbHelper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
                for (tagRecord in tagRecordList!! as MutableList<FlowChart>) {
                    // English shows stored values as they are. Other languages show each value's
                    // translation.
                    if ((mListener as DeviceEditActivityTwo).language == "en") {
                        selections.add(tagRecord.dischargedev)
                    } else {
                        value =
                            ((mListener as DeviceEditActivityTwo).getAttributeTranslationType())
                                .lookupAttributeTypeLanguageTranslation(
                                    (mListener as DeviceEditActivityTwo).applicationType,
                                    tagRecord.dischargedev
                                )
                        selections.add(value)
                    }
                }
                // change the request code
                requestCode = 34
            } else if (attr.getType() == "modelnumber") {
                // modelnumber is looked up in a separate table, filtered by device type and manufacturer.
                val doesTableExist = dbHelper.tableExists(model::class.java)

                // Without a model table there is nothing to filter, so the user is told and no
                // list opens.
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
                // Both filters are lowercased with Locale.ROOT so the match does not depend on the
                // device locale. The cast below throws if the inspection has no manufacturer
                // string.
                val filterKeyPairs: MutableMap<String?, Any> = HashMap()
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
                    val aName = rec.getModel()

                    selections.add(aName)
                }
            } else {
                // the data for the combo box is found in the lookup table
                // we will be adding the strings to the arraylist for display
                val dbList = dbHelper.getDatabaseList(appId, lookup::class.java)
                for (item in dbList!! as MutableList<lookup>) {
                    // Lookup rows belong to this combo when their id equals the attribute's set.
                    if (item.getId() == attr.getSet()) {
                        selections.add(item.getValue())
                    }
                }
            }

            val select = deviceEditActivity.getString(R.string.select)
            // An empty list gets one "none available" entry, so the helper always has at least one
            // row.
            if (selections.size < 1) {
                selections.add(deviceEditActivity.getString(R.string.none_available))
            }

            // The current text is passed as the preselected value. Without an edit text, an empty
            // string is passed instead.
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

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            // The debug text shows the label, or a marker when no attribute is bound.
            return super.toString() +
                    (if ((mItem != null)) " '" + mItem!!.getLabel() + "'" else " mItem is NULL!!!")
        }
    }

    companion object {
        val CONTROL_ADDRESS = "address"
        val CONTROL_BARCODE = "barcode"
        val CONTROL_CHECKBOX = "checkbox"
        val CONTROL_COMBO = "combo"
        val CONTROL_DATE = "date"
        val CONTROL_NOTE = "note"
        val CONTROL_LOCATION = "location"
        val CONTROL_MODELNUMBER = "modelnumber"
        val CONTROL_MANUFACTURER = "manufacturer"
        val CONTROL_PASSFAIL = "passfail"
        val CONTROL_FLOWCHART = "flowchart"
        val CONTROL_FLOORPLAN = "floorplan"
        val CONTROL_PARENT = "parent"
        val CONTROL_TEXTAREA = "textarea"
        val CONTROL_SYSTEM = "system"
        val CONTROL_SCANNUMBER = "scannumber"
        val CONTROL_NAVIGATOR = "navigator"
        val CONTROL_IMAGE = "image"
        val CONTROL_SUCTIONPSI = "suctionpsi"
        val CONTROL_FLOWGPM = "flowgpm"
        val CONTROL_FLOWHOSEMONSTER = "flowhosemonster"
        val CONTROL_PUMPTEST = "pumptest"
        val CONTROL_TEXTBOX = "textbox"
        val CONTROL_TEXTBOXNUMERIC = "textboxnumeric"
        val CONTROL_SECTIONTITLE = "sectiontitle"
        val CONTROL_DUMMY = "dummy"
        val CONTROL_MULTICOMBO = "multicombo"
        val CONTROL_DEVICETYPE = "devicetype"

        /**
         * A scan number containing "-<" is rewritten from the text after the marker. "A-<3-4"
         * returns "3-4", and "A-<12" returns "0013" (12 + 1, padded to four digits). If the text
         * after the marker has no "-" and is not an integer, the parse exception is swallowed and
         * the input comes back unchanged.
         */
        fun formatSpecialCaseScanNumber(scanNumber: String): String {
            var scanNumber = scanNumber
            // a scan number marked with "-<" is shown as the part after the marker,
            // or, when that part holds no "-", as the next number padded to four digits
            if (scanNumber.contains("-<")) {
                try {
                    val startPos = scanNumber.indexOf("-<") + 2
                    val rest = scanNumber.substring(startPos).trim { it <= ' ' }
                    if (rest.contains("-")) {
                        return rest
                    }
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
