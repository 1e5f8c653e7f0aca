/*
 * Settings screen that binds four switches to boolean preferences. Each switch starts from its
 * stored value, which defaults to false, and each click writes the new state at once. The back key
 * and the toolbar up arrow therefore only finish the activity, with no separate save step.
 */
package com.solmevik.scanseries

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity

class DeviceListOptionsSettingsActivity : BRActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_devicelist_options_settings)

        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_intent_preference_device_list_options)

        // Shows whether devices with notes are listed; it uses preference key
        // preference_devices_with_notes.
        val checkBoxShowDevicesWithNotes = findViewById<SwitchCompat>(R.id.checkBoxShowDevicesWithNotes)
        // The !! throws if the preference helper returns null for this key.
        checkBoxShowDevicesWithNotes.setChecked(getBRSharedPreferenceBoolean("preference_devices_with_notes", false)!!)
        // A switch toggles before its click listener runs, so isChecked already holds the new
        // state. Writing it straight away keeps the preference in step with the switch.
        checkBoxShowDevicesWithNotes.setOnClickListener {
            if ( checkBoxShowDevicesWithNotes.isChecked()) {
                setBRSharedPreferenceBoolean("preference_devices_with_notes", true)
            } else {

                setBRSharedPreferenceBoolean("preference_devices_with_notes", false)
            }
        }

        // Stores whether the panel scan option is offered on the device list.
        val checkBoxDeviceListPanelScan = findViewById<SwitchCompat>(R.id.checkBoxShowPanelScan)
        checkBoxDeviceListPanelScan.setChecked(getBRSharedPreferenceBoolean("preference_devices_show_panelscan_option", false)!!)
        checkBoxDeviceListPanelScan.setOnClickListener {
            if ( checkBoxDeviceListPanelScan.isChecked()) {
                setBRSharedPreferenceBoolean("preference_devices_show_panelscan_option", true)
            } else {
                setBRSharedPreferenceBoolean("preference_devices_show_panelscan_option", false)
            }
        }

        // Stores whether the type is hidden on the device list. On means the hide-type preference
        // is true.
        val checkBoxDeviceListHideType = findViewById<SwitchCompat>(R.id.checkBoxHideTypeOnDeviceList)
        checkBoxDeviceListHideType.setChecked(getBRSharedPreferenceBoolean("preference_devices_hide_type_option", false)!!)
        checkBoxDeviceListHideType.setOnClickListener {
            if ( checkBoxDeviceListHideType.isChecked()) {
                setBRSharedPreferenceBoolean("preference_devices_hide_type_option", true)
            } else {
                setBRSharedPreferenceBoolean("preference_devices_hide_type_option", false)
            }
        }

        // The stored key is a "dont_prompt" flag, and it is saved exactly as the switch state.
        // With the switch on, the key holds true; nothing inverts it.
        val checkBoxPromptInspectionFrequency = findViewById<SwitchCompat>(R.id.checkBoxPromptInspectionFrequency)
        checkBoxPromptInspectionFrequency.setChecked(getBRSharedPreferenceBoolean("preference_devices_dont_prompt_inspection_frequency", false)!!)
        checkBoxPromptInspectionFrequency.setOnClickListener {
            if ( checkBoxPromptInspectionFrequency.isChecked()) {
                setBRSharedPreferenceBoolean("preference_devices_dont_prompt_inspection_frequency", true)
            } else {
                setBRSharedPreferenceBoolean("preference_devices_dont_prompt_inspection_frequency", false)
            }
        }
    }

    /**
     * Consumes the back key. Settings are already stored on each click, so finishing is enough,
     * and other keys go to the default handling.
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

    /**
     * android.R.id.home is the up arrow enabled in onCreate. It closes the screen the same way as
     * back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
