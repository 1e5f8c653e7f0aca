package com.socketmobile.capture.types;

/**
 * Stand-in for the Socket Mobile Capture SDK's Property (not Socket Mobile's code): a device
 * property id with its int value (e.g. 65803, the battery level: byte 1 the level, bytes 2 and
 * 3 the range bounds).
 */
public class Property {
    /** Property id of the device's battery level. */
    public static final int BATTERY_LEVEL_DEVICE = 65803;

    private final int id;
    private final int value;

    public Property(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getInt() {
        return value;
    }
}
