package com.socketmobile.capture.android.events;

import com.socketmobile.capture.client.CaptureClient;
import com.socketmobile.capture.client.ConnectionState;

/**
 * Stand-in for the Socket Mobile Capture SDK's ConnectionStateEvent (not Socket Mobile's code):
 * the client's connection to the capture service changed; posted on the EventBus.
 */
public class ConnectionStateEvent {
    private final ConnectionState state;
    private final CaptureClient client;

    public ConnectionStateEvent(ConnectionState state, CaptureClient client) {
        this.state = state;
        this.client = client;
    }

    public ConnectionState getState() {
        return state;
    }

    public CaptureClient getClient() {
        return client;
    }
}
