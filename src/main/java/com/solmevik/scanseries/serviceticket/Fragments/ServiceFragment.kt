package com.solmevik.scanseries.serviceticket.Fragments

import androidx.fragment.app.Fragment

import com.solmevik.scanseries.serviceticket.db.ServiceType

/**
 * Base of the three pages of a service ticket (materials, time, deficiencies). The host activity
 * implements OnListFragmentInteractionListener and asks a page to reload through refreshList.
 */
abstract class ServiceFragment : Fragment() {

    protected var listener: OnListFragmentInteractionListener? = null

    abstract fun refreshList(serviceTicketId: Int)

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(type: ServiceType)
        fun onListFragmentLongClick(type: ServiceType)
        fun onListSaveDataInteraction(type: ServiceType)
    }
}
