package com.solmevik.scanseries

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.FlowChart
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.maintenancereport.MaintenanceReportActivity
import com.solmevik.scanseries.util.BRTextWatcherTwo
import com.solmevik.scanseries.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Calendar

/**
 * [RecyclerView.Adapter] that can display a variety of different data source types
 *
 */
class DeviceAttributeRecyclerViewAdapterTwo(private val mValues: List<attribute>, val mListener: DeviceEditFragmentTwo.OnListFragmentInteractionListener?) : RecyclerView.Adapter<DeviceAttributeRecyclerViewAdapterTwo.BaseViewHolder>() {

    /**
     * Base holder for every row type; the typed holders are cast from it by view type.
     */
    open inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        open var mItem: attribute? = null

        /**
         * Debug text that names the bound label, or says that nothing is bound yet.
         */
        override fun toString(): String {
            val s = if (mItem != null) {
                " '" + mItem!!.label + "'"
            } else {
                " mItem is NULL!!!"
            }
            return super.toString() + s
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position outside mValues throws here, before any view is touched.
        val item = mValues[position]
        // mListener must be a non-null DeviceEditActivityTwo or this cast throws. Because
        // mListener is a val, it is smart-cast from here on, which lets later lines use activity
        // members directly.
        val deviceType = (mListener as DeviceEditActivityTwo).deviceType
        val inspectDBHelper = mListener.dbInspectHelper
        when (holder.itemViewType) {
            TYPE_DEVICETYPE, TYPE_MULTICOMBO, TYPE_LOCATION, TYPE_NOTE, TYPE_SYSTEM, TYPE_ADDRESS, TYPE_FLOORPLAN -> {
                val viewHolder2 = holder as ViewHolder2
                viewHolder2.textView.setText(item.labelValue)
                viewHolder2.textView2.setText(item.value as CharSequence?)
            }
            TYPE_DATE -> {
                val viewHolder2 = holder as ViewHolder2
                viewHolder2.textView.setText(item.labelValue)
                //when value null, do not use string null
                if (viewHolder2.textView2 != null) {
                    if (item.value == null) {
                        viewHolder2.textView2.text = ""
                    } else {
                        // A value containing ":" is reformatted and written back into item.value,
                        // so the model changes as well as the view.
                        if (item.value.toString().contains(":")) {
                            item.value = CommonUtils.formatStringDate(item.value.toString())
                        }
                        viewHolder2.textView2.text = item.value.toString()
                    }
                }

                // With no inspection type, the row is reset to transparent.
                val type = InspectDeviceBase.inspection["type"] as? String
                if (type != null) {
                    // Highlighting applies only to SafetyScan, and never to fire extinguishers
                    // whose inspection type contains "Disposable".
                    if (mListener.applicationType == "SafetyScan" && !(deviceType != null && deviceType == "Fire Extinguisher" && type.contains("Disposable"))) {
                        val attrName = item.db

                        if (attrName != null && (attrName.lowercase() == "serviceddate" || attrName.lowercase() == "hydrodate")) {
                            // The maintenance report is looked up for the current calendar year.
                            // Reports with a later maintenanceyear are not coloured.
                            val year = Calendar.getInstance().get(Calendar.YEAR)
                            val maintenanceReport =
                                MaintenanceReportActivity.getMaintenanceItem(
                                    inspectDBHelper,
                                    (mListener as DeviceEditActivityTwo).inspectionTableName,
                                    mListener.scanNumber,
                                    year
                                )
                            //Found Main Report
                            if (maintenanceReport != null) {
                                //Valid Year
                                if (maintenanceReport.maintenanceyear <= year) {
                                    // Colouring applies only when the report has both a
                                    // maintenance type and a size.
                                    if (!maintenanceReport.getMaintenanceTypeSize(mListener as Context)
                                            .contains("No Type")
                                        && !maintenanceReport.getMaintenanceTypeSize(mListener)
                                            .contains("No Size")
                                    ) {
                                        //1. Red when Service Date and Breakdown
                                        //2. Red when Hydro Date and Maintained
                                        if (attrName.lowercase() == "serviceddate" && maintenanceReport.isBreakdown) {
                                            // A breakdown report flags the serviced date in light
                                            // red.
                                            holder.mView.setBackgroundColor(
                                                Color.rgb(
                                                    255,
                                                    167,
                                                    157
                                                )
                                            )
                                        } else if (attrName.lowercase() == "hydrodate" && !maintenanceReport.isBreakdown) {
                                            // A report that is not a breakdown flags the hydro
                                            // date instead.
                                            holder.mView.setBackgroundColor(
                                                Color.rgb(
                                                    255,
                                                    167,
                                                    157
                                                )
                                            )
                                        } else {
                                            // Rows are recycled, so each path that does not flag
                                            // the row resets it to transparent; otherwise a red
                                            // background would carry over to another item.
                                            holder.mView.setBackgroundColor(Color.TRANSPARENT)
                                        }
                                    }
                                }
                            } else {
                                holder.mView.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    } else {
                        holder.mView.setBackgroundColor(Color.TRANSPARENT)
                    }
                } else {
                    holder.mView.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            TYPE_IMAGE -> {
                val viewHolder3 = holder as ViewHolder3
                viewHolder3.textView.setText(item.labelValue)
                // Null, non-String or empty values show the placeholder image.
                if (item.value != null && item.value is String) {
                    if ((item.value as String).isNotEmpty()) {
                        val filename = item.value as String
                        // The stored value is a file name relative to the activity's internal
                        // files directory.
                        val file = File(
                            (mListener as DeviceEditActivityTwo).filesDir,
                            filename
                        )

                        val myCurrentFile: File = file
                        val options = RequestOptions().centerCrop()
                        // Glide is tied to the activity's lifecycle, so the load is dropped when
                        // the activity is destroyed.
                        Glide.with((mListener as FragmentActivity))
                            .load(myCurrentFile)
                            .apply(options)
                            .into(viewHolder3.imageView)
                    } else {
                        viewHolder3.imageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                mListener as Context,
                                R.drawable.noimagehelveticanueu
                            )
                        )
                    }
                } else {
                    viewHolder3.imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            mListener as Context,
                            R.drawable.noimagehelveticanueu
                        )
                    )
                }
            }
            TYPE_COMBO, TYPE_MANUFACTURER -> {
                val viewHolder6 = holder as ViewHolder6
                val context = mListener as Context
                viewHolder6.textView.setText(item.labelValue)
                viewHolder6.editText.onFocusChangeListener = ComboFocusChangeListener(item)

                val s = String.format(
                    "label %s, value %s",
                    item.labelValue,
                    item.value
                )
                Log.d("TYPE_COMBO", s)

                val textWatcher = BRTextWatcherTwo(
                    mListener as DeviceEditActivityTwo,
                    item,
                    viewHolder6.editText
                )
                // A recycled EditText still carries the watcher from the row it showed before,
                // kept in its tag. Removing it first stops edits from being written into that
                // earlier item and stops watchers from piling up.
                if (viewHolder6.editText.tag != null) {
                    viewHolder6.editText.removeTextChangedListener(viewHolder6.editText.tag as BRTextWatcherTwo)
                }
                // The tag keeps this watcher so the next bind of this view can detach it.
                viewHolder6.editText.tag = textWatcher
                // The watcher is attached before the setText calls below, so filling the field
                // here also passes through this watcher.
                viewHolder6.editText.addTextChangedListener(textWatcher)

                val applicationType = mListener.applicationType
                val inspection = InspectDeviceBase.inspection
                if (viewHolder6.comboButton != null) {
                    if (item.value == null) {
                        viewHolder6.editText.setText("")
                    } else {
                        viewHolder6.editText.setText(item!!.value.toString())
                    }
                    var inputTypeCorrected = 17
                    // Only a SprinklerScan Pump Test on strattribute1 gets 34. That case also
                    // passes a fixed 1 to the click listener in place of the row position.
                    if (applicationType == "SprinklerScan" && item!!.db == "strattribute1" && inspection!!["devicetype"] == "Pump Test") {
                        inputTypeCorrected = 34
                    }
                    if (inputTypeCorrected == 34) {
                        viewHolder6.comboButton.setOnClickListener(
                            ComboClickListener(
                                inputTypeCorrected,
                                item,
                                1,
                                viewHolder6.editText,
                                viewHolder6.comboButton
                            )
                        )
                    } else {
                        viewHolder6.comboButton.setOnClickListener(
                            ComboClickListener(
                                inputTypeCorrected,
                                item,
                                position,
                                viewHolder6.editText,
                                viewHolder6.comboButton
                            )
                        )
                    }

                    // The row whose label is the discharge device text is read-only.
                    if (viewHolder6.textView.text == (mListener as DeviceEditActivityTwo).resources.getString(
                            R.string.discharge_dev
                        )
                    ) {
                        viewHolder6.editText.setEnabled(false)
                    }

                    viewHolder6.editText.onFocusChangeListener =
                        View.OnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {
                                view_on_hide(context as FragmentActivity, v)
                            }
                        }
                }
            }
            TYPE_CHECKBOX -> {
                val viewHolder7 = holder as ViewHolder7
                // Anything other than the exact string "true", including null, shows as unchecked.
                viewHolder7.checkBox.isChecked = item.value == "true"
                viewHolder7.textView.setText(item.labelValue)
                if (viewHolder7.checkBox != null) {
                    viewHolder7.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        when (isChecked) {
                            true -> {
                                // Checking the box shows a notice when the grid is set to print
                                // maintenance; the check still goes ahead.
                                val gridIcon = MaintenanceReportActivity.getGrid(inspectDBHelper, mListener as DeviceEditActivityTwo)
                                if (gridIcon != null) {
                                    if (gridIcon.isPrintMaintenance) {
                                        Toast.makeText(mListener as DeviceEditActivityTwo, mListener.resources.getString(R.string.maintenance_report_print_select), Toast.LENGTH_LONG).show()
                                    }
                                }
                                // The checkbox text mirrors its state as "true" or "false".
                                viewHolder7.checkBox.text = "true"
                            }
                            false -> viewHolder7.checkBox.text = "false"
                        }
                    }
                }
            }
            TYPE_TEXTBOX -> {
                val viewHolder10 = holder as ViewHolder10
                if (viewHolder10.textView != null) {
                    viewHolder10.textView.setText(item.labelValue)
                }
                if (viewHolder10.editText != null) {
                    // The old watcher is detached before setText and the new one is attached after
                    // it, so filling the field during bind does not go through any watcher.
                    if (viewHolder10.editText.tag != null) {
                        viewHolder10.editText.removeTextChangedListener(viewHolder10.editText.tag as BRTextWatcherTwo)
                    }
                    if (item.value == null) {
                        viewHolder10.editText.setText("")
                    } else {
                        // setText is skipped when the text already matches, so the cursor is not
                        // reset by a rebind that changes nothing.
                        if (viewHolder10.editText.text
                                .toString() != item.value.toString()
                        ) {
                            viewHolder10.editText.setText(item!!.value.toString())
                        }
                    }
                    val listener = mListener as DeviceEditActivityTwo
                    val textWatcher = BRTextWatcherTwo(listener, item, viewHolder10!!.editText)
                    viewHolder10.editText.tag = textWatcher
                    viewHolder10.editText.addTextChangedListener(textWatcher)
                    viewHolder10.editText.inputType = InputType.TYPE_CLASS_TEXT
                    if (viewHolder10.editText != null) {
                        viewHolder10.editText.onFocusChangeListener =
                            View.OnFocusChangeListener { v, hasFocus ->
                                if (!hasFocus) {
                                    view_on_hide(v.context as FragmentActivity, v)
                                }
                            }
                    }
                }
                if (viewHolder10.cameraButton != null) {
                    if (mListener.cameraScanIsAvailable) {
                        // Barcode scanning is offered only for the serial number field or the "tag
                        // number" label; other text rows hide the camera button.
                        if (item.db.lowercase() == "serialnumber" || item.label.lowercase() == "tag number") {
                            // The button's tag holds the field that the scan result should fill.
                            viewHolder10.cameraButton!!.tag = viewHolder10.editText
                            viewHolder10.cameraButton!!.setOnClickListener {
                                mListener.scanBarcode(
                                    bluetoothCamera,
                                    viewHolder10.editText
                                )
                            }
                        } else {
                            viewHolder10.cameraButton!!.visibility = View.GONE
                        }
                    } else {
                        viewHolder10.cameraButton!!.visibility = View.GONE
                    }
                }
            }
            TYPE_TEXTBOXNUMERIC -> {
                val viewHolder10 = holder as ViewHolder10
                if (viewHolder10.textView != null) {
                    viewHolder10.textView.setText(item.labelValue)
                }
                if (viewHolder10.editText != null) {
                    if (viewHolder10.editText.tag != null) {
                        viewHolder10.editText.removeTextChangedListener(viewHolder10.editText.tag as BRTextWatcherTwo)
                    }
                    if (item.value == null) {
                        viewHolder10.editText.setText("")
                    } else {
                        if (viewHolder10.editText.text
                                .toString() != item.value.toString()
                        ) {
                            viewHolder10.editText.setText(item!!.value.toString())
                        }
                    }
                    val listener = mListener as DeviceEditActivityTwo
                    val textWatcher = BRTextWatcherTwo(listener, item, viewHolder10!!.editText)
                    viewHolder10.editText.tag = textWatcher
                    viewHolder10.editText.addTextChangedListener(textWatcher)
                    // This text input type is replaced just below by a numeric one.
                    viewHolder10.editText.inputType = InputType.TYPE_CLASS_TEXT
                }
                if (viewHolder10.cameraButton != null) {
                    viewHolder10.cameraButton!!.visibility = View.GONE
                }
                // Discharge PSI accepts decimals but no sign; every other numeric field also
                // accepts a minus sign.
                if (item.label == (mListener as DeviceEditActivityTwo).resources.getString(R.string.discharge_psi)) {
                    viewHolder10.editText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                } else {
                    viewHolder10.editText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                if (position < mValues.size) {
                    // Only the last numeric field gets Done, and Enter there runs onScanCommand.
                    // Earlier fields move on with Next.
                    if (isLastEditText(position)) {
                        viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                        viewHolder10.editText.setOnKeyListener { v, keyCode, event ->
                            when (keyCode) {
                                KeyEvent.KEYCODE_ENTER -> {
                                    (v.context as DeviceEditActivityTwo).onScanCommand(v)
                                    true
                                }
                                else -> {
                                    true
                                }
                            }
                        }
                    } else {
                        viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_NEXT
                    }
                } else {
                    viewHolder10.editText.imeOptions = EditorInfo.IME_ACTION_DONE
                }

            }
            TYPE_SECTION_TITLE -> {
                val viewHolder11 = holder as ViewHolder11
                if (viewHolder11.textView != null) {
                    viewHolder11.textView.setText(item.labelValue)
                }
            }
            TYPE_PUMP_TEST -> {
                val viewHolder12 = holder as ViewHolder12
                Log.d("onbindviewholder", "TYPE_PUMP_TEST")
                if (viewHolder12.textView != null) {
                    viewHolder12.textView.setText(item.labelValue)
                }
            }
            TYPE_FLOWCHART -> {
                val viewHolder13 = holder as ViewHolder13
                Log.d("onbindviewholder", "TYPE_FLOWCHART")
                // Reset the recycled row before filling it
                viewHolder13.editText.getText().clear()
                viewHolder13.textView.setText("")
                viewHolder13.textView2.setText("")
                viewHolder13.textView3.setText("")
                viewHolder13.textView4.setText("")
                if (item.dischargedev.length > 0) {
                    if (viewHolder13.textView != null) {
                        viewHolder13.textView.setText(item.dischargedev)
                        viewHolder13.textView.setEnabled(false)
                        // The first flow chart whose dischargedev starts with the item's value
                        // wins. For example, "Hose" matches "Hose 1.5". The loop stops at that
                        // match. A null list throws.
                        val flowCharts = (mListener as DeviceEditActivityTwo).dbHelper.getDatabaseListNoAppId(FlowChart::class.java)
                        for (lfl: FlowChart in flowCharts!!) {
                            if (lfl.dischargedev.startsWith(item.dischargedev)) {
                                //Default is en-English
                                if ((mListener as DeviceEditActivityTwo).language == "en") {
                                    viewHolder13.textView.text = lfl.dischargedev
                                } else {
                                    viewHolder13.textView.text =
                                        (mListener as DeviceEditActivityTwo).attributeTranslationType
                                            .lookupAttributeTypeLanguageTranslation(
                                                (mListener as DeviceEditActivityTwo).applicationType,
                                                lfl.dischargedev
                                            )
                                }
                                break
                            }
                        }
                    }
                }

                if (item.sizetype.length > 0) {
                    if (viewHolder13.textView2 != null) {
                        //Default is en-English
                        if ((mListener as DeviceEditActivityTwo).language == "en") {
                            viewHolder13.textView2.text = item.sizetype
                        } else {
                            viewHolder13.textView2.text =
                                (mListener as DeviceEditActivityTwo).attributeTranslationType
                                    .lookupAttributeTypeLanguageTranslation(
                                        (mListener as DeviceEditActivityTwo).applicationType,
                                        item.sizetype
                                    )
                        }
                    }
                }

                // Pressure and quantity from preferences
                if (viewHolder13.textView4 != null) {
                    // An empty flow counts as 0. Text that is not a whole number, such as "12.5",
                    // makes toInt throw NumberFormatException.
                    var flow = 0 //default value
                    if (item.flow.length > 0) flow = item.flow.toInt()
                    val psiString = (mListener as DeviceEditActivityTwo).getPSIFromPreference(
                        item.dischargedev,
                        item.sizetype,
                        flow
                    )
                    // A blank result leaves the field as cleared above.
                    if (!psiString.isBlank()) {
                        viewHolder13.textView4.text = psiString
                    }
                    if (viewHolder13.textView3 != null) {
                        val quantityString =
                            (mListener as DeviceEditActivityTwo).getQuantityFromPreference(
                                item.dischargedev,
                                item.sizetype,
                                flow
                            )
                        if (!quantityString.isBlank()) {
                            viewHolder13.textView3.text = quantityString
                        }
                    }
                }

                if (viewHolder13.editText != null) {
                    if (item.flow != null && item.flow.length != 0) {
                        viewHolder13.editText.setText(item.flow)
                    }
                    viewHolder13.editText.onFocusChangeListener =
                        View.OnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {
                                if (v is EditText) {
                                    view_on_hide(mListener as FragmentActivity, v)
                                }
                            }
                        }
                }
                //wireFlowChart after edittext assignment
                wireFlowChart(viewHolder13.mView)
            }
            TYPE_FLOWGPM_RATING -> {
                val viewHolder14 = holder as ViewHolder14
                Log.d("onbindviewholder", "TYPE_FLOWGPM_RATING")
                if (viewHolder14.textView != null) {
                    viewHolder14.textView.setText(item.labelValue)
                }
                if (viewHolder14.editText != null) {
                    if (item.value == null) {
                        viewHolder14.editText.setText("")
                    } else {
                        viewHolder14.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder14.editText, item, null)
                }
                wireFlowGpm(viewHolder14.mView, item, false)
            }
            TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER -> {
                val viewHolder14 = holder as ViewHolder14
                Log.d("onbindviewholder", "TYPE_FLOWGPM, TYPE_FLOWHOSEMONSTER")
                if (viewHolder14.textView != null) {
                    viewHolder14.textView.setText(item.labelValue)
                }
                if (viewHolder14.editText != null) {
                    if (item.value == null) {
                        viewHolder14.editText.setText("")
                    } else {
                        viewHolder14.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder14.editText, item, null)
                }
                // Only numeric controls pass true to wireFlowGpm.
                if (item.type == CONTROL_TEXTBOXNUMERIC) {
                    wireFlowGpm(viewHolder14.mView, item, true)
                } else {
                    wireFlowGpm(viewHolder14.mView, item, false)
                }
            }
            TYPE_FLOWGPM_CALC -> {
                val viewHolder15 = holder as ViewHolder15
                Log.d("onbindviewholder", "TYPE_FLOWGPM_CALC")
                if (viewHolder15.textView != null) {
                    viewHolder15.textView.setText(item.labelValue)
                }
                if (viewHolder15.editText != null) {
                    if (item.value == null) {
                        viewHolder15.editText.setText("")
                    } else {
                        viewHolder15.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(viewHolder15.editText, item, null)
                }
                if (item.type == CONTROL_TEXTBOXNUMERIC) {
                    wireFlowGpm(viewHolder15.mView, item, true)
                } else {
                    wireFlowGpm(viewHolder15.mView, item, false)
                }
            }
            TYPE_SUCTION_PSI -> {
                val viewHolder17 = holder as ViewHolder17
                Log.d("onbindviewholder", "TYPE_SUCTION_PSI")
                if (viewHolder17.textView != null) {
                    viewHolder17.textView.setText(item.labelValue)
                }
                if (viewHolder17.editText != null) {
                    if (item.value == null) {
                        viewHolder17.editText.setText("")
                    } else {
                        viewHolder17.editText.setText(item!!.value.toString())
                    }
                    setUpEditText(
                        viewHolder17.editText,
                        item,
                        viewHolder17.btnNegativeToggle
                    )
                }
                //disable toggle button when editText is empty
                if (viewHolder17.btnNegativeToggle != null) {
                    // The toggle is enabled only when the field has text.
                    viewHolder17!!.btnNegativeToggle.isEnabled =
                        !(viewHolder17.editText.text == null || viewHolder17.editText.text.length == 0)
                    // A tap replaces the whole field with "/".
                    viewHolder17.btnNegativeToggle.setOnClickListener { v ->
                        viewHolder17.editText.setText(
                            "/"
                        )
                    }
                }
            }
        }

        // mItem is set after the type-specific binding, so the click handler and toString see the
        // current item.
        holder.mItem = mValues[position]
        // The view id equals the bound position, so ids repeat across different adapters.
        holder.mView.id = position

        holder.mView.setOnClickListener {

            // The position is read at click time, so it follows moves since binding. It is -1 when
            // the holder is no longer attached.
            mListener?.onListFragmentInteraction(holder.mItem, holder.getAdapterPosition())
        }
    }

}
