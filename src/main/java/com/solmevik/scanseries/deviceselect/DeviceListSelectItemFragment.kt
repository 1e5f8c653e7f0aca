/*
 * Shows device rows in a RecyclerView backed by the shared DeviceListSelectListContent.ITEMS list,
 * and rebuilds that list from a database query when asked. newInstance packs the column count and
 * query context into arguments, onCreate unpacks them, and onCreateView adds a divider, picks a
 * linear or grid layout manager and attaches the adapter together with the host's listener.
 * refreshData stores the new query context, runs getDeviceItems, replaces the shared items and
 * notifies the adapter, so the screen changes only if onCreateView has already created the
 * adapter.
 */
package com.solmevik.scanseries.deviceselect

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import java.sql.SQLException

// A fragment representing a list of Item
class DeviceListSelectItemFragment : Fragment() {

    // Add a member variable that can hold a reference to the adapter that is fetching the items
    private var deviceAdapter: DeviceListSelectRecyclerViewAdapter? = null
    /**
     * Grid column count; 1 or less (including the 0 that getInt returns for a missing key) gives a
     * single-column linear list.
     */
    private var columnCount = 1
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Inserted as-is between the parentheses of the SQL IN clause built in getDeviceItems.
     */
    private var deviceList: String = ""
    private var applicationType: String = ""
    private var buildingId: String = ""
    private var inspectionId: String = ""
    /**
     * Holds the inflated root, which onCreateView returns whether or not it is a RecyclerView.
     */
    private var recyclerView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes the fragment throw on attach, before
        // any list is shown.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults; a string key that is absent becomes
        // the text "null", because toString() on a null String? gives "null", not an empty string.
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            deviceList = it.getString(ARG_DEVICELIST).toString()
            applicationType = it.getString(ARG_APPLICATIONTYPE).toString()
            buildingId = it.getString(ARG_BUILDINGID).toString()
            inspectionId = it.getString(ARG_INSPECTIONID).toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_devicelistselectitem_list, container, false)
        recyclerView = view

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {

                // This ItemDecoration will help split up the Views in the RecyclerView
                val itemDecor = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)

                // Then we set our custom Drawable by getting it from the resource,
                // and telling the ItemDecoration to use this custom Drawable:
                itemDecor.setDrawable(ContextCompat.getDrawable(view.context, R.drawable.dividermaintenancedevicelist)!!)
                view.addItemDecoration(itemDecor)

                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }

                // The adapter is given DeviceListSelectListContent.ITEMS, the list that
                // refreshData clears and refills before it calls notifyDataSetChanged.
                deviceAdapter = DeviceListSelectRecyclerViewAdapter(DeviceListSelectListContent.ITEMS,listener)
                adapter = deviceAdapter
            }
        }
        return recyclerView
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops the fragment from holding the detached activity.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnListFragmentInteractionListener {
        /**
         * The item parameter is nullable, so implementations must handle a null item.
         */
        fun onListFragmentInteraction(item: DeviceListSelectItem?)
    }

    /**
     * buildingId and inspectionId are saved under the literal keys "buildingId" and
     * "inspectionId", which differ from ARG_BUILDINGID and ARG_INSPECTIONID; onViewStateRestored
     * reads the same literal keys, so both places must change together.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_DEVICELIST, deviceList)
        outState.putString(ARG_APPLICATIONTYPE,applicationType)
        outState.putString("buildingId",buildingId)
        outState.putString("inspectionId",inspectionId)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restored values overwrite the ones onCreate read from arguments; columnCount is not
        // saved here and is read from arguments again.
        if (savedInstanceState != null) {
            deviceList = savedInstanceState.getString(ARG_DEVICELIST).toString()
            applicationType = savedInstanceState.getString(ARG_APPLICATIONTYPE).toString()
            buildingId = savedInstanceState.getString("buildingId").toString()
            inspectionId = savedInstanceState.getString("inspectionId").toString()
        }
    }

    //Update fragment with ability to pass in new list
    @Throws(SQLException::class)
    fun refreshData(deviceList: String, buildingId: String, inspectionId: String, applicationType: String ) {
        // The fields are set first because getDeviceItems reads buildingId, inspectionId and
        // applicationType from them rather than from parameters.
        this.deviceList = deviceList
        this.buildingId = buildingId
        this.inspectionId = inspectionId
        this.applicationType = applicationType

        // The query runs before the old items are removed, so if it throws SQLException the shared
        // list keeps its previous contents.
        val deviceListItems =  getDeviceItems(deviceList)
        DeviceListSelectListContent.removeAllItems()
        for (d in deviceListItems) {
            DeviceListSelectListContent.addItem(d)
        }
        // Does nothing when onCreateView did not create an adapter.
        deviceAdapter?.notifyDataSetChanged()
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"
        const val ARG_APPLICATIONTYPE = "applicationType"
        const val ARG_BUILDINGID = "buildingid"
        const val ARG_INSPECTIONID = "inspectionid"
        const val ARG_DEVICELIST = "deviceList"

        /**
         * Each argument is stored under its ARG_ key so that onCreate can read it back after the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
            columnCount: Int,
            deviceList: String,
            buildingId: String,
            inspectionId: String,
            applicationType: String
        ) =
            DeviceListSelectItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                    putString(ARG_DEVICELIST,deviceList)
                    putString(ARG_BUILDINGID,buildingId)
                    putString(ARG_INSPECTIONID,inspectionId)
                    putString(ARG_APPLICATIONTYPE,applicationType)
                }
            }
    }

    //Build collection of device fields needed to display these devices to user based on device list
    @Throws(SQLException::class)
    fun getDeviceItems(devices: String): MutableList<DeviceListSelectItem>  {
        val deviceListItems = mutableListOf<DeviceListSelectItem>()
        var scannumber: String
        var devicetype: String
        var model: String
        var location: String
        var tested: Boolean
        var passed: Boolean
        var imageResourceId: Int

        //Build Recycler List Items from passed in comma seperated list of devices
        var sql: String
        // The table name comes from both the building id and the inspection id, so a refresh for
        // another inspection queries another table.
        val buildingTableName = CommonDBUtils.BuildingTableName(buildingId, inspectionId)
        // Uses the fragment's context, which is null before onAttach and after onDetach.
        val dbHelper = GenericDBHelper.createInspectInstance(context, applicationType)

        // Columns are read by position below, so changing this SELECT list shifts the indexes; for
        // example, devices "A1,B2" produces "... WHERE scannumber in (A1,B2)".
        sql = String.format("SELECT scannumber, devicetype, modelnumber, type, tested, passed, floor, direction, location, description, areasuite "
                + "FROM %s WHERE scannumber in (%s)",
            buildingTableName, devices)

        // Each row is a list of column strings; rows may be null, which yields an empty result.
        val rows = dbHelper.queryRaw(queryraw::class.java, sql)

        if (rows != null) {
            for (item in rows) {
                //SCANNUMBER (0)
                scannumber = if (!item[0].isNullOrEmpty()) item[0] else ""
                //DEVICETYPE  (1)
                devicetype = if (!item[1].isNullOrEmpty()) item[1] else ""
                //MODEL (2)
                model = if (!item[2].isNullOrEmpty() ) item[2] else ""
                //TESTED (4)
                tested = if (!item[4].isNullOrEmpty())  item[4] == "1" else false
                //PASSED (5)
                passed = if (!item[5].isNullOrEmpty())  item[5] == "1" else false

                //FORMAT of LOCATION
                // IF (floor) floor+" "
                // IF (direction) direction + " "
                // IF (location) location + " "
                // IF (description) description + " "
                // IF (areasuite) areasuite

                //LOCATION(6-10)
                location = formatLocation(item[6], item[7], item[8], item[9], item[10])

                // Not tested shows testednot; tested and passed shows testedpassed; tested but not
                // passed shows testedfailed. When tested is false, passed is ignored.
                val notTestedIcon =  "testednot"
                val failedIcon =  "testedfailed"
                val passedIcon =  "testedpassed"
                val pkgName = "com.solmevik.ScanSeries"
                // Resolved by name in package pkgName; getIdentifier returns 0 when no drawable
                // with that name exists there.
                imageResourceId = resources.getIdentifier( notTestedIcon , "drawable", pkgName)
                if (tested) {
                    if (passed)
                        imageResourceId = resources.getIdentifier( passedIcon , "drawable", pkgName)
                    else
                        imageResourceId = resources.getIdentifier( failedIcon , "drawable", pkgName)
                }
                //Safe measure in case something was not passed into here
                if ( scannumber.isNotEmpty()) {
                    val selectItem = DeviceListSelectItem(scannumber, devicetype, location, model, tested, passed, imageResourceId)
                    deviceListItems.add(selectItem)
                }
            }
        }
        // Empty when rows is null or no row has a scan number.
        return deviceListItems
    }

    //FORMAT of LOCATION
    // IF (floor) floor+" "
    // IF (direction) direction + " "
    // IF (location) location + " "
    // IF (description) description + " "
    // IF (areasuite) areasuite
    fun formatLocation(floor: String?, direction: String?, location: String?, descr: String?, areasuite: String?): String {
        // A single space is added only between non-empty parts, so there is never a leading,
        // trailing or double space. Example: floor "2", direction null, location "Hall", descr "",
        // areasuite "B" gives "2 Hall B".
        var locformatted = ""

        if (!floor.isNullOrEmpty()) locformatted += floor
        if (!direction.isNullOrEmpty())
            if (locformatted.isNotEmpty()) locformatted += " $direction" else locformatted += direction
        if (!location.isNullOrEmpty())
            if (locformatted.isNotEmpty()) locformatted += " $location" else locformatted += location
        if (!descr.isNullOrEmpty())
            if (locformatted.isNotEmpty()) locformatted += " $descr" else locformatted += descr
        if (!areasuite.isNullOrEmpty())
            if (locformatted.isNotEmpty()) locformatted += " $areasuite" else locformatted += areasuite

        return locformatted
    }

}
