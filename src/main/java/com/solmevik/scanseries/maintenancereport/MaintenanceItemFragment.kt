/*
 * Shows the maintenance devices of one building inspection as a list or grid and reports row taps
 * to the host activity. newInstance stores the column count, device list, building id, inspection
 * id and application type as arguments, and onCreate copies them into fields. onCreateView gives
 * the RecyclerView an adapter over the shared MaintenanceItemListContent.ITEMS list. refreshData
 * queries the inspection database through getDeviceItems and formatLocation, replaces the contents
 * of that shared list in place, and then tells the adapter to redraw. The host activity must
 * implement OnListFragmentInteractionListener, or onAttach throws.
 */
package com.solmevik.scanseries.maintenancereport

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration

import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw

/**
 * A fragment representing a list of Items.
 *
 * Activities containing this fragment MUST implement the
 * [MaintenanceItemFragment.OnListFragmentInteractionListener] interface.
 */
class MaintenanceItemFragment : Fragment() {

    /**
     * A value of 1 or less gives a single-column linear list; any higher value gives a grid with
     * that many columns.
     */
    private var columnCount = 1
    /**
     * Inserted verbatim inside the query's IN (...) clause, so it must already be written as an
     * SQL value list.
     */
    private var deviceList : String = ""
    private var applicationType : String = ""
    private var buildingId : String = ""
    private var inspectionId : String = ""

    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Holds the inflated root view, which refreshData later casts to RecyclerView.
     */
    private var recyclerView : View? = null

    /**
     * Joins the parts that are not null or empty with single spaces, always in the order floor,
     * direction, location, description, areaSuite, and adds no leading space. For example "2",
     * null, "Hall", "" and "B" give "2 Hall B", and five empty parts give "".
     */
    fun formatLocation(floor: String?, direction: String?, location: String?, description: String?, areaSuite: String?): String
    {
        var locationstr : String = ""
        if (false == floor.isNullOrEmpty()) locationstr = locationstr + floor
        if (false == direction.isNullOrEmpty())
            if (locationstr.isNotEmpty()) locationstr = locationstr + " " + direction else locationstr = locationstr + direction
        if (false == location.isNullOrEmpty())
            if (locationstr.isNotEmpty()) locationstr = locationstr + " " + location else locationstr = locationstr + location
        if (false == description.isNullOrEmpty())
            if (locationstr.isNotEmpty()) locationstr = locationstr + " " + description else locationstr = locationstr + description
        if (false == areaSuite.isNullOrEmpty())
            if (locationstr.isNotEmpty()) locationstr = locationstr + " " + areaSuite else locationstr = locationstr + areaSuite
        return locationstr
    }
    /**
     * Builds the table name from buildingId and inspectionId and opens the helper for
     * applicationType, so these fields must be set first. The row indices below depend on the
     * SELECT column order: 0 to 2 are scan number, device type and model, 5 and 6 are tested and
     * passed, and 7 to 11 are the location parts. A null result gives an empty list.
     */
    fun getDeviceItems(devices : String) : List<MaintItem>
    {
        val deviceItems : ArrayList<MaintItem> = ArrayList()
        val buildingtable = CommonDBUtils.BuildingTableName(buildingId,inspectionId)
        val dbhelper = GenericDBHelper.createInspectInstance(context, applicationType)
        val  query_str = String.format("SELECT scannumber, devicetype, modelnumber, type, size, tested, passed, floor, direction, location, description, areasuite FROM %s WHERE scannumber in (%s)",
                buildingtable,devices)
        val rows = dbhelper.queryRaw(queryraw::class.java, query_str)
        if (null != rows)
        {
            for (row in rows)
            {
                // A null column becomes "", so the MaintItem text fields never hold null.
                val scannumber = if (false == row[0].isNullOrEmpty()) row[0] else ""
                val devicetype = if (false == row[1].isNullOrEmpty()) row[1] else ""
                val model = if (false == row[2].isNullOrEmpty()) row[2] else ""
                // Only the exact text "1" counts as true; null, "0" or any other text counts as
                // false.
                val tested : Boolean = if ((false == row[5].isNullOrEmpty()) && (row[5] == "1")) true else false
                val passed : Boolean = if ((false == row[6].isNullOrEmpty())&&(row[6] == "1")) true else false
                // Tested and passed gives "testedpassed", tested and not passed gives
                // "testedfailed", and untested gives "testednot" whatever the passed value is.
                val imageId : Int = if (tested) if (passed) resources.getIdentifier("testedpassed", "drawable", "com.solmevik.ScanSeries") else resources.getIdentifier("testedfailed", "drawable", "com.solmevik.ScanSeries")
                                    else resources.getIdentifier("testednot", "drawable", "com.solmevik.ScanSeries")
                // Rows with no scan number are dropped, because the scan number is the key in
                // MaintenanceItemListContent's map.
                if (scannumber.isNotEmpty()) {
                    val deviceItem = MaintItem(scannumber, devicetype, formatLocation(row[7], row[8], row[9], row[10], row[11]), model, tested, passed, imageId)
                    deviceItems.add(deviceItem)
                }
            }
        }
        return deviceItems
    }

