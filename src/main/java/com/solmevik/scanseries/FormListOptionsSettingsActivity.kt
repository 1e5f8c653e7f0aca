/*
 * Settings screen with one switch that controls whether form answers are shown in blue. The switch
 * starts from the stored value, default false. Each click stores the new state at once, so back
 * and the toolbar up arrow simply finish. The base class here is the BRActivity from the brforms
 * package.
 */
package com.solmevik.scanseries

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.solmevik.brforms.BRActivity

class FormListOptionsSettingsActivity : BRActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_brforms_list_options_settings)

        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_intent_preference_brforms_list_options)

        val checkBoxFormAnswersInBlue = findViewById<SwitchCompat>(R.id.checkBoxShowAnswerInBlue)
        // The !! throws if the preference helper returns null.
        checkBoxFormAnswersInBlue.setChecked(getBRSharedPreferenceBoolean("preference_form_blue_values", false)!!)
        // The switch has already toggled when this listener runs, so isChecked holds the value to
        // store.
        checkBoxFormAnswersInBlue.setOnClickListener {
            if ( checkBoxFormAnswersInBlue.isChecked()) {
                setBRSharedPreferenceBoolean("preference_form_blue_values", true)
            } else {
                setBRSharedPreferenceBoolean("preference_form_blue_values", false)
            }
        }

    }

    /**
     * Back closes the screen and is consumed. The setting was saved on click.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate closes the screen like back.
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
