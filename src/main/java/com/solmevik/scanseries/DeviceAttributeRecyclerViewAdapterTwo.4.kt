package com.solmevik.scanseries

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.model

open class DeviceAttributeRecyclerViewAdapterTwo (private val mValues: MutableList<attribute>, private val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    private val typeLookup: HashMap<String, Int> = HashMap()

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        override fun toString(): String {
            val string: String
            if (mItem != null)
                string = " '" + mItem!!.label + "'"
            else
                string = " mItem is NULL!!!"
            return super.toString() + string
        }
    }

    private fun wireFlowGpm(itemView: View, item: attribute, enabled: Boolean) {

        val editFlowGpm  = itemView.findViewById<View>(R.id.editFlowGpmEntryText)

        val editTextNumeric = item.type == CONTROL_TEXTBOXNUMERIC
        wireFlowGpmControl(itemView,item,editTextNumeric, editFlowGpm as EditText,enabled ){ view: View, hasFocus: Boolean ->
            if (! hasFocus) {
                val key_name = view.tag as String
                val value = (view as EditText).text.toString()
                val db  = (mListener as DeviceEditActivityTwo).dbInspectHelper
                val rawTableName = mListener.inspectionTableName
                val scanNumber = mListener.scanNumber
                // Trimming drops every character up to and including space, control characters
                // too.
                db.updateInspection( rawTableName, scanNumber.trim { it <= ' ' },key_name,value)
                val inspection = InspectDeviceBase.inspection
                inspection.put(key_name,value)
            }

        }
    }

    private fun wireFlowGpmControl(mView: View,item:attribute,editTextNumeric : Boolean,
                                   editFlowGpm : EditText, calcButton:Boolean, view1 : View.OnFocusChangeListener){
        val btnChurn = mView.findViewById<View>(R.id.btnChurn)
        val churnBtn : Button? =  if (btnChurn is Button) btnChurn else null

        // The watcher and focus saving are wired only when the layout has a churn Button.
        if (churnBtn != null){

            editFlowGpm.addTextChangedListener(WireFlowGpmControlWatcher(editFlowGpm,this))

            // The button sets "0" and calls the focus listener directly, so the value is saved
            // even though focus never changes.
            churnBtn.setOnClickListener {view2:View -> editFlowGpm.setText("0") ; view1.onFocusChange(editFlowGpm,false) }
            editFlowGpm.onFocusChangeListener = view1
        }

        if (calcButton){
            val calcTypePumpTest = CalculateFlowActivity.PUMP_TEST_PLAY_PIPES
            val calculateFlowButton = mView.findViewById<View>(R.id.btnCalculateFlow)
            val flowBtn: ImageButton? = if (calculateFlowButton is ImageButton)calculateFlowButton else null
            flowBtn?.visibility = View.VISIBLE
            flowBtn?.setOnClickListener {view2:View ->
                val activityPrincipal = mListener as DeviceEditActivityTwo;
                val intent = Intent(activityPrincipal, CalculateFlowActivity::class.java)
                intent.putExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE, calcTypePumpTest)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", (mListener as DeviceEditActivityTwo).applicationId)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE",(mListener as DeviceEditActivityTwo).applicationType)
                (mListener as DeviceEditActivityTwo).startActivityForResult(intent,24)
            }
        }else{
            val calculateFlowButton = mView.findViewById<View>(R.id.btnCalculateFlow)
            val flowBtn: ImageButton? = if (calculateFlowButton is ImageButton)calculateFlowButton else null
            flowBtn?.visibility = View.GONE
        }

    }

    fun formatSpecialCaseScanNumber(scanNumber:String):String{
        var result = scanNumber
        if (result.contains("-<")){
            // we have special case
            try{
                // Only a scan number containing "-<" is changed. The first four characters are
                // dropped. If the rest has no dash, it is incremented and zero-padded to four
                // digits, so "AB-<0041" becomes "0042". If the rest has a dash, it is only
                // trimmed.
                var newNumericPortion = result.substring(4)
                if (! newNumericPortion.contains("-")){
                    newNumericPortion = String.format("%04d",(newNumericPortion.trim {it <= ' '}.toInt() + 1))
                }else{
                    newNumericPortion = newNumericPortion.trim {it <= ' '}
                }

                result = newNumericPortion

            }catch (e:Exception){
                // don't freak
            }
        }
        return result
    }

    /**
     * Item ids come from uniqueId, so each attribute in the list needs a distinct one.
     */
    override  fun getItemId(position:Int):Long = mValues[position].uniqueId

    override fun getItemViewType(position: Int): Int {
        val item = mValues[position]
        val key = item.type
        var result = TYPE_TEXTBOX!!
        // The inspection type is read from "strattribute1", and only a String value counts.
        val o = InspectDeviceBase.inspection["strattribute1"]
        try{
            // An unregistered type throws here and falls back to TYPE_TEXTBOX. A failure after
            // this line returns the looked-up base type instead.
            result = typeLookup[key]!!
            // The first matching rule decides the view type, so reordering these checks changes
            // which layout an attribute gets.
            if (result == TYPE_PASSFAIL && item.isSpecialCase){
                return TYPE_PASSFAIL_SPECIAL
            }
            if (result == TYPE_MODELNUMBER){ // look for model table
                if (modelDBExists()){
                    return TYPE_MODELNUMBER_INFO
                }
            }
            var inspectionType:String?  = null
            if (o is String) inspectionType = o
            if (result == TYPE_FLOWGPM || result == TYPE_FLOWHOSEMONSTER){
                if (inspectionType != null && listOf("Flowmeter", "PlayPipes", "Other").contains(inspectionType)){
                    return TYPE_FLOWGPM_CALC
                }
            }
            val suctionPressLabel = (mListener as DeviceEditActivityTwo).getString(R.string.suction_psi)
            if (result == TYPE_TEXTBOXNUMERIC && item.label.equals(suctionPressLabel)){
                return TYPE_SUCTION_PSI
            }
            val gpmLabel = (mListener as DeviceEditActivityTwo).getString(R.string.flow_gpm)
            // A numeric textbox labelled as flow GPM becomes the rating layout only for "Pump
            // Rating" inspections. Every other inspection type gets the calc layout.
            if (result == TYPE_TEXTBOXNUMERIC && item.label.equals(gpmLabel)){
                if (inspectionType != null && inspectionType == "Pump Rating"){
                    return TYPE_FLOWGPM_RATING

                }
                return TYPE_FLOWGPM_CALC
            }
         }catch (e:Exception){
            val message =  String.format("%s",key)
            Log.e("getType",message)

        }

        return result
    }

    protected fun inflateLinearLayout(context:Context,layout_resource_id:Int,parent:ViewGroup): View = (context.let { LayoutInflater.from(it) }).inflate(layout_resource_id,parent,false)

    fun modelDBExists():Boolean{
        val database = (mListener as DeviceEditActivityTwo).dbHelper
        return database.tableExists(model::class.java)
    }

    fun updateItem(idx:Int, value:Any) : Boolean {
        // This only changes the backing list; the adapter is not notified, and the result is
        // always true.
        mValues[idx].value = value
        return true
    }


    companion object {
        private val CONTROL_TEXTBOX = "textbox"
        private val CONTROL_TEXTBOXNUMERIC = "numerictextbox"
        private val CONTROL_LISTBOX = "listbox"
        private val CONTROL_PASSFAIL = "passfail"
        private val CONTROL_FLOWGPM = "flowgpm"
        private val CONTROL_FLOWHOSEMONSTER = "flowmonster"
        private val CONTROL_MODELNUMBER = "modelnumber"
        private val CONTROL_NULLBLANK = "<blank>"
         val TYPE_TEXTBOX  = 1
        val TYPE_TEXTBOXNUMERIC = 9
        var TYPE_LISTBOX = 2
        val TYPE_PASSFAIL = 3
        val TYPE_FLOWGPM = 4
        val TYPE_FLOWHOSEMONSTER = 5
        val TYPE_MODELNUMBER = 6
        private val TYPE_PASSFAIL_SPECIAL = 7
        private val TYPE_MODELNUMBER_INFO = 8
        private val TYPE_FLOWGPM_CALC = 10
        private val TYPE_SUCTION_PSI = 13
        private val TYPE_FLOWGPM_RATING = 14

    }
}
