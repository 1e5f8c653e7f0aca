/*
 * Plain data holder for one inspection's identifiers, status flag, form details, linked building
 * and sync date, with public fields and no behaviour.
 */
package com.solmevik.brforms.api;

public class Inspection {
    public Integer inspectionID;
    public String identifier;
    public String statusFlag;
    public String statusFlagID;
    public boolean statusFlagOutOfDate;
    public String title;
    public String userID;
    public String formID;
    public String formTitle;
    public String formVersion;
    public String linkedBuildingID;
    public String linkedBuildingName;
    public String syncronizedDate;
}
