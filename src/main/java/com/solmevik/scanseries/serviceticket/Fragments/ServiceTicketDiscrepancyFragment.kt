/*
 * Lists the discrepancies recorded against one service ticket and lets the list be reloaded when
 * the ticket changes. newInstance packs the session id, application type, app id, ticket id and
 * scan number into arguments, and onCreate unpacks them. onCreateView loads the rows whose
 * serviceticketid matches into the shared ServiceTicketDiscrepancyItemListContent and binds an
 * adapter over its ITEMS. refreshList later swaps the ticket id, refills the same shared list and
 * tells the adapter to redraw. The listener field and refreshList come from ServiceFragment.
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
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketDiscrepancyRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceTicketDiscrepancyItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy

class ServiceTicketDiscrepancyFragment : ServiceFragment() {

    private var jsessionid : String = ""
    private var applicationType = "SafetyScan"
    private var appId : Int = 0
    /**
     * Drives the row filter; after creation only refreshList changes it.
     */
    private var serviceTicketId : Int = 0
    private var scanNumber: String = ""
    /**
     * Null until onCreateView builds it; before then, refreshList reloads the data but has nothing
     * to notify.
     */
    private var discrepancyAdapter : MyServiceTicketDiscrepancyRecyclerViewAdapter? = null

    companion object {

        const val APP_TYPE = "servicediscrepancy.applicationtype"
        const val JSESSIONID = "servicediscrepancy.jsessionid"
        const val APP_ID = "servicediscrepancy.appid"
        const val SERVICE_TICKET_ID = "servicediscrepancy.serviceticketId"
        const val SCAN_NUMBER = "servicediscrepancy.scannumber"

        @JvmStatic
        fun newInstance(appId : Int, applicationType: String, jsessionid: String, serviceTicketId : Int, scanNumber: String): ServiceTicketDiscrepancyFragment {
            val fragment = ServiceTicketDiscrepancyFragment()
            val args = Bundle()
            args.putString(JSESSIONID, jsessionid)
            args.putString(APP_TYPE, applicationType)
            args.putInt(APP_ID, appId)
            args.putInt(SERVICE_TICKET_ID, serviceTicketId)
            args.putString(SCAN_NUMBER, scanNumber)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns only rows whose serviceticketid column equals the current serviceTicketId, so 7
     * yields the discrepancies of ticket 7; a missing table is created and an empty list returned.
     */
    fun getServiceTicketDiscrepancyItems() : List<ServiceTicketDiscrepancy> {
        val db = GenericDBHelper.createInspectInstance(context, applicationType)
        val exists = db.tableExists(ServiceTicketDiscrepancy::class.java)

        return if (exists) {
            db.getDatabaseListFilteredNoAppId(ServiceTicketDiscrepancy::class.java,"serviceticketid", serviceTicketId)
        } else {
            db.createTable(ServiceTicketDiscrepancy::class.java)
            return ArrayList<ServiceTicketDiscrepancy>()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnListFragmentInteractionListener or attaching throws,
        // so item taps always have a receiver while the fragment is attached.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            jsessionid = it.getString(JSESSIONID).toString()
            applicationType = it.getString(APP_TYPE).toString()
            appId = it.getInt(APP_ID)
            // getInt returns 0 when the key is absent, and the list then filters for ticket id 0.
            serviceTicketId = it.getInt(SERVICE_TICKET_ID)
            scanNumber = it.getString(SCAN_NUMBER).toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_serviceticketdiscrepancy_list, container, false)

        if (view is RecyclerView) {
            with(view) {
                val divider = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
                val dividerDrawable = ContextCompat.getDrawable(view.context, R.drawable.dividermaintenancedevicelist)
                divider.setDrawable(dividerDrawable!!)
                view.addItemDecoration(divider)

                layoutManager = LinearLayoutManager(context)

                // The shared list is cleared before it is refilled so a rebuilt view does not show
                // every row twice.
                ServiceTicketDiscrepancyItemListContent.removeAllItems()
                val discrepancies =  getServiceTicketDiscrepancyItems()

                // The query result is non-null, so this block always runs; an empty list adds
                // nothing and skips the log.
                discrepancies?.let {
                    if (it.size > 0) {
                        val message = String.format("Count: %d", it.size)
                        Log.d("onCreateView", message)
                        for(discrepancy in it) {
                            ServiceTicketDiscrepancyItemListContent.addItem(discrepancy)
                        }
                    }
                }

                // Unlike the material and ticket lists, this adapter also receives the application
                // type and app id.
                discrepancyAdapter = MyServiceTicketDiscrepancyRecyclerViewAdapter(applicationType, appId, ServiceTicketDiscrepancyItemListContent.ITEMS, listener)
                adapter = discrepancyAdapter
            }
        }
        return view
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Called with a new ticket id: refreshList(12) makes the next query return the discrepancies
     * of ticket 12, then the shared list is refilled in place and the adapter redrawn.
     */
    override fun refreshList(serviceTicketId: Int) {
        this.serviceTicketId = serviceTicketId
        ServiceTicketDiscrepancyItemListContent.removeAllItems()
        val discrepancies =  getServiceTicketDiscrepancyItems()

        discrepancies?.let {
            if (it.size > 0) {
                val message = String.format("Count: %d", it.size)
                Log.d("refreshMaterials", message)
                for(discrepancy in it) {
                    ServiceTicketDiscrepancyItemListContent.addItem(discrepancy)
                }
            }
        }
        discrepancyAdapter?.notifyDataSetChanged()

    }


}
