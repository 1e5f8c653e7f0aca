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

class DeviceAttributeRecyclerViewAdapter(private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        open var mItem: attribute? = null

        override fun toString(): String {
            // This reports a missing item rather than failing, so the holder can be logged before
            // it is bound.
            return super.toString() + (if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!")
        }
    }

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
            // The listener must be a DeviceEditActivity; any other listener fails the cast, and a
            // null one throws as well.
            val deviceEditActivity = mListener as DeviceEditActivity
            val dbHelper = deviceEditActivity.dbHelper
            val menu = ArrayList<String>()
            if (attr.type == "manufacturer") {
                //check for manufacturer lookup, handle it special so use "default" for the appid
                val listAll = dbHelper.getDatabaseListFilteredOrderBy(deviceEditActivity.applicationId, manufacturer::class.java, "id", "default", "name", true)!! as List<manufacturer>
                for (entry in listAll) {
                    // Null or empty manufacturer names are skipped so the picker shows no blank
                    // rows.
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
                // This overwrites the stored request code, so later clicks on this same listener
                // also send 34, even when another branch builds the list.
                requestCode = 34
            } else if (attr.type == "modelnumber") {
                //get the model list for the given devicetype and manufacturer
                if (dbHelper.tableExists(model::class.java)) {
                    val modelHash = HashMap<String, Any>()
                    modelHash["devicetype"] = deviceEditActivity.deviceType.lowercase()
                    // A manufacturer must already be stored as a String in the inspection, or this
                    // cast throws. Both filter values are lowercased before matching.
                    modelHash["manufacturer"] = (InspectDeviceBase.inspection.get("manufacturer") as String).lowercase()
                    val modelList = dbHelper.getDatabaseListMultiFilteredAnd(model::class.java, modelHash)!!
                    for (entry in modelList as List<model>) {
                        menu.add(entry.getModel())
                    }
                } else {
                    //no database table for models, so display message and return
                    val builderSingle = AlertDialog.Builder(deviceEditActivity)
                    val okButton = deviceEditActivity.resources.getText(R.string.ok).toString()
                    // Without a model table no list is opened, and the dialog's OK button only
                    // dismisses it.
                    builderSingle.setMessage("Model database not available").setPositiveButton(okButton) { dialog, which -> }.show()
                    return
                }
            } else {
                //get list from lookup db table list
                val listAll = dbHelper.getDatabaseList(deviceEditActivity.applicationId, lookup::class.java)!! as List<lookup>
                for (entry in listAll) {
                    // The whole lookup table for the application is loaded, and only the rows
                    // whose id equals this attribute's set are kept.
                    if (entry.getId() == attr.set) {
                        menu.add(entry.getValue())
                    }
                }
            }
            var title = deviceEditActivity.getString(R.string.select)
            // An empty list gets one placeholder entry, so the picker never opens with nothing in
            // it.
            if (menu.size < 1) menu.add(deviceEditActivity.getString(R.string.none_available))

            if (this.editText != null) {
                if (attr.type == "manufacturer") {
                    title = String.format("%s %s", title, attr.label)
                    // Manufacturers use the favourites picker; the field's current text is passed
                    // as the current value.
                    CommonUtils.startListHelperFav(deviceEditActivity, title, menu, requestCode, attr.db, linkId, this.editText.text.toString())
                } else {
                    title = String.format("%s %s", title, attr.label)
                    CommonUtils.startListHelper(deviceEditActivity, title, menu, requestCode, attr.db, linkId, this.editText.text.toString())
                }
            } else {
                title = String.format("%s %s", title, attr.label)
                // With no edit text there is no current value, so an empty string is passed.
                CommonUtils.startListHelper(deviceEditActivity, title, menu, requestCode, attr.db, linkId, "")
            }
        }
    }

    companion object {

        // Control names used by the attribute list
        val CONTROL_NOTE = "strattribute1"
        /**
         * Several controls share one column name, so a column value alone cannot tell these
         * control kinds apart.
         */
        val CONTROL_BARCODE = "noteattribute1"
        val CONTROL_CHECKBOX = "intattribute1"
        val CONTROL_TEXTAREA = "noteattribute1"
        val CONTROL_LOCATION = "strattribute1"
        val CONTROL_SYSTEM = "strattribute1"
        val CONTROL_DATE = "strattribute1"
        val CONTROL_ADDRESS = "strattribute1"
        val CONTROL_COMBO = "strattribute1"
        val CONTROL_MULTICOMBO = "strattribute1"
        val CONTROL_PASSFAIL = "strattribute1"
        val CONTROL_PUMPTEST = "strattribute"
        val CONTROL_SECTIONTITLE = "strattribute1"
        val CONTROL_SCANNUMBER = "strattribute1"
        val CONTROL_DUMMY = "intattribute1"
        val CONTROL_DEVICETYPE = "devicetype"
        val CONTROL_FLOWGPM = "intattribute1"
        val CONTROL_FLOWHOSEMONSTER = "strattribute1"
        val CONTROL_TEXTBOXNUMERIC = "intattribute1"
        val CONTROL_TEXTBOX = "strattribute1"
        val CONTROL_FLOWCHART = "strattribute2"
        val CONTROL_MANUFACTURER = "manufacturer"
        val CONTROL_MODELNUMBER = "strattribute1"
        val CONTROL_FLOORPLAN = "strattribute1"
        val CONTROL_IMAGE = "strattribute1"
        val CONTROL_PARENT = "strattribute1"
        val CONTROL_NAVIGATOR = "strattribute1"
        val CONTROL_TIMER = "strattribute1"

        fun formatSpecialCaseScanNumber(scanNumber: String): String {
            // a scan number ending in "-<n>" is returned as n + 1, zero-padded to four digits,
            // unless the part after "-<" already contains a dash
            var tagNumber: String = scanNumber
            if (tagNumber.contains("-<")) {
                try {
                    // Only the first "-<" counts; everything after it is treated as the number.
                    val endIndex: Int = tagNumber.indexOf("-<") + 2
                    val startIndex : Int = endIndex
                    tagNumber = tagNumber.substring(startIndex)
                    if (tagNumber.contains("-")) {
                        // For example "A-<7-2" returns "7-2" as it stands, without any increment.
                        return tagNumber.trim { it <= ' ' }
                        // already has a dash suffix, so just return it
                    }
                    tagNumber = scanNumber.substring(endIndex)
                    // Empty or non-numeric text after "-<" makes parseInt throw; the catch below
                    // then lets the method return the input unchanged.
                    val itemInt: Int = Integer.parseInt(tagNumber.trim { it <= ' ' })
                    // For example "A-<7" gives "0008", and "A-<123" gives "0124". Values of four
                    // digits or more are not cut, so "A-<9999" gives "10000".
                    val itemintStr: String = String.format("%04d", itemInt + 1)
                    return itemintStr
                } catch (exc: Exception) {
                    //ignore exception
                }

            }
            return scanNumber

        }

    }
}
