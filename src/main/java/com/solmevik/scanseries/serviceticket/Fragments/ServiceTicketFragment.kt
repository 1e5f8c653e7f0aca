/*
 * Lists the service tickets that belong to one building and one inspection, and passes a tapped
 * ticket to the host activity. The building and inspection ids come first from the hosting
 * activity's intent extras, and fragment arguments override them when newInstance was used.
 * onCreateView fills the shared ServiceTicketItemListContent from the database and binds an
 * adapter over its ITEMS. refreshFragment repeats the load and redraws through the existing
 * adapter.
 */
package com.solmevik.scanseries.serviceticket.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.db.GenericDBHelper
import com.solmevik.scanseries.serviceticket.adapters.MyServiceTicketRecyclerViewAdapter
import com.solmevik.scanseries.serviceticket.adapters.ServiceTicketItemListContent
import com.solmevik.scanseries.serviceticket.db.ServiceTicket

import java.util.ArrayList
import java.util.HashMap

class ServiceTicketFragment : Fragment() {

    /**
     * Both filter columns must match, so a ticket is returned only when its buildingid and
     * inspectionid both equal the stored strings; a missing table is created and an empty list
     * returned.
     */
    private fun getServiceTickets() : List<ServiceTicket> {
        val db = GenericDBHelper.createInspectInstance(context, applicationType)
        val exists = db.tableExists(ServiceTicket::class.java)

        return if (exists) {
            val filterColumns = HashMap<String, Any>()
            filterColumns["buildingid"] = buildingId
            filterColumns["inspectionid"] = inspectionId

            db.getDatabaseListMultiFilteredNoAppId(ServiceTicket::class.java, filterColumns)
        } else {
            db.createTable(ServiceTicket::class.java)
            return ArrayList()
        }
    }

    /**
     * Implemented by the host activity to receive the ServiceTicket the user selected.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item : ServiceTicket)
    }

    /**
     * The ids are kept as strings and stay "0" only when neither the intent nor the arguments
     * supply a bundle.
     */
    private var inspectionId : String = "0"
    private var buildingId : String = "0"
    private var applicationType : String = "SafetyScan"
    private var listener: OnListFragmentInteractionListener? = null
    private var mServiceTicketAdapter : MyServiceTicketRecyclerViewAdapter? = null

    companion object {

        const val ARG_INSPECTIONID = "serviceticket.inspectionId"
        const val ARG_BUILDINGID = "serviceticket.buildingId"
        const val ARG_APPLICATIONTYPE = "serviceticket.applicationtype"

        @JvmStatic
        fun newInstance(inspectionId: String, buildingId: String, applicationType: String): ServiceTicketFragment {
            val fragment = ServiceTicketFragment()
            val args = Bundle()
            args.putString(ARG_INSPECTIONID, inspectionId)
            args.putString(ARG_BUILDINGID, buildingId)
            args.putString(ARG_APPLICATIONTYPE, applicationType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras are read first and arguments second, so the arguments win when both exist: an
        // intent building id of "5" and an argument of "9" leave buildingId as "9".
        val bundle = activity?.intent?.extras
        bundle?.let {
            inspectionId = it.getString("com.solmevik.ScanSeries.INSPECTIONID").toString()
            buildingId = it.getString("com.solmevik.ScanSeries.BUILDINGID").toString()
            applicationType = it.getString("com.solmevik.ScanSeries.APPLICATION_TYPE").toString()
        }

        // A key absent from the bundle becomes the text "null", which then reaches the database
        // filter.
        arguments?.let {
            inspectionId = it.getString(ARG_INSPECTIONID).toString()
            buildingId = it.getString(ARG_BUILDINGID).toString()
            applicationType = it.getString(ARG_APPLICATIONTYPE).toString()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_serviceticket_list, container, false)

        if (view is RecyclerView) {
            with(view) {
                val divider = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
                val dividerDrawable = ContextCompat.getDrawable(view.context, R.drawable.dividermaintenancedevicelist)
                divider.setDrawable(dividerDrawable!!)
                view.addItemDecoration(divider)

                layoutManager = LinearLayoutManager(context)

                val tickets = getServiceTickets()
                // The list lives outside this fragment, so it is cleared before it is refilled;
                // otherwise rebuilding the view would duplicate every ticket.
                ServiceTicketItemListContent.removeAllItems()
                if (tickets.size > 0) {
                    for(ticket in tickets) {
                        ServiceTicketItemListContent.addItem(ticket)
                    }
                }

                mServiceTicketAdapter = MyServiceTicketRecyclerViewAdapter(ServiceTicketItemListContent.ITEMS, listener)
                adapter = mServiceTicketAdapter
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Call only after onCreateView has created the adapter. The non-null assertion throws
     * otherwise, and it also throws when the layout root was not a RecyclerView.
     */
    fun refreshFragment() {
        val tickets = getServiceTickets()
        ServiceTicketItemListContent.removeAllItems()
        if (tickets.size > 0) {
            for(ticket in tickets) {
                ServiceTicketItemListContent.addItem(ticket)
            }
        }
        mServiceTicketAdapter!!.notifyDataSetChanged()
    }
}
