package com.solmevik.scanseries

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.ScanDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.util.CommonUtils
import java.util.ArrayList
import java.util.HashMap

class DeviceAttributeRecyclerViewAdapter(
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    private var deviceTypeTranslation: TranslationDeviceType? = null

    private fun setParentChildPreference(holder: RecyclerView.ViewHolder, scannumber: String) {

        val inspection = InspectDeviceBase.inspection
        val mDBInspectHelper = (mListener as DeviceEditActivity).dbInspectHelper
        val viewHolder = holder as ViewHolder5
        var parent: HashMap<String, Any>? = null
        var grandParent: HashMap<String, Any>? = null
        val showMy: Boolean
        var showParent = false

        // With no parent neither branch below runs, so the holder's navigation views keep whatever
        // they last showed. The holder must be a ViewHolder5, mListener must be a
        // DeviceEditActivity and deviceTypeTranslation must already be set, or the casts and !!
        // throw.
        if (hasParent(inspection)) {
            // Get my parent's data
            parent = mDBInspectHelper.getInspectionByScanNumber(scannumber,
                inspection["parentscannumber"] as String)
            // Get the grandparent's data, only if my parent has a parent
            if (hasParent(parent)) {
                // The grandparent is looked up through the parent's own parentscannumber, so at
                // most two ancestor levels are shown.
                grandParent = mDBInspectHelper.getInspectionByScanNumber(scannumber,
                    parent!!["parentscannumber"] as String?)
                // Despite its name, showParent is true only when a grandparent was also requested.
                // It selects the three-level layout below.
                showParent = true
            }
            showMy = true
        } else {
            showMy = false
        }

        // Parent and grandparent present:
        // Text3 = This record
        // Text2 = Parent
        // Text = Grandparent
        if (showParent)  {
            if (viewHolder.textView3 != null) {
                // Each tag holds the scan number of the record shown in that view, not the text.
                viewHolder.textView3!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener, (mListener as DeviceEditActivity).applicationType,
                            inspection!!["devicetype"] as String
                        ),
                        inspection!!["scannumber"] as String
                    )
                (viewHolder.textView3)!!.tag = inspection!!["scannumber"]
                // Recycled holders may still have this view hidden by the parent-only branch, so
                // it is made visible again here.
                viewHolder.textView3!!.visibility = View.VISIBLE
            }

            if (viewHolder.textView2 != null) {
                viewHolder.textView2!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener, (mListener as DeviceEditActivity).applicationType,
                            parent!!["devicetype"] as String
                        ),
                        parent!!["scannumber"] as String
                    )
                (viewHolder.textView2)!!.tag = parent!!["scannumber"]
                // Ancestor rows are blue and the current record is black, so the record being
                // edited stands apart from the other two.
                viewHolder.textView2!!.setTextColor(Color.parseColor("blue"))
            }

            if (viewHolder.textView != null) {
                viewHolder.textView!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener, (mListener as DeviceEditActivity).applicationType,
                            grandParent!!["devicetype"] as String
                        ),
                        grandParent!!["scannumber"] as String
                    )
                (viewHolder.textView)!!.tag = grandParent!!["scannumber"]
                viewHolder.textView!!.setTextColor(Color.parseColor("blue"))
            }
        }

        else if (showMy) {
            // Only a parent present:
            // Text3 = Hidden
            // Text2 = This record
            // Text = Parent

            if (viewHolder.textView3 != null) {
                // INVISIBLE rather than GONE keeps the row's space, so the other two views stay in
                // place.
                viewHolder.textView3!!.visibility = View.INVISIBLE
            }
            if (viewHolder.textView2 != null) {
                viewHolder.textView2!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener, (mListener as DeviceEditActivity).applicationType,
                            inspection!!["devicetype"] as String
                        ),
                        inspection!!["scannumber"] as String
                    )
                (viewHolder.textView2)!!.tag = inspection!!["scannumber"]
                viewHolder.textView2!!.setTextColor(Color.parseColor("black"))
            }
            if (viewHolder.textView != null) {
                viewHolder.textView!!.text =
                    formatNavigationItem(deviceTypeTranslation!!
                        .lookupDeviceTypeTranslation(
                            mListener, (mListener as DeviceEditActivity).applicationType,
                            parent!!["devicetype"] as String
                        ),
                        parent!!["scannumber"] as String
                    )
                (viewHolder.textView)!!.tag = parent!!["scannumber"]
                viewHolder.textView!!.setTextColor(Color.parseColor("blue"))
            }
        }
    }

    private fun onFlowChartFocusChanged(
        view: View,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View,
        hasFocus: Boolean
    ) {
        // The value is saved only when focus leaves the field. It goes to the database and into
        // the in-memory inspection map, so both agree.
        if (!hasFocus) {
            val label = v.tag as String
            val value = (view as EditText).text.toString()
            val mDBInspectHelper = (adapter.mListener as DeviceEditActivity).dbInspectHelper
            mDBInspectHelper.updateInspection((adapter.mListener as DeviceEditActivity).inspectionTableName, (adapter.mListener as DeviceEditActivity).scanNumber, label, value)
            val inspection = InspectDeviceBase.inspection
            inspection[label] = value
        }
    }

    /**
     * This runs for every key event, both down and up, and before the EditText applies the key.
     * The saved text can therefore trail the last keystroke until the next event or focus loss.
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
        val mDBInspectHelper = (adapter.mListener as DeviceEditActivity).dbInspectHelper
        mDBInspectHelper.updateInspection((adapter.mListener as DeviceEditActivity).inspectionTableName, (adapter.mListener as DeviceEditActivity).scanNumber, label, value)
        val inspection = InspectDeviceBase.inspection
        inspection[label] = value
        // Returning false leaves the key to the EditText, so typing still works.
        return false
    }

    private fun onDischargeDeviceClicked(
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        mOnClickListener: View?
    ) {
        val currentView = mOnClickListener as TextView
        // The discharge device list is not filtered, so it is the first step of the chain. The
        // second-to-last startListHelper argument is 1 here, 2 for type/size and 3 for psi.
        val mDischargeDeviceList = mDatabase.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
        val mDischargeDevices: ArrayList<String> = ArrayList()
        for (flowchart in mDischargeDeviceList as List<FlowChart>) {
            mDischargeDevices.add(flowchart.dischargedev)
        }
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.discharge_device),
            mDischargeDevices, 34,
            "flowchart", 1, currentView.text.toString())

    }

    private fun onTypeSizeClicked(
        mDatabase: ScanDBHelper,
        discharge: TextView,
        psi: TextView,
        adapter: DeviceAttributeRecyclerViewAdapter,
        mOnClickListener: View?
    ) {
        val currentView = mOnClickListener as TextView
        // Sizes are limited to rows whose dischargedev equals the current discharge text. An empty
        // discharge text yields only rows with an empty dischargedev.
        val mTypeSizeList = mDatabase.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
            "dischargedev", discharge.text.toString(), "size")
        val mTypeSizes: ArrayList<String> = ArrayList()
        for (flowchart in mTypeSizeList as List<FlowChart>) {
            mTypeSizes.add(flowchart.size)
        }
        // PSI options depend on both discharge device and size, so changing the size clears any
        // PSI chosen for the old pair.
        psi.text = ""
        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.type_size),
            mTypeSizes, 34,
            "flowchart", 2, currentView.text.toString())
    }

    private fun onDischargeDeviceTagClicked(
        mDatabase: ScanDBHelper,
        adapter: DeviceAttributeRecyclerViewAdapter,
        v: View
    ) {
        // In the tag variants the clicked view's tag carries the TextView holding the current
        // selection. That text is passed as the preselected value.
        val currentView = v.tag as TextView
        val mDischargeDeviceList = mDatabase.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
        val mDischargeDevices: ArrayList<String> = ArrayList()
        for (flowchart in mDischargeDeviceList as List<FlowChart>) {
            mDischargeDevices.add(flowchart.dischargedev)
        }

        CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.discharge_device),
            mDischargeDevices, 34,
            "flowchart", 1, currentView.text.toString())
    }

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
            mTypeSizes, 34,
            "flowchart", 2, currentView.text.toString())
    }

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
        // PSI needs a size first. For example, discharge "A" with size "B" lists only the psi
        // values of rows matching both, while an empty size shows a toast and opens no list.
        if (size.text.isNotEmpty()) {
            sizeValueList["size"] = size.text.toString()
            // Both filters are joined with AND, as the method name states.
            val mPSIList = mDatabase.getDatabaseListMultiFilteredAnd(FlowChart::class.java, sizeValueList)
            val mPSIs: ArrayList<String> = ArrayList()
            for (flowchart in mPSIList as List<FlowChart>) {
                mPSIs.add(flowchart.psi)
            }

            CommonUtils.startListHelper(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.psi_label),
                mPSIs, 34,
                "flowchart", 3, currentView.text.toString())
        } else {
            CommonUtils.makeShortToast(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.must_select_typesize_before_psi))
        }
    }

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
                mPSIs, 34,
                "flowchart", 3, currentView.text.toString())
        }
        else {
            CommonUtils.makeShortToast(adapter.mListener as Context, (adapter.mListener as DeviceEditActivity)!!.getString(R.string.must_select_typesize_before_psi))
        }
    }

    /**
     * mItem is null until an attribute is bound, and toString reports this instead of failing.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            var value = ""
            if (mItem != null) {
                value = " '" + mItem!!.label + "'"
            }
            else value = " mItem is NULL!!!"
            return super.toString() + value
        }
    }


}
