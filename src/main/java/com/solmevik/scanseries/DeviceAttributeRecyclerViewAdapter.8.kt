package com.solmevik.scanseries

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboInfoBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditEdittextBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowchartBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmcalcBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditInfodateBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPumptestBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSectiontitleBinding
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.manufacturer

/**
 * [RecyclerView.Adapter] that can display an [attribute].
 */
class DeviceAttributeRecyclerViewAdapter(
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * Base for every row type. mItem stays null until a row is bound to an attribute.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        /**
         * Appends the attribute label for debugging, or a marker when no item is bound.
         */
        override fun toString(): String {
            return super.toString() + if (mItem != null) {
                " '" + mItem!!.label + "'"
            } else {
                " mItem is NULL!!!"
            }
        }
    }

    /**
     * Binds the same layout as ViewHolder10, so both expose the same label, entry text and camera
     * button.
     */
    inner class ViewHolder8(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding
        var textView: TextView
        var editText: EditText
        var btnCameraButton: ImageButton

        init {
            binding = LayoutDeviceeditEdittextBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editEntryText
            btnCameraButton = binding.btnActionCamera
        }
    }

    inner class ViewHolder9(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditComboInfoBinding
        var textView: TextView
        var editText: EditText
        var btnAction: ImageButton
        var btnInfo: ImageButton

        init {

            binding = LayoutDeviceeditComboInfoBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editComboEntryText
            btnAction = binding.btnAction
            btnInfo = binding.btnInfo
        }
    }



    inner class ViewHolder10(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditEdittextBinding
        var textView: TextView
        var editText: EditText
        var cameraButton: ImageButton

        init {
            binding = LayoutDeviceeditEdittextBinding.bind(itemView)

            textView = binding.tvEntryLabel
            editText = binding.editEntryText
            cameraButton = binding.btnActionCamera
        }
    }

    inner class ViewHolder11(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditSectiontitleBinding
        var textView: TextView

        init {
            binding = LayoutDeviceeditSectiontitleBinding.bind(itemView)

            textView = binding.tvSectionTitleEntryLabel
        }
    }

    inner class ViewHolder12(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditPumptestBinding
        var textView: TextView


        init {
            binding = LayoutDeviceeditPumptestBinding.bind(itemView)

            textView = binding.tvEntryLabel
        }
    }

    inner class ViewHolder13(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The first three fields are combo views from the flowchart layout, held as TextView.
         * editText is the flow GPM entry.
         */
        var binding: LayoutDeviceeditFlowchartBinding
        val textView: TextView
        val textView2: TextView
        val textView3: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowchartBinding.bind(itemView)

            textView = binding.editDischargeCombo
            textView2 = binding.editTypeSizeCombo
            textView3 = binding.editPSICombo
            editText = binding.editFlowGPMEntry
        }
    }

    inner class ViewHolder14(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmBinding
        val textView: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowgpmBinding.bind(itemView)

            textView = binding.tvFlowGpmEntryLabel
            editText = binding.editFlowGpmEntryText
        }
    }

    inner class ViewHolder15(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditFlowgpmcalcBinding
        val textView: TextView
        val editText: EditText

        init {
            binding = LayoutDeviceeditFlowgpmcalcBinding.bind(itemView)

            textView = binding.tvFlowGpmEntryLabel
            editText = binding.editFlowGpmEntryText
        }
    }


    inner class ViewHolder16(itemView: View) : BaseViewHolder(itemView) {
        var binding: LayoutDeviceeditInfodateBinding
        var textView: TextView
        var textView2: TextView
        var infoButton: ImageButton


        init {
            binding = LayoutDeviceeditInfodateBinding.bind(itemView)

            textView = binding.tvLabelDetailRowInfoDate
            textView2 = binding.tvEntryDetailRowInfoDate
            infoButton = binding.imageInfoDate
        }
    }


    /**
     * Saves a combo entry when it loses focus. mListener must be a DeviceEditActivity; the cast
     * throws otherwise, including when mListener is null.
     */
    private inner class ComboFocusChangeListener internal constructor(internal var attr: attribute) : View.OnFocusChangeListener {

        /**
         * Inserts a manufacturer into the "default" set for application 0, but only when no row
         * with this exact name exists. This keeps repeated focus changes from adding duplicates.
         */
        private fun addManufacturerSetItem(name: String) {

            val dbHelper = (mListener as DeviceEditActivity).dbHelper

            // The lookup matches on name alone, so a name already present anywhere in application
            // 0's list also blocks the insert.
            val test = getManufacturerSetItem(0, "default", name)
            if (test == null) {
                val entry = manufacturer()
                entry.setManufacturerSetId("default")
                entry.setName(name)
                entry.setApplicationId(0)

                // -- now add the data to the specified table
                dbHelper.insertSingleDatabaseRow(manufacturer::class.java, entry, 0)
            }
        }


        /**
         * Returns the first manufacturer whose name equals the given name exactly
         * (case-sensitive), or null when there is none or the list is null or empty.
         */
        private fun getManufacturerSetItem(application_id: Int, manufacturer_set_id: String, name: String): manufacturer? {
            val dbHelper = (mListener as DeviceEditActivity).dbHelper

            var retval: manufacturer? = null

            // Loads the whole table and scans it in memory, so the cost grows with the number of
            // manufacturers.
            val list = dbHelper.getDatabaseList(application_id, manufacturer::class.java)
            if (list != null && list.isNotEmpty()) {
                for (entry in list) {
                    val manufacturer = entry as manufacturer
                    if (manufacturer.getName() == name) {
                        retval = manufacturer
                        break
                    }
                }
            }
            return retval
        }


        /**
         * Nothing happens on gaining focus. On losing focus the text is written back even if it
         * did not change.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val activity = (mListener as DeviceEditActivity)
            val dbInspectHelper = activity.dbInspectHelper

            if (!hasFocus) {
                val text = (v as EditText).text.toString()
                // Updates the in-memory attribute first so the list shows the same value that is
                // persisted below.
                attr.value = text

                // Persists to the inspection row for the current scan number, using attr.db as the
                // column key.
                dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, attr.db, text)

                // -- here, if we just modified the manufacturer, add it to the manufacturer table
                if (attr.db == "manufacturer") addManufacturerSetItem(text)
            }
        }
    }


}
