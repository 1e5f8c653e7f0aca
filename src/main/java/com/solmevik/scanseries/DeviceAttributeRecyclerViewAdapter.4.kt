package com.solmevik.scanseries

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.lookup
import com.solmevik.scanseries.db.model
import com.solmevik.scanseries.util.CommonUtils

/**
 * [RecyclerView.Adapter] that can display a [attribute] and makes a call to the
 * specified [DeviceEditFragment.OnListFragmentInteractionListener].
 */
class DeviceAttributeRecyclerViewAdapter(
    private val mValues: List<attribute>,
    private val mListener: DeviceEditFragment.OnListFragmentInteractionListener?,
private val typeLookup: HashMap<String, Int>
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapter.BaseViewHolder>() {

    /**
     * These values must match the integers stored in typeLookup.
     */
    companion object {
        private val TYPE_PASSFAIL = 1
        private val TYPE_TEXTBOX = 3
        private val TYPE_DATE = 7
        private val TYPE_PASSFAIL_SPECIAL = 10
        private val TYPE_MODELNUMBER = 12
        private val TYPE_MODELNUMBER_INFO = 13
        private val TYPE_INFODATE = 16
    }

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            return super.toString() + if (mItem != null) " '" + mItem!!.label + "'" else " mItem is NULL!!!"
        }
    }

    // Saves the edited flow value of an inspection field once the editor loses focus
    private fun onFlowGpmFocusChanged(fieldView: View, adapter: DeviceAttributeRecyclerViewAdapter, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // The field's tag must hold the inspection column name as a String, or the cast
            // throws.
            val field = fieldView.tag as String
            val value = (view as EditText).text.toString()
            val deviceEditActivity = adapter.mListener as DeviceEditActivity
            // The change is persisted first, then mirrored into the shared in-memory inspection
            // map so both stay equal.
            deviceEditActivity.dbInspectHelper.updateInspection(
                deviceEditActivity.inspectionTableName,
                deviceEditActivity.scanNumber.trim(),
                field,
                value
            )
            InspectDeviceBase.inspection[field] = value
        }
    }

    /**
     * The remainder after the first four characters is parsed and incremented only when it holds
     * no further "-". For example, a remainder of "12" becomes "0013". Any parse or substring
     * failure, such as an input shorter than four characters, returns the input unchanged.
     */
    fun formatSpecialCaseScanNumber(scanNumber: String): String {
        var sn = scanNumber
        if (sn.contains("-<")) {
            //try to parse and increment
            try {
                // 3276-<1 OR 3276-<2-2nd Floor
                // parse out the number from the string
                var suffix = sn.substring(4).trim() //take everything after
                //get Integer from remainder --- if there is another, it will throw an exception and the catch will catch it
                if(!suffix.contains("-")) {
                    val lastSN = sn.substring(4).trim().toInt()
                    suffix = String.format("%04d", lastSN + 1)
                }
                // When the remainder holds another "-", it is returned as-is without incrementing.
                sn=suffix
            } catch (ce: Exception) {
                //continue, already have a sn
            }

        }
        return sn
    }

    /**
     * The id comes from the attribute's uniqueId rather than its position.
     */
    override fun getItemId(position: Int): Long {
        val item = mValues[position]
        return item.uniqueId.toLong()
    }

    override fun getItemViewType(position: Int): Int {
            val a = mValues[position]
            var type = TYPE_TEXTBOX
            try {
                // A type missing from typeLookup makes !! throw, so the row falls back to
                // TYPE_TEXTBOX and the type is logged. An exception after this assignment keeps
                // the looked-up type.
                type = typeLookup[a.type]!!
                if(type==TYPE_PASSFAIL && a.isSpecialCase){
                    type= TYPE_PASSFAIL_SPECIAL
                } else if(type==TYPE_MODELNUMBER && modelDBExists() ){
                    type= TYPE_MODELNUMBER_INFO
                } else if(type==TYPE_DATE && a.labelValue=="Last Charge"){
                    type= TYPE_INFODATE
                }
            } catch (e:Exception){
                val msg = String.format("%s",a.type)
                Log.e("getType", msg)
            }
            return type;
    }

    public fun isExistingFireExtinguisherSubType(a: attribute, subType: String) :Boolean {
        var ret = false
        val msg = String.format("%s:%s",a.label,a.value)
        Log.d("isExistingFireSubType",msg)
        // This sub-type is accepted without consulting the lookup table.
        if(subType=="49CFR Compliant") {
            return true;
        }
        val context:DeviceEditActivity = mListener as DeviceEditActivity
        // The lookup table name is the device type lowercased with spaces removed plus "types",
        // e.g. "Fire Extinguisher" -> "fireextinguishertypes".
        val items = context.dbHelper.getDatabaseListFiltered(context.applicationId,lookup::class.java,"id",String.format("%stypes", context.deviceType.lowercase().replace(" ","").trim()))
        for(item: lookup in items){
            if(item!=null && item.value==subType){
                return true;
            }
        }
        return ret;
    }

    public fun modelDBExists():Boolean{
        var ret = false
        val context:DeviceEditActivity = mListener as DeviceEditActivity
        ret = context.dbHelper.tableExists(model::class.java)
        return ret
    }

    /**
     * An out-of-range position returns false instead of throwing. The list is not notified of the
     * change.
     */
    fun updateItem(position: Int, value:Any):Boolean{
        var ret = true
        try {
            val a = mValues[position]
            a.value = value
        } catch (ex:Exception){
            ret = false
        }
        return ret
    }

    protected fun wireFlowChart(v: View) {
        wireFlowChartControl(
            v,
            View.OnFocusChangeListener { view, hasFocus ->
                onFlowChartFocusChanged(v, this, view, hasFocus)
            },
            View.OnKeyListener { view, i, keyEvent ->
                onFlowChartKey(v, this, view, i, keyEvent)
            }
        )
    }

    protected fun wireFlowChartControl(v: View, focusChangeListener: View.OnFocusChangeListener, keyListener: View.OnKeyListener ) {

        val dbHelper = (mListener as DeviceEditActivity).dbHelper

        val txtDischarge = v.findViewById<TextView>(R.id.editDischargeCombo)
        val txtTypeSize = v.findViewById<TextView>(R.id.editTypeSizeCombo)
        val txtPSI = v.findViewById<TextView>(R.id.editPSICombo)
        val txtGPM = v.findViewById<EditText>(R.id.editFlowGPMEntry)

        //init dropdown controls and buttons
        txtDischarge.setOnClickListener{ view ->
            onDischargeComboClicked(dbHelper, this, view)
        }
        txtTypeSize.setOnClickListener{ view ->
            onTypeSizeComboClicked(dbHelper, txtDischarge, txtPSI, this, view)
        }

        var btnDischarge = v.findViewById<ImageButton>(R.id.btnDischargeSelect)
        // Each select button carries its text view in its tag, so the handler knows which field to
        // fill.
        btnDischarge.tag = txtDischarge
        btnDischarge.setOnClickListener{ view ->
            onDischargeSelectClicked(dbHelper, this, view)
        }
        var btnTypeSize = v.findViewById<ImageButton>(R.id.btnTypeSizeSelect)
        btnTypeSize.tag = txtTypeSize
        btnTypeSize.setOnClickListener{ view ->
            onTypeSizeSelectClicked(dbHelper, txtDischarge, txtPSI, this, view)
        }
        txtPSI.setOnClickListener{ view ->
            onPsiComboClicked(txtDischarge, txtTypeSize, dbHelper, this, view)
        }
        var btnPSI = v.findViewById<ImageButton>(R.id.btnPSISelect)
        btnPSI.tag = txtPSI
        btnPSI.setOnClickListener{ view ->
            onPsiSelectClicked(txtDischarge, txtTypeSize, dbHelper, this, view)
        }

        val txtQuantity = v.findViewById<TextView>(R.id.editQuantityCombo)
        txtQuantity.setOnClickListener{ view ->
            val values = ArrayList<String>()
            // `until` excludes the end, so this list offers 1 to 49.
            for (i in 1 until 50) {
                val cur = String.format("%d", i)
                values.add(cur)
            }
            CommonUtils.startListHelper(
                mListener as Context,
                (mListener as DeviceEditActivity).getString(R.string.quantity),
                values,
                2 * 17,
                "flowchart",
                4,
                ""
            )
        }
        var btnQuantity = v.findViewById<ImageButton>(R.id.btnQuantitySelect)
        btnQuantity.tag = txtQuantity
        btnQuantity.setOnClickListener{ view ->
            val values = ArrayList<String>()
            // This list offers 1 to 50.
            for (i in 1 until 51) {
                val cur = String.format("%d", i)
                values.add(cur)
            }
            CommonUtils.startListHelper(
                mListener as Context,
                (mListener as DeviceEditActivity).getString(R.string.quantity),
                values,
                2 * 17,
                "flowchart",
                4,
                ""
            )
        }



        txtGPM.onFocusChangeListener = focusChangeListener
        txtGPM.inputType = InputType.TYPE_CLASS_NUMBER
        // The tag names the inspection column that the focus handler writes to.
        txtGPM.tag = "strattribute4"

        var btnChurn = v.findViewById<Button>(R.id.btnChurn)
        btnChurn.tag = txtGPM
        btnChurn.setOnClickListener{ view ->
            (view.tag as EditText).setText("0")
            // Focus loss is simulated so the "0" is saved immediately, even though focus never
            // moved.
            focusChangeListener.onFocusChange(txtGPM,false)
        }

    }

    protected fun wireFlowGpmControl(v: View, a: attribute, isPrivateTest: Boolean, recalculate: Boolean, focusChangeListener: View.OnFocusChangeListener ) {

        val editFlowGpmEntryText = v.findViewById<EditText>(R.id.editFlowGpmEntryText)
        // The tag is the attribute's database column, used as the field name when saving.
        editFlowGpmEntryText.tag = a.db

        if (isPrivateTest) {
            // Private tests allow decimal and negative flow values. Otherwise the default input
            // type applies.
            editFlowGpmEntryText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        }

        if(recalculate) {
            val type = CalculateFlowActivity.PUMP_TEST_PLAY_PIPES
            var btnCalculateFlow = v.findViewById<ImageButton>(R.id.btnCalculateFlow)
            btnCalculateFlow.setOnClickListener{ view->
                val ctx = mListener as DeviceEditActivity
                val i = Intent(ctx, CalculateFlowActivity::class.java)
                i.putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, type)
                i.putExtra("com.solmevik.ScanSeries.APPLICATIONID", (mListener as DeviceEditActivity).applicationId)
                i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", (mListener as DeviceEditActivity).applicationType)
                (mListener as DeviceEditActivity).startActivityForResult(i, 24)
            }
        }

        val btnChurn = v.findViewById<Button>(R.id.btnChurn)
        btnChurn.setOnClickListener{ view->
            editFlowGpmEntryText.setText("0")
            // Saves the churn value at once rather than waiting for the editor to lose focus.
            focusChangeListener.onFocusChange(editFlowGpmEntryText,false)
        }

        editFlowGpmEntryText.onFocusChangeListener = focusChangeListener
    }


}
