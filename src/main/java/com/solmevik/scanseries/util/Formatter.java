/*
 * Contract for turning one log record (source class, method, time in milliseconds, level, message,
 * throwable) into text, with named settable properties.
 */
package com.solmevik.scanseries.util;

public interface Formatter {
    public String format(String sourceClass, String sourceMethod, long millis, SimpleFormatter.Level level, Object msg, Throwable throwable);

    public String[] getPropertyNames();

    public void setProperty(String name, String value);
}
