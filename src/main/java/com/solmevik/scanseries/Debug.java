/*
 * Logs a message under the tag "ScanSeriesEntry", at a level chosen by the caller. Trace maps to
 * debug, warning to warn and error to error; any other number logs at verbose.
 */
package com.solmevik.scanseries;

import android.util.Log;

public final class Debug {
    public static final int kLevelTrace = 1;
    public static final int kLevelWarning = 2;
    public static final int kLevelError = 3;

    private static String kTag = "ScanSeriesEntry";

    public static void MSG(int level, String szMsg) {
        if (level == kLevelTrace) {
            Log.d(kTag,szMsg);
        } else if (level == kLevelWarning) {
            Log.w(kTag,szMsg);
        } else if (level == kLevelError) {
            Log.e(kTag,szMsg);
        } else {
            Log.v(kTag,szMsg);
        }
    }
}
