/*
 * Persists one input of a leak-rate calculation and recomputes an annual leak percentage when it
 * changes. Each watcher stores its field's text in the activity's shared preferences, under a key
 * built from the scan number and the attribute's db column. Watchers on capacity, pounds charged
 * and last-charged date therefore read one another's latest values through those keys. Once all
 * three exist, the percentage is saved to preferences, the strattribute3 column and the activity's
 * leak-percent field, which is highlighted at a threshold set by the parent device type. The typed
 * value is then written to the inspection table.
 */
package com.solmevik.scanseries.util

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.solmevik.scanseries.DeviceAttributeRecyclerViewAdapter
import com.solmevik.scanseries.DeviceEditActivity
import com.solmevik.scanseries.db.attribute

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class BRTextWatcherLeakPercent(val dea: DeviceEditActivity, val attr:attribute, val v: DeviceAttributeRecyclerViewAdapter.ViewHolder10, val a: DeviceAttributeRecyclerViewAdapter) : TextWatcher {
    private var tempValue = ""
    /**
     * Formatted with scanNumber and the db column; for strattribute1, strattribute2 and
     * dateattribute1 this yields the same keys as the companion constants.
     */
    private val constSharedSetting = "%s_BRTxtLeak_%s"
    private var deviceEditActivity: DeviceEditActivity? = dea
    private var attribute: attribute? = attr
    private var editText: EditText? = v.editText
    private var viewHolder: DeviceAttributeRecyclerViewAdapter.ViewHolder10? = v
    private var attributeAdapter: DeviceAttributeRecyclerViewAdapter? = a

    companion object {
        /**
         * Each key takes the scan number as its only argument, so values from different scans stay
         * apart.
         */
        val constFullChargeCapacity = "%s_BRTxtLeak_strattribute1"
        val constLbsCharged = "%s_BRTxtLeak_strattribute2"
        val constLastCharged = "%s_BRTxtLeak_dateattribute1"
        val constPercentLeak = "%s_BRTxtLeak_strattribute3"

        /**
         * Returns pounds charged as a percentage of capacity per year since the last charge, with
         * six decimals. It returns null when any input is empty or not numeric, the date does not
         * parse, fewer than one whole day has passed, or capacity is not positive. Example:
         * capacity 200, charged 10, 730 days ago gives 10 / 200 / (730 / 365.0) * 100 = 2.5,
         * returned as 2.500000.
         */
        fun calculateLeakPercentage(strFullChargeCapacity: String?, strLbsCharged: String?, strLastCharged: String?):String? {
            var lbsCharged = 0.0
            var fullChargeCapacity = 0.0
            if (strFullChargeCapacity.isNullOrEmpty() or strLbsCharged.isNullOrEmpty() or strLastCharged.isNullOrEmpty()) {
                return null
            }
            // Non-numeric text gives null.
            strFullChargeCapacity?.let { fullChargeCapacity = it.toDoubleOrNull() ?: return null; }
            strLbsCharged?.let { lbsCharged = it.toDoubleOrNull() ?: return null; }

            val sdf = SimpleDateFormat("MMM dd, yyyy")
            var lastChargedDate: Date? = null
            if (strLastCharged != null) {
                try {
                    lastChargedDate = sdf.parse(strLastCharged)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            var percentage: String? = null
            lastChargedDate?.let {
                val diff = Date().time - it.time
                // convert truncates toward zero, so a charge under a day old gives 0 days and no
                // result.
                val dayDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                if (dayDiff > 0) {
                    if (fullChargeCapacity > 0 && dayDiff / 365.0 > 0) {
                        percentage = String.format("%.6f", lbsCharged / fullChargeCapacity / (dayDiff / 365.0) * 100.0)
                    }
                }
            }
            return percentage
        }

    }
    init {
        val x = attribute?.value
        when (x) {
            is String -> {
                tempValue = x
                /**
                 *   fix the sharedPreference just incase it wasn't there.
                 */
                deviceEditActivity?.let{ it.setBRSharedPreference(String.format(  constSharedSetting, it.scanNumber, attribute?.db), x) }
            }
            null -> {
            }
            else -> {
                val tag = "BRTxtWatchLeakPercent"
                Log.d(tag, String.format("attribute.value is not a string for %s", attribute?.labelValue))
                // Code for all other types
            }
        }
    }


    override fun onTextChanged(s: CharSequence, start:Int, before: Int, count: Int) {
    }


    override fun beforeTextChanged(s: CharSequence, start:Int, count: Int,
                                   after: Int) {
    }
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            val stringValue = s.toString()
            if (tempValue==stringValue){
                return
            }
            // Holding the new text skips a repeat callback with the same text, unless the
            // incomplete-inputs path below clears it.
            tempValue = stringValue
            deviceEditActivity?.let{ it.setBRSharedPreference(String.format(  constSharedSetting, it.scanNumber, attribute?.db), stringValue) }

            val strFullChargeCapacity = deviceEditActivity?.let{it.getBRSharedPreference(String.format(constFullChargeCapacity, it.scanNumber),"")}
            val strLbsCharged = deviceEditActivity?.let{it.getBRSharedPreference(String.format(
                constLbsCharged, it.scanNumber) ,"")}
            val strLastCharged = deviceEditActivity?.let{it.getBRSharedPreference(String.format(
                constLastCharged, it.scanNumber) ,"")}
            val strPercentLeak = deviceEditActivity?.let{it.getBRSharedPreference(String.format(
                constPercentLeak, it.scanNumber) ,"")}
            // Until all three inputs are stored no percentage exists, so only this field's value
            // is written, to both the table and the activity's record.
            if (strFullChargeCapacity.isNullOrBlank() or strLbsCharged.isNullOrBlank() or strLastCharged.isNullOrBlank()){
                deviceEditActivity?.dbInspectHelper?.updateInspection(deviceEditActivity?.inspectionTableName, deviceEditActivity?.scanNumber, attribute?.db, stringValue)
                deviceEditActivity?.updateInspectionRecord(attribute?.db.toString(), stringValue)
                tempValue = ""
                return
            }
            val percentage = calculateLeakPercentage(strFullChargeCapacity, strLbsCharged, strLastCharged)
            if (percentage != null) {
                // Comparing with the stored percentage avoids rewriting the column and the shared
                // field when an edit leaves the result unchanged.
                if (!strPercentLeak.equals(percentage))  {
                    val tag = "LeakRate:"
                    Log.d(tag, String.format("LeakRatePercent: %s charge capacity: %s lbs: %s lastCharged: %s", percentage, strFullChargeCapacity,strLbsCharged,strLastCharged))
                    deviceEditActivity?.let { it.setBRSharedPreference( String.format(constPercentLeak, it.scanNumber), percentage) }
                    /**
                     *   set the leak rate %
                     */
                    deviceEditActivity?.let { it.dbInspectHelper?.updateInspection(it.inspectionTableName,  it.scanNumber, "strattribute3", percentage)}
                    deviceEditActivity?.updateInspectionRecord("strattribute3", percentage)
                    // leakPercentEditText and leakPercentView are static on DeviceEditActivity, so
                    // this runs only once that field is set; the background is cleared before the
                    // threshold check.
                    DeviceEditActivity.leakPercentEditText?.let{
                        it.setText(percentage)
                        DeviceEditActivity.leakPercentView?.setBackgroundColor(0)
                        var parentDeviceType = deviceEditActivity?.parentDeviceType
                        var dPercent = percentage.toDouble()
                        parentDeviceType?.let {
                            // The threshold is 10 by default, 20 for parent types starting with
                            // Commercial and 30 for Industrial; a Commercial device at 25.0 is
                            // highlighted, one at 15.0 is not.
                            var percentCheck: Double = 10.0
                            when {
                                it.startsWith("Commercial") -> {
                                    percentCheck = 20.0
                                }
                                it.startsWith("Industrial") -> {
                                    percentCheck = 30.0
                                }
                            }
                            DeviceEditActivity.leakPercentView?.setBackgroundColor(if (dPercent >= percentCheck) Color.rgb(255, 167, 157) else 0)
                        }
                    }
                }
            }
            /**
             *   enter the value in the db
             */
            deviceEditActivity?.dbInspectHelper?.updateInspection(deviceEditActivity?.inspectionTableName, deviceEditActivity?.scanNumber, attribute?.db, stringValue)
            deviceEditActivity?.updateInspectionRecord(attribute?.db.toString(), stringValue)
        } else {
            /**
             *   enter the value in the db
             */
            deviceEditActivity?.dbInspectHelper?.updateInspection(deviceEditActivity?.inspectionTableName, deviceEditActivity?.scanNumber, attribute?.db, "")
            // Clearing the field blanks the column and record but leaves the shared preference and
            // stored percentage unchanged.
            deviceEditActivity?.updateInspectionRecord(attribute?.db.toString(), "")
        }
    }

}
