/*
 * Drives a device barcode scanner through ScanManager and a magnetic stripe reader through
 * MsrManager as an activity base class, turning their events into overridable hooks: onDecode,
 * onSwipeDecode and two engine-state callbacks. The activity lifecycle sets the order: onStart
 * opens both devices, onResume pushes cached settings and enables the trigger and MSR, onPause
 * disables them, and onStop closes them. Each setter stores its value in a want* field before
 * touching the hardware, so a value set while a manager reference is null is kept and reapplied
 * later. Scan results arrive as broadcasts to ScanResultReceiver. Swipe results arrive through
 * mCallback, are moved to the UI thread and pass through handleSetResult, which can restart
 * reading; MSR start and stop run on an AsyncTask that posts STARTING/STOPPING and then
 * ENABLED/DISABLED.
 */
package com.solmevik.scanseries.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;

import device.common.MsrResult;
import device.common.MsrResultCallback;
import device.common.ScanConst;
import device.sdk.Information;
import device.sdk.MsrManager;
import device.sdk.ScanManager;

import java.lang.reflect.Field;

public class JanamScanActivity extends BRAppCompatBaseActivity {

    /**
     * Subclasses may change these two before onCreate runs; onCreate copies them into the wanted
     * scanning and MSR flags, and the result handlers only restart reading automatically while the
     * matching flag here is true.
     */
    protected boolean MSRAlwaysEnabled = true;
    protected boolean ScannerAlwaysEnabled = true;
    /**
     * Set true only when DeviceMsrOpen returns 0, and cleared again in closeMSR.
     */
    protected boolean IsMagReaderAvailable = false;
    private ScanManager scanManager = new ScanManager();
    /**
     * The want* fields cache the last requested value of each setting; getters fall back to them
     * when scanManager is null, and initializeScannerSettings pushes them back to the engine on
     * every onResume.
     */
    private boolean wantScanningEnabled = false;
    private boolean wantScanBeepEnabled = true;
    private boolean wantScanLEDEnabled = true;
    private boolean wantScanVibrateEnabled = true;
    private int wantScanVibratorSuccessInterval = 250;
    /**
     * Passed unchanged to the vibrator interval setter; the failure default is 0, the success
     * default 250.
     */
    private int wantScanVibratorFailInterval = 0;
    private boolean wantPhoneModeEnabled = true;
    private boolean wantAimerOn = true;
    private boolean wantIllumOn = true;
    private Information information = new Information();
    private ScanResultReceiver scanResultReceiver = new ScanResultReceiver();
    /**
     * Created in openMSR and set back to null in closeMSR; the callback and the reader task check
     * it for null because results and background calls can arrive around those points.
     */
    private MsrManager mMsr = null; // MSR Object
    private boolean wantMSRenabled = false;
    /**
     * Tracks the MSR state locally; setMSREngineState only starts a read from DISABLED and only
     * stops from ENABLED, so in STARTING, STOPPING and RESULT start/stop requests are no-ops.
     */
    private EngineState mMSREngineState = EngineState.DISABLED;
    protected MsrResultCallback mCallback = new MsrResultCallback() {
        @Override
        public void onResult(final int cmd, final int sw) {
            // The callback is handed to DeviceMsrOpen and its calling thread is not controlled
            // here, so the result is moved onto the UI thread where handleSetResult and the hooks
            // run.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Results arriving after closeMSR cleared mMsr are dropped;
                            // handleSetResult calls mMsr.DeviceMsrGetData and needs a live
                            // manager.
                            if (mMsr != null) {
                                handleSetResult(cmd, sw);
                            }
                        }
                    }
            );
        }
    };

    /**
     * Each getter reads the live value from the scan engine, turning its 1/0 flags into booleans,
     * and only returns the cached want* value when there is no manager.
     */
    protected int getScanVibratorSuccessInterval() {
        if (scanManager == null) {
            return wantScanVibratorSuccessInterval;
        }
        return scanManager.aDecodeGetVibratorSuccessInterval();
    }

    protected boolean getPhoneMode() {
        if (scanManager == null) {
            return wantPhoneModeEnabled;
        }
        int mode = scanManager.aDecodeGetPhoneDisplayMode();
        return mode == 1;
    }

    protected boolean getScanBeepEnabled() {
        if (scanManager == null) {
            return wantScanBeepEnabled;
        }
        return scanManager.aDecodeGetBeepEnable() == 1;
    }

    protected boolean getScanLEDEnabled() {
        if (scanManager == null) {
            return wantScanLEDEnabled;
        }
        return scanManager.aDecodeGetLedEnable() == 1;
    }

    protected boolean getScanVibrateEnabled() {
        if (scanManager == null) {
            return wantScanVibrateEnabled;
        }
        return scanManager.aDecodeGetVibratorEnable() == 1;
    }

    protected int getScanVibratorFailInterval() {
        if (scanManager == null) {
            return wantScanVibratorFailInterval;
        }
        return scanManager.aDecodeGetVibratorFailInterval();
    }

    protected boolean isAimerOn() {
        if (scanManager == null) {
            return wantAimerOn;
        }
        return scanManager.aDecodeGetAimOn() == 1;
    }

    protected boolean isIllumOn() {
        if (scanManager == null) {
            return wantIllumOn;
        }
        return scanManager.aDecodeGetIllumOn() == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate, so a call to enableScanning or enableMSR made before
        // super.onCreate is overwritten here.
        wantScanningEnabled = ScannerAlwaysEnabled;
        wantMSRenabled = MSRAlwaysEnabled;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Settings go first so the trigger is enabled on an engine already configured; enableMSR
        // only starts a read if openMSR in onStart left a manager in mMsr.
        initializeScannerSettings();
        setTriggerEnable(wantScanningEnabled);
        enableMSR(wantMSRenabled);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (scanManager != null) {
            // Passing false fires onScanEngineStateChanged only if the trigger was actually
            // enabled; wantScanningEnabled is untouched, so onResume re-enables the trigger.
            setTriggerEnable(false);
        }
        if (mMSREngineState == EngineState.ENABLED) {
            if (mMsr != null) {
                // Stops the read synchronously rather than through MSRReader and sets the state
                // directly, so onMSREngineStateChanged is not called for this transition.
                mMsr.DeviceMsrStopRead();
            }
            mMSREngineState = EngineState.DISABLED;
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Opening here and closing in onStop brackets onResume/onPause, so the receiver is
        // registered and mMsr exists whenever onResume applies settings.
        openScanner();
        openMSR();

        super.onStart();
    }

    @Override
    protected void onStop() {
        closeScanner();
        closeMSR();

        super.onStop();
    }

    /**
     * Records the wish even without a reader so the next onResume applies it; with a reader, the
     * request is ignored unless the state is DISABLED for a start or ENABLED for a stop.
     */
    protected void enableMSR(boolean enabled) {
        wantMSRenabled = enabled;
        if (mMsr == null) {
            return;
        }
        setMSREngineState(enabled);
    }

    /**
     * Same pattern for the barcode trigger: remember the wish, then toggle the engine only if its
     * trigger enable differs.
     */
    protected void enableScanning(boolean enabled) {
        wantScanningEnabled = enabled;
        if (scanManager == null) {
            return;
        }
        setTriggerEnable(enabled);
    }

    protected String getDeviceInfo() {
        // This value is what comes back if the first call throws before text is assigned.
        String text = "??";
        try {
            text = "DEVICE:" + information.getModelName();
            // Appends "+" to the model name only when getMajorNumber() returns 71.
            if (information.getMajorNumber() == 71) {
                text += "+";
            }
            text += "\nSDK RUNTIME:" + information.getSDKVersion();
            text += "\nOS IMAGE:" + information.getAndroidImageVersion();
        } catch (RemoteException e) {
            // On a RemoteException the exception message replaces everything built so far.
            text = e.getMessage();
        } finally {
            // Returning from finally ends the method with the current text for any exception
            // thrown in the try, not only RemoteException, so nothing propagates to the caller.
            return text;
        }
    }

    protected void initializeScannerSettings() {
        int mode;
        if (scanManager == null) {
            return;
        }

        // Each read-then-write pair sends a value only when the engine differs, forcing trigger
        // mode and result type to 0 and decoding enable to 1.
        mode = scanManager.aDecodeGetTriggerMode();
        if ((mode != 0)) {
            scanManager.aDecodeSetTriggerMode(0);
        }
        mode = scanManager.aDecodeGetTriggerMode();

        mode = scanManager.aDecodeGetResultType();
        if ((mode != 0)) {
            scanManager.aDecodeSetResultType(0);
        }
        mode = scanManager.aDecodeGetResultType();

        mode = scanManager.aDecodeGetDecodeEnable();
        if ((mode != 1)) {
            scanManager.aDecodeSetDecodeEnable(1);
        }
        mode = scanManager.aDecodeGetDecodeEnable();

        // enable the selected symbologies, leave the others as they are
        for (Field f : ScanConst.SymbologyID.class.getFields()) {
            try {
                // The symbology IDs are read as static int constants, so the object passed to
                // getInt is ignored.
                int eachCode = f.getInt(f);
                int enable = -1;
                // Only the listed IDs get enable = 1; every other ID keeps -1 and its engine
                // setting is left untouched, so this loop never disables a symbology.
                if (eachCode == 3
                        || eachCode == 10
                        || eachCode == 13
                        || eachCode == 16
                        || eachCode == 21
                        || eachCode == 33
                        || eachCode == 41
                        || eachCode == 45
                        || eachCode == 49) {
                    enable = 1;
                }
                if (enable != -1) {
                    // Writes only when the engine's current value differs from 1.
                    if (scanManager.aDecodeSymGetEnable(eachCode) != enable) {
                        scanManager.aDecodeSymSetEnable(eachCode, enable);
                    }
                }
            } catch (IllegalAccessException e) {
                //ignore
            }
        }
        // Reapplies every cached preference through its setter, which stores it again and writes
        // it only on a change; illumination is the exception and is always written.
        setScanBeepEnabled(wantScanBeepEnabled);
        setScanLEDEnabled(wantScanLEDEnabled);
        setScanVibrateEnabled(wantScanVibrateEnabled);
        setScanVibratorSuccessInterval(wantScanVibratorSuccessInterval);
        setScanVibratorFailInterval(wantScanVibratorFailInterval);
        setPhoneMode(wantPhoneModeEnabled);
        setAimerOn(wantAimerOn);
        setIllumOn(wantIllumOn);
    }

    /**
     * A 1 from the engine means enabled; with no manager the trigger is reported disabled.
     */
    private boolean getTriggerEnable() {
        if (scanManager == null) {
            return false;
        }
        int enabled = scanManager.aDecodeGetTriggerEnable();
        return enabled == 1;
    }

    /**
     * Empty hook for subclasses; it runs for each scan broadcast, after the trigger has been
     * disabled.
     */
    protected void onDecode(DecodeResult decodeResult) {
    }

    /**
     * Called with the new state first and the previous one second.
     */
    protected void onMSREngineStateChanged(EngineState newEngineState, EngineState lastEngineState) {
    }

    /**
     * Empty hook; runs on the UI thread for every MSR result, successful or not.
     */
    protected void onSwipeDecode(SwipeResult swipeResult) {
    }

    protected void onScanEngineStateChanged(EngineState newEngineState, EngineState lastEngineState) {
    }

    private void openScanner() {
        // Scan results are announced by this broadcast action and the receiver fetches the result
        // only after it arrives; registering here pairs with unregisterReceiver in closeScanner
        // from onStop.
        IntentFilter filter = new IntentFilter("device.common.USERMSG");
        registerReceiver(scanResultReceiver, filter);
        scanManager.aDecodeSetResultType(0);
        scanManager.aDecodeSetTriggerMode(0);
        // Leaves the trigger disabled after opening; onResume turns it on through
        // setTriggerEnable, which then reports the DISABLED-to-ENABLED change.
        scanManager.aDecodeSetTriggerEnable(0);
    }

    private void closeScanner() {
        if (scanResultReceiver != null) {
            unregisterReceiver(scanResultReceiver);
        }
    }

    /**
     * The scanner path only uses DISABLED and ENABLED; STARTING, STOPPING and RESULT come from the
     * MSR path.
     */
    protected enum EngineState {DISABLED, STARTING, ENABLED, RESULT, STOPPING}

    protected class SwipeResult {
        public TrackResult Track1 = new TrackResult();
        public TrackResult Track2 = new TrackResult();
        public TrackResult Track3 = new TrackResult();
        /**
         * Package-private; handleSetResult sets it to RESULT only for a successful read, and it
         * decides whether a second transition to DISABLED fires after onSwipeDecode.
         */
        EngineState MSRState = EngineState.DISABLED;
        public boolean IsValid;
        /**
         * Raw status word from the reader; Error holds the MSRErrorMsg text for it.
         */
        public int Status = 0;
        public String Error = "";

        public SwipeResult() {
        }
    }

    protected class TrackResult {
        /**
         * For a valid track SwipeResult holds the track text and Error stays null; for a failed
         * track SwipeResult stays null and Error is "fail". On an overall read error both stay
         * null and IsValid stays false.
         */
        public boolean IsValid;
        public String SwipeResult;
        public String Error;
    }

    /**
     * A fresh instance is filled by aDecodeGetResult for each broadcast and handed to onDecode.
     */
    protected class DecodeResult extends device.common.DecodeResult {
        public DecodeResult() {
        }
    }

    protected void setScanBeepEnabled(boolean enabled) {
        wantScanBeepEnabled = enabled;
        if (scanManager == null) {
            return;
        }
        // Compares against the live engine value so the engine is written only on a change; the
        // LED, vibrate, interval, phone-mode and aimer setters below work the same way.
        if (getScanBeepEnabled() != enabled) {
            scanManager.aDecodeSetBeepEnable(enabled ? 1 : 0);
        }
    }

    protected void setScanLEDEnabled(boolean enabled) {
        wantScanLEDEnabled = enabled;
        if (scanManager == null) {
            return;
        }
        if (getScanLEDEnabled() != enabled) {
            scanManager.aDecodeSetLedEnable(enabled ? 1 : 0);
        }
    }

    protected void setScanVibrateEnabled(boolean enabled) {
        wantScanVibrateEnabled = enabled;
        if (scanManager == null) {
            return;
        }
        if (getScanVibrateEnabled() != enabled) {
            scanManager.aDecodeSetVibratorEnable(enabled ? 1 : 0);
        }
    }

    protected void setScanVibratorFailInterval(int msec) {
        wantScanVibratorFailInterval = msec;
        if (scanManager == null) {
            return;
        }
        if (getScanVibratorFailInterval() != msec) {
            scanManager.aDecodeSetVibratorFailInterval(msec);
        }
    }

    protected void setScanVibratorSuccessInterval(int msec) {
        wantScanVibratorSuccessInterval = msec;
        if (scanManager == null) {
            return;
        }
        if (getScanVibratorSuccessInterval() != msec) {
            scanManager.aDecodeSetVibratorSuccessInterval(msec);
        }
    }

    protected void setPhoneMode(boolean enabled) {
        wantPhoneModeEnabled = enabled;
        if (scanManager == null) {
            return;
        }
        if (getPhoneMode() != enabled) {
            // The engine stores phone mode as display mode 1 for on and 0 for off.
            scanManager.aDecodeSetPhoneDisplayMode(enabled ? 1 : 0);
        }
    }

    protected void setAimerOn(boolean enabled) {
        wantAimerOn = enabled;
        if (scanManager == null) {
            return;
        }
        if (isAimerOn() != enabled) {
            scanManager.aDecodeSetAimOn(enabled ? 1 : 0);
        }
    }

    protected void setIllumOn(boolean enabled) {
        wantIllumOn = enabled;
        if (scanManager == null) {
            return;
        }
        // Unlike the other setters this writes every time without comparing, and switching on also
        // sets the illumination level to 100.
        if (enabled) {
            scanManager.aDecodeSetIllumOn(1);
            scanManager.aDecodeSetIllumLevel(100);
        } else {
            scanManager.aDecodeSetIllumOn(0);
        }
    }

    private void setTriggerEnable(boolean enabled) {
        if (scanManager == null) {
            return;
        }
        // Both states sent to the hook are derived from the requested flag, not from a stored
        // state: enabling reports (ENABLED, DISABLED), disabling reports (DISABLED, ENABLED). No
        // hook fires when nothing changes.
        if (getTriggerEnable() != enabled) {
            scanManager.aDecodeSetTriggerEnable(enabled ? 1 : 0);
            onScanEngineStateChanged(
                    enabled ? EngineState.ENABLED : EngineState.DISABLED,
                    enabled ? EngineState.DISABLED : EngineState.ENABLED);
        }
    }

    protected void triggerScanning(boolean enabled) {
        if (scanManager == null) {
            return;
        }
        // Sets the trigger-on flag directly with no state check and no onScanEngineStateChanged
        // call; trigger enable is not changed.
        scanManager.aDecodeSetTriggerOn(enabled ? 1 : 0);
    }

    protected EngineState getMSREngineState() {
        return mMSREngineState;
    }

    protected EngineState getScanEngineState() {
        // Read from the engine each time, so it reflects changes from setTriggerEnable and the
        // receiver; it never reports STARTING, STOPPING or RESULT.
        return getTriggerEnable() ? EngineState.ENABLED : EngineState.DISABLED;
    }

    //region MSR methods

    protected void InitializeMSR(Context context) {
    }

    private void closeMSR() {
        try {
            // Cleared even when no reader exists, and without calling onMSREngineStateChanged.
            mMSREngineState = EngineState.DISABLED;
            if (mMsr != null) {
                mMsr.DeviceMsrClose();
                mMsr = null;
                IsMagReaderAvailable = false;
                // Pauses the calling thread for one second after closing; onStop calls this on the
                // UI thread. An interrupt ends the wait early and is ignored.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
        }
    }

    private void handleMSRStateChange(EngineState newState) {
        // The hook must be called before the field is overwritten, because the field supplies the
        // previous state.
        onMSREngineStateChanged(newState, mMSREngineState);
        mMSREngineState = newState;
    }

    private void handleSetResult(int cmd, int sw) {
        // high byte of sw: bit0 Track1 fail, bit1 Track2 fail, bit2 Track3 fail; low byte: error code
        int trk1Fail = (sw >> 8) & 0x01;
        // Example: sw 0x0200 gives (sw >> 8) = 0x02, so trk2Fail is 2 while trk1Fail, trk3Fail and
        // errorCode are 0; the result is valid with only Track2 invalid, and MSRErrorMsg returns
        // "Success part(track2 fail)". Only zero versus non-zero of each flag matters.
        int trk2Fail = (sw >> 8) & 0x02;
        int trk3Fail = (sw >> 8) & 0x04;
        int errorCode = sw & 0xFF;
        SwipeResult result = new SwipeResult();

        result.Status = sw;
        // Computed for every sw, including error codes.
        result.Error = MSRErrorMsg(sw, errorCode);
        if (errorCode == 0) {
            result.IsValid = true;
            result.Track1.IsValid = trk1Fail == 0;
            result.Track2.IsValid = trk2Fail == 0;
            result.Track3.IsValid = trk3Fail == 0;

            // One data fetch serves all three tracks; a failed track's text is not copied.
            MsrResult trackData = mMsr.DeviceMsrGetData(7);
            if (result.Track1.IsValid) {
                result.Track1.SwipeResult = trackData.getMsrTrack1();
            } else {
                result.Track1.Error = "fail";
            }
            if (result.Track2.IsValid) {
                result.Track2.SwipeResult = trackData.getMsrTrack2();
            } else {
                result.Track2.Error = "fail";
            }
            if (result.Track3.IsValid) {
                result.Track3.SwipeResult = trackData.getMsrTrack3();
            } else {
                result.Track3.Error = "fail";
            }
            result.MSRState = EngineState.RESULT;
            // The hook sees RESULT before onSwipeDecode is called.
            handleMSRStateChange(EngineState.RESULT);

        } else {
            result.IsValid = false;
            // On an error the state drops straight to DISABLED before onSwipeDecode, and
            // result.MSRState stays DISABLED, so no second transition follows.
            handleMSRStateChange(EngineState.DISABLED);
        }
        onSwipeDecode(result);
        // After a successful read the hook sees RESULT and then DISABLED, leaving a state from
        // which a read can start again.
        if (result.MSRState == EngineState.RESULT) {
            handleMSRStateChange(EngineState.DISABLED);
        }
        if (MSRAlwaysEnabled && wantMSRenabled) { //restart automatically
            // enableMSR only starts a new read from DISABLED; after a successful swipe goes RESULT
            // to DISABLED above, an MSRReader STARTREAD posts STARTING and then ENABLED, so
            // reading resumes without a caller request.
            if (getMSREngineState() == EngineState.DISABLED) {
                enableMSR(MSRAlwaysEnabled);
            }
        }
    }

    protected String MSRErrorMsg(int sw, int errorCode) {
        String errMsg;
        if (errorCode == 0) {
            // Combined masks are tested before single bits because a single-bit mask also matches
            // combinations. Example sw 0x0300: & 0x700 = 0x300, & 0x600 = 0x200, & 0x500 = 0x100,
            // & 0x300 = 0x300, so the text is "Track1,2 fail" rather than "track1 fail".
            if ((sw & 0x700) == 0x700) {
                errMsg = "Success" + " part(Track1,2,3 fail)";
            } else if ((sw & 0x600) == 0x600) {
                errMsg = "Success" + " part(Track2,3 fail)";
            } else if ((sw & 0x500) == 0x500) {
                errMsg = "Success" + " part(Track1,3 fail)";
            } else if ((sw & 0x300) == 0x300) {
                errMsg = "Success" + " part(Track1,2 fail)";
            } else if ((sw & 0x100) == 0x100) {
                errMsg = "Success" + " part(track1 fail)";
            } else if ((sw & 0x200) == 0x200) {
                errMsg = "Success" + " part(track2 fail)";
            } else if ((sw & 0x400) == 0x400) {
                errMsg = "Success" + " part(track3 fail)";
            } else {
                errMsg = "Success" + " all";
            }
            return errMsg;
        } else {
            // Maps the low-byte error code to a message; codes 15 to 18 and anything above 23 fall
            // to the generic "error".
            switch (errorCode) {
                case 1:
                    errMsg = "Read failed";
                    break;
                case 2:
                    errMsg = "CRC error in encryption related information stored in OTP";
                    break;
                case 3:
                    errMsg = "No information stored in OTP related to encryption";
                    break;
                case 4:
                    errMsg = "AES initial vector is not set yet";
                    break;
                case 5:
                    errMsg = "Preamble error in card read data";
                    break;
                case 6:
                    errMsg = "Postamble error in card read data";
                    break;
                case 7:
                    errMsg = "LRC error in card read data";
                    break;
                case 8:
                    errMsg = "Parity error in card read data";
                    break;
                case 9:
                    errMsg = "Black track";
                    break;
                case 10:
                    errMsg = "STX/ETX error in command communication";
                    break;
                case 11:
                    errMsg = "Class/Function un-recognizable in command";
                    break;
                case 12:
                    errMsg = "BCC error in command communication";
                    break;
                case 13:
                    errMsg = "Length error in command communication";
                    break;
                case 14:
                    errMsg = "No data available to re-read";
                    break;
                case 19:
                    errMsg = "Read Stop";
                    break;
                case 20:
                    errMsg = "Read command timeout";
                    break;
                case 21:
                    errMsg = "MMD1000 power is disable";
                    break;
                case 22:
                    errMsg = "MMD1000 function is not opened";
                    break;
                case 23:
                    errMsg = "MMD1000 device result is cleared";
                    break;
                default:
                    errMsg = "error";
                    break;
            }
            return errMsg;
        }
    }

    private void openMSR() {
        mMsr = new MsrManager();
        // A 0 from DeviceMsrOpen is treated as success; only then is the reader marked available
        // and a stop requested, which does nothing unless the state is ENABLED.
        if (mMsr.DeviceMsrOpen(mCallback) == 0) {
            IsMagReaderAvailable = true;
            setMSREngineState(false);
        }

        // Forced to DISABLED whether or not the open succeeded, so the enableMSR call in onResume
        // can start a read.
        mMSREngineState = EngineState.DISABLED;
    }

    private void postMSRStateChange(final EngineState newState) {
        // Wraps the change in runOnUiThread so handleMSRStateChange and its hook run on the UI
        // thread whichever thread posts it.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        handleMSRStateChange(newState);
                    }
                });
    }

    private void setMSREngineState(boolean onOff) {
        if (onOff && mMSREngineState == EngineState.DISABLED) {
            // Each request runs on a new AsyncTask; a start while STARTING or ENABLED, or a stop
            // while not ENABLED, is dropped here.
            new MSRReader(MSRReader.STARTREAD).execute();
        } else if (!onOff && mMSREngineState == EngineState.ENABLED) {
            new MSRReader(MSRReader.STOPREAD).execute();
        }
    }
    //endregion

    private class MSRReader extends AsyncTask<Void, Void, Void> {
        public static final int STARTREAD = 1;
        public static final int STOPREAD = 2;
        /**
         * Chosen at construction and never changed; ret holds the return value of the background
         * start or stop call.
         */
        int mFlag;
        int ret = 0;

        public MSRReader(int flag) {

            mFlag = flag;
        }

        @Override
        protected void onPreExecute() {
            // Once the posted STARTING or STOPPING is applied the state is outside DISABLED and
            // ENABLED, so further setMSREngineState calls are ignored until the task finishes.
            ret = 0;
            switch (mFlag) {
                case STARTREAD:
                    postMSRStateChange(EngineState.STARTING);
                    break;
                case STOPREAD:
                    postMSRStateChange(EngineState.STOPPING);
                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            switch (mFlag) {
                case STARTREAD:
                    // Reads mMsr once into a local so the null check and the call use the same
                    // reference even if closeMSR clears the field meanwhile.
                    MsrManager msr = mMsr;
                    if (msr != null) {
                        ret = msr.DeviceMsrStartRead();
                    }
                    break;
                case STOPREAD:
                    if (mMsr != null) {
                        ret = mMsr.DeviceMsrStopRead();
                    }
                    break;
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // A start posts ENABLED and a stop posts DISABLED as the final state.
            if (mFlag == STARTREAD) {
                postMSRStateChange(EngineState.ENABLED);
            } else {
                postMSRStateChange(EngineState.DISABLED);
            }
        }
    }

    private class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each broadcast; the current result is fetched into a fresh DecodeResult
            // before anything else.
            DecodeResult decodeResult = new DecodeResult();
            scanManager.aDecodeGetResult(decodeResult);
            // Disabling before onDecode means the hook sees the trigger off, with an
            // ENABLED-to-DISABLED state callback delivered first.
            setTriggerEnable(false);
            onDecode(decodeResult);
            if (ScannerAlwaysEnabled && wantScanningEnabled) { //restart automatically
                if (getScanEngineState() == EngineState.DISABLED) {
                    // Re-enables only when both flags allow it and the engine is still disabled,
                    // which also leaves alone a trigger that a subclass re-enabled inside
                    // onDecode.
                    setTriggerEnable(true);
                }
            }
        }
    }


}
