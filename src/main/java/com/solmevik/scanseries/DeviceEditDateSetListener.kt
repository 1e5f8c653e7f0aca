/*
 * Handles a date picked for one inspection attribute on the device-edit screen. It puts the day
 * into the shared Calendar, then saves the date to the inspection table and the static inspection
 * map, updates the attribute's display value and asks DeviceEditActivityTwo to refresh. A
 * safetyscan app asks the user to confirm first when the date is later than now, the prompt
 * preference is on and the attribute is serviceddate or hydrodate. Only the first date-set
 * callback on an instance is acted on.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.util.CommonUtils
import java.util.Calendar
import mirko.android.datetimepicker.date.DatePickerDialog

internal class DeviceEditDateSetListener(private val dateAndTime: Calendar, private val editActivity: DeviceEditActivityTwo, private val attribute: attribute) : DatePickerDialog.OnDateSetListener {

    /**
     * One-shot guard. It turns true on the first callback, and every later onDateSet on this
     * instance then does nothing. The field is compared only with false, so a null value would
     * also block the save.
     */
    var dateSet: Boolean? = false

    override fun onDateSet(datePickerDialog: DatePickerDialog, year: Int, month: Int, day: Int) {

        if (dateSet == false) {
            dateSet = true
            // Only year, month and day are replaced, and the time of day already in dateAndTime is
            // kept. Picking today therefore counts as future if that kept time is later than the
            // current time. Month is zero-based, as Calendar.MONTH expects.
            dateAndTime.set(Calendar.YEAR, year)
            dateAndTime.set(Calendar.MONTH, month)
            dateAndTime.set(Calendar.DAY_OF_MONTH, day)
            val now = Calendar.getInstance()

            // The setting defaults to true when it has never been stored. The !! below throws if
            // the helper returns null.
            val futureDatePromptEnabled = editActivity.getBRSharedPreferenceBoolean("preference_safetyscanfuturedateprompt", true)

            // Calendar comparison checks instants. The application type is matched
            // case-insensitively, so "SafetyScan" also qualifies.
            if (editActivity.applicationType.lowercase() == "safetyscan" && dateAndTime > now) {
                // Ask for confirmation before saving a future serviced or hydro date
                if (futureDatePromptEnabled!! && (attribute.db.lowercase() == "serviceddate" || attribute.db.lowercase() == "hydrodate")) {
                    // The positive button repeats the direct save below. Cancel leaves the
                    // database, the map and the attribute untouched, but dateAndTime is already
                    // changed and dateSet stays true.
                    val ad = AlertDialog.Builder(editActivity)
                        .setMessage(R.string.dialog_confirm_futuredate)
                        .setPositiveButton(R.string.ok) { dialog, which ->
                            editActivity.dbInspectHelper.updateInspection(
                                editActivity.inspectionTableName,
                                editActivity.scanNumber,
                                attribute.db,
                                CommonUtils.formatDBSaveDate(editActivity, dateAndTime.time)
                            )
                            // The map and the database get the save-format string, while
                            // attribute.value gets the display format of the same instant.
                            InspectDeviceBase.inspection.put(attribute.db, CommonUtils.formatDBSaveDate(editActivity, dateAndTime.time))
                            attribute.value = CommonUtils.formatDate(editActivity, dateAndTime.time)
                            editActivity.refreshCurrentInspection()
                        }
                        .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })
                        .create()
                    ad.show()
                    // Returning here keeps the unconditional save below from running before the
                    // user answers the dialog.
                    return
                }
            }

            // Direct path for non-safetyscan apps, present or past dates, other attributes, or the
            // prompt turned off. The steps run in order (database, static map, display value,
            // refresh) so the refreshed list shows the new value.
            editActivity.dbInspectHelper.updateInspection(
                editActivity.inspectionTableName,
                editActivity.scanNumber,
                attribute.db,
                CommonUtils.formatDBSaveDate(editActivity, dateAndTime.time)
            )
            InspectDeviceBase.inspection.put(attribute.db, CommonUtils.formatDBSaveDate(editActivity, dateAndTime.time))
            attribute.value = CommonUtils.formatDate(editActivity, dateAndTime.time)
            editActivity.refreshCurrentInspection()
        }

    }
}
