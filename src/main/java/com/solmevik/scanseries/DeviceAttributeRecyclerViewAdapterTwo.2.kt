package com.solmevik.scanseries

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.data.DeviceListDevice
import com.solmevik.scanseries.db.InspectDBHelper
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.BRTextWatcherTwo
import java.util.HashMap

open class DeviceAttributeRecyclerViewAdapterTwo (
    val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        /**
         * This adds the bound attribute's label, or a marker when nothing is bound yet.
         */
        override fun toString(): String {

            var stringstuff:String =" mItem is NULL!!!"

            if (null != mItem)
            {
                stringstuff = " '" + mItem!!.label +"'"
            }

            return super.toString() + stringstuff
        }
    }

    private fun onBindViewHolderLambda0(
        mItem: attribute,
        adapter: DeviceAttributeRecyclerViewAdapterTwo,
        listener: DeviceEditFragmentTwo.OnListFragmentInteractionListener,
        v: View,
        hasFocus: Boolean
    ) {
        // Scan state is cleared on every focus change, so a field stops being the scan target
        // unless the branch below sets it again.
        DeviceEditActivityTwo.setScannableField(false)
        DeviceEditActivityTwo.setScanEditControl(null)

        // The view's tag must hold a BRTextWatcherTwo, or this cast throws. The saved attribute
        // comes from the tag, while the control type comes from mItem.
        val tmpWatcher : BRTextWatcherTwo  = v.tag as BRTextWatcherTwo
        val myAttr : attribute = tmpWatcher.attr


        // On focus loss a manufacturer value is first added to the combo items. The text is then
        // written to the database, the activity's record and the attribute, and these three must
        // stay in step.
        if (!hasFocus)
        {
            val editText = v as EditText

            val controlType = mItem.type
            if (controlType == CONTROL_MANUFACTURER) {

                val applicationId = (listener as DeviceEditActivityTwo).applicationId
                val controlArea = myAttr.set

                adapter.addSmartManufacturerComboItem(applicationId, controlArea, editText.text.toString())
            }


            val newText =  editText.text.toString()
            (listener as DeviceEditActivityTwo).dbInspectHelper.updateInspection((listener as DeviceEditActivityTwo).inspectionTableName, (listener as DeviceEditActivityTwo).scanNumber, myAttr.db, newText)

            (listener as DeviceEditActivityTwo).updateInspectionRecord(myAttr.db, newText)
            myAttr.value = newText
        }
        else
        {
            val fieldName : String = myAttr.db
            val displayName : String = myAttr.label

            // Model number, serial number and tag number fields become scan targets while focused.
            if (fieldName == "modelnumber" || fieldName == "serialnumber" || displayName.lowercase() == "tag number")
            {
                DeviceEditActivityTwo.setScannableField(true)

                val editText = v as EditText
                DeviceEditActivityTwo.setScanEditControl(editText)
            }

        }
    }

    private fun onBindViewHolderLambda2(v: View, hasFocus: Boolean) {
        if (null != v.tag)
        {
            val tmpWatcher : BRTextWatcherTwo = v.tag as BRTextWatcherTwo
            val myAttr : attribute = tmpWatcher.attr

            val fieldName : String = myAttr.db
            val displayName : String = myAttr.label
            Log.d("textEditFocusChange","Focus for ${displayName} is: ${if(hasFocus) "true" else "false"}")


            // Unlike the handler above, this one makes only serial number and tag number fields
            // scannable, not model number.
            if (fieldName == "serialnumber" || displayName.lowercase() == "tag number")
            {
                if (hasFocus) {
                    DeviceEditActivityTwo.setScannableField(true)

                    val editText = v as EditText
                    DeviceEditActivityTwo.setScanEditControl(editText)
                } else {
                    DeviceEditActivityTwo.setScannableField(false)
                    DeviceEditActivityTwo.setScanEditControl(null)
                }
            }
        }
    }

    private fun onBindViewHolderLambda3(adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View) {
        // Here the tag holds the target EditText. The scan target is set before the camera scan
        // starts, and mListener must be an Activity.
        val editText = v.tag as EditText
        DeviceEditActivityTwo.setScannableField(true)
        DeviceEditActivityTwo.setScanEditControl(editText)
        Scanner.acquireCameraScan(adapter.mListener as Activity)
    }

    private fun onBindViewHolderLambda4(view: View, i: Int, keyEvent: KeyEvent): Boolean {
        val editText = view as? EditText
        // On key code 66 the field drops focus, which fires its focus listener and saves the
        // value. Returning false leaves the key event to its default handling.
        if (i == 66 && editText != null) {
            editText.clearFocus()
        }
        return false
    }

    private fun onBindViewHolderLambda5(dbInspectHelper: InspectDBHelper, adapter: DeviceAttributeRecyclerViewAdapterTwo, v: View, hasFocus: Boolean) {
        if (!hasFocus)
        {
            val editText = v as EditText

            // This handler always writes to the fixed column "strattribute4".
            dbInspectHelper.updateInspection(
                (adapter.mListener as DeviceEditActivityTwo).inspectionTableName,
                (adapter.mListener as DeviceEditActivityTwo).scanNumber,
                "strattribute4",
                editText.text.toString()
            )

            InspectDeviceBase.inspection.put(
                "strattribute4",
                editText.text.toString()
            )
        }
    }

    private fun onBindViewHolderLambda6(holder: ViewHolder17, v: View) {
        // Toggle the sign of a non-empty, non-zero value
        if ((holder.editText.text.isNotEmpty()) && (holder.editText.text.toString() != "0")) {
            if (holder.editText.text.startsWith("-")) {
                // Remove the negative sign
                holder.editText.setText(holder.editText.text.subSequence(1, holder.editText.text.length))
            } else {
                // Add the negative sign
                holder.editText.setText("-${holder.editText.text}")
            }
        }
        // Calls the focus listener directly as if focus were lost, so the toggled value is saved
        // without moving focus.
        holder.editText.onFocusChangeListener.onFocusChange(holder.editText,false)
    }

    private fun populateDeviceChildren(lvDeviceChildren: ListView) {
        val currentActivity: DeviceEditActivityTwo = mListener as DeviceEditActivityTwo
        val scanNumber: String  = currentActivity.scanNumber
        val deviceChildren: List<DeviceListDevice> = getDeviceChildren(scanNumber)


        val adapter: ChildDeviceAdapter = ChildDeviceAdapter(currentActivity, deviceChildren)
        lvDeviceChildren.adapter = adapter
    }

    private fun setParentChildPreference(holder_: RecyclerView.ViewHolder, currentScanNumber: String) {
        val currentInspection: HashMap<String, Any?> = InspectDeviceBase.inspection
        val dbInspectHelper: InspectDBHelper = (mListener as DeviceEditActivityTwo).dbInspectHelper
        val holder: ViewHolder5 = holder_ as ViewHolder5

        val hasParent1: Boolean = this.hasParent(currentInspection)
        var parentInspection: HashMap<String, Any?>? = null
        var grandParentInspection: HashMap<String, Any?>? = null
        var hasAnyParent: Boolean = false
        var hasGrandParent: Boolean

        // Only two ancestor levels are looked up.
        if (hasParent1) {
            val pScanNumber: String = currentInspection["parentscannumber"] as String
            parentInspection = dbInspectHelper.getInspectionByScanNumber(currentScanNumber, pScanNumber)
            hasAnyParent = true
            if (this.hasParent(parentInspection)) {
                hasGrandParent = true
                val pScanNumber_2: String? = parentInspection!!["parentscannumber"] as String?
                grandParentInspection = dbInspectHelper.getInspectionByScanNumber(
                    currentScanNumber,
                    pScanNumber_2
                )
            } else {
                hasGrandParent = false
            }
        } else {
            parentInspection = null
            hasGrandParent = false
        }

        var type: String

        // With a grandparent the rows read grandparent, parent, current. With only a parent the
        // rows read parent, current, and the third row is hidden but keeps its space. With no
        // parent the rows are left unchanged.
        if (hasGrandParent) {
            // Current device row
            val tv_navigation_click_parent: TextView? = holder.textView3
            tv_navigation_click_parent?.let { textView ->
                type = currentInspection["devicetype"] as String
                val scanNumber: String = currentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = currentInspection["scannumber"]
                // The parent-only branch hides this row, and a recycled holder may still be
                // hidden, so it is shown again here.
                textView.visibility = View.VISIBLE
            }

            // Parent row
            val tv_navigation_click_grandparent: TextView? = holder.textView2
            tv_navigation_click_grandparent?.let { textView ->
                type = parentInspection!!["devicetype"] as String
                val scanNumber: String = parentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = parentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }

            // Grandparent row
            val tv_navigation_click_parentparent: TextView? = holder.textView
            tv_navigation_click_parentparent?.let { textView ->
                type = grandParentInspection!!["devicetype"] as String
                val scanNumber: String = grandParentInspection!!["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = grandParentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }


        } else if (hasAnyParent) {
            // Hide the third row
            val tv_navigation_click_parent: TextView? = holder.textView3
            tv_navigation_click_parent?.let { textView ->

                textView.visibility = View.INVISIBLE
            }

            // Current device row
            val tv_navigation_click_grandparent: TextView? = holder.textView2
            tv_navigation_click_grandparent?.let { textView ->
                type = currentInspection["devicetype"] as String
                val scanNumber: String = currentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = currentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("black"))
            }

            // Parent row
            val tv_navigation_click_parentparent: TextView? = holder.textView
            tv_navigation_click_parentparent?.let { textView ->
                type = parentInspection!!["devicetype"] as String
                val scanNumber: String = parentInspection["scannumber"] as String
                textView.text = formatNavigationItem(type, scanNumber)
                textView.tag = parentInspection["scannumber"]
                textView.setTextColor(Color.parseColor("blue"))
            }

        }

    }

    private fun setUpEditText(editText: EditText, attribute: attribute, set: Button) {

        var isNumericOnly : Boolean = attribute.type == CONTROL_TEXTBOXNUMERIC

        fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                val field_label: String = v.tag as String
                val strNewValue = (v as EditText).text.toString()
                val dbInspectHelper = (mListener as DeviceEditActivityTwo).dbInspectHelper
                // The scan number is trimmed of spaces and control characters only on this save
                // path. The other saves in this class pass it untrimmed.
                dbInspectHelper.updateInspection((mListener as DeviceEditActivityTwo).inspectionTableName, (mListener as DeviceEditActivityTwo).scanNumber.trim { it <= ' ' }, field_label, strNewValue)
                InspectDeviceBase.inspection.put(field_label, strNewValue)
            }
        }

        // The tag holds the database column name, and the focus listener casts it back to a String
        // to pick the column to update.
        editText.tag = attribute.db
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onFocusChange(view, hasFocus) }

        if (isNumericOnly) {
            // This allows digits, one decimal point and a leading minus sign.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        }

        editText.addTextChangedListener(object : TextWatcher {
            private var handler: Handler? = null
            private var workRunnable: Runnable? = null


            init {
                handler = Handler(Looper.getMainLooper())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // This is true for empty or whitespace-only text, so the set button is enabled
                // only once a non-blank character is present.
                val notWhiteSpaceRegex = Regex("^\\s*\$").matches(editText.text)

                set.isEnabled = (!notWhiteSpaceRegex)
            }

            // Debounce: each non-empty edit cancels the pending refresh and schedules a new one,
            // so the row is rebound one second after the last keystroke. Clearing the field
            // schedules nothing and leaves an already pending refresh in place.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    // cancel any pending runnable
                    if (workRunnable != null) {
                        handler!!.removeCallbacks(workRunnable!!)
                    }

                    // create new runnable
                    workRunnable = Runnable {
                        // The row position is looked up from the field name in the tag when the
                        // refresh runs, so it still finds the row if positions moved during the
                        // delay.
                        this@DeviceAttributeRecyclerViewAdapterTwo.notifyItemChanged(
                            this@DeviceAttributeRecyclerViewAdapterTwo.getRelativePosition(
                                editText.tag.toString()
                            )
                        )
                    }

                    // run the runnable after a 1 second delay
                    handler!!.postDelayed(workRunnable!!, 1000)
                }
            }
        })
    }

    private fun wireFlowChart(view: View) {
        wireFlowChartControl(view) { v, hasFocus ->
            if (!hasFocus) {
                // This is the same save as in setUpEditText, except that the scan number is not
                // trimmed.
                val field_label = v.tag as String
                val strNewValue = (v as EditText).text.toString()
                val activity = mListener as DeviceEditActivityTwo
                activity.dbInspectHelper.updateInspection(activity.inspectionTableName, activity.scanNumber, field_label, strNewValue)
                InspectDeviceBase.inspection[field_label] = strNewValue
            }
        }
    }
}
