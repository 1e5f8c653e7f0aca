package com.socketmobile.capture.types;

/**
 * Stand-in for the Socket Mobile Capture SDK's DataSource (not Socket Mobile's code): the
 * symbology a scan was decoded from, by name (e.g. "Code 128").
 */
public class DataSource {
    private final String name;

    public DataSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
