/*
 * Builds the settings screen from an XML preference resource and wires its rows to actions. It
 * tints the icons and removes rows that don't apply to the device or to the scanner flags. It also
 * attaches click handlers for backup, battery reading and scanner pairing. While the fragment is
 * resumed it reacts to preference changes per key: it resets alarms, expires sessions, changes the
 * locale, or plays a sound or vibration as feedback. ECOM battery readings come from the
 * ecomScanner field, and socket readings come through the shared propertyCallback, which posts to
 * the UI thread. Pairing results return through launcher, which can clear the three scanner flags
 * and drop the battery row.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import com.solmevik.scanseries.common.base.BRNoAppBaseActivity
import com.solmevik.scanseries.content.BRBackupAlarmResetReceiver
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.LocalDatabaseBackup
import com.solmevik.scanseries.scan.ECOMScanner
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import com.socketmobile.capture.CaptureError
import com.socketmobile.capture.client.CaptureClient
import com.socketmobile.capture.client.DeviceClient
import com.socketmobile.capture.client.callbacks.PropertyCallback
import com.socketmobile.capture.types.Property
import java.io.IOException

/**
 * Acts as its own listener for preference changes while resumed and as a battery level listener
 * for a socket device.
 */
class MySettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener, DeviceClient.BatteryLevelListener {
    /**
     * Stays null until it is created, either at the end of onCreatePreferences when the ECOM flag
     * is on or on the first battery row click.
     */
    private var ecomScanner: ECOMScanner? = null

