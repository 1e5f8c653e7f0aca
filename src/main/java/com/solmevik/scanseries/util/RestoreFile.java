/*
 * Plain data holder for a restore file: its type, timestamp and path, all public and set through
 * the constructor.
 */
package com.solmevik.scanseries.util;

import java.util.Date;

public class RestoreFile {
    public String type;
    public Date timeStamp;
    public String filePath;

    public RestoreFile(String type, Date timeStamp, String filePath) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.filePath = filePath;
    }

}
