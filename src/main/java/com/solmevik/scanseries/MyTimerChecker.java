package com.solmevik.scanseries;

import android.os.Handler;
import android.widget.EditText;

/**
 * The timer of a device record's timer row: while StateManager's timer state is on it writes the
 * whole seconds since the first run into the row's EditText once a second, on the adapter's handler.
 */
public class MyTimerChecker implements Runnable {

    private static final long TICK_MILLIS = 1000;

    private final Handler handler;
    private final DeviceAttributeRecyclerViewAdapter adapter;
    private final EditText editText;
    private long startTime = 0;

    public MyTimerChecker(Handler handler, DeviceAttributeRecyclerViewAdapter adapter, EditText editText) {
        this.handler = handler;
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public void run() {
        if (!StateManager.getInstance().getTimerState()) {
            return;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        editText.setText(String.valueOf((System.currentTimeMillis() - startTime) / 1000L));
        handler.postDelayed(this, TICK_MILLIS);
    }
}
