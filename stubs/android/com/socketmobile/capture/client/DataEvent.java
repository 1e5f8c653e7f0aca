package com.socketmobile.capture.client;

import com.socketmobile.capture.types.DecodedData;

/**
 * Stand-in for the Socket Mobile Capture SDK's DataEvent (not Socket Mobile's code): one scan
 * from a scanner, posted on the EventBus and given to CaptureClient.Listener.
 */
public class DataEvent {
    private final DeviceClient device;
    private final DecodedData data;

    public DataEvent(DeviceClient device, DecodedData data) {
        this.device = device;
        this.data = data;
    }

    public DeviceClient getDevice() {
        return device;
    }

    public DecodedData getData() {
        return data;
    }
}