    /**
     * Reads from the host activity's default preferences. With no activity attached it returns
     * false, whatever defaultValue was passed.
     */
    fun getBRSharedPreferenceBoolean(key: String, defaultValue: Boolean): Boolean {
        val preferences: SharedPreferences? = activity?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue)
        } else return false
    }

    /**
     * Writes asynchronously through apply(). With no activity attached nothing is written and the
     * call does nothing.
     */
    fun setBRSharedPreferenceBoolean(key: String, valueBoolean: Boolean) {
        val pref = activity?.let { PreferenceManager.getDefaultSharedPreferences(it).edit() }
        if (pref != null) {
            pref.putBoolean(key, valueBoolean)
            pref.apply()
        }
    }

    /**
     * Walks the preference tree depth first. A group tints its children and tints its own icon
     * only when it has no children, so a group with children keeps its own icon as it is. Any
     * other preference gets its icon tinted directly.
     */
    private fun tintIcons(preference: Preference, color: Int) {
        if (preference is PreferenceGroup) {
            Log.d("tintGroup", preference.key.toString())
            for (i in 0 until preference.preferenceCount) {
                tintIcons(preference.getPreference(i), color)
            }

            if (preference.preferenceCount == 0) {
                val icon = preference.icon
                if (icon != null) {
                    DrawableCompat.setTint(icon, color)
                }
            }
        } else if (preference is PreferenceScreen) {
            Log.d("tintScreen", preference.key.toString())
        } else {
            Log.d("tintIcons", preference.key.toString())
            val icon = preference.icon
            if (icon != null) {
                DrawableCompat.setTint(icon, color)
            }
        }
    }

    /**
     * Writes the reported level into the battery row's summary. If that row was removed earlier,
     * the lookup returns null and nothing happens.
     */
    override fun onBatteryLevelChanged(batteryLevel: Int) {
        val pref = findPreference<Preference?>( "bt_scanner_battery_charge")
        if (pref != null) {
            pref.summary =
                String.format(getString(R.string.current_charge_level), batteryLevel)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // load the xml
        setPreferencesFromResource(R.xml.scanseries_preferences, rootKey)

        // tint the icons with the secondary text color
        val attributes = requireContext().theme.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.textColorSecondary
            )
        )
        // Index 0 is the only requested attribute. If the theme doesn't resolve it, the color
        // falls back to 0, which as ARGB is fully transparent.
        val color = attributes.getColor(0, 0)
        // A TypedArray must be recycled once read, so the color is taken out before this call and
        // the array is not used after it.
        attributes.recycle()

        val ps = preferenceScreen
        tintIcons(ps, color)


        val backupNowPreference: Preference? = findPreference("backup_now")
        if (backupNowPreference != null) {
            // A backup is started only when a network is reported. Either way the user gets a
            // short toast, and the click is always reported as handled.
            backupNowPreference.setOnPreferenceClickListener { _: Preference? ->
                if (CommonUtils.isNetworkConnected(activity)) {
                    LocalDatabaseBackup.backupAllDatabases(
                        activity, false,
                        false
                    )

                    CommonUtils.makeShortToast(
                        activity,
                        resources.getString(R.string.data_backed_up)
                    )
                } else {
                    CommonUtils.makeShortToast(
                        activity,
                        resources.getString(R.string.no_network_available)
                    )
                }
                true
            }
        }

        // if we are not using bluetooth scanner, we do not display current charge level
        val scannerCurrentPref: Preference? = findPreference( "bt_scanner_battery_charge")
        if (scannerCurrentPref != null) {
            // The flags are read once, when the screen is built. Toggling a flag later doesn't
            // change whether the row exists or has a handler until onCreatePreferences runs again,
            // except for the removal done in launcher.
            if (!getBRSharedPreferenceBoolean( "preference_use_socket_scanner", false) && !getBRSharedPreferenceBoolean( "preference_use_ecom_scanner", false)) {
                val btScannerSettingsCategory: PreferenceCategory? =
                    findPreference<PreferenceCategory?>("category_scanner_settings")
                btScannerSettingsCategory?.removePreference(scannerCurrentPref)
            } else {
                // Each click checks the ECOM flag first, so when both flags are on only the ECOM
                // path runs.
                scannerCurrentPref.setOnPreferenceClickListener { _: Preference? ->
                    if (getBRSharedPreferenceBoolean( "preference_use_ecom_scanner", false)) {
                        // This lazy creation covers the case where the ECOM flag was off when the
                        // screen was built but is on by the time of the click.
                        if (ecomScanner == null) {
                            ecomScanner = ECOMScanner.getInstance(activity)
                            ecomScanner!!.init(activity)
                        }
                        try {
                            // ecomScanner is set up here if it was not already created at the end
                            // of onCreatePreferences.
                            if (ecomScanner!!.isScannerFound) {
                                ecomScanner!!.sendData("#IDBAT")
                            }
                        } catch (e: IOException) {
                            // An IOException from sendData is only printed, and the flow goes on
                            // to read the battery anyway.
                            e.printStackTrace()
                        }

                        // If the scanner is found, the summary shows the value from get_battery.
                        // Otherwise it shows the not-found string. Formatting failures are only
                        // logged.
                        if (ecomScanner!!.isScannerFound) {
                            val status: Int = ecomScanner!!.get_battery()

                            try {
                                scannerCurrentPref.summary =
                                    String.format(getString(R.string.current_charge_level), status)
                            } catch (e: Exception) {
                                Log.e("SetChargePref", "" + e.message)
                            }
                        } else {
                            try {
                                scannerCurrentPref.summary =
                                    getString(R.string.current_charge_level_not_found)
                            } catch (e: Exception) {
                                Log.e("SetChargePref", "" + e.message)
                            }
                        }
                    } else if (getBRSharedPreferenceBoolean( "preference_use_socket_scanner", false)) {
                        // The beep and vibrate flags default to false when unset. They are passed
                        // on together with propertyCallback, even when mDevice is null.
                        val beepOption: Boolean =
                            getBRSharedPreferenceBoolean("preference_socket_scanner_beep",  false)
                        val vibrateOption: Boolean =
                            getBRSharedPreferenceBoolean("preference_socket_scanner_vibrate",  false)

                        ScanSeriesActivity.configureSocket(
                            ScanSeriesActivity.mDevice, beepOption,
                            vibrateOption, propertyCallback
                        )

                        // The three queries answer asynchronously through propertyCallback, and
                        // only the battery level answer changes the row.
                        if (ScanSeriesActivity.mDevice != null) {
                            ScanSeriesActivity.mDevice!!.getBatteryLevel(propertyCallback)
                            ScanSeriesActivity.mDevice!!.getPowerState(propertyCallback)
                            ScanSeriesActivity.mDevice!!.getNotifications(propertyCallback)
                        }
                    }
                    true
                }
            }
        }

        // TC55 and XM5 devices do not offer bluetooth scanner pairing
        val btScannerPref: Preference? = findPreference("bt_scanner_pair_now")
        if (btScannerPref != null) {
            // On these two models the pairing row is removed and gets no click handler.
            if (Scanner.isTC55() || Scanner.isXM5()) {
                val btScannerSettingsCategory: PreferenceCategory? =
                    findPreference<PreferenceCategory?>("category_scanner_settings")
                btScannerSettingsCategory?.removePreference(btScannerPref)
            } else {
                // Opens the scanner picker through launcher, which handles the returned choice.
                btScannerPref.setOnPreferenceClickListener { _: Preference? ->
                    val nextScreen: Intent =
                        Intent(activity, SelectBTScannerActivity::class.java)
                    launcher.launch(nextScreen)
                    true
                }
            }
        }

        if (Scanner.isXM5()) {
            val radiusPref = findPreference<Preference?>("preference_mapsearchradius")
            if (radiusPref!= null) {
                // The radius row stays visible on XM5 but can't be changed.
                radiusPref.isEnabled = false
            }
        }

        // The fingerprint login row is kept only when Build.MODEL starts with "SM-G93". On every
        // other model it is removed from the software category.
        if (!Build.MODEL.startsWith("SM-G93")) {
            val pref = findPreference<Preference?>("preference_use_fingerprint_login")
            if (pref!= null) {
                val category = findPreference<PreferenceCategory?>("category_software_settings")
                category?.removePreference(pref)
            }
        }

       // set up the ecom scanner when it is in use
        if (getBRSharedPreferenceBoolean("preference_use_ecom_scanner",  false)) {
            // Runs after the click handlers are attached. It uses the same getInstance and init
            // pair as the lazy path in the battery click handler.
            ecomScanner = ECOMScanner.getInstance(activity)
            ecomScanner!!.init(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause keep the two calls paired, so
        // changes are handled only while the screen is active.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    @SuppressLint("MissingPermission")
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Each handled key returns from its own branch, and any other key is ignored.
        when (key) {
            "preference_backupstarttime", "preference_backupinterval" -> {
                run {
                    // The alarm is cancelled and then set again with both current values,
                    // whichever of the two keys changed.
                    val receiver = BRBackupAlarmResetReceiver()
                    receiver.CancelAlarm(context)

                    // When a value is unset, the defaults "2:0" for the start time and "24" for
                    // the interval are used.
                    val startTime = sharedPreferences.getString(
                        "preference_backupstarttime",
                        "2:0"
                    )
                    val interval =
                        sharedPreferences.getString(
                            "preference_backupinterval",
                            "24"
                        )
                    receiver.SetAlarm(context, startTime!!, interval)
                }

                return
            }
            "preference_username" -> {
                val username =
                    sharedPreferences.getString("preference_username", "")
                // A non-empty name expires the session for that name. Clearing the name starts a
                // login with "Preferences" as the second argument.
                if (username!!.isNotEmpty()) {
                    CommonDBUtils.expireSession(activity, username)
                } else {
                    CommonUtils.login(activity,  "Preferences")
                }
                return
            }
            "preference_selected_language" -> {
                // setLocale is applied only on API 24 (N) and above, but the activity is recreated
                // on every version so the screen is rebuilt.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    BRNoAppBaseActivity.setLocale(activity)
                }
                activity?.recreate()
                return
            }
            "preference_scanner_legacy_tone_volume" -> {
                val setting =
                    sharedPreferences.getString(
                        "preference_scanner_legacy_tone_volume",
                        ""
                    )
                // An empty value or "Off" plays nothing. "Low" plays at half volume, and any other
                // value plays at full volume.
                if (!setting.isNullOrEmpty()) {
                    if (setting!= "Off") {
                        val mPlayer = MediaPlayer.create(
                            activity,
                            R.raw.newbarcode
                        )
                        mPlayer.isLooping = false
                        if (setting== "Low") {
                            mPlayer.setVolume(0.5f, 0.5f)
                        } else {
                            mPlayer.setVolume(1f, 1f)
                        }
                        mPlayer.start()
                        // The player releases itself when playback completes, so each change of
                        // the setting creates and frees its own player.
                        mPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener { player: MediaPlayer -> player.release() })
                    }
                }
                return
            }
            "preference_scanner_vibrate" -> {
                val scannerVibration =
                    sharedPreferences.getBoolean("preference_scanner_vibrate", false)
                // The device vibrates for 500 ms only when the option is switched on. Switching it
                // off gives no feedback.
                if (scannerVibration) {
                    val vibrator: Vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(500)
                }
                return
            }
            "preference_apiurlconfiguration" -> {
                val apiURL =
                    sharedPreferences.getString(key, "")
                if (apiURL!!.isNotEmpty()) {
                    // A non-empty URL that matches none of the three known constants only triggers
                    // a toast, and the value stays saved. An empty value is ignored.
                    if (apiURL != SSConstants.DEVELOPMENT_URL && apiURL != SSConstants.PRODUCTION_URL &&
                        apiURL != SSConstants.PRODUCTION_URL_LEGACY
                    ) {
                        CommonUtils.makeShortToast(
                            activity,
                            resources.getString(R.string.please_talk_to_member_services)
                        )
                    }
                }
                return
            }
        }
    }

    /**
     * Shared by configureSocket and the three device queries, so it receives answers for several
     * different properties.
     */
    private var propertyCallback =
        PropertyCallback { captureError: CaptureError?, propertySetResult: Property? ->
            if (captureError != null) {
                // Errors are only logged, and the summary keeps its previous text.
                Log.d(
                    "onComplete",
                    String.format(
                        "capture error %s",
                        captureError.message
                    )
                )
            } else {
                // The work is posted to the UI thread because it changes a preference summary. If
                // no activity is attached, the result is dropped.
                activity?.runOnUiThread(Runnable {
                    if (propertySetResult != null) {
                        // Only results whose id equals 65803 update the battery row. Every other
                        // result is only logged.
                        if (propertySetResult.id == Property.BATTERY_LEVEL_DEVICE) {
                            Log.d(
                                "onComplete",
                                String.format(
                                    "property set %d",
                                    propertySetResult.id
                                )
                            )
                            val pref: Preference? = findPreference("bt_scanner_battery_charge")
                            if (pref != null) {
                                try {
                                    // the packed value holds the current level and the charge range bounds
                                    val packedLevel: Int = propertySetResult.int
                                    // Byte 1 is the level and bytes 2 and 3 are the range bounds;
                                    // byte 0 is ignored. Example: packedLevel = 0x64005000 gives level
                                    // 0x50 = 80, bounds 0 and 0x64 = 100, so 80 * 100 / (100 - 0)
                                    // = 80.0.
                                    val level = (packedLevel ushr 8 and 255).toDouble()
                                    val rangeMin =
                                        (packedLevel ushr 16 and 255).toDouble()
                                    val chargeLevel: Double =
                                        level.times(100.0).div(
                                            (packedLevel ushr 24 and 255).toDouble()
                                                .minus(rangeMin)
                                        )
                                    pref.summary =
                                        String.format(getString(R.string.current_charge_level), chargeLevel)
                                } catch (e: java.lang.Exception) {
                                    Log.e("SocketChargeError", "" + e.message)
                                }
                            }
                        } else {
                            Log.d(
                                "onComplete",
                                String.format(
                                    "property set %d",
                                    propertySetResult.id
                                )
                            )
                        }
                    }
                })
            }
        }

    /**
     * Registered as a property initializer, so it runs when the fragment is constructed. AndroidX
     * requires this registration before the fragment is created.
     */
    var launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val data: Intent? = result.data
        // Results without data are ignored, and among those with data only a "BTSelected" value of
        // "None" changes anything.
        if (data!= null) {
            val btName = data.getStringExtra("BTSelected")
            if (btName== "None") {
                setBRSharedPreferenceBoolean("preference_use_socket_scanner",
                    false
                )
                setBRSharedPreferenceBoolean("preference_use_ecom_scanner",
                    false
                )
                setBRSharedPreferenceBoolean("preference_use_pelvatia_scanner",
                    false
                )

                val pref: Preference? = findPreference("bt_scanner_battery_charge")
                if (pref != null) {
                    // The flags are read here after they were cleared above, so the row is
                    // removed once no scanner is in use.
                    if (!getBRSharedPreferenceBoolean("preference_use_socket_scanner",
                            false
                        ) &&
                        !getBRSharedPreferenceBoolean("preference_use_ecom_scanner", false)
                    ) {
                        val btScannerSettingsCategory: PreferenceCategory? =
                            findPreference<PreferenceCategory?>("category_scanner_settings")
                        btScannerSettingsCategory?.removePreference(pref)
                    }
                }

                // The shared capture client is disconnected if present, after the flags have been
                // cleared.
                val captureClient: CaptureClient? = ScanSeriesActivity.captureClient
                captureClient?.disconnect()
            }
        }
    }
}
