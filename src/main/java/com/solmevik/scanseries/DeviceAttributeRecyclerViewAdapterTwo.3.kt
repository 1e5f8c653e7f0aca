package com.solmevik.scanseries

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.util.CommonUtils

/**
 * The listener is expected to be a DeviceEditActivityTwo. wireFlowChartControl casts it without
 * checking, so another listener type or null fails there with an exception.
 */
open class DeviceAttributeRecyclerViewAdapterTwo (
    private val mValues: List<attribute>,
    private val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    /**
     * View type 0 is a quantity attribute and 1 is any other attribute. These values only apply
     * when the fragment type is ACTIVITY_BINARY.
     */
    override fun getItemViewType(position: Int): Int {
        val choice = mValues[position]
        if (mListener?.fragmentType == DeviceEditFragmentTwo.FragmentDeviceEditType.ACTIVITY_BINARY) {
            if (choice.isQuantity == "y")
                return 0
            return 1
        }
        // Outside ACTIVITY_BINARY every row gets the same type, View.NO_ID, which is -1.
        return FrameLayout.NO_ID.toInt()
    }

    private fun wireFlowChartControl(view: View, onInputFocusFlow: View.OnFocusChangeListener)
    {
        // The database helper, language and translation table all come from the activity behind
        // mListener.
        val helper = (mListener as DeviceEditActivityTwo).dbHelper
        val editTextDischarge = view.findViewById<TextView>(R.id.editDischargeCombo)
        val editTextTypeSize = view.findViewById<TextView>(R.id.editTypeSizeCombo)
        val editTextPSI = view.findViewById<TextView>(R.id.editPSICombo)
        val editTextFlow = view.findViewById<EditText>(R.id.editFlowGPMEntry)

        val adapter = this

        editTextDischarge.setOnClickListener { v ->
            val editText = v as TextView
            // The query is distinct, so each discharge device appears once in the list.
            // Non-English users see translated names.
            val queryResults = helper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
            val itemList= ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.dischargedev)
                else
                    itemList.add(
                        (adapter.mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            (mListener as DeviceEditActivityTwo).applicationType, flow.dischargedev
                        )
                    )
            }
            // The list helper is told which combo it fills: 1 for discharge, 2 for type/size and 3
            // for PSI. The current text is passed along as the preselected entry.
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.discharge_device),
                    itemList, 34, "flowchart",1, editText.text.toString())
        }

        editTextTypeSize.setOnClickListener { v ->
            // use the contents of the discharge (1) combo to filter the
            // entries for the type/size combo
            val editText = v as TextView
            // The table stores English values, so a translated discharge name must be mapped back
            // to English before it can filter sizes.
            var strDischarge = editTextDischarge.text.toString()
            if ((mListener as DeviceEditActivityTwo).language != "en")
                strDischarge = (mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeEnglish(
                    (mListener as DeviceEditActivityTwo).applicationType, editTextDischarge.text.toString()
                ) // refetch english equivalent from translated database

            val queryResults = helper.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
                    "dischargedev", strDischarge, "size")
            val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.size)
                else
                    itemList.add(
                        (adapter.mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            (mListener as DeviceEditActivityTwo).applicationType, flow.size
                        )
                    )

            }
            // PSI depends on both discharge and type/size, so a PSI chosen earlier is cleared
            // whenever the type/size list is reopened.
            editTextPSI.text = ""
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.type_size),
                    itemList, 34, "flowchart",2, editText.text.toString())
        }

        val btnDischargeSelect = view.findViewById<ImageButton>(R.id.btnDischargeSelect)
        // Each select button carries its combo in its tag. The handler reads the target field from
        // v.tag instead of capturing it.
        btnDischargeSelect.tag = editTextDischarge
        btnDischargeSelect.setOnClickListener(View.OnClickListener { v ->
            val vtv = v.tag
            val editText = vtv as TextView
            val queryResults = helper.getDatabaseListDistinctNoAppId(FlowChart::class.java, "dischargedev")
            val itemList= ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.dischargedev)
                else
                    itemList.add((adapter.mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                        (mListener as DeviceEditActivityTwo).applicationType, flow.dischargedev))
            }
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.discharge_device),
                    itemList, 34, "flowchart",1, editText.text.toString())
        })

        val btnTypeSizeSelect = view.findViewById<ImageButton>(R.id.btnTypeSizeSelect)
        btnTypeSizeSelect.tag = editTextTypeSize
        btnTypeSizeSelect.setOnClickListener(View.OnClickListener setOnClickListener@{ v ->
            // use the contents of the discharge (1) combo to filter the
            // entries for the type/size combo
            val editText = v.tag as TextView
            // The filter always uses the English discharge value, whatever language is shown, as
            // in the type/size combo handler above.
            var strDischarge = editTextDischarge.text.toString()
            if ((mListener as DeviceEditActivityTwo).language != "en")
                strDischarge = (mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeEnglish((mListener as DeviceEditActivityTwo).applicationType, editTextDischarge.text.toString()) // refetch english equivalent from translated database

            val queryResults = helper.getDatabaseListDistinctFilteredNoAppId(FlowChart::class.java,
                    "dischargedev", strDischarge, "size")
            val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                if ((adapter.mListener as DeviceEditActivityTwo).language.equals("en"))
                    itemList.add(flow.size)
                else
                    itemList.add(
                        (adapter.mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                            (mListener as DeviceEditActivityTwo).applicationType, flow.size
                        )
                    )
            }
            editTextPSI.text = ""
            var translated = editText.text.toString()
            if ((mListener as DeviceEditActivityTwo).language.equals("en"))
                translated = (mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeLanguageTranslation(
                    (mListener as DeviceEditActivityTwo).applicationType, translated
                )

            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.type_size),
                    itemList, 34, "flowchart",2, translated)
        })

        editTextPSI.setOnClickListener { view ->
            val editText = view as TextView

            val filter = HashMap<String, Any>()
            var strDischarge = editTextDischarge.text.toString()
            if ((mListener as DeviceEditActivityTwo).language != "en")
                strDischarge = (mListener as DeviceEditActivityTwo).attributeTranslationType!!.lookupAttributeTypeEnglish((mListener as DeviceEditActivityTwo).applicationType, editTextDischarge.text.toString()) // refetch english equivalent from translated database

            // PSI values are looked up by discharge and type/size together, combined with AND.
            filter["dischargedev"] = strDischarge
            // An empty type/size would leave the filter half set. In that case the user gets a
            // toast and no list opens.
            if (editTextTypeSize.length() > 0)
                filter["size"] = editTextTypeSize.text.toString()
            else {
                CommonUtils.makeShortToast(adapter.mListener as Context,
                        mListener.getString(R.string.must_select_typesize_before_psi))
                return@setOnClickListener
            }

            val queryResults = helper
                    .getDatabaseListMultiFilteredAnd(FlowChart::class.java, filter)

           val itemList = ArrayList<String>()
            for (flow in (queryResults as List<FlowChart>)) {
                itemList.add(flow.psi)
            }
            CommonUtils.startListHelper(adapter.mListener as Context, mListener.resources.getString(R.string.psi_label),
                    itemList, 34, "flowchart",3, editText.text.toString())
        }

        val btnPSISelect = view.findViewById<ImageButton>(R.id.btnPSISelect)
        btnPSISelect.tag = editTextPSI
        btnPSISelect.setOnClickListener(View.OnClickListener { button ->
            showPsiList(editTextDischarge, adapter, editTextTypeSize, helper, button)
        })

        // The quantity combo and its button are handled the same way as the other combos, with the
        // field stored in the button's tag.
        val editTextQuantity = view.findViewById<TextView>(R.id.editQuantityCombo)
        editTextQuantity.setOnClickListener { v -> onQuantityComboClick(adapter, v) }

        val btnQuantitySelect = view.findViewById<ImageButton>(R.id.btnQuantitySelect)
        btnQuantitySelect.tag = editTextQuantity
        btnQuantitySelect.setOnClickListener(View.OnClickListener { v ->
            onQuantitySelectClick(adapter, v)
        })

        editTextFlow.onFocusChangeListener = onInputFocusFlow
        // Number input allows digits only, with no sign or decimal point.
        editTextFlow.inputType = InputType.TYPE_CLASS_NUMBER

        // The tag set here identifies the flow field. onInputFocusFlow is shared with the btnChurn
        // handler.
        editTextFlow.tag = "strattribute4"
        val btnChurn = view.findViewById<Button>(R.id.btnChurn)
        // btnChurn keeps the flow field in its tag so its click handler can reach the field.
        btnChurn.tag = editTextFlow
        btnChurn.setOnClickListener { v -> onChurnClick(onInputFocusFlow, editTextFlow, v) }

    }

    // Provide a reference to the type of views you're using
    open inner class BaseViewHolder internal constructor(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            // A holder with no item still prints, marked as NULL instead of showing a label.
            return super.toString() + (if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!")
        }
    }

    companion object {
        /**
         * These values match what getItemViewType returns in ACTIVITY_BINARY mode.
         */
        val BINARY = 0
        val FLOW = 1
    }
}
