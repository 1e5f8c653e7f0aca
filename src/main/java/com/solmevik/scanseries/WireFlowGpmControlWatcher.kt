/*
 * Writes the field's text on each change to the database column named by the edit text's tag and
 * into the shared InspectDeviceBase.inspection map, through the DeviceEditActivityTwo held by the
 * adapter.
 */
package com.solmevik.scanseries

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.solmevik.scanseries.common.base.InspectDeviceBase

class WireFlowGpmControlWatcher(private val editText: EditText,
                                private val adapter: DeviceAttributeRecyclerViewAdapterTwo) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Empty text is skipped, so clearing the field leaves the last non-empty value stored.
        if (editText.text != null && editText.text.length != 0) {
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
