package com.solmevik.scanseries.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with one horizontal bar that shows two values out of 100: the progress of the
 * whole download (setProgress) and of the current part (setSecondaryProgress).
 */
public class DoubleProgressDialog extends ProgressDialog {

    public DoubleProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setIndeterminate(false);
    }
}
