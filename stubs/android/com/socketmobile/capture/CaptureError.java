package com.socketmobile.capture;

/**
 * Stand-in for the Socket Mobile Capture SDK's CaptureError (not Socket Mobile's code): an error
 * code with its message.
 */
public class CaptureError {
    private final int code;
    private final String message;

    public CaptureError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