    /**
     * The host must implement the listener, because this reference is passed to the adapter in
     * onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }
    /**
     * Kotlin's toString on a null String gives the text "null", so a missing string argument
     * becomes "null" and not "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            deviceList = it.getString(ARG_DEVICELIST).toString()
            buildingId  = it.getString(ARG_BUILDINGID).toString()
            inspectionId = it.getString(ARG_INSPECTIONID).toString()
            applicationType = it.getString(ARG_APPLICATIONTYPE).toString()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The adapter is set only when the layout root is a RecyclerView; for any other root the
        // view is returned without an adapter.
        val view = inflater.inflate(R.layout.fragment_maintenanceitem_list, container, false)

        recyclerView = view

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // The orientation value 1 is DividerItemDecoration.VERTICAL, so dividers are drawn
                // between stacked rows.
                val dividerItemDecoration = DividerItemDecoration(recyclerView!!.context,1)
                val dividerDrawable = ContextCompat.getDrawable(recyclerView!!.context,R.drawable.dividermaintenancedevicelist)
                dividerItemDecoration.setDrawable(dividerDrawable!!)
                addItemDecoration(dividerItemDecoration)
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // The adapter gets the shared ITEMS list itself, not a copy, so refreshData's
                // in-place changes show up after notifyDataSetChanged.
                adapter = MyMaintenanceItemRecyclerViewAdapter(MaintenanceItemListContent.ITEMS, listener)
            }
        }
        return recyclerView
    }

    /**
     * Only the fragment's own reference is cleared; the adapter keeps the listener it received in
     * onCreateView.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    /**
     * The building and inspection ids are written under the plain keys that onViewStateRestored
     * reads back, not under the argument keys.
     */
    override fun onSaveInstanceState(outstate: Bundle)
    {
        super.onSaveInstanceState(outstate)
        outstate.putString(ARG_DEVICELIST, deviceList)
        outstate.putString(ARG_APPLICATIONTYPE,applicationType)
        outstate.putString("buildingId",buildingId)
        outstate.putString("inspectionId",inspectionId)
    }
    /**
     * Runs after onCreate, so any saved values replace those copied from the arguments.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (null != savedInstanceState) {
            deviceList = savedInstanceState.getString(ARG_DEVICELIST).toString()
            applicationType = savedInstanceState.getString(ARG_APPLICATIONTYPE).toString()
            buildingId  = savedInstanceState.getString("buildingId").toString()
            inspectionId = savedInstanceState.getString("inspectionId").toString()
        }
    }


    /**
     * Stores the new query parameters and then reloads the list, so the fragment's view must
     * already exist. If recyclerView is still null, it is looked up as R.id.list. An empty
     * deviceList updates the fields but leaves the shown items as they are.
     */
    fun refreshData (deviceList: String, buildingId : String, inspectionId : String, applicationType : String )
    {
        this.deviceList = deviceList
        this.buildingId = buildingId
        this.inspectionId = inspectionId
        this.applicationType = applicationType

        if (null == this.recyclerView) this.recyclerView = (view?.findViewById(R.id.list) as RecyclerView)
        this.recyclerView?.let {
            val list = it as RecyclerView
            if (this.deviceList.length > 0) {
                val deviceItems = getDeviceItems(this.deviceList)
                // Clearing first means the shared list holds only this query's rows. The adapter
                // is notified only after every add.
                MaintenanceItemListContent.removeAllItems()
                for (item in deviceItems) {
                    MaintenanceItemListContent.addItem(item)
                }
                list.adapter!!.notifyDataSetChanged()
            }
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: MaintItem)
    }

    /**
     * newInstance writes under these keys and onCreate reads them back.
     */
    companion object {

        const val ARG_COLUMN_COUNT = "column-count"
        const val ARG_DEVICELIST = "deviceList"
        const val ARG_BUILDINGID = "buildingid"
        const val ARG_INSPECTIONID = "insepectionid"
        const val ARG_APPLICATIONTYPE = "applicationType"

        /**
         * Storing the values in arguments, not in fields, lets the framework hand them back when
         * it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(columnCount: Int, deviceList: String , buildingId : String ,inspectionId : String, applicationType : String) =
                MaintenanceItemFragment().apply {

                    arguments = Bundle().apply {
                        putInt(ARG_COLUMN_COUNT, columnCount)
                        putString(ARG_DEVICELIST, deviceList)
                        putString(ARG_BUILDINGID, buildingId)
                        putString(ARG_INSPECTIONID, inspectionId)
                        putString(ARG_APPLICATIONTYPE, applicationType)

                    }
                }
    }
}
