package device.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import device.common.DecodeResult;
import device.common.ScanConst;

/**
 * Stand-in for the vendor device SDK's device.sdk.ScanManager (not the vendor's code). On the
 * device it talks to the built-in scanner; here the scanner is a device with no hardware: the
 * settings are kept for the whole process (as the scanner service keeps them for the device), and
 * a decode is handed in through {@link #deliverDecode}, which stores it and broadcasts
 * "device.common.USERMSG" as the device does when a result is ready.
 * Every call returns an int as the device SDK does: the value read, or 0 for a write.
 */
public class ScanManager {
    private static final Map<String, Integer> settings = new HashMap<>();
    private static final Map<Integer, Integer> symbologies = new HashMap<>();
    private static final DecodeResult lastResult = new DecodeResult();

    public ScanManager() {
    }

    /**
     * The scanner read a barcode: keeps it as the current result and tells the app, when decoding
     * and the trigger are enabled (as on the device). Returns whether the decode was reported.
     */
    public static boolean deliverDecode(Context context, String value, String symName) {
        synchronized (settings) {
            if (get("decode", 1) != 1 || get("triggerEnable", 1) != 1) {
                return false;
            }
            lastResult.decodeValue = value;
            lastResult.symName = symName;
            lastResult.decodeTimeMillisecond = (int) SystemClock.uptimeMillis();
        }
        context.sendBroadcast(new Intent(ScanConst.INTENT_USERMSG));
        return true;
    }

    private static int get(String key, int defaultValue) {
        Integer value = settings.get(key);
        return value != null ? value : defaultValue;
    }

    private static int set(String key, int value) {
        synchronized (settings) {
            settings.put(key, value);
        }
        return 0;
    }

    public void aDecodeAPIDeinit() {
        synchronized (settings) {
            settings.clear();
        }
    }

    public int aDecodeGetResult(DecodeResult result) {
        synchronized (settings) {
            result.decodeValue = lastResult.decodeValue;
            result.symName = lastResult.symName;
            result.decodeTimeMillisecond = lastResult.decodeTimeMillisecond;
        }
        return 0;
    }

    public int aDecodeGetTriggerMode() { return get("triggerMode", 0); }
    public int aDecodeSetTriggerMode(int mode) { return set("triggerMode", mode); }
    public int aDecodeGetResultType() { return get("resultType", 0); }
    public int aDecodeSetResultType(int type) { return set("resultType", type); }
    public int aDecodeGetDecodeEnable() { return get("decode", 1); }
    public int aDecodeSetDecodeEnable(int enable) { return set("decode", enable); }
    public int aDecodeGetTriggerEnable() { return get("triggerEnable", 1); }
    public int aDecodeSetTriggerEnable(int enable) { return set("triggerEnable", enable); }
    public int aDecodeGetBeepEnable() { return get("beep", 1); }
    public int aDecodeSetBeepEnable(int enable) { return set("beep", enable); }
    public int aDecodeGetLedEnable() { return get("led", 1); }
    public int aDecodeSetLedEnable(int enable) { return set("led", enable); }
    public int aDecodeGetVibratorEnable() { return get("vibrator", 1); }
    public int aDecodeSetVibratorEnable(int enable) { return set("vibrator", enable); }
    public int aDecodeGetVibratorFailInterval() { return get("vibratorFail", 0); }
    public int aDecodeSetVibratorFailInterval(int msec) { return set("vibratorFail", msec); }
    public int aDecodeGetVibratorSuccessInterval() { return get("vibratorSuccess", 250); }
    public int aDecodeSetVibratorSuccessInterval(int msec) { return set("vibratorSuccess", msec); }
    public int aDecodeGetPhoneDisplayMode() { return get("phoneMode", 1); }
    public int aDecodeSetPhoneDisplayMode(int mode) { return set("phoneMode", mode); }
    public int aDecodeGetAimOn() { return get("aim", 1); }
    public int aDecodeSetAimOn(int on) { return set("aim", on); }
    public int aDecodeGetIllumOn() { return get("illum", 1); }
    public int aDecodeSetIllumOn(int on) { return set("illum", on); }
    public int aDecodeSetIllumLevel(int level) { return set("illumLevel", level); }

    /** Starts (1) or stops (0) a decode; without a scan engine nothing is read until deliverDecode. */
    public int aDecodeSetTriggerOn(int on) { return set("triggerOn", on); }

    public int aDecodeSymGetEnable(int symbology) {
        synchronized (settings) {
            Integer value = symbologies.get(symbology);
            return value != null ? value : 0;
        }
    }

    public int aDecodeSymSetEnable(int symbology, int enable) {
        synchronized (settings) {
            symbologies.put(symbology, enable);
        }
        return 0;
    }
}
