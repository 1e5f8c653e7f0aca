package com.solmevik.scanseries.util

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.solmevik.scanseries.DeviceEditActivityTwo
import com.solmevik.scanseries.db.attribute

/**
 * BRTextWatcher for DeviceEditActivityTwo: writes the field's text to the attribute's db column of the
 * current inspection row, and into the activity's inspection record, after every edit. The adapters
 * keep it in the EditText's tag to find the row's attribute.
 */
class BRTextWatcherTwo(val dea: DeviceEditActivityTwo, val attr: attribute, val e: EditText) : TextWatcher {
    private var tempValue = ""

    /**
     * Seeds tempValue with the stored string, so the first callback that carries the unchanged
     * value writes nothing.
     */
    init {
        val x = attr.value
        when (x) {
            is String -> tempValue = x
            null -> {
            }
            else -> Log.d("BRTextWatcherTwo", String.format("attribute.value is not a string for %s", attr.labelValue))
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val stringValue = s.toString()
        if (stringValue.isNotEmpty() && tempValue == stringValue) {
            return
        }
        val db = attr.db ?: return
        dea.dbInspectHelper.updateInspection(dea.inspectionTableName, dea.scanNumber, db, stringValue)
        dea.updateInspectionRecord(db, stringValue)
        // Once a value is written, tempValue is cleared, so only the first unchanged callback is
        // ever skipped.
        tempValue = ""
    }
}
