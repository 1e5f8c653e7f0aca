/*
 * Dialog click handler that stores five device strings when it is built and, each time a dialog
 * button is pressed, forwards them with the dialog and the button index to
 * DeviceEditActivity.onScannedValueConfirmed.
 */
package com.solmevik.scanseries;

import android.content.DialogInterface;

public final class DeviceEditClickListener implements DialogInterface.OnClickListener {

    public final DeviceEditActivity activity;

    public final String name;
    public final String type;
    public final String code;
    public final String serial;
    public final String note;

    public DeviceEditClickListener(DeviceEditActivity activity,
                                   final String name, final String type,
                                   final String code, final String serial, final String note) {
        this.activity = activity;
        this.name = name;
        this.type = type;
        this.code = code;
        this.serial = serial;
        this.note = note;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The static callback is given the activity explicitly, so this listener keeps no other
        // state and re-sends the same captured values on every click.
        DeviceEditActivity.onScannedValueConfirmed(activity,
                name, type, this.code,
                serial, note, dialog, which);
    }
}
