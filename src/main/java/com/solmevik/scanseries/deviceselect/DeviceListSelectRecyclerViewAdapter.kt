/*
 * Fills the device selection rows from a list of DeviceListSelectItem, one row per item in list
 * order. Each row shows the scan number, device type, location, model and status icon. Tapping a
 * row passes that row's item to the listener, which then handles the selection.
 */
package com.solmevik.scanseries.deviceselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.FragmentDevicelistselectitemBinding

class DeviceListSelectRecyclerViewAdapter(private val mValues: List<DeviceListSelectItem>,
    private val mListener: DeviceListSelectItemFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceListSelectRecyclerViewAdapter.ViewHolder>() {

    /**
     * One listener is shared by every row and reads the item from the view's tag, so a recycled
     * row always reports the item that is bound to it now. If mListener is null, taps are ignored.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as DeviceListSelectItem

        // Notify the active callbacks interface (the activity, if the fragment is attached to
        // one) that an item has been selected.
        mListener?.onListFragmentInteraction(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_devicelistselectitem, parent, false)
        return ViewHolder(view)
    }

    /**
     * The image is set from the item's resource id; the activity uses the value that getIdentifier
     * returned, which is 0 when the drawable was not found.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mScanNumberView.text = item.scannumber
        holder.mDeviceTypeView.text = item.deviceType
        holder.mLocationView.text = item.location
        holder.mModelView.text = item.model
        holder.mImageView.setImageResource(item.imageResourceId)
        // The tag must be set on every bind, because recycled views keep the tag from their
        // previous position until it is replaced here.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * Looks up the row's child views once through view binding when the holder is created, so
     * binding a row only sets text and images on cached views.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mDeviceTypeView: TextView
        val mScanNumberView : TextView
        val mModelView: TextView
        val mLocationView: TextView
        val mImageView: ImageView
        var binder : FragmentDevicelistselectitemBinding = FragmentDevicelistselectitemBinding.bind(mView)

        init {
            mDeviceTypeView = binder.itemDevicetype
            mScanNumberView = binder.itemScannumber
            mModelView = binder.itemModel
            mLocationView = binder.itemLocation
            mImageView = binder.itemTestedimage
        }

        override fun toString(): String {
            return super.toString() + " '" + mDeviceTypeView.text + "', '" + mScanNumberView.text
        }
    }

}
