/*
 * Lists the time entries recorded against one service ticket. Its flow matches the material list.
 * newInstance stores the ids, the application type and the session id as arguments, and onCreate
 * restores them. onCreateView clears the shared ServiceTicketTimeItemListContent list, fills it
 * from the database for the current ticket and wraps it in an adapter. refreshList switches to
 * another ticket, reloads the shared list and notifies the adapter. The hosting activity has to
 * implement OnListFragmentInteractionListener.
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
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketTimeRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceTicketTimeItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime

class ServiceTicketTimeFragment : ServiceFragment() {

    private var appId: Int = 0
    private var serviceTicketId: Int = 0
    private var timeAdapter: MyServiceTicketTimeRecyclerViewAdapter? = null
    /**
     * SafetyScan applies only when the fragment is created without arguments; otherwise onCreate
     * replaces it with the passed type.
     */
    private var applicationType = "SafetyScan"
    private var jsessionid = ""

    /**
     * Each read goes to the database and returns the rows of ServiceTicketTime whose
     * serviceticketid column equals serviceTicketId at that moment.
     */
    val serviceTicketTimeItems: List<ServiceTicketTime>
        get() {
            val helper = GenericDBHelper.createInspectInstance(context, applicationType)

            return if (helper!!.tableExists(ServiceTicketTime::class.java)) {
                helper.getDatabaseListFilteredNoAppId(
                    ServiceTicketTime::class.java,
                    "serviceticketid",
                    serviceTicketId
                )
            } else {
                // On the first read against a database lacking this table, the table is created
                // and an empty list comes back.
                helper.createTable(ServiceTicketTime::class.java)
                ArrayList()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejects a host without the listener interface during attach with a RuntimeException.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no bundle set, ids remain 0 and applicationType keeps its SafetyScan default.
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
        val view = inflater.inflate(R.layout.fragment_servicetickettime_list, container, false)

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

                // The content list is reached through its type and so shared across instances. It
                // is emptied before loading so no entries from a previous ticket remain.
                ServiceTicketTimeItemListContent.removeAllItems()

                val items = serviceTicketTimeItems

                if (items != null && items.size > 0) {
                    Log.d("onCreateView", java.lang.String.format("Count: %d", items.size))

                    for (item in items) {
                        ServiceTicketTimeItemListContent.addItem(item)
                    }
                }

                // This adapter gets only the shared rows and the listener, not the app id or type.
                timeAdapter = MyServiceTicketTimeRecyclerViewAdapter(
                    ServiceTicketTimeItemListContent.ITEMS, listener)

                adapter = timeAdapter
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the host reference once the fragment is detached.
        listener = null
    }

    /**
     * The getter reads this.serviceTicketId, so it is assigned before the reload. For example,
     * with two entries stored for ticket 7, refreshList(7) leaves two items in the shared list and
     * logs Count: 2.
     */
    override fun refreshList(serviceTicketId: Int) {
        this.serviceTicketId = serviceTicketId

        ServiceTicketTimeItemListContent.removeAllItems()

        val items = serviceTicketTimeItems

        if (items != null && items.size > 0) {
            Log.d("refreshMaterials", java.lang.String.format("Count: %d", items.size))

            for (item in items) {
                ServiceTicketTimeItemListContent.addItem(item)
            }
        }

        // The safe call skips the redraw when the view and its adapter have not been created yet.
        timeAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val SERVICE_TICKET_ID = "servicetickettime.serviceticketId"
        const val JSESSIONID = "servicetickettime.jsessionid"
        const val APP_TYPE = "servicetickettime.applicationtype"
        const val APP_ID = "servicetickettime.appid"

        /**
         * Building the fragment through arguments lets the values survive the fragment being
         * recreated.
         */
        @JvmStatic
        fun newInstance(appId: Int, applicationType: String, jsessionid: String, serviceTicketId: Int): ServiceTicketTimeFragment {
            val fragment = ServiceTicketTimeFragment()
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
