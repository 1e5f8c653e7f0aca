/*
 * Hosts the app's settings screen and keeps the preference key strings and defaults that other
 * code uses with the default SharedPreferences. onCreate sets up the toolbar with an up button and
 * places MySettingsFragment in settings_container; pressing up finishes the activity. The class
 * also has EventBus handlers for Socket Mobile Capture events, which run on the main thread. A
 * device that arrives or leaves updates the shared ScanSeriesActivity.mDevice and shows a toast,
 * and an arriving device also gets a battery-level request answered through propertyCallback.
 * Connection-state events are logged, and their errors are shown to the user only when the Socket
 * scanner preference is on.
 */
package com.solmevik.scanseries

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.solmevik.scanseries.util.CommonUtils
import com.socketmobile.capture.android.events.ConnectionStateEvent
import com.socketmobile.capture.client.ConnectionState
import com.socketmobile.capture.client.DeviceState
import com.socketmobile.capture.client.DeviceStateEvent
import com.socketmobile.capture.client.callbacks.PropertyCallback
import com.socketmobile.capture.types.Property
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySettingsActivity : AppCompatActivity() {

    /**
     * Key names live here so every screen reads and writes the same SharedPreferences entries;
     * renaming a value orphans whatever users already stored under the old name.
     */
    companion object {
        const val PREF_APIURL = "preference_apiurlconfiguration"
        const val PREF_USERNAME = "preference_username"
        const val PREF_DEVICELIST_SORTITEM = "preference_devicelist_sortitem"
        const val PREF_DEVICELIST_SORTORDER = "preference_devicelist_sortorder"
        const val PREF_DEVICELIST_FILTER = "preference_devicelistfilter"
        const val PREF_DEVICELIST_CUSTOM_SEARCH="preference_devicelist_customsearch"
        const val PREF_DEVICELIST_RANGESIZE = "preference_devicelistrange"
        const val PREF_DEVICELIST_ADDRESSSORT = "preference_devicelist_address_sort"
        const val PREF_DEVICELIST_ADDRESSSORT_STRING = "preference_devicelist_address_sort_string"
        const val PREF_DEVICELIST_GROUPBYSYSTEMTYPEFILTER="preference_devicelist_group_by_systemtype"
        const val PREF_INVENTORY_SORTITEM = "preference_inventory_sortitem"
        const val PREF_INVENTORY_SORTORDER = "preference_inventory_sortorder"
        const val PREF_INVENTORY_FILTER = "preference_inventoryfilter"
        const val PREF_INVENTORY_HVACSCAN_SHOWCOMPONENTS="preference_inventory_hvac_showcomponents"
        const val PREF_INVENTORYLIST_GROUPBYSYSTEMTYPEFILTER="preference_inventorylist_group_by_systemtype"
        const val PREF_USE_BIOMETRIC_LOGIN = "preference_use_fingerprint_login"
        const val PREF_USE_ECOM_SCANNER = "preference_use_ecom_scanner"
        const val PREF_SOCKET_SCANNER_VIBRATE = "preference_socket_scanner_vibrate"
        const val PREF_SOCKET_SCANNER_BEEP = "preference_socket_scanner_beep"
        const val PREF_SOCKET_SCANNER_USEDEFAULT_TIMEOUT = "preference_socket_scanner_use_default_timeout"
        const val PREF_USE_SOCKET_SCANNER = "preference_use_socket_scanner"
        const val PREF_DEFAULT_DELAYSCAN_SECONDS="preference_defaultdelayscan_seconds"
        const val PREF_MAPSEARCHRADIUS="preference_mapsearchradius"
        /**
         * This default is a String, not a number, so code that uses it as a radius has to parse
         * it.
         */
        const val DEFAULT_MAPSEARCH_RADIUS="20"
        const val PREF_DEVICELIST_DONTPROMPTINSPECTIONFREQUENCY="preference_devices_dont_prompt_inspection_frequency"
        const val PREF_VIBRATE_ON_SCAN="preference_scanner_vibrate"
        const val PREF_SCANNER_DEVICE_FOUND_RINGTONE="preference_scanner_device_found_ringtone"
        const val PREF_SCANNER_DEVICE_NOT_FOUND_RINGTONE="preference_scanner_device_not_found_ringtone"
        /**
         * Both ringtone defaults are content URI strings that the device's media provider resolves
         * when played.
         */
        const val DEFAULT_SCANNER_DEVICE_FOUND_RINGTONE="content://media/internal/audio/media/55"
        const val DEFAULT_SCANNER_DEVICE_NOT_FOUND_RINGTONE="content://media/internal/audio/media/37"
        const val PREF_SCANNER_LEGACY_TONE_VOLUME="preference_scanner_legacy_tone_volume"
        const val PREF_DEFAULT_LOCATIONSET="preference_defaultlocationset"
        const val PREF_DEVICELIST_HVACSCAN_SHOWCOMPONENTS="preference_devicelist_show_all_components"
        const val PREF_CAPTURE_WIFI_INFORMATION="preference_capture_wifi_info"
        const val PREF_CAPTURE_WIFI_INFO_FREQUENCY="preference_capture_wifi_info_frequency"
        const val PREF_SAFETYSCAN_FUTUREDATEPROMPT="preference_safetyscanfuturedateprompt"
        const val PREF_BACKUPS_SCHEDULE_SET="preference_backupschedulehasbeenset"
        const val PREF_BACKUP_STARTTIME="preference_backupstarttime"
        const val PREF_BACKUP_INTERVAL="preference_backupinterval"
        const val PREF_DEVICELIST_NOTE_FILTER = "preference_devicelist_note"
        const val PREF_ENCRYPTION_KEY="preference_encryption_key"
        const val PREF_DEVICELIST_PHOTOS_FILTER = "preference_devicelist_photos"
        const val PREF_DEVICELIST_PHOTOS_FILTER_PHOTO = "preference_devicelist_photos_photo"
        const val PREF_IS_SAML="preference_username_isSAML"
        const val PREF_HASFLOORPLANPERMISSION="preference_has_floorplan_permissions"
        const val PREF_HASDOCDRIVEPERMISSION="preference_has_doc_drive_permissions"
        const val PREF_HASDOCUPLOADPERMISSION="preference_has_doc_drive_upload_permissions"
        const val PREF_HASDOCDRIVEPLUSPERMISSION="preference_has_doc_drive_plus_permissions"
        const val PREF_MANIFEST_VERSION="preference_scanseriesversion"
        const val PREF_FORM_BLUE_VALUES="preference_form_blue_values"
        const val PREF_BACKUP_SIZE_LIMIT="preference_backupsizelimit"
        const val PREF_ARCHIVE_DAY_LIMIT="preference_archivedayslimit"
        const val PREF_ALWAYSUSE_QUICKENTRY="preference_alwaysusequickentry"
        const val PREF_DEVICELIST_DEVICESWITHNOTES="preference_devices_with_notes"
        const val PREF_PREVIOUS_SCANNED_DEVICE="preference_previous_scanned_device"
        const val PREF_PREVIOUS_SCANNED_DEVICE_SCANNUMBER="preference_previous_scanned_device_scannumber"
        /**
         * The three TEMP keys have the same strings as the three non-TEMP download-option keys
         * below, so writing either name changes the same stored value.
         */
        const val PREF_TEMP_DOWNLOAD_OPTION_DEVICE_NOTES="preference_download_options_device_notes"
        const val PREF_TEMP_DOWNLOAD_OPTION_INSPECTION_NOTES="preference_download_options_inspection_notes"
        const val PREF_TEMP_DOWNLOAD_OPTION_COMMENTS="preference_download_options_comments"
        const val PREF_DOWNLOAD_OPTION_DEVICE_NOTES="preference_download_options_device_notes"
        const val PREF_DOWNLOAD_OPTION_COMMENTS="preference_download_options_comments"
        const val PREF_DOWNLOAD_OPTION_INSPECTION_NOTES="preference_download_options_inspection_notes"
        const val PREF_HASSERVICETICKETPERMISSION="preference_has_serviceticket_permissions"
        const val PREF_SELECTED_LANGUAGE="preference_selected_language"
        const val PREF_USE_PELVATIA_SCANNER="preference_use_pelvatia_scanner"
        const val PREF_CAMERA_SCANNER_ORIENTATION="preference_camera_scan_orientation"
        const val PREF_DEVICELIST_SHOWPANELSCANONDEVICELISTMENU="preference_devices_show_panelscan_option"
        const val PREF_DEVICELIST_HIDETYPEONDEVICELIST="preference_devices_hide_type_option"
        const val PREF_DEVICELIST_SPECIALCASEIMPAIRMENTFILTER="preference_devicelist_specialcasefilter_impairment"
        const val PREF_DEVICELIST_SPECIALCASESOUNDTESTFILTER="preference_devicelist_specialcasefilter_soundtest"
        const val PREF_INVENTORY_SPECIALCASEIMPAIRMENTFILTER="preference_inventory_specialcasefilter_impairment"
        const val PREF_INVENTORY_SPECIALCASESOUNDTESTFILTER="preference_inventory_specialcasefilter_soundtest"
        const val PREF_DEVICELIST_PREVIOUS_SORTITEM="preference_devicelist_previous_sortitem"

    }

    /**
     * Opens the default SharedPreferences on each call and returns def when the key is absent; a
     * key stored as a non-boolean makes getBoolean throw ClassCastException.
     */
    fun getBRSharedPreferenceBoolean(key : String,def : Boolean) : Boolean {
        val sp=PreferenceManager.getDefaultSharedPreferences(this)
        return sp.getBoolean(key,def)
    }


    /**
     * Capture calls this when a property request completes. An error only logs its message.
     * Otherwise the result, if not null, is logged on the UI thread with its property id, so
     * nothing is stored from the battery reply.
     */
    var propertyCallback = PropertyCallback { error, propertySetResult ->
        error?.let {
            Log.d("onComplete", String.format("capture error %s", it.message))
        } ?: run {
            runOnUiThread {
                propertySetResult?.let {
                    if (propertySetResult.id == Property.BATTERY_LEVEL_DEVICE) {
                        Log.d("onComplete", String.format("property set %d", propertySetResult.id))
                    } else {
                        Log.d("onComplete", String.format("property set %d", propertySetResult.id))
                    }
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of ThreadMode.MAIN, so the runOnUiThread
     * calls below run at once rather than being posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureDeviceStateChange(event: DeviceStateEvent) {
        val captureDevice = event.device
        val state = event.state.intValue()
        // 0: device gone, 2 or 8: device ready for use
        when (state) {
            DeviceState.GONE -> {
                runOnUiThread {
                    // Passing this, the Activity, as the context shows the toast over this screen.
                    CommonUtils.makeShortToast(this,getString(R.string.socket_disconnected))
                }
                // Clearing the shared device means code that checks ScanSeriesActivity.mDevice
                // sees no scanner after it disconnects.
                ScanSeriesActivity.mDevice = null
                Log.d("DeviceState", "DeviceState gone.")
            }
            DeviceState.AVAILABLE, DeviceState.READY -> {
                runOnUiThread {
                    CommonUtils.makeShortToast(this,getString(R.string.socket_connected))
                }
                Log.d("DeviceState", "DeviceState ready.")
                // The device is stored before the battery request, so it is already usable even if
                // that request fails.
                ScanSeriesActivity.mDevice = captureDevice
                // The reply comes back asynchronously through propertyCallback, not as a return
                // value.
                captureDevice.getBatteryLevel(propertyCallback)

            }
            else -> {
                // Any other state leaves ScanSeriesActivity.mDevice as it was and only logs.
                Log.d("CompanionState", "No Socket Connected.")
                Log.d("DeviceState", "DeviceState unknown.")
            }
        }
    }

    /**
     * The error check runs before the state switch, so an event that carries both an error and a
     * state gives a toast, if enabled, and then a state log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureServiceConnectionStateChange(event: ConnectionStateEvent) {
        val connectionState = event.state
        event.client

        if (connectionState.hasError()) {
            connectionState.error.also {
                // The preference defaults to false, so unless the user turned on the Socket
                // scanner, connection errors are silent and not even logged.
                val useSocketScanner =
                    getBRSharedPreferenceBoolean(PREF_USE_SOCKET_SCANNER, false);
                if (useSocketScanner){
                    CommonUtils.makeShortToast(this,it.message)
                    // The when has only an else branch, so every error code ends up in this one
                    // log line.
                    when (it.code) {
                        else -> Log.d("CompanionState", "Unexpected value: ${it.code}")
                    }
                }

            }
        }
        // 0: disconnected, 1: disconnecting, 2: connecting, 3: connected, 4: ready
        when (connectionState.intValue()) {
            // These branches only log. A state value that matches none of them does nothing,
            // because this when is a statement with no else.
            ConnectionState.CONNECTED -> {
                Log.d("CompanionState", "Companion connected.")
            }
            ConnectionState.CONNECTING -> {
                Log.d("CompanionState", "Companion connecting.")
            }
            ConnectionState.DISCONNECTED -> {
                Log.d("CompanionState", "Companion disconnected.")
            }
            ConnectionState.DISCONNECTING -> {
                Log.d("CompanionState", "Companion disconnecting.")
            }
            ConnectionState.READY -> {
                Log.d("CompanionState", "Companion ready.")
            }
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new value; the null check on the editor skips the write
     * instead of throwing.
     */
    fun setBRSharedPreferenceBoolean(key : String,value : Boolean){

        val prefs=PreferenceManager.getDefaultSharedPreferences(this)
        val editor=prefs?.edit()
        if (editor!=null) {
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The settings_container id used below must exist in this layout, or the fragment
        // transaction fails.
        setContentView(R.layout.activity_settings)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        // If the layout has no my_toolbar, no action bar is set up and the up button never
        // appears.
        toolbar?.let {
            setSupportActionBar(toolbar)
            // After setSupportActionBar with a toolbar, supportActionBar is not null, which is
            // what the !! calls here depend on.
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowCustomEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // This runs on every onCreate, including recreation after a configuration change, so a
        // fragment restored by the system is replaced with a fresh MySettingsFragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings_container, MySettingsFragment())
            .commit()

    }

    /**
     * The up arrow arrives with the id android.R.id.home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // finish() returns to whatever activity started this one, not to a declared parent.
            finish()
            return true
        }
        // Other menu items go to the default handling, which returns false when nothing handles
        // them.
        return super.onOptionsItemSelected(item)
    }


}
