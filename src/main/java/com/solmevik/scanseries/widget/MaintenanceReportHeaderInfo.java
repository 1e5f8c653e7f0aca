/*
 * Holds one report group: its name, a detail-row list that starts empty and is handed out by
 * reference, and an expanded flag. setDeviceList swaps in the caller's list itself, so later
 * changes to it show in the adapter.
 */
package com.solmevik.scanseries.widget;

import java.util.ArrayList;

/**
 * One group of the maintenance report: a device type with its Breakdown/Hydro rows.
 */
public class MaintenanceReportHeaderInfo {
    private String name;
    private ArrayList<MaintenanceReportDetailInfo> deviceList = new ArrayList<>();
    /**
     * Starts true; the adapter draws its arrow from the list's own expansion state, not from this
     * field.
     */
    private boolean expanded = true;

    public MaintenanceReportHeaderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MaintenanceReportDetailInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<MaintenanceReportDetailInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
