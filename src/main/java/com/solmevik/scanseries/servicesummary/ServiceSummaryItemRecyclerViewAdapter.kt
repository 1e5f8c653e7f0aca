/*
 * Shows each ServiceItem from a caller-owned list as a row with its scan number, device type,
 * location, model and test status image. The list is held by reference, so the caller changes it
 * and then notifies the adapter. One shared click listener gets the row's item from the view tag
 * set during binding and passes it to the fragment's listener when that listener is not null.
 */
package com.solmevik.scanseries.servicesummary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentMaintenanceitemBinding

/**
 * [RecyclerView.Adapter] that can display a [ServiceItem]
 */
class ServiceSummaryItemRecyclerViewAdapter(
    private val mValues: MutableList<ServiceItem>,
    private val mListener: ServiceSummaryItemFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<ServiceSummaryItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * One instance serves every row, since the clicked item is read from the view's tag and not
     * captured per row.
     */
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ServiceItem
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_maintenanceitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position must be within mValues, whose size getItemCount reports.
        val item = mValues[position]
        holder.mScanNumberView.setText(item.scannumber)
        holder.mDeviceTypeView.setText(item.deviceType)
        holder.mLocationView.setText(item.location)
        holder.mModelView.setText(item.model)
        holder.mImageView.setImageResource(item.imageResourceId)
        // The tag is reset on each bind so that a recycled row reports the item it now shows.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Binds the row layout once per holder, and the typed view references are cached here for
         * reuse across binds.
         */
        var binder = FragmentMaintenanceitemBinding.bind(mView)
        val mDeviceTypeView: TextView = binder.itemDevicetype
        val mScanNumberView: TextView = binder.itemScannumber
        val mModelView: TextView = binder.itemModel
        val mLocationView: TextView = binder.itemLocation
        val mImageView: ImageView = binder.itemTestedimage
        override fun toString(): String {
            return super.toString() + " '" + mDeviceTypeView?.text + "', '" + mScanNumberView.text + "', '" + mLocationView.text + "', '" + mModelView.text + "'"
        }
    }
}
