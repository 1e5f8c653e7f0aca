/*
 * Shows the devices from one inspection's table as a list or a grid, backed by the shared
 * ServiceSummaryItemListContent.ITEMS list. Arguments set by newInstance are read in onCreate, and
 * onCreateView binds an adapter to that shared list. refreshData stores new identifiers, queries
 * the database through getDeviceItems, swaps the shared list's contents and notifies the adapter.
 * getDeviceItems builds one ServiceItem per row, with a translated device type and a location
 * joined by formatLocation, and the host context must implement the listener interface so that row
 * taps reach it.
 */
package com.solmevik.scanseries.servicesummary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [ServiceSummaryItemFragment.OnListFragmentInteractionListener]
 * interface.
 */
class ServiceSummaryItemFragment : Fragment() {

    /**
     * A value of 1 or less gives a single-column LinearLayoutManager, and any higher value gives a
     * grid with that many columns.
     */
    private var columnCount = 1
    /**
     * Inserted verbatim inside the SQL IN (...) clause, so it must already be a valid value list;
     * when it is empty, refreshData leaves the shown items unchanged.
     */
    private var deviceList = ""
    private var applicationType = ""
    private var buildingId = ""
    private var inspectionId = ""
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Holds the inflated root view; refreshData casts it to RecyclerView and, while it is still
     * null, looks it up by R.id.list.
     */
    private var recyclerView: View? = null

    /**
     * Joins the non-empty parts in the fixed order floor, orientation, area, description, suite,
     * with single spaces and no leading space; for example ("2", null, "East", "", "B") gives "2
     * East B", and all null or empty gives "".
     */
    fun formatLocation(floor: String?, orientation: String?, area: String?, description: String?, areaSuite: String?): String
    {
        var strLocation = ""
        if (!(floor.isNullOrEmpty())) strLocation = strLocation + floor
        if (!(orientation.isNullOrEmpty()))
            if (strLocation.length > 0) strLocation = "$strLocation $orientation"
            else    strLocation = strLocation + orientation
        if (!(area.isNullOrEmpty()))
            if (strLocation.length > 0) strLocation = "$strLocation $area"
            else    strLocation = strLocation + area
        if (!(description.isNullOrEmpty()))
            if (strLocation.length > 0) strLocation = "$strLocation $description"
            else    strLocation = strLocation + description
        if (!(areaSuite.isNullOrEmpty()))
            if (strLocation.length > 0) strLocation = "$strLocation $areaSuite"
            else    strLocation = strLocation + areaSuite

        return strLocation
    }

