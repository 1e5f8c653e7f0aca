package com.socketmobile.capture.types;

/**
 * Stand-in for the Socket Mobile Capture SDK's DecodedData (not Socket Mobile's code): the text
 * of one scan and its data source.
 */
public class DecodedData {
    private final String string;
    private final DataSource dataSource;

    public DecodedData(String string, DataSource dataSource) {
        this.string = string;
        this.dataSource = dataSource;
    }

    public String getString() {
        return string;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
