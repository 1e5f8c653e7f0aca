/*
 * Checks and saves each edit of a device attribute field. After every change it writes the text
 * through the edit activity and into the attribute held by the edit text's tag. For a SafetyScan
 * fire extinguisher's type field, it first looks the text up among the application's lookup rows.
 * When no row matches, it counts growing unknown entries in counters on
 * DeviceAttributeRecyclerViewAdapter that every watcher shares, and warns on the third one until
 * the user confirms with OK.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.solmevik.scanseries.db.attribute
import com.solmevik.scanseries.db.lookup
import com.solmevik.scanseries.util.BRTextWatcher

/**
 * deviceEditActivity must be a DeviceEditActivity at run time, because afterTextChanged casts it
 * both to that class and to Context.
 */
class AttributeTextWatcher(private val holder: DeviceAttributeRecyclerViewAdapter.ViewHolder6,
                           private val inputAttribute: attribute,
                           private val applicationType: String,
                           private val deviceType: String,
                           private val deviceEditActivity: DeviceEditFragment.OnListFragmentInteractionListener) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        // The attribute that gets saved comes from the BRTextWatcher stored in the edit text's
        // tag, not from inputAttribute, and the tag must hold that type or the cast throws.
        val attr = (holder.editText.tag as BRTextWatcher).attr

        // The db name is compared without regard to case, while the application and device type
        // strings must match exactly.
        if (inputAttribute.db.lowercase() == "type" && applicationType == "SafetyScan" && deviceType == "Fire Extinguisher") {
            val activity = deviceEditActivity as DeviceEditActivity
            val enteredType = editable.toString()
            if (enteredType.isNotEmpty()) {
                val list = activity.dbHelper.getDatabaseList(activity.applicationId, lookup::class.java)!!
                var found = false
                for (item in list) {
                    // A row matches when its id equals the attribute's set and its value, as text,
                    // equals the entry exactly, case included; the loop keeps going after a match.
                    if (item.id == inputAttribute.set && item.value.toString() == enteredType)
                        found = true
                }

                if (!found) {
                    Log.d("types", "not found")
                    // Unknown types are counted while they keep growing; the warning comes on the third one
                    if (enteredType.length > DeviceAttributeRecyclerViewAdapter.typeLength) {
                        // Starting from typeLength 0 and typeCounter 0, typing C, CO and CO2 with
                        // none found raises the counter to 1, 2 and 3, so the third keystroke
                        // shows the warning and resets the counter to 0.
                        DeviceAttributeRecyclerViewAdapter.typeCounter++
                        DeviceAttributeRecyclerViewAdapter.typeLength = enteredType.length
                        if (DeviceAttributeRecyclerViewAdapter.typeCounter >= 3) {
                            Log.d("types", "alert")
                            DeviceAttributeRecyclerViewAdapter.typeCounter = 0

                            // The key joins buildingId, scanNumber and labelValue with no
                            // separator; a stored true means the user already accepted the warning
                            // for this field.
                            val sharedPrefName = String.format("%s%s%s", activity.buildingId, activity.scanNumber, inputAttribute.labelValue)
                            val state = activity.getBRSharedPreferenceBoolean(sharedPrefName, false)
                            if (!state) {
                                val ynListener = DialogInterface.OnClickListener { dialog, which ->
                                    when (which) {
                                        DialogInterface.BUTTON_POSITIVE -> {
                                            val prefName = String.format("%s%s%s", activity.buildingId, activity.scanNumber, inputAttribute.labelValue)
                                            // Only OK stores true and silences later warnings;
                                            // Cancel leaves the key false, so the next run of
                                            // three growing unknown entries warns again.
                                            activity.setBRSharedPreferenceBoolean(prefName, true)
                                        }
                                        DialogInterface.BUTTON_NEGATIVE -> {
                                        }
                                    }
                                }
                                // setCancelable(false) makes the user pick a button, so the back
                                // key cannot dismiss the dialog.
                                val builder = AlertDialog.Builder(deviceEditActivity as Context)
                                val yesLabel = activity.getText(R.string.ok).toString()
                                val noLabel = activity.getText(R.string.cancel).toString()
                                builder.setMessage(activity.resources.getString(R.string.custom_type_found_warning))
                                        .setTitle("Warning")
                                        .setPositiveButton(yesLabel, ynListener)
                                        .setNegativeButton(noLabel, ynListener)
                                        .setCancelable(false)
                                        .show()
                            }

                        }
                    } else {
                        // An entry that does not grow, such as after a deletion, restarts the
                        // count from its current length.
                        DeviceAttributeRecyclerViewAdapter.typeLength = enteredType.length
                        DeviceAttributeRecyclerViewAdapter.typeCounter = 0
                    }
                }
            } else {
                // Clearing the field resets the length and stores false, so the warning can appear
                // again for this building, scan and label; typeCounter is left as it was.
                DeviceAttributeRecyclerViewAdapter.typeLength = 0
                val prefName = String.format("%s%s%s", activity.buildingId, activity.scanNumber, inputAttribute.labelValue)
                activity.setBRSharedPreferenceBoolean(prefName, false)
            }
        }

        // Every edit is saved, also an unknown extinguisher type that shows no warning.
        val value = editable.toString()
        (deviceEditActivity as DeviceEditActivity).updateInspection(attr.db, value)
        attr.value = value
    }
}
