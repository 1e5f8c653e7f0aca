/*
 * Saves the date picked for an inspection attribute. onDateSet copies the picked day into the
 * given Calendar and writes it three ways before asking the activity to refresh. It goes to
 * dbInspectHelper and the shared InspectDeviceBase.inspection map as a database-format string, and
 * into the attribute as a display-format string. A future service or hydro date first needs
 * confirmation in a dialog when that prompt is enabled.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.util.CommonUtils
import mirko.android.datetimepicker.date.DatePickerDialog
import java.util.Calendar

class DatePickerDialogListener(private val dateAndTime: Calendar,
                               private val deviceEditActivity: DeviceEditActivity,
                               private val inputAttribute: attribute) : DatePickerDialog.OnDateSetListener {

    /**
     * Turns true on the first onDateSet, after which further calls on this listener do nothing,
     * even if the future-date dialog was cancelled.
     */
    var dateSet: Boolean? = false

    override fun onDateSet(datePickerDialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (dateSet == false) {
            dateSet = true
            dateAndTime.set(Calendar.YEAR, year)
            // monthOfYear goes straight into Calendar.MONTH, so it is zero-based, with 0 for
            // January.
            dateAndTime.set(Calendar.MONTH, monthOfYear)
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val calendarNow = Calendar.getInstance()
            val futureDateEnabled = deviceEditActivity.getBRSharedPreferenceBoolean("preference_safetyscanfuturedateprompt", true)
            // Only year, month and day change, so the time of day that dateAndTime already held
            // takes part in the comparison with now; compareTo gives 1 when dateAndTime is later,
            // and the prompt preference defaults to true.
            if (dateAndTime.compareTo(calendarNow) == 1 && futureDateEnabled!! && (inputAttribute.db.lowercase() == "serviceddate" || inputAttribute.db.lowercase() == "hydrodate")) {
                AlertDialog.Builder(deviceEditActivity)
                        .setMessage(R.string.dialog_confirm_futuredate)
                        .setPositiveButton(R.string.ok) { dialog, id ->
                            deviceEditActivity.dbInspectHelper.updateInspection(deviceEditActivity.inspectionTableName, deviceEditActivity.scanNumber, inputAttribute.db, CommonUtils.formatDBSaveDate(deviceEditActivity, dateAndTime.time))
                            InspectDeviceBase.inspection.put(inputAttribute.db, CommonUtils.formatDBSaveDate(deviceEditActivity, dateAndTime.time))
                            inputAttribute.value = CommonUtils.formatDate(deviceEditActivity, dateAndTime.time)
                            deviceEditActivity.refreshCurrentInspection()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, id -> }
                        .create()
                        .show()
            } else {
                deviceEditActivity.dbInspectHelper.updateInspection(deviceEditActivity.inspectionTableName, deviceEditActivity.scanNumber, inputAttribute.db, CommonUtils.formatDBSaveDate(deviceEditActivity, dateAndTime.time))
                InspectDeviceBase.inspection.put(inputAttribute.db, CommonUtils.formatDBSaveDate(deviceEditActivity, dateAndTime.time))
                inputAttribute.value = CommonUtils.formatDate(deviceEditActivity, dateAndTime.time)
                // For HVACScan the first date attribute is also kept in a preference keyed by
                // scanNumber plus _BRTxtLeak_dateattribute1, on this path only and not after a
                // confirmed future date.
                if (deviceEditActivity.applicationType == "HVACScan" && inputAttribute.db == "dateattribute1") {
                    deviceEditActivity.setBRSharedPreference(String.format("%s_BRTxtLeak_dateattribute1", deviceEditActivity.scanNumber), inputAttribute.value.toString())
                }
                deviceEditActivity.refreshCurrentInspection()
            }
        }
    }


}
