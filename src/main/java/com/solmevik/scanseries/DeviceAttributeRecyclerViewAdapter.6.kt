package com.solmevik.scanseries

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailBinding
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.util.BRTextWatcher

/**
 * [RecyclerView.Adapter] that shows the attributes of a device as editable rows.
 */
class DeviceAttributeRecyclerViewAdapter(
    private val mValues: List<attribute>,
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null
        override fun toString(): String {

            // Adds the item label for debug output, or a marker when no item is bound.
            var s = ""
            if (mItem != null) {
                s = " '" + mItem!!.label + "'"
            } else {
                s = " mItem is NULL!!!"
            }
            return super.toString() + s
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Several types share one layout and holder, such as the eight detail types in
        // ViewHolder2. Unknown types fall back to a plain text row instead of failing.
        return when (viewType) {
            TYPE_PASSFAIL -> ViewHolder0(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_passfail, parent, false))
            TYPE_PASSFAIL_SPECIAL -> ViewHolder00(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_passfail_specialcase, parent, false))
            TYPE_SCANNUMBER -> ViewHolder1(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_scannumber, parent, false))
            TYPE_DEVICETYPE, TYPE_MULTICOMBO, TYPE_NOTE, TYPE_LOCATION, TYPE_SYSTEM, TYPE_ADDRESS, TYPE_DATE, TYPE_FLOORPLAN -> ViewHolder2(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_detailrow, parent, false))
            TYPE_IMAGE -> ViewHolder3(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_imagerow, parent, false))
            TYPE_PARENT -> ViewHolder4(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_parentrow, parent, false))
            TYPE_NAVIGATOR -> ViewHolder5(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_device_navigator_row, parent, false))
            TYPE_DUMMY -> ViewHolderDummy(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_dummy, parent, false))
            TYPE_COMBO, TYPE_MANUFACTURER -> ViewHolder6(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_combo, parent, false))
            TYPE_CHECKBOX -> ViewHolder7(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_checkbox, parent, false))
            TYPE_MODELNUMBER -> ViewHolder8(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
            TYPE_MODELNUMBER_INFO -> ViewHolder9(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_combo_info, parent, false))
            TYPE_TEXTBOX, TYPE_TEXTBOXNUMERIC, TYPE_TIMER -> ViewHolder10(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
            TYPE_SECTION_TITLE -> ViewHolder11(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_sectiontitle, parent, false))
            TYPE_PUMP_TEST -> ViewHolder12(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_pumptest, parent, false))
            TYPE_INFODATE -> ViewHolder16(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_infodate, parent, false))
            else -> ViewHolder10(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_deviceedit_edittext, parent, false))
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)

        // Before this holder is rebound to another row, any text typed into it is copied back into
        // the attribute held by the BRTextWatcher in the field's tag, so unsaved edits are not
        // lost; only the types checked here are saved.
        if (holder.itemViewType == TYPE_COMBO) {
            // The cast depends on onCreateViewHolder creating a ViewHolder6 for TYPE_COMBO;
            // changing that mapping makes this throw.
            val vh = holder as ViewHolder6
            var tw:BRTextWatcher? = null
            // A tag that is missing or not a BRTextWatcher means nothing has been bound yet, so
            // nothing is saved.
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text != tw!!.attr!!.value) {
                    // Logs the old value, before it is overwritten on the next line.
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER) {
            val vh = holder as ViewHolder8
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text
                }
            }
        }
        else if (holder.itemViewType == TYPE_MODELNUMBER_INFO) {
            val vh = holder as ViewHolder9
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text
                }
            }
        }
        else if (holder.itemViewType == TYPE_TEXTBOX || holder.itemViewType == TYPE_TEXTBOXNUMERIC) {
            val vh = holder as ViewHolder10
            var tw:BRTextWatcher? = null
            if (vh.editText.tag is BRTextWatcher) {
                tw = vh.editText.tag as BRTextWatcher
            }

            if (tw != null) {
                val db = tw!!.attr!!.db
                val label = tw!!.attr!!.label
                //Save previous
                if (vh.editText.text != tw!!.attr!!.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s", tw!!.attr.value, label, db))
                    tw!!.attr.value = vh.editText.text
                }
            }
        }

        else {

            // Other row types have no pending text to save; they are only logged.
            Log.d("onViewRecycled", String.format("Recycling %s", holder.itemViewType))

        }
    }

    /**
     * Builds "desc - value" with the value passed through formatSpecialCaseScanNumber, then
     * formats the whole string as a hyperlink; for example "Panel" and a scan number give "Panel -
     * <formatted number>" shown as a link.
     */
    private fun formatNavigationItem(desc:String, value:String):String {
        var formattedText = "";

        formattedText = String.format("%s - %s", desc, formatSpecialCaseScanNumber(value))

        return formatTextColorLinkHyperlink(formattedText)
    }

    override fun getItemCount(): Int {
        // One row per attribute; an empty list shows no rows.
        return mValues.size
    }

    protected fun wireFlowGpm(view: View, a: attribute, z: Boolean) {
        // The field is numeric only when the attribute type is CONTROL_TEXTBOXNUMERIC; the change
        // callback does nothing.
        wireFlowGpmControl(view, a, a.type == CONTROL_TEXTBOXNUMERIC, z) { _, _ -> }
    }

    inner class ViewHolder0(view: View) : BaseViewHolder(view) {
        var binding: LayoutDeviceeditPassfailBinding
        var pass:RadioButton
        var fail:RadioButton
        var untested: RadioButton


        init {
            binding = LayoutDeviceeditPassfailBinding.bind(view)

            pass = binding.passButton
            fail = binding.failButton
            untested = binding.untestedButton

            val holder:BaseViewHolder = this
            pass.setOnClickListener{
                // Pass marks the item as tested and passed, fail as tested and not passed, and
                // untested clears both flags.
                if(holder.mItem != null) holder.mItem?.tested = true
                if(holder.mItem != null) holder.mItem?.passed = true
                if (mListener != null) {
                    // Throws if the holder has no item while a listener is set.
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                // Rebinds every row, not only this one, so other rows that depend on this result
                // are redrawn.
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
            fail.setOnClickListener{
                if(holder.mItem != null) holder.mItem?.tested = true
                if(holder.mItem != null) holder.mItem?.passed = false
                if (mListener != null) {
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
            untested.setOnClickListener{
                if(holder.mItem != null) holder.mItem?.tested = false
                if(holder.mItem != null) holder.mItem?.passed = false
                if (mListener != null) {
                    mListener?.onListFragmentSaveAttribute(holder.mItem!!)
                }
                this@DeviceAttributeRecyclerViewAdapter.notifyDataSetChanged()

            }
        }
    }

    /**
     * Holds no bound controls; the row only takes up its position in the list.
     */
    inner class ViewHolderDummy(view: View) : BaseViewHolder(view)

}
