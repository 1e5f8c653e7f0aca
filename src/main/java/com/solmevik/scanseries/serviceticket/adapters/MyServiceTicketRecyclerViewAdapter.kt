/*
 * Shows service tickets as two-line RecyclerView rows: the reason first, then the identifier and
 * service description. Each bound row keeps its ServiceTicket in the view tag, and one shared
 * click listener reads it there and passes it to onListFragmentInteraction, doing nothing when the
 * listener is null.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentServiceticketselectitemBinding
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTicketFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTicket

class MyServiceTicketRecyclerViewAdapter(
    private val mValues: MutableList<ServiceTicket>,
    private val mListener: ServiceTicketFragment.OnListFragmentInteractionListener?
) :
    RecyclerView.Adapter<MyServiceTicketRecyclerViewAdapter.ViewHolder>() {
    /**
     * One instance serves every row; reading the tag means a click reports the ticket most
     * recently bound to that view.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as ServiceTicket
        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        mListener?.onListFragmentInteraction(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mLine1.text = item.reason
        // The labels are literal text rather than string resources; a null identifier or
        // description prints as "null".
        holder.mLine2.text = String.format("Identifier: %s Desc: %s",item.identifier,item.serviceDescription)
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_serviceticketselectitem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var binder: FragmentServiceticketselectitemBinding = FragmentServiceticketselectitemBinding.bind(mView)
        val mLine1: TextView = binder.serviceticketLine1
        val mLine2: TextView = binder.serviceticketLine2

        override fun toString(): String {
            // Appends both lines' current text to the default holder description.
            return super.toString() + " '" + mLine1.text + " " + mLine2.text + "'"
        }
    }
}