    /**
     * The table comes from the buildingId and inspectionId fields, not from parameters, so
     * refreshData sets those first; applicationId is used only for translation setup. Items keep
     * the query's row order, and rows with an empty scan number are dropped.
     */
    fun getDeviceItems(devices: String, applicationId: Int): MutableList<ServiceItem>
    {
        val deviceItemList : MutableList<ServiceItem> = mutableListOf<ServiceItem>()


        // Now get all the device items in the Selected Scan Numbers list
        val inspectionTableName = CommonDBUtils.BuildingTableName(buildingId, inspectionId)
        // Needs an attached fragment, because context is force-unwrapped below.
        val ourConnection = GenericDBHelper.createInspectInstance(context, applicationType)

        // The default is "en", and translation setup runs only for other languages; the lookups
        // further down are called in every case.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        val currentLanguage = prefs.getString("preference_selected_language", "en")
        val deviceLanguageType = TranslationDeviceType
        val attributeLanguageType = TranslationAttributeType
        if ((!currentLanguage.equals("en")) && (currentLanguage != null))
        {
            deviceLanguageType.setup(context!!, applicationId, applicationType, currentLanguage)
            attributeLanguageType.setup(context!!, applicationId, applicationType, currentLanguage)
        }

        // The column order fixes the indices read below: 0 scan number, 1 device type, 2 model, 5
        // tested, 6 passed, 7 to 11 the location parts; indices 3 and 4 are not read.
        val deviceSQL = "SELECT scannumber, devicetype, modelnumber, type, size, tested, passed, floor, direction, location, description, areasuite FROM %s WHERE scannumber in (%s)"
        val queryResult = ourConnection.queryRaw(queryraw::class.java,
                String.format(deviceSQL, inspectionTableName, devices)
        )
        if (queryResult != null)
        {
            for (curDevice in queryResult)
            {
                val scannumber : String = if (curDevice[0].isNullOrEmpty()) "" else curDevice[0]
                val devicetype : String = if (curDevice[1].isNullOrEmpty()) "" else deviceLanguageType.lookupDeviceTypeTranslation(context!!, applicationType, curDevice[1]
                )

                val modelnumber  : String = if (curDevice[2].isNullOrEmpty()) "" else curDevice [2]
                // Only the exact text "1" counts as true.
                val tested = (curDevice[5] == "1")
                val passed = (curDevice[6] == "1")
                // Not tested gives testednot; tested and passed gives testedpassed; tested and not
                // passed gives testedfailed, so passed only matters when tested is true.
                var testedimageid = resources.getIdentifier("testednot", "drawable", "com.solmevik.ScanSeries")
                if (tested ) testedimageid = if (passed ) resources.getIdentifier("testedpassed", "drawable", "com.solmevik.ScanSeries") else resources.getIdentifier("testedfailed", "drawable", "com.solmevik.ScanSeries")

                if (scannumber.isNotEmpty())
                {
                    // Read the four attributes, need to decide in ID or clear text
                    val floor = curDevice[7] ?: ""
                    // Floor, direction, area and description go through the attribute lookup,
                    // while the suite is used as stored.
                    val floorfinal = attributeLanguageType.lookupAttributeTypeLanguageCurrent(applicationType, floor)
                    val direction = curDevice[8] ?: ""
                    val directionfinal = attributeLanguageType.lookupAttributeTypeLanguageCurrent(applicationType, direction)
                    val area = curDevice[9] ?: ""
                    val areafinal = attributeLanguageType.lookupAttributeTypeLanguageCurrent(applicationType,area)
                    val description = curDevice[10] ?: ""
                    val descriptionfinal = attributeLanguageType.lookupAttributeTypeLanguageCurrent(applicationType,description)
                    val areasuite = curDevice[11] ?: ""

                    val location =  formatLocation(floorfinal,directionfinal,areafinal,descriptionfinal,areasuite)

                    deviceItemList.add(ServiceItem(
                        scannumber,
                        devicetype,
                        location,
                        modelnumber,
                        tested,
                        passed,
                        testedimageid)
                    )
                }


            }
        }

        return deviceItemList
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Throws while attaching if the host does not implement the interface, so the listener
        // passed to the adapter is never null while attached.
        if (context is OnListFragmentInteractionListener)
        {
            listener = context
        }
        else
        {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is missing, which onCreateView treats as a single
            // column.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            deviceList = "${it.getString(ARG_DEVICELIST)}"
            applicationType = "${it.getString(ARG_APPLICATIONTYPE)}"
            buildingId = "${it.getString(ARG_BUILDINGID)}"
            inspectionId = "${it.getString(ARG_INSPECTIONID)}"

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // The layout root is expected to be the RecyclerView itself; otherwise no adapter is set
        // and the view is still returned.
        val view = inflater.inflate(R.layout.fragment_maintenanceitem_list, container, false)
        recyclerView = view

        // Set the adapter
        if (view is RecyclerView)
        {
            with(view)
            {
                addItemDecoration(DividerItemDecoration(context,LinearLayout.VERTICAL). apply {
                    setDrawable(ContextCompat.getDrawable(context, R.drawable.dividermaintenancedevicelist)!!)   })


                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // The adapter holds the ITEMS list object itself, so changes made through
                // ServiceSummaryItemListContent appear after notifyDataSetChanged.
                adapter = ServiceSummaryItemRecyclerViewAdapter(ServiceSummaryItemListContent.ITEMS, listener)
            }
        }
        return recyclerView
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the adapter's reference no longer reaches a detached host.
        listener = null
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // Saves only the four strings; columnCount comes back from the arguments in onCreate, and
        // the building and inspection keys here are separate literals from the argument keys.
        super.onSaveInstanceState(outState)
        outState.putString(ARG_DEVICELIST, deviceList)
        outState.putString(ARG_APPLICATIONTYPE, applicationType)
        outState.putString("buildingId", buildingId)
        outState.putString("inspectionId", inspectionId)
    }
    override fun onViewStateRestored(savedInstanceState: Bundle?)
    {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onCreate, so the saved values replace the ones read from the arguments.
        if (savedInstanceState != null) {

            deviceList = "${savedInstanceState.getString(ARG_DEVICELIST)}"
            applicationType = "${savedInstanceState.getString(ARG_APPLICATIONTYPE)}"
            buildingId = "${savedInstanceState.getString("buildingId")}"
            inspectionId = "${savedInstanceState.getString("inspectionId")}"

        }
    }

    /**
     * Must be called after onCreateView, because view and adapter are force-unwrapped. The fields
     * are updated even when deviceList is empty, but the list is then left unchanged.
     */
    fun refreshData(deviceList: String, buildingId: String, inspectionId: String, applicationType: String, applicationId : Int )
    {
        this.deviceList = deviceList
        this.buildingId = buildingId
        this.inspectionId = inspectionId
        this.applicationType = applicationType

        if (recyclerView == null)
            recyclerView = this.view!!.findViewById<View>(R.id.list) as RecyclerView
        if (recyclerView != null)
            with(recyclerView as RecyclerView)
            {
                if (deviceList.length > 0)
                {
                    // The query runs before the shared list is cleared, so the old items are only
                    // dropped once the new result is ready.
                    val refreshList = getDeviceItems(deviceList, applicationId)
                    ServiceSummaryItemListContent.removeAllItems()
                    for (curServiceItem in refreshList )
                    {
                        ServiceSummaryItemListContent.addItem(curServiceItem)
                    }

                    // A full notify is used because the whole list contents are replaced.
                    adapter!!.notifyDataSetChanged()
                }
            }

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson [Communicating with Other Fragments]
     * (http://developer.android.com/training/basics/fragments/communicating.html)
     * for more information.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: ServiceItem?)
    }

    companion object {

        /**
         * Argument keys read back in onCreate; the device list and application type keys are also
         * reused for saved state.
         */
        const val ARG_COLUMN_COUNT = "column-count"
        const val ARG_DEVICELIST = "deviceList"
        const val ARG_APPLICATIONTYPE = "applicationType"
        const val ARG_BUILDINGID = "buildingid"
        const val ARG_INSPECTIONID = "insepectionid"

        @JvmStatic
        fun newInstance(columnCount: Int, deviceList: String, buildingId: String, inspectionId: String, applicationType: String) =
                ServiceSummaryItemFragment().apply {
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
