/*
 * Forwards edits in an inspection text field to DeviceEditActivity.updateInspection under the
 * attribute's db column. A write is skipped while the text still equals the attribute's starting
 * string value.
 */
package com.solmevik.scanseries.util

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

import com.solmevik.scanseries.DeviceEditActivity
import com.solmevik.scanseries.db.attribute

class BRTextWatcher (val dea: DeviceEditActivity, val attr:attribute, val e:EditText) : TextWatcher {
    private var tempValue = ""
    private var deviceEditActivity: DeviceEditActivity? = dea
    private var attribute: attribute? = attr
    private var editText: EditText? = e

    init {
        // Only a String value seeds tempValue; null or other types leave it empty, so any
        // non-empty text is written.
        val x = attr.value
        when (x) {
            is String -> {
                tempValue = x
                // Code for when x is a String
            }
            null -> {
            }
            else -> {
                val tag = "BRTextWatcher"
                Log.d(tag, String.format("attribute.value is not a string for %s", attr.labelValue))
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
        if (s.length > 0) {
            val stringValue = s.toString()
            if (tempValue==stringValue){
                return
            }
            attribute?.db?.let { db -> deviceEditActivity?.updateInspection(db, stringValue) }
            // Clearing tempValue means the skip check holds only until the first write; after that
            // every non-empty change is sent, even one matching the starting value.
            tempValue = ""

        } else {
            attribute?.db?.let { db -> deviceEditActivity?.updateInspection(db, "") }
        }
    }

}
