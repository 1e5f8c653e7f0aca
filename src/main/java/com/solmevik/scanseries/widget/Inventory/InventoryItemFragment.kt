/*
 * Shows the shared inventory as a scrollable list inside InventoryItemListActivity. newInstance
 * packs a column count into the arguments, and onCreate unpacks them. onCreateView then picks a
 * linear or grid layout from that count, adds a divider and the activity's watermark background,
 * and gives the adapter a snapshot from InventoryContent.getItemList.
 */
package com.solmevik.scanseries.widget.Inventory

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRFragmentActivity

/**
 * A fragment representing a list of Items.
 */
class InventoryItemFragment : Fragment() {
    private var columnCount = 1
    private var applicationType = ""
    private var deviceList = ""
    private var buildingId = ""
    private var inspectionId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields 0, which onCreateView treats like 1 and shows as a
            // single-column list.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            // The string template turns a missing argument into the text "null", not an empty
            // string.
            deviceList = "${it.getString(ARG_DEVICELIST)}"
            applicationType = "${it.getString(ARG_APPLICATIONTYPE)}"
            buildingId = "${it.getString(ARG_BUILDINGID)}"
            inspectionId = "${it.getString(ARG_INSPECTIONID)}"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_inventory_item_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            // All setup runs only when the inflated root is the RecyclerView itself; otherwise the
            // view is returned without an adapter.
            with(view) {
                var divider: DividerItemDecoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
                // The non-null assertion throws if the divider drawable cannot be loaded.
                divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.dividermaintenancedevicelist)!!)
                view.addItemDecoration(divider)
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // Throws ClassCastException when the fragment is hosted by any other activity.
                val mainActivity : BRFragmentActivity = activity as InventoryItemListActivity
                // The cast fails if the drawable is not a bitmap, and a null result leaves the
                // default background in place.
                val mBackground = ContextCompat.getDrawable(mainActivity, mainActivity.appSpecificDrawableWatermark()) as BitmapDrawable?
                if (mBackground != null) {
                    mBackground.gravity = Gravity.CENTER
                }
                if (mBackground != null) {
                    view.background = mBackground
                }
                // getItemList returns a fresh list, so later sorts or additions in
                // InventoryContent do not reach this adapter until it is given a new list.
                adapter = MyInventoryItemRecyclerViewAdapter(InventoryContent.getItemList())
            }
        }
        return view
    }

    companion object {

        /**
         * Each key is used both to write and to read an argument, so changing it on one side alone
         * loses that value.
         */
        const val ARG_COLUMN_COUNT = "column-count"
        const val ARG_DEVICELIST = "deviceList"
        const val ARG_BUILDINGID = "buildingid"
        const val ARG_INSPECTIONID = "insepectionid"
        const val ARG_APPLICATIONTYPE = "applicationType"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            InventoryItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                    // Inside apply these names refer to the new fragment's own fields, which still
                    // hold empty strings here, so empty strings are stored.
                    putString(ARG_DEVICELIST, deviceList)
                    putString(ARG_BUILDINGID, buildingId)
                    putString(ARG_INSPECTIONID, inspectionId)
                    putString(ARG_APPLICATIONTYPE, applicationType)
                }
            }
    }
}
