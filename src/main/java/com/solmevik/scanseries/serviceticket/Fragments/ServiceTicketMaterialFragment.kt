/*
 * Shows the material rows of one service ticket in a RecyclerView. newInstance packs the app id,
 * application type, session id and ticket id into the arguments bundle, and onCreate reads them
 * back. onCreateView loads that ticket's rows from the local database into the shared
 * ServiceTicketMaterialItemListContent list and builds the adapter on it. refreshList repeats the
 * load for another ticket id and then asks the adapter to redraw. The host activity must implement
 * OnListFragmentInteractionListener, and the listener taken in onAttach is handed to the adapter.
 */
package com.solmevik.scanseries.serviceticket.Fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketMaterialRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceTicketMaterialItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial

class ServiceTicketMaterialFragment : ServiceFragment() {

    private var appId: Int = 0
    private var serviceTicketId: Int = 0
    private var materialAdapter: MyServiceTicketMaterialRecyclerViewAdapter? = null
    private var applicationType = ""
    private var jsessionid = ""

    /**
     * Queries the database again on every access instead of caching. The result depends on
     * applicationType and serviceTicketId, so both must be set before this is read.
     */
    val serviceTicketMaterialItems: List<ServiceTicketMaterial>
        get() {
            // When no helper can be created, the getter yields an empty list instead of failing,
            // and the screen shows no rows.
            val helper = GenericDBHelper.createInspectInstance(context, applicationType)
                ?: return ArrayList()

            return if (helper.tableExists(ServiceTicketMaterial::class.java)) {
                // Asks the helper for the rows filtered on the serviceticketid column by the
                // current serviceTicketId.
                helper.getDatabaseListFilteredNoAppId(
                    ServiceTicketMaterial::class.java,
                    "serviceticketid",
                    serviceTicketId
                )
            } else {
                // When the table is missing, the first read creates it and returns nothing, and
                // later reads query the new table.
                helper.createTable(ServiceTicketMaterial::class.java)
                ArrayList()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes attach fail at once with a
        // RuntimeException, not later when a row is tapped.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an arguments bundle, the fields keep their defaults: both ids stay 0 and the
        // strings stay empty.
        if (arguments != null) {
            jsessionid = arguments!!.getString(JSESSIONID).toString()
            applicationType = arguments!!.getString(APP_TYPE).toString()
            appId = arguments!!.getInt(APP_ID)
            serviceTicketId = arguments!!.getInt(SERVICE_TICKET_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_serviceticketmaterial_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(
                            ContextCompat.getDrawable(context, R.drawable.dividermaintenancedevicelist)!!
                        )
                    })

                layoutManager = LinearLayoutManager(context)

                // ServiceTicketMaterialItemListContent is called through its type, so its list is
                // shared by every instance of this fragment. Clearing it first keeps rows from an
                // earlier ticket off the screen.
                ServiceTicketMaterialItemListContent.removeAllItems()

                val items = serviceTicketMaterialItems

                if (items != null && items.size > 0) {
                    Log.d("onCreateView", java.lang.String.format("Count: %d", items.size))

                    for (item in items) {
                        ServiceTicketMaterialItemListContent.addItem(item)
                    }
                }

                // Besides the rows and the listener, this adapter also gets applicationType and
                // appId.
                materialAdapter = MyServiceTicketMaterialRecyclerViewAdapter(
                    applicationType,
                    appId,
                    ServiceTicketMaterialItemListContent.ITEMS, listener
                )

                adapter = materialAdapter
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached activity is no longer held by the fragment.
        listener = null
    }

    /**
     * The id is stored first because the item getter filters on this field. For example,
     * refreshList(42) clears the shared list, loads ticket 42's rows, logs Count: 3 if three come
     * back, and then asks the adapter to redraw.
     */
    override fun refreshList(serviceTicketId: Int) {
        this.serviceTicketId = serviceTicketId

        ServiceTicketMaterialItemListContent.removeAllItems()

        val items = serviceTicketMaterialItems

        if (items != null && items.size > 0) {
            Log.d("refreshMaterials", java.lang.String.format("Count: %d", items.size))

            for (item in items) {
                ServiceTicketMaterialItemListContent.addItem(item)
            }
        }

        // Before onCreateView has built the adapter, materialAdapter is null, so only the shared
        // list is refilled.
        materialAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Each key starts with this fragment's own prefix, so these keys never match the keys of
         * the sibling fragments.
         */
        const val SERVICE_TICKET_ID = "serviceticketmaterial.serviceticketId"
        const val JSESSIONID = "serviceticketmaterial.jsessionid"
        const val APP_TYPE = "serviceticketmaterial.applicationtype"
        const val APP_ID = "serviceticketmaterial.appid"

        /**
         * Values travel in the arguments bundle, not in constructor parameters, so they are still
         * there when the system recreates the fragment and onCreate reads them again.
         */
        @JvmStatic
        fun newInstance(appId: Int, applicationType: String, jsessionid: String, serviceTicketId: Int): ServiceTicketMaterialFragment {
            val fragment = ServiceTicketMaterialFragment()
            val args = Bundle()

            args.putString(JSESSIONID, jsessionid)
            args.putString(APP_TYPE, applicationType)
            args.putInt(APP_ID, appId)
            args.putInt(SERVICE_TICKET_ID, serviceTicketId)

            fragment.arguments = args

            return fragment
        }
    }
}
