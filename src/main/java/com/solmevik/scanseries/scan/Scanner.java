package com.solmevik.scanseries.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.socketmobile.capture.CaptureError;
import com.socketmobile.capture.client.callbacks.PropertyCallback;
import com.socketmobile.capture.types.Property;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.util.IntentIntegrator;

/**
 * Which scanning hardware the app runs on, and how a scan is started on it: the camera scanner
 * (BarcodeScannerActivity), the Zebra/Motorola DataWedge broadcast, the Janam scan service.
 */
public class Scanner {
    private static final String TAG = "Scanner";

    /** The DataWedge profile's intent output: scans arrive as broadcasts with this action and category. */
    public static String ourIntentAction = "com.solmevik.scanseries.RECVR";
    public static String ourIntentCategory = "android.intent.category.DEFAULT";

    /** Scanner type names a BLE device can report. */
    public static final String TSCSCANNER = "TSC";

    /** Position of the serial-number search in the advanced search. */
    public static final int ADVANCEDSEARCHPOSTIONSERIALNO = 1;

    private static final String DATAWEDGE_SOFT_SCAN_ACTION = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    private static final String DATAWEDGE_EXTRA_PARAMETER = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";

    /** The kind of scanner a connected scanning device is set up as. */
    public static class Type {
        public final String name;

        public Type(String name) {
            this.name = name;
        }
    }

    /** Where a connected scanning device takes its trigger from. */
    public enum TriggerType {
        EXTERNAL
    }

    private static String model() {
        return Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public static boolean isXM5() {
        return model().startsWith("XM5");
    }

    public static boolean isJanamXM() {
        return model().startsWith("XM");
    }

    public static boolean isXT3() {
        return model().startsWith("XT3");
    }

    /** Janam devices other than the XM5 (their scan service broadcasts device.common.USERMSG). */
    public static boolean isModernJanam() {
        return manufacturer().contains("JANAM") && !isXM5();
    }

    public static boolean isTC55() {
        return model().startsWith("TC55");
    }

    public static boolean isTC56() {
        return model().startsWith("TC56");
    }

    /** Zebra / Motorola Solutions hardware (MC40, TC55, TC56 …) that delivers scans through DataWedge. */
    public static boolean isZebraScanner() {
        String m = manufacturer();
        return m.contains("ZEBRA") || m.contains("MOTOROLA SOLUTIONS") || isTC55() || isTC56();
    }

    /** Running under Chrome's App Runtime (no scanner hardware, no sound). */
    public static boolean isARCWELDER() {
        return model().contains("APP RUNTIME FOR CHROME");
    }

    /** Janam XM scanners are treated as having no camera, whatever the hardware check says. */
    public static boolean isJanamCameraDisabled() {
        return isJanamXM() && manufacturer().contains("JANAM") || isXM5();
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Only DataWedge takes a software trigger, so only Zebra hardware can scan after a delay by itself. */
    public static boolean supportsDelayScan() {
        return isZebraScanner();
    }

    /** Opens the camera scanner; the result comes back to the activity under IntentIntegrator.REQUEST_CODE. */
    public static void acquireCameraScan(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.solmevik.scanseries.scan.BarcodeScannerActivity");
        activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
    }

    /**
     * Starts the built-in scanner after the given number of seconds. On DataWedge hardware this is the
     * soft trigger; elsewhere the camera scanner opens.
     */
    public static void acquireDelayedScan(final Activity activity, String delayInSeconds, boolean startScan) {
        long seconds = 0;
        try {
            seconds = Long.parseLong(delayInSeconds.trim());
        } catch (Exception e) {
            Log.w(TAG, "acquireDelayedScan: delay " + delayInSeconds);
        }
        if (!startScan) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (activity.isFinishing()) return;
                if (isZebraScanner()) {
                    Intent trigger = new Intent(DATAWEDGE_SOFT_SCAN_ACTION);
                    trigger.putExtra(DATAWEDGE_EXTRA_PARAMETER, "START_SCANNING");
                    activity.sendBroadcast(trigger);
                } else {
                    acquireCameraScan(activity);
                }
            }
        }, seconds * 1000L);
    }

    /** Remote scan: the connected socket scanner is told to read; without one the user is told so. */
    public static void initiateSocketScan(Activity activity) {
        if (ScanSeriesActivity.mDevice != null) {
            ScanSeriesActivity.mDevice.triggerScan(new PropertyCallback() {
                public void onComplete(CaptureError error, Property property) {
                    if (error != null) Log.d(TAG, "socket trigger: " + error.getMessage());
                }
            });
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_socket_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public static void vibrateIfPreference(Context context, Boolean vibrate) {
        if (vibrate == null || !vibrate) return;
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null) return;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(200);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "vibrate: " + e.getMessage());
        }
    }
}
