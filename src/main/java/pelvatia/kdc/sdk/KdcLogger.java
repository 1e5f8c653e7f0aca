package pelvatia.kdc.sdk;

import android.util.Log;

/**
 * Debug logging of the SDK by category. Messages go to the Android log at debug level. The
 * byte-by-byte dumps that callers guard with isEnabled are on only when the category's name (or
 * ALL_CATEGORY) is loggable at VERBOSE, e.g. after "adb shell setprop log.tag.KDC_BT_READ VERBOSE".
 */
final class KdcLogger
{
    private KdcLogger() {}

    static void log(LogCategory category, String tag, String message)
    {
        Log.d(tag, "[" + category + "] " + message);
    }

    static boolean isEnabled(LogCategory category)
    {
        return Log.isLoggable(LogCategory.ALL_CATEGORY.name(), Log.VERBOSE)
                || Log.isLoggable(category.name(), Log.VERBOSE);
    }

    static boolean isLoggable(LogCategory category)
    {
        return isEnabled(category);
    }
}
