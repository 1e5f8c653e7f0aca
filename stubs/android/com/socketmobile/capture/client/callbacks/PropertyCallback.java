package com.socketmobile.capture.client.callbacks;

import com.socketmobile.capture.CaptureError;
import com.socketmobile.capture.types.Property;

/**
 * Stand-in for the Socket Mobile Capture SDK's PropertyCallback (not Socket Mobile's code): told
 * the result of a property get or set, either an error or the property.
 */
public interface PropertyCallback {
    void onComplete(CaptureError error, Property property);
}
