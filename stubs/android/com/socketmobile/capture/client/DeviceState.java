package com.socketmobile.capture.client;

/**
 * Stand-in for the Socket Mobile Capture SDK's DeviceState (not Socket Mobile's code): GONE 0,
 * AVAILABLE 2, OPEN 4, READY 8.
 */
public class DeviceState {
    public static final int GONE = 0;
    public static final int AVAILABLE = 2;
    public static final int OPEN = 4;
    public static final int READY = 8;

    private final int state;

    public DeviceState(int state) {
        this.state = state;
    }

    public int intValue() {
        return state;
    }
}
