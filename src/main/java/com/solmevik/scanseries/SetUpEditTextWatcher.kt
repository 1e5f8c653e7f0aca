/*
 * Saves a field of the second edit screen on every text change. Non-empty text goes to the
 * database column named by the edit text's tag and into the shared inspection map; the optional
 * button is enabled only while the field holds text.
 */
package com.solmevik.scanseries

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase

class SetUpEditTextWatcher(private val btnNegativeToggle: Button?,
                           private val editText: EditText,
                           private val adapter: DeviceAttributeRecyclerViewAdapterTwo) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (btnNegativeToggle != null) {
            btnNegativeToggle.isEnabled = !(editText.text == null || editText.text.length == 0)
        }
        if (editText.text != null && editText.text.length != 0) {
            // The tag must be the column name as a String, and mListener must be a
            // DeviceEditActivityTwo; emptied text is not saved, so the last non-empty entry stays
            // stored.
            val dbName = editText.tag as String
            val value = editText.text.toString()
            val mListener = adapter.mListener as DeviceEditActivityTwo
            mListener.dbInspectHelper.updateInspection(mListener.inspectionTableName, mListener.scanNumber, dbName, value)
            InspectDeviceBase.inspection[dbName] = value
        }
    }

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
}
