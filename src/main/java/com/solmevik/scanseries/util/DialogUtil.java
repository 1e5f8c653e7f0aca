package com.solmevik.scanseries.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small dialogs shown from several screens.
 */
public class DialogUtil {

    /** A message with a title and an OK button that closes it. */
    public static void showPopUpDialog(int messageResId, int titleResId, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
