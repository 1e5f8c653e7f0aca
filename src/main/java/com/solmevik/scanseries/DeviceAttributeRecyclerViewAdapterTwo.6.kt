package com.solmevik.scanseries

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.R
import com.solmevik.scanseries.databinding.LayoutDeviceeditPassfailBinding
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.util.BRTextWatcherTwo

/**
 * The listener may be null. Save calls guard against that with ?., but the click and checkbox
 * paths cast it without a check.
 */
class DeviceAttributeRecyclerViewAdapterTwo(
        private val mValues: List<attribute>,
        lOnListFragmentInteractionListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
    )
    : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

        val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener? = lOnListFragmentInteractionListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Types are matched in this order and the first equal constant wins. The type constants
        // must therefore hold distinct values, or a later layout can never be chosen.
        if (viewType == TYPE_PASSFAIL) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_passfail, parent, false)
            return ViewHolder0(view)
        } else if (viewType == TYPE_PASSFAIL_SPECIAL) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_passfail_specialcase, parent, false)
            return ViewHolder00(view)
        } else if (viewType == TYPE_SCANNUMBER) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_scannumber, parent, false)
            return ViewHolder1(view)
        } else if (viewType == TYPE_DEVICETYPE || viewType == TYPE_MULTICOMBO
                || viewType == TYPE_NOTE || viewType == TYPE_LOCATION
                || viewType == TYPE_SYSTEM || viewType == TYPE_ADDRESS
                || viewType == TYPE_DATE || viewType == TYPE_FLOORPLAN) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_detailrow, parent, false)
            return ViewHolder2(view)
        } else if (viewType == TYPE_IMAGE) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_imagerow, parent, false)
            return ViewHolder3(view)
        } else if (viewType == TYPE_PARENT) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_parentrow, parent, false)
            return ViewHolder4(view)
        } else if (viewType == TYPE_NAVIGATOR) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_device_navigator_row, parent, false)
            return ViewHolder5(view)
        } else if (viewType == TYPE_DUMMY) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_deviceedit_dummy, parent, false)
            return ViewHolderDummy(view)
        } else {
            if (viewType == TYPE_COMBO || viewType == TYPE_MANUFACTURER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_combo, parent, false)
                return ViewHolder6(view)
            } else if (viewType == TYPE_CHECKBOX) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_checkbox, parent, false)
                return ViewHolder7(view)
            } else if (viewType == TYPE_MODELNUMBER) {
                // Model number and plain text boxes share the edit-text layout but use different
                // holders. The holder class, not the layout, decides how the row behaves.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder8(view)
            } else if (viewType == TYPE_MODELNUMBER_INFO) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_combo_info, parent, false)
                return ViewHolder9(view)
            } else if (viewType == TYPE_TEXTBOX || viewType == TYPE_TEXTBOXNUMERIC) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder10(view)
            } else if (viewType == TYPE_SECTION_TITLE) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_sectiontitle, parent, false)
                return ViewHolder11(view)
            } else if (viewType == TYPE_PUMP_TEST) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_pumptest, parent, false)
                return ViewHolder12(view)
            } else if (viewType == TYPE_FLOWCHART) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowchart, parent, false)
                return ViewHolder13(view)
            } else if (viewType == TYPE_FLOWGPM
                    || viewType == TYPE_FLOWHOSEMONSTER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpm, parent, false)
                return ViewHolder14(view)
            } else if (viewType == TYPE_FLOWGPM_CALC) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpmcalc, parent, false)
                return ViewHolder15(view)
            } else if (viewType == TYPE_FLOWGPM_RATING) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_flowgpmcalc, parent, false)
                return ViewHolder14(view)
            } else if (viewType == TYPE_SUCTION_PSI) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_suctionpsi, parent, false)
                return ViewHolder17(view)
            } else {
                // Any type not listed above falls back to a plain text row, so an unknown type
                // still shows and stays editable.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_deviceedit_edittext, parent, false)
                return ViewHolder10(view)
            }
        }
    }

    /**
     * Only the editable row types are written back here. Every other type just logs its number, so
     * text typed into any other row is kept only if its own listener saved it.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == TYPE_COMBO) {
            // write text that differs from the attribute back before the row is reused
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder6

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            // The watcher stored in the tag carries the attribute bound to this row. A row never
            // bound with a watcher has no tag of this type, so nothing is written and no cast can
            // fail.
            if (fromTag is BRTextWatcherTwo) attr = fromTag

            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                // Copying only on a difference leaves the attribute untouched when the text still
                // matches. The log shows the value before it is overwritten.
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder8

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_MODELNUMBER_INFO) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder9

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else if (holder.itemViewType == TYPE_TEXTBOX || holder.itemViewType == TYPE_TEXTBOXNUMERIC) {
            holder as DeviceAttributeRecyclerViewAdapterTwo.ViewHolder10

            val fromTag = holder.editText.tag
            var attr: BRTextWatcherTwo? = null
            if (fromTag is BRTextWatcherTwo) attr = fromTag
            if (attr != null) {
                val itemDb = attr.attr.db
                val itemLabel = attr.attr.label
                if (holder.editText.text != attr.attr.value) {
                    Log.d("onViewRecycled", String.format("Saving %s for %s in %s",
                            attr.attr.value, itemLabel, itemDb))
                    attr.attr.value = holder.editText.text
                }
            }
        } else {
            Log.d("onViewRecycled", String.format("Recycling %s",
                    holder.itemViewType))
        }
    }

    private fun formatNavigationItem(label: String, scanNumber: String): String {
        // label - scanNumber
        val displayScanNumber = DeviceAttributeRecyclerViewAdapter.formatSpecialCaseScanNumber(scanNumber)
        val result = String.format("%s - %s",
                label,
                displayScanNumber
        )
        return formatTextColorLinkHyperlink(result)
    }

        private fun onBindViewHolderLambda1(helper: InspectDBHelper,
                                            mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?,
                                            holder: ViewHolder7,
                                            buttonView: CompoundButton, isChecked: Boolean) {
            // The listener must be a DeviceEditActivityTwo. Any other listener throws
            // ClassCastException, and a null one fails the cast as well. A null mItem passes a
            // null db name on to the update.
            helper.updateInspection((mListener as DeviceEditActivityTwo).inspectionTableName,
                    mListener.scanNumber,
                    holder.mItem?.db, isChecked)
        }

    private fun onBindViewHolderLambda7(
        self: DeviceAttributeRecyclerViewAdapterTwo,
        holder: BaseViewHolder, view: View
    ) {
        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        val mListener = self.mListener as DeviceEditActivityTwo
        mListener.onListFragmentInteraction(
                holder.mItem!!, holder.mView
        )
    }

    /**
     * The row count follows the list handed to the constructor, so it changes only if that list
     * changes.
     */
    override fun getItemCount(): Int {
        return mValues.size
    }


        inner class ViewHolder0(itemView: View) : BaseViewHolder(itemView) {
            var binding: LayoutDeviceeditPassfailBinding
            var pass: RadioButton
            var fail: RadioButton
            var untested: RadioButton

            init {
                binding = LayoutDeviceeditPassfailBinding.bind(itemView)
                pass = binding.passButton
                fail = binding.failButton
                untested = binding.untestedButton

                // Each button sets both flags as a pair. Pass is tested and passed, fail is tested
                // and not passed, and untested is neither.
                pass.setOnClickListener { view ->
                    mItem?.tested = true
                    mItem?.passed = true
                    // The row is saved through the listener when one is set. The !! throws if no
                    // attribute is bound, even though the ?. lines above skip quietly.
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    // Rebinding every row refreshes any other row whose display depends on this
                    // result, at the cost of redrawing the whole list.
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
                fail.setOnClickListener { view ->
                    mItem?.tested = true
                    mItem?.passed = false
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
                untested.setOnClickListener { view ->
                    mItem?.tested = false
                    mItem?.passed = false
                    mListener?.onListFragmentSaveAttribute(mItem!!)
                    this@DeviceAttributeRecyclerViewAdapterTwo.notifyDataSetChanged()
                }
            }
        }

    inner class ViewHolderDummy(itemView: View) : BaseViewHolder(itemView) {
    }

    companion object {
            private val TYPE_PASSFAIL: Int
            private val TYPE_SCANNUMBER: Int
            private val TYPE_DEVICETYPE: Int
            private val TYPE_LOCATION: Int
            private val TYPE_COMBO: Int
            private val TYPE_MANUFACTURER: Int
            private val TYPE_TEXTBOX: Int
            private val TYPE_MULTICOMBO: Int
            private val TYPE_ADDRESS: Int
            private val TYPE_DATE: Int
            private val TYPE_SYSTEM: Int
            private val TYPE_NOTE: Int
            private val TYPE_CHECKBOX: Int
            private val TYPE_SECTION_TITLE: Int
            private val TYPE_PUMP_TEST: Int
            private val TYPE_FLOWCHART: Int
            private val TYPE_FLOWGPM: Int
            private val TYPE_FLOWHOSEMONSTER: Int
            private val TYPE_MODELNUMBER: Int
            private val TYPE_TEXTBOXNUMERIC: Int
        private val TYPE_DUMMY: Int
        private val TYPE_FLOORPLAN: Int
        private val TYPE_IMAGE: Int
        private val TYPE_PARENT: Int
        private val TYPE_NAVIGATOR: Int
        private val TYPE_PASSFAIL_SPECIAL: Int
        private val TYPE_MODELNUMBER_INFO: Int
        private val TYPE_FLOWGPM_CALC: Int
        private val TYPE_SUCTION_PSI: Int
        private val TYPE_FLOWGPM_RATING: Int
    }

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null
        override fun toString(): String {
            // A null item is named in the text so that a holder bound to no attribute can be
            // spotted in logs.
            val label = if (mItem != null) " '${mItem!!.label}'" else " mItem is NULL!!!"
            return super.toString() + label
        }
    }
}
