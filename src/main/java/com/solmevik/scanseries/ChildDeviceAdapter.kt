/*
 * Renders each DeviceListDevice as a row showing its translated device type, formatted scan number
 * and a status icon for tested, passed or not tested. The base ArrayAdapter is built on the same
 * appList object, so addItem, deleteItem and updateItem change that list directly and then call
 * notifyDataSetChanged to redraw. getView assumes its context is a DeviceEditActivity and reads
 * the application id and type from it for translation.
 */
package com.solmevik.scanseries

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.solmevik.scanseries.data.DeviceListData
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.language.TranslationDeviceType

/**
 * Adapter listing child devices with their translated type and test status
 */
class ChildDeviceAdapter(context: Context?, var appList: MutableList<DeviceListDevice>) : ArrayAdapter<DeviceListDevice>(context!!, R.layout.layout_device_childlist_row, appList) {

    /*
     * Holds reference to the childDevice view
     */
    internal class ViewHolder {
        var deviceType: TextView? = null
        var componentId: TextView? = null
        var imageView: ImageView? = null
    }

    /**
     * Exposes the live list, not a copy, so changes made through the adapter are visible to anyone
     * holding it.
     */
    val itemList: List<DeviceListDevice>
        get() = appList

    fun addItem(item: DeviceListDevice) {
        appList.add(item)
        notifyDataSetChanged()
    }

    fun deleteItem(item: DeviceListDevice) {
        // Removes the first equal element; if none matches, the list is unchanged but the view is
        // still refreshed.
        appList.remove(item)
        notifyDataSetChanged()
    }

    fun updateItem(item: DeviceListDevice, position: Int) {
        // position must lie in 0 until size or removeAt throws; removing and re-adding at the same
        // index keeps the order of the other rows.
        appList.removeAt(position)
        appList.add(position, item)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val device: DeviceListDevice?
        var viewHolder: ViewHolder?
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_selected_language", "en")

        device = appList[position]

        if (language != null) {
            // Translation tables are set up again for every row, using the saved language, which
            // falls back to "en" when unset.
            TranslationDeviceType.setup(context, (getContext() as DeviceEditActivity).applicationId, (getContext() as DeviceEditActivity).applicationType, language)
        }

        // A row is inflated only when no recycled view is passed in; the ViewHolder stored in the
        // tag spares the findViewById lookups on reuse.
        if (convertView == null) {
            val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.layout_device_childlist_row, parent, false)
            // configure view holder
            viewHolder = ViewHolder()
            viewHolder.deviceType = convertView!!.findViewById(R.id.devicetype) as TextView
            viewHolder.componentId = convertView.findViewById(R.id.deviceid) as TextView
            viewHolder.imageView = convertView.findViewById(R.id.childStatus) as ImageView
            convertView.tag = viewHolder
        }

        // fill data
        viewHolder = convertView!!.tag as ViewHolder
        viewHolder.deviceType!!.text = TranslationDeviceType.lookupDeviceTypeTranslation(this.context, (getContext() as DeviceEditActivity).applicationType, device!!.devicetype)

        viewHolder.componentId!!.text = DeviceListData.formatSpecialCaseScanNumber(device.scannumber)
        // The tag keeps the raw scan number while the text shows the formatted one, so code
        // reading the row can still get the unformatted value.
        viewHolder.componentId!!.tag = device.scannumber
        // Gives three states: tested and passed, tested and failed, or not tested whatever passed
        // holds.
        if (device.tested) {
            if (device.passed) {
                viewHolder.imageView!!.setImageResource(R.drawable.testedpassed)
            } else {
                viewHolder.imageView!!.setImageResource(R.drawable.testedfailed)
            }
        } else {
            viewHolder.imageView!!.setImageResource(R.drawable.testednot)
        }
        return convertView
    }

    /**
     * Reads appList directly, the same list the base adapter was built with.
     */
    override fun getItem(position: Int): DeviceListDevice {
        return appList[position]
    }

}
