package com.socketmobile.capture.client;

import com.socketmobile.capture.CaptureError;

/**
 * Stand-in for the Socket Mobile Capture SDK's ConnectionState (not Socket Mobile's code): the
 * state of the connection to the capture service, DISCONNECTED 0, DISCONNECTING 1, CONNECTING 2,
 * CONNECTED 3, READY 4, with the error that caused it, if any.
 */
public class ConnectionState {
    public static final int DISCONNECTED = 0;
    public static final int DISCONNECTING = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int READY = 4;

    private final int state;
    private final CaptureError error;

    public ConnectionState(int state, CaptureError error) {
        this.state = state;
        this.error = error;
    }

    public int intValue() {
        return state;
    }

    public boolean hasError() {
        return error != null;
    }

    public CaptureError getError() {
        return error;
    }
}
