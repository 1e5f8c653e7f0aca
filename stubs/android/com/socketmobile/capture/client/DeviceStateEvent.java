package com.socketmobile.capture.client;

/**
 * Stand-in for the Socket Mobile Capture SDK's DeviceStateEvent (not Socket Mobile's code): a
 * scanner's new state, posted on the EventBus and given to CaptureClient.Listener.
 */
public class DeviceStateEvent {
    private final DeviceClient device;
    private final DeviceState state;

    public DeviceStateEvent(DeviceClient device, DeviceState state) {
        this.device = device;
        this.state = state;
    }

    public DeviceClient getDevice() {
        return device;
    }

    public DeviceState getState() {
        return state;
    }
}
