/*
 * Binds each MaintItem to a row that shows its scan number, device type, location, model and
 * test-status icon, and passes tapped items to the fragment's listener. The adapter reads the list
 * it is given by reference, so whoever changes that list must call notifyDataSetChanged. A single
 * click listener serves every row and finds its item through the view tag set during binding.
 */
package com.solmevik.scanseries.maintenancereport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentMaintenanceitemBinding

/**
 * [RecyclerView.Adapter] that can display a [MaintItem] and makes a call to the
 * specified [MaintenanceItemFragment.OnListFragmentInteractionListener].
 */
class MyMaintenanceItemRecyclerViewAdapter(
        private val mValues: List<MaintItem>,
        private val mListener: MaintenanceItemFragment.OnListFragmentInteractionListener?)
    : RecyclerView.Adapter<MyMaintenanceItemRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        // Relies on onBindViewHolder having stored the item in the tag of the tapped view. With a
        // null listener, taps do nothing.
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as MaintItem
            // Notify the active callbacks interface (the activity, if the fragment is attached to
            // one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_maintenanceitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mScanNumberView.text = item.scannumber
        holder.mDeviceTypeView.text = item.deviceType
        holder.mLocationView.text = item.location
        holder.mModelView.text = item.model
        holder.mImageView.setImageResource(item.imageResourceId)

        // The tag is set again on every bind because holders are reused for other positions and
        // would otherwise report a stale item.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Looks up the child views once, through view binding, when the holder is created, so binding
     * a row only assigns values.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var binder : FragmentMaintenanceitemBinding
        val mDeviceTypeView: TextView
        val mScanNumberView: TextView
        val mModelView : TextView
        val mLocationView: TextView
        val mImageView: ImageView
        init {
            binder = FragmentMaintenanceitemBinding.bind(mView)
            mDeviceTypeView = binder.itemDevicetype
            mScanNumberView = binder.itemScannumber
            mModelView = binder.itemModel
            mLocationView = binder.itemLocation
            mImageView = binder.itemTestedimage
        }


        /**
         * Adds the four texts currently shown in the row to the default description.
         */
        override fun toString(): String {
            return super.toString() + " '" + mDeviceTypeView.text + "', '" + mScanNumberView.text + "', '" + mLocationView.text + "', '"+
                   mModelView.text + "'"
        }
    }
}
