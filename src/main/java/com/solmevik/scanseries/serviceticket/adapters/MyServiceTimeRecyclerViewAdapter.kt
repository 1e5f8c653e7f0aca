/*
 * Shows ServiceTime entries in a RecyclerView, each row as three text lines built from string
 * resource formats using the row's context. Binding stores the item in the row view's tag so a
 * single shared click listener can pass it to the listener. getFilter supplies a filter that is
 * created on first use and reused on every later call.
 */
package com.solmevik.scanseries.serviceticket.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentServicetimeBinding
import com.solmevik.scanseries.serviceticket.Fragments.ServiceTimeFragment
import com.solmevik.scanseries.serviceticket.db.ServiceTime

/**
 * [RecyclerView.Adapter] that displays [ServiceTime] entries.
 */
class MyServiceTimeRecyclerViewAdapter(
    private val mValues: List<ServiceTime>,
    private val mListener: ServiceTimeFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<MyServiceTimeRecyclerViewAdapter.ViewHolder>()  {

    /**
     * Null until getFilter is first called.
     */
    private var mTimeFilterHelper : TimeFilterHelper? = null
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ServiceTime
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }

    }




    fun getFilter(): Filter {
        if (mTimeFilterHelper == null) {
            // The filter is built from ServiceTimeItemListContent.ITEMS and this adapter, not from
            // mValues.
            mTimeFilterHelper = TimeFilterHelper.newInstance(ServiceTimeItemListContent.ITEMS, this)

        }
        return mTimeFilterHelper!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_servicetime, parent, false)

        // setMinimumHeight takes raw pixels, so the row's minimum physical height varies with
        // screen density.
        inflatedView.minimumHeight = 96 // pixels
        return ViewHolder(inflatedView)

    }


    fun formatLine1(context: Context, item: ServiceTime): String {
        return String.format(context.getString(R.string.time_line_1), item.type)
    }

    fun formatLine2(context: Context, item: ServiceTime): String {
        // The resource format receives two arguments in order: the SKU, then the minimum interval
        // in minutes.
        return String.format(context.getString(R.string.time_line_2), item.sku, item.minintervalminutes)
    }


    fun formatLine3(context: Context, item: ServiceTime): String {
        return String.format(context.getString(R.string.time_line_3), item.minintervalminutes)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]


        holder.mLine1.text = formatLine1(holder.itemView.context, item)
        holder.mLine2.text = formatLine2(holder.itemView.context, item)
        holder.mLine3.text = formatLine3(holder.itemView.context, item)

        // The tag lets mOnClickListener recover the item without tracking positions.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val binder = FragmentServicetimeBinding.bind(mView)
        val mLine1: TextView = binder.itemLine1
        val mLine2: TextView = binder.itemLine2
        val mLine3: TextView = binder.itemLine3

        override fun toString(): String {
            return super.toString() + " '" + mLine1.text + "'"
        }
    }

}
