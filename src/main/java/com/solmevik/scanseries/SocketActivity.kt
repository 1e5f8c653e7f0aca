/*
 * Settings screen for a Socket barcode scanner that stores, in shared preferences, whether to use
 * it and whether to beep or vibrate on a scan, and that follows the capture service's events.
 * Device and connection events reach the subscribed handlers on the main thread. A ready device is
 * kept in the static slot on ScanSeriesActivity, and that slot is cleared when the device is gone.
 * A tracked "connected" preference limits the connect and disconnect toasts to real changes.
 * onCreate connects the shared capture client when the use-socket preference is on, and each beep
 * or vibrate click saves its value and sends both settings to the device.
 */
package com.solmevik.scanseries

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.util.CommonUtils
import com.socketmobile.capture.CaptureError
import com.socketmobile.capture.android.events.ConnectionStateEvent
import com.socketmobile.capture.client.CaptureClient
import com.socketmobile.capture.client.ConnectionState
import com.socketmobile.capture.client.DataEvent
import com.socketmobile.capture.client.DeviceState
import com.socketmobile.capture.client.DeviceStateEvent
import com.socketmobile.capture.client.callbacks.PropertyCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements CaptureClient.Listener so that onCreate can register this activity as the shared
 * client's listener.
 */
class SocketActivity : BRActivity(), CaptureClient.Listener {
    private var _context: Context? = null
    private var _soundConfigReadyForChange = false

    private val _previousSoftScanStatus = -1

    /**
     * Logs the result of a property set. An error is logged in preference to a completed property,
     * and nothing is logged when both are null.
     */
    internal var propertyCallback: PropertyCallback = PropertyCallback { error, complete ->
        if (error != null) {
            val strAlert = String.format("capture error %s", error.message)
            Log.d("onComplete", strAlert)
        } else if (complete != null) {
            val strAlert = String.format("property set %d", complete.id)
            Log.d("onComplete", strAlert)
        }
    }

