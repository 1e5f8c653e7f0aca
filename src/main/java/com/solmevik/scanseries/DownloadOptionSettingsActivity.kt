/*
 * Settings screen for three download options, each shown as a checkbox that loads its stored
 * boolean in onCreate (default false). Unlike switches that save on click, changes here are
 * written only by saveDownloadOptions. That runs before finish when the user presses back or the
 * toolbar up arrow. Leaving the screen any other way does not write the checkbox states.
 */
package com.solmevik.scanseries

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity

class DownloadOptionSettingsActivity : BRActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_download_option_settings)

        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.download_options_title)

        val checkboxDeviceNotes = findViewById<CheckBox>(R.id.checkBoxDeviceNotes)
        // The !! throws if the helper returns null for the key.
        checkboxDeviceNotes.isChecked = getBRSharedPreferenceBoolean("preference_download_options_device_notes", false)!!

        val checkBoxInspectionNotes = findViewById<CheckBox>(R.id.checkBoxInspectionNotes)
        checkBoxInspectionNotes.isChecked = getBRSharedPreferenceBoolean("preference_download_options_inspection_notes", false)!!

        val checkBoxInspectionComments = findViewById<CheckBox>(R.id.checkBoxInspectionComments)
        checkBoxInspectionComments.isChecked = getBRSharedPreferenceBoolean("preference_download_options_comments", false)!!
    }

    /**
     * Looks each checkbox up again by id instead of keeping fields, then writes all three states
     * under the keys used when loading.
     */
    private fun saveDownloadOptions() {

        val checkboxDeviceNotes = findViewById<CheckBox>(R.id.checkBoxDeviceNotes)
        val checkBoxInspectionNotes = findViewById<CheckBox>(R.id.checkBoxInspectionNotes)
        val checkBoxInspectionComments = findViewById<CheckBox>(R.id.checkBoxInspectionComments)
        setBRSharedPreferenceBoolean("preference_download_options_device_notes", checkboxDeviceNotes.isChecked)
        setBRSharedPreferenceBoolean("preference_download_options_inspection_notes", checkBoxInspectionNotes.isChecked)
        // The inspection comments checkbox maps to preference_download_options_comments, the same
        // key read in onCreate.
        setBRSharedPreferenceBoolean("preference_download_options_comments",checkBoxInspectionComments.isChecked)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Saving must come before finish, so the user's choices are stored before the
                // activity closes.
                saveDownloadOptions()
                finish()
                return true
            }
        }
        // Keys other than back get the default handling and save nothing.
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow saves and closes, the same as the back key.
                saveDownloadOptions()
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
