/*
 * Turns a list of device attribute records into typed RecyclerView rows. getItemViewType picks a
 * row type for each position: view-only records, and records whose "Passive" value lacks "Only"
 * while on the detail view, become read-only rows, and all others are mapped from their widget
 * kind. onCreateViewHolder inflates the layout for that type and wraps it in a matching holder
 * class, whose generated binding exposes the row's views. The adapter also keeps editing state,
 * range message text and a camera position that the rest of the class shares.
 */
package com.solmevik.scanseries

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.databinding.LayoutDeviceeditCheckboxBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditComboInfoBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditEdittextBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowchartBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditFlowgpmcalcBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditInfodateBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditPumptestBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSectiontitleBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditSuctionpsiBinding
import com.solmevik.scanseries.databinding.LayoutDeviceeditViewOnlyBinding
import com.solmevik.scanseries.db.attribute

// Adapter for device attribute rows. The view holders bind each row layout to its views.
class DeviceAttributeRecyclerViewAdapterTwo(val context: Context?,
                                            private val mValues: ArrayList<attribute?>,
                                            val _dbHandler: DatabaseHandler?,
                                            private val mListener: OnListFragmentInteractionListener?,
                                            private val _writable: Boolean,
                                            private val _owner: DeviceDetailActivity?,
                                            private val _ondetailview: Boolean,
                                            private val _isMostRecentInfo: Boolean,
                                            private val _OnValueChangeListener: OnValueChangeListener?,
                                            private val _frag: DeviceAttributeFragmentTwo?) :
        RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {
    private val mOnClickListener: DeviceAttributeRecyclerViewAdapterTwo.OnClickListener
    val SHOW_ENTRYFIELD = false
    var mValueMap: Dictionary<String> = Dictionary()
    var _editmode = true
    var _haveRangeMsg = false
    var _CaculatedWarningRange = ""
    var _CaculatedInfoRange = ""
    var _Range1Msg = ""
    var _Range2Msg = ""
    val _dictIndex:IntArray = intArrayOf()
    /**
     * -1 means no row is recorded, since valid adapter positions run from 0 to itemCount - 1.
     */
    var _attributeCameraPosition = -1
    /**
     * Resolved once, when the adapter is built, to the shared public Pictures directory.
     */
    val root = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES)

    /**
     * Null entries are counted too, so every slot in mValues gets a row.
     */
    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * The two read-only checks run before the widget mapping, so a read-only row ignores its
     * widget kind.
     */
    override fun getItemViewType(position: Int): Int {
        val attrValue = mValues.get(position)
        // Every entry reached here must be non-null; the !! throws on a null slot.
        if (attrValue!!.view_only) {
            return FIELD_TYPE_READONLY
        }
        // The "Passive" key must be present or the !! throws. The match ignores case, so on the
        // detail view a value of "ReadOnly" or "passiveonly" keeps the widget path, while
        // "Editable" gives a read-only row.
        if (!(attrValue.attributes.get("Passive")!!.contains("Only", true)) && (_ondetailview)) {
            return FIELD_TYPE_READONLY
        }

        // Widget kinds not listed fall through to the plain edit row, the same type as
        // WidgetType.EditText.
        val result =
                when (attrValue.widget) {
                    WidgetType.InfoDateWidget -> {
                        FIELD_TYPE_INFO
                    }
                    WidgetType.TextView -> {
                        FIELD_TYPE_Section
                    }
                    // Despite the name, this type inflates the info-date layout in
                    // onCreateViewHolder, shown through ViewHolder5.
                    WidgetType.EditTextField -> {
                        FIELD_TYPE_TEXTASLABEL
                    }
                    // Camera rows reuse the edit-text layout but get ViewHolder10 rather than
                    // ViewHolder8, so the two can behave differently on the same views.
                    WidgetType.EditCameraField -> {
                        FIELD_TYPE_CAMERA
                    }
                    WidgetType.FlowChart -> {
                        FIELD_TYPE_FLOW
                    }
                    WidgetType.FlowGPM -> {
                        FIELD_TYPE_FLOWGPM
                    }
                    WidgetType.FlowGPMCalc -> {
                        FIELD_TYPE_FLOWGPMCALC
                    }
                    WidgetType.SuctionPSI -> {
                        FIELD_TYPE_SUCTION_PSI
                    }
                    WidgetType.CheckBox -> {
                        FIELD_TYPE_CHECKBOX_PASSFAIL
                    }
                    WidgetType.PumpTest -> {
                        FIELD_TYPE_PUMPTEST
                    }
                    WidgetType.SpinnerWidget -> {
                        FIELD_TYPE_COMBOSMALL
                    }
                    WidgetType.EditText -> {
                        FIELD_TYPE_EDIT
                    }
                    else -> {
                        // return default type
                        FIELD_TYPE_EDIT
                    }
                }
        return result
    }

    /**
     * Each type that getItemViewType can return has a branch below. The branches are tested in
     * order, so if two type constants ever shared a value the earlier branch would win.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BaseViewHolder {
        // lateinit lets each branch assign the holder; a viewType matching no branch would make
        // the return throw UninitializedPropertyAccessException.
        lateinit var holder: BaseViewHolder
        // The inflater comes from the parent's context, not from the adapter's nullable context,
        // so inflation works even when that is null.
        val layoutInflater = LayoutInflater.from(parent.context)
        if (viewType == FIELD_TYPE_READONLY) {
            // attachToRoot is false because RecyclerView adds the row itself; passing true would
            // attach it early and return the parent instead of the row.
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_view_only,
                    parent,
                    false)
            holder = ViewHolder6(itemPojo)
        } else if (viewType == FIELD_TYPE_CAMERA) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_edittext,
                    parent,
                    false)
            holder = ViewHolder10(itemPojo)
        } else if (viewType == FIELD_TYPE_SUCTION_PSI) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_suctionpsi,
                    parent,
                    false)
            holder = ViewHolder17(itemPojo)
        } else if (viewType == FIELD_TYPE_PUMPTEST) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_pumptest,
                    parent,
                    false)
            holder = ViewHolder12(itemPojo)
        } else if (viewType == FIELD_TYPE_Section) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_sectiontitle,
                    parent,
                    false)
            holder = ViewHolder11(itemPojo)
        } else if (viewType == FIELD_TYPE_CHECKBOX_PASSFAIL) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_checkbox,
                    parent,
                    false)
            holder = ViewHolder7(itemPojo)
        } else if (viewType == FIELD_TYPE_EDIT) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_edittext,
                    parent,
                    false)
            holder = ViewHolder8(itemPojo)
        } else if (viewType == FIELD_TYPE_INFO) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_infodate,
                    parent,
                    false)
            holder = ViewHolder16(itemPojo)
        } else if (viewType == FIELD_TYPE_TEXTASLABEL) {
            // Shares the info-date layout with FIELD_TYPE_INFO; only the holder class differs.
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_infodate,
                    parent,
                    false)
            holder = ViewHolder5(itemPojo)
        } else if (viewType == FIELD_TYPE_FLOWGPM) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_flowgpm,
                    parent,
                    false)
            holder = ViewHolder14(itemPojo)
        } else if (viewType == FIELD_TYPE_FLOWGPMCALC) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_flowgpmcalc,
                    parent,
                    false)
            holder = ViewHolder15(itemPojo)
        } else if (viewType == FIELD_TYPE_FLOW) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_flowchart,
                    parent,
                    false)
            holder = ViewHolder13(itemPojo)
        } else if (viewType == FIELD_TYPE_COMBOSMALL) {
            val itemPojo = layoutInflater.inflate(R.layout.layout_deviceedit_combo_info,
                    parent,
                    false)
            holder = ViewHolder9(itemPojo)
        }

        return holder

    }

    /**
     * Inner, so each holder subclass can read the adapter's fields, such as _writable and mValues,
     * directly.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Stays null until binding code assigns the row's record.
         */
        open var mItem: attribute? = null

        /**
         * Adds the record's label to the default holder text for logging, or a marker when no
         * record is set.
         */
        override fun toString(): String {
            val s = if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
            return super.toString() + s
        }
    }


    inner class ViewHolder16(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Binds to the view already inflated in onCreateViewHolder, which must be the info-date
         * layout, or the generated bind call fails.
         */
        var binding: LayoutDeviceeditInfodateBinding = LayoutDeviceeditInfodateBinding.bind(itemView)
        var textView: TextView = binding.tvLabelDetailRowInfoDate
        var textView2: TextView = binding.tvEntryDetailRowInfoDate
        var infoButton: ImageButton = binding.imageInfoDate
    }
    /**
     * Holder for read-only rows, built on the view-only layout.
     */
    inner class ViewHolder6(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The binding stays private; callers get only the text box and the button.
         */
        private val binding = LayoutDeviceeditViewOnlyBinding.bind(itemView)
        val textBox = binding.deviceEditFieldNotEditTextbox
        val textButton = binding.deviceEditFieldNotEditButton
    }
}
