/*
 * Shows each ServiceMaterial as a three-line row built from string resources and passes a tap on a
 * row to the listener. Each bind stores the item in the row view's tag, and the shared click
 * listener reads it back from there. getFilter links a MaterialFilterHelper to this adapter. That
 * filter rewrites ServiceMaterialItemListContent.ITEMS and calls notifyDataSetChanged here, so it
 * takes effect only if the list this adapter shows reflects ITEMS.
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
import com.solmevik.scanseries.databinding.FragmentServicematerialBinding
import com.solmevik.scanseries.serviceticket.Fragments.ServiceMaterialFragment
import com.solmevik.scanseries.serviceticket.db.ServiceMaterial

/**
 * [RecyclerView.Adapter] that can display a [com.solmevik.scanseries.serviceticket.db.ServiceMaterial] and makes a call to the
 * specified [ServiceMaterialFragment.OnListFragmentInteractionListener].
 */
class MyServiceMaterialRecyclerViewAdapter(

    private val mValues: List<ServiceMaterial>,
    private val mListener: ServiceMaterialFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<MyServiceMaterialRecyclerViewAdapter.ViewHolder>() {

    /**
     * One listener serves every row; it finds the item through the view tag, not the position, so
     * it gets whatever item was last bound to that row.
     */
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ServiceMaterial
            mListener?.onListFragmentInteraction(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_servicematerial, parent, false)
        // View.minimumHeight is in pixels, not dp, so the row's physical height varies with screen
        // density.
        view.minimumHeight = 96
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mLine1.text = formatLine1(holder.itemView.context, item)
        holder.mLine2.text = formatLine2(holder.itemView.context, item)
        holder.mLine3.text = formatLine3(holder.itemView.context, item)

        with(holder.mView) {
            // Set on every bind because recycled holders would otherwise keep the previous item's
            // tag.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    fun formatLine1(context: Context, item: ServiceMaterial) : String {
        val formatString = context.getString(R.string.material_line_1)
        // Arguments go in this order, device type then SKU, so the placeholders in the resource
        // string must match it.
        return String.format(formatString, item.devicetype, item.sku)
    }

    fun formatLine2(context: Context, item: ServiceMaterial) : String {
        val formatString = context.getString(R.string.material_line_2)
        return String.format(formatString, item.servicedescription)
    }

    fun formatLine3(context: Context, item: ServiceMaterial) : String {
        val formatString = context.getString(R.string.material_line_3)
        // Price is the third argument; String.format renders it using the device's default locale.
        return String.format(formatString, item.manufacturer, item.modelnumber, item.price)
    }

    fun getFilter() : Filter {
        // Every call builds a new filter and points the shared adapter at this one. The first call
        // of this adapter copies the current ITEMS to MaterialFilterHelper.ALL_ITEMS.
        return MaterialFilterHelper.newInstance(ServiceMaterialItemListContent.ITEMS, this)
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        /**
         * The binding is looked up once per holder, so rebinding only sets text.
         */
        var binder = FragmentServicematerialBinding.bind(mView)
        val mLine1: TextView = binder.itemLine1
        val mLine2: TextView = binder.itemLine2
        val mLine3: TextView = binder.itemLine3

        override fun toString(): String {
            return super.toString() + " '" + mLine1.text + "'"
        }
    }
}
