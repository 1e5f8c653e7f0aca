/*
 * Logs the full stack trace of any uncaught throwable, then passes it to the default handler that
 * was in place when this object was built, or kills the process if there was none.
 */
package com.solmevik.scanseries;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private ContentResolver cr;
    private Context ctx;
    /**
     * Captured at construction, so this object must be created before it is installed as the
     * default; the != this check stops it from calling itself.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public UnCaughtExceptionHandler(Context context, ContentResolver contentResolver) {
        this.ctx = context;
        this.cr = contentResolver;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        printWriter.close();
        Log.e("uncaughtException:", stackTrace);
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // Without a previous handler, the process is killed and exit code 10 is requested.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