    private fun popBackToRoot() {
        val refresh = Intent(this, ScanSeriesActivity::class.java)
        // With CLEAR_TOP, an existing ScanSeriesActivity in the task is brought forward and the
        // activities above it are finished, instead of a new copy being stacked on top.
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(refresh)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureDeviceStateChange(event: DeviceStateEvent) {
        val device = event.device
        val deviceState = event.state
        // Read before this event updates it, so a toast fires only on a change of state. For
        // example, with the preference false, a READY event toasts and sets it true, and a second
        // READY event stays silent.
        val socketConnected =
            getBRSharedPreferenceBoolean(socketConnectedPref, false)
        when (deviceState.intValue()) {
            // available or ready
            DeviceState.AVAILABLE, DeviceState.READY -> {
                if (!socketConnected) {
                    // The handler already runs on the main thread, so runOnUiThread runs this
                    // block at once rather than posting it.
                    runOnUiThread {
                        CommonUtils.makeShortToast(
                            this,
                            getString(R.string.socket_connected)
                        )
                    }
                }

                // Only the first device is kept. A READY event from another device does not
                // replace it until a GONE event clears the slot.
                if (ScanSeriesActivity.mDevice == null) {
                    ScanSeriesActivity.mDevice = device
                }

                ScanSeriesActivity.mDevice?.let {
                    val socketIsOpen = getBRSharedPreferenceBoolean("socketIsOpen", false)
                    // The device is opened only when the socketIsOpen preference is already true.
                    // The write below leaves it true.
                    if (socketIsOpen) {
                        ScanSeriesActivity.mDevice!!.open()
                        setBRSharedPreferenceBoolean("socketIsOpen", true)

                        Log.d("onDeviceStateEvent", "opening device")
                    }
                }

                setBRSharedPreferenceBoolean(socketConnectedPref, true)
                Log.d("DeviceState", "DeviceState ready.")
            }

            // gone
            DeviceState.GONE -> {
                if (socketConnected) {
                    runOnUiThread {
                        CommonUtils.makeShortToast(
                            this,
                            "Socket Disconnected."
                        )
                    }
                }
                setBRSharedPreferenceBoolean(socketConnectedPref, false)
                // Clearing the slot lets the next AVAILABLE or READY event store whichever device
                // arrives.
                ScanSeriesActivity.mDevice = null
                Log.d("DeviceState", "DeviceState gone.")
            }

            else -> {
                // OPEN and any other states only log here and leave the preference and the device
                // slot unchanged.
                Log.d("CompanionState", "No Socket Connected.")
                Log.d("DeviceState", "DeviceState unknown.")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptureServiceConnectionStateChange(event: ConnectionStateEvent) {
        val connection = event.state
        if (connection.hasError()) {
            val useSocketScanner =
                getBRSharedPreferenceBoolean(
                    "preference_use_socket_scanner",
                    false
                )
            // Capture service errors are shown only to users who chose the Socket scanner, so the
            // errors stay hidden for everyone else.
            if (useSocketScanner) {
                val error = connection.error
                CommonUtils.makeShortToast(this, error.message)
                // The when has only an else branch, so every error code is just logged.
                when (error.code) {
                    else -> Log.d("CompanionState", "Capture error code: " + error.code)
                }
            }
        }
        // Connection states are only logged. Device tracking depends on the device events alone.
        when (connection.intValue()) {
            ConnectionState.DISCONNECTING -> Log.d(
                "CompanionState",
                "Companion disconnecting."
            )

            ConnectionState.DISCONNECTED -> Log.d("CompanionState", "Companion disconnected.")
            ConnectionState.CONNECTING -> {
                Log.d("CompanionState", "Companion connecting.")
            }

            ConnectionState.CONNECTED -> Log.d("CompanionState", "Companion connected.")
            ConnectionState.READY -> Log.d("CompanionState", "Companion ready.")
        }
    }

    // End Socket SDK methods.

    @Subscribe
    override fun onData(event: DataEvent) {
        // Scanned data is logged at verbose level and not stored or forwarded here.
        val data = event.data.string
        val strAlert = String.format("data %s", data)
        Log.v("onData", strAlert)
    }

    override fun onError(captureError: CaptureError) {
    }

    override fun onDeviceStateEvent(event: DeviceStateEvent) {
        // This is the listener path, separate from the EventBus handler above. It only logs, and
        // it ignores any state not listed.
        when (event.state.intValue()) {
            DeviceState.AVAILABLE -> Log.d("onDeviceStateEvent", "available")
            DeviceState.GONE -> Log.d("onDeviceStateEvent", "gone")
            DeviceState.READY -> Log.d("onDeviceStateEvent", "ready")
            DeviceState.OPEN -> Log.d("onDeviceStateEvent", "open")
        }
    }

    // End of Socket Listener actions.
    override fun onDestroy() {
        super.onDestroy()

        val useSocketScanner =
            getBRSharedPreferenceBoolean(
                "preference_use_socket_scanner",
                false
            )
        // Resetting the tracked flag means the next READY event, on any screen that reads it,
        // shows the "connected" toast again.
        if (useSocketScanner)
            setBRSharedPreferenceBoolean(socketConnectedPref, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation just finishes this activity and returns to whatever launched it.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_socket)
        // as? yields null when the view is not a Toolbar, and setSupportActionBar then receives
        // null.
        val toolbar = findViewById<View>(R.id.toolbar) as? Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        title = resources.getString(R.string.title_activity_socket_config)

        _context = this

        val socketScanSwitch: Switch = findViewById(R.id.switchUseSocket)
        val llSwitchBeep: LinearLayout = findViewById(R.id.llSwitchBeep)
        val llSwitchVibrate: LinearLayout = findViewById(R.id.llSwitchVibrate)
        val beepOnScanSwitch: Switch = findViewById(R.id.switchBeepOnScan)
        val vibrateOnScanSwitch: Switch = findViewById(R.id.switchVibrateOnScan)
        val getCompanionButton = findViewById<Button>(R.id.btnGetSocketCompanion)
        // Opens the companion app's store page in the Play Store app only. If that app is missing,
        // startActivity throws, and the exception is logged with nothing shown to the user.
        getCompanionButton.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.socketmobile.companion")
                setPackage("com.android.vending")
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.d("SocketActivity", "No store app to open the companion page.")
            }
        }

        val useSocketScanner =
            getBRSharedPreferenceBoolean(
                "preference_use_socket_scanner",
                false
            )

        // A Socket scanner chosen now gets its capture service without a restart of the app.
        if (useSocketScanner) {
            // Reuses the shared client when one exists, so reopening this screen does not create a
            // second client. This activity becomes its listener each time.
            val client = ScanSeriesActivity.captureClient ?: CaptureClient()
            ScanSeriesActivity.captureClient = client
            client.setListener(this)
            client.connect()
        }
        socketScanSwitch.isChecked = useSocketScanner
        // Toggling saves the preference and enables or disables the beep and vibrate switches. It
        // does not connect the client or change row visibility, because both happen only in
        // onCreate.
        socketScanSwitch.setOnClickListener { view ->

            val switch = view as Switch
            setBRSharedPreferenceBoolean(
                "preference_use_socket_scanner",
                switch.isChecked
            )

            if (!switch.isChecked) {
                beepOnScanSwitch.isEnabled = false
                vibrateOnScanSwitch.isEnabled = false
            } else {
                beepOnScanSwitch.isEnabled = true
                vibrateOnScanSwitch.isEnabled = true
            }
        }

        // This reads the same use-socket preference again, so the beep and vibrate rows are shown
        // and wired only when the scanner was enabled as the screen was created.
        val soundEnabledOnSocket =
            getBRSharedPreferenceBoolean(
                "preference_use_socket_scanner",
                false
            )

        if (soundEnabledOnSocket) {
            llSwitchBeep.visibility = View.VISIBLE
            llSwitchVibrate.visibility = View.VISIBLE

            val beepEnabledOnSocket =
                getBRSharedPreferenceBoolean(
                    "preference_socket_scanner_beep",
                    false
                )
            beepOnScanSwitch.isChecked = beepEnabledOnSocket
            beepOnScanSwitch.setOnClickListener {

                val switch = it as Switch
                setBRSharedPreferenceBoolean(
                    "preference_socket_scanner_beep",
                    switch.isChecked
                )

                // The new beep value is sent with the stored vibrate value, so the device always
                // receives both settings together. The device argument is null when no device has
                // become ready.
                ScanSeriesActivity.configureSocket(ScanSeriesActivity.mDevice, switch.isChecked,
                    getBRSharedPreferenceBoolean("preference_socket_scanner_vibrate", false), null)
            }

            val vibrateEnabledOnSocket =
                getBRSharedPreferenceBoolean(
                    "preference_socket_scanner_vibrate",
                    false
                )
            vibrateOnScanSwitch.isChecked = vibrateEnabledOnSocket
            vibrateOnScanSwitch.setOnClickListener {
                val switch = it as Switch
                setBRSharedPreferenceBoolean("preference_socket_scanner_vibrate", switch.isChecked)

                ScanSeriesActivity.configureSocket(ScanSeriesActivity.mDevice,
                    getBRSharedPreferenceBoolean("preference_socket_scanner_beep", false), switch.isChecked, null)
            }
        } else {
            // With the scanner off, both switches are cleared and disabled and get no click
            // handlers, so they cannot change the stored preferences.
            beepOnScanSwitch.isChecked = false
            beepOnScanSwitch.isEnabled = false
            vibrateOnScanSwitch.isChecked = false
            vibrateOnScanSwitch.isEnabled = false
        }
    }

    companion object {
        // Socket Prefs.
        private const val socketConnectedPref = "socketConnectedTrackingPreference"

    }
}
