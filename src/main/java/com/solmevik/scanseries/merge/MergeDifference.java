package com.solmevik.scanseries.merge;

import java.util.Date;

/**
 * One device (scan number) whose record differs between the current inspection (the "1" values)
 * and the merge file (the "2" values). selectedSegment is 0 to keep the current record, 1 to take
 * the merged one.
 */
public class MergeDifference {

    public String scanNumber;

    public Date date1;
    public Date date2;

    public String deviceType1;
    public String deviceType2;

    public String passed1;
    public String passed2;

    public String scanned1;
    public String scanned2;

    public String service1;
    public String service2;

    public String comment1;
    public String comment2;

    public String solution1;
    public String solution2;

    public int selectedSegment = 0;
}
