package com.socketmobile.capture.client;

import com.socketmobile.capture.CaptureError;
import com.socketmobile.capture.android.events.ConnectionStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Socket Mobile Capture SDK's CaptureClient (not Socket Mobile's code): the
 * app's connection to the capture service. Events go out as in the SDK: posted on the EventBus
 * (ConnectionStateEvent, DeviceStateEvent, DataEvent) and given to the Listener, if one is set.
 * With no capture service on the device, a scanner's arrival and removal are reported through
 * {@link #deviceArrived} and {@link #deviceRemoved}.
 */
public class CaptureClient {
    /** Receives scans, errors and scanner state changes. */
    public interface Listener {
        void onData(DataEvent event);

        void onError(CaptureError error);

        void onDeviceStateEvent(DeviceStateEvent event);
    }

    Listener listener;
    private final List<DeviceClient> devices = new ArrayList<>();

    public CaptureClient() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect() {
        EventBus.getDefault().post(new ConnectionStateEvent(new ConnectionState(ConnectionState.READY, null), this));
    }

    /** Closes the connection: every scanner is reported gone. */
    public void disconnect() {
        for (DeviceClient device : new ArrayList<>(devices)) {
            deviceRemoved(device);
        }
        EventBus.getDefault().post(new ConnectionStateEvent(new ConnectionState(ConnectionState.DISCONNECTED, null), this));
    }

    /** A scanner connected to the service: it is reported AVAILABLE. */
    public void deviceArrived(DeviceClient device) {
        device.client = this;
        devices.add(device);
        postDeviceState(device, DeviceState.AVAILABLE);
    }

    /** A scanner went away: it is reported GONE. */
    public void deviceRemoved(DeviceClient device) {
        if (devices.remove(device)) {
            postDeviceState(device, DeviceState.GONE);
            device.client = null;
        }
    }

    void postDeviceState(DeviceClient device, int state) {
        DeviceStateEvent event = new DeviceStateEvent(device, new DeviceState(state));
        EventBus.getDefault().post(event);
        if (listener != null) {
            listener.onDeviceStateEvent(event);
        }
    }
}
