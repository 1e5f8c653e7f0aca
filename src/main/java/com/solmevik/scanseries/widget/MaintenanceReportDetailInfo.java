/*
 * Holds one row of a maintenance report, either a header naming a device type or a detail row with
 * a count and optionally a scan number. Year, date, type, size, status and breakdown or hydro
 * values are filled in afterwards through setters or the public flags. The one-argument
 * constructor marks the row as a header, and the other two mark it as detail. equals and hashCode
 * look only at device type, type and size, so rows sharing those three values count as equal
 * whatever their counts or dates. getMaintenanceTypeSize turns type and size into display text,
 * substituting localized placeholders for whichever is empty.
 */
package com.solmevik.scanseries.widget;

import android.content.Context;

import com.solmevik.scanseries.R;

import java.util.Date;

public class MaintenanceReportDetailInfo {
    private String devicetype;

    private int maintenanceyear;
    private int manufactureyear;
    private Date manufacturedate;

    private int inspectionyear;
    private Date inspectiondate;

    private int hydroyear;
    private Date hydrodate;

    private int servicedyear;
    private Date serviceddate;

    /**
     * These start empty rather than null, but setters can still store null, which
     * getMaintenanceTypeSize and equals both tolerate.
     */
    private String scannumber = "";
    private String size = "";
    private String type = "";

    private int maintenancetype;

    private String count = "";
    private boolean passed;
    private boolean tested;

    private int breakdown;
    private int hydro;

    /**
     * Public flags read and written directly by callers, kept apart from the int breakdown and
     * hydro fields.
     */
    public boolean isBreakdown;
    public boolean isHydro;
    // set by MaintenanceReportActivity.getGrid: the device is due this year
    public boolean isPrintMaintenance;

    /**
     * True only when built with the one-argument constructor; isHeader lets callers tell title
     * rows from detail rows.
     */
    private boolean header;

    /**
     * Header row: only the device type is set, and count keeps its empty default.
     */
    public MaintenanceReportDetailInfo(String devicetype) {
        this.devicetype = devicetype;
        header = true;
    }

    public MaintenanceReportDetailInfo(String devicetype, String count) {
        this.devicetype = devicetype;
        this.count = count;
        header = false;
    }

    /**
     * Detail row that also records a scan number, used where a device is listed individually
     * rather than as a total.
     */
    public MaintenanceReportDetailInfo(String devicetype, String scannumber,
                                       String count) {
        this.devicetype = devicetype;
        this.scannumber = scannumber;
        this.count = count;
        header = false;
    }

    public int getBreakdown() {
        return breakdown;
    }

    public String getCount() {
        return count;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public int getHydro() {
        return hydro;
    }

    public Date getHydrodate() {
        return hydrodate;
    }

    public int getHydroyear() {
        return hydroyear;
    }

    public Date getInspectiondate() {
        return inspectiondate;
    }

    public int getInspectionyear() {
        return inspectionyear;
    }

    public int getMaintenancetype() {
        return maintenancetype;
    }

    public int getMaintenanceyear() {
        return maintenanceyear;
    }

    public Date getManufacturedate() {
        return manufacturedate;
    }

    public int getManufactureyear() {
        return manufactureyear;
    }

    public String getScannumber() {
        return scannumber;
    }

    public Date getServiceddate() {
        return serviceddate;
    }

    public int getServicedyear() {
        return servicedyear;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isTested() {
        return tested;
    }

    public void setBreakdown(int breakdown) {
        this.breakdown = breakdown;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setHydro(int hydro) {
        this.hydro = hydro;
    }

    public void setHydrodate(Date hydrodate) {
        this.hydrodate = hydrodate;
    }

    public void setHydroyear(int hydroyear) {
        this.hydroyear = hydroyear;
    }

    public void setInspectiondate(Date inspectiondate) {
        this.inspectiondate = inspectiondate;
    }

    public void setInspectionyear(int inspectionyear) {
        this.inspectionyear = inspectionyear;
    }

    public void setMaintenancetype(int maintenancetype) {
        this.maintenancetype = maintenancetype;
    }

    public void setMaintenanceyear(int maintenanceyear) {
        this.maintenanceyear = maintenanceyear;
    }

    public void setManufacturedate(Date manufacturedate) {
        this.manufacturedate = manufacturedate;
    }

    public void setManufactureyear(int manufactureyear) {
        this.manufactureyear = manufactureyear;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setScannumber(String scannumber) {
        this.scannumber = scannumber;
    }

    public void setServiceddate(Date serviceddate) {
        this.serviceddate = serviceddate;
    }

    public void setServicedyear(int servicedyear) {
        this.servicedyear = servicedyear;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTested(boolean tested) {
        this.tested = tested;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        // Make sure it is a MaintenanceReportDetailInfo object
        if (!(obj instanceof MaintenanceReportDetailInfo))
            return false;

        // Self check
        if (obj == this) {
            return true;
        }

        // Only device type, type and size are compared, and a field that is null on this object is
        // skipped, so it matches any value on the other object.
        MaintenanceReportDetailInfo mrdi = (MaintenanceReportDetailInfo) obj;

        if (devicetype != null && !devicetype.equals(mrdi.devicetype))
            return false;
        if (type != null && !type.equals(mrdi.type))
            return false;
        if (size != null && !size.equals(mrdi.size))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with null counted as 0: result =
        // 31*(31*h(devicetype) + h(type)) + h(size), so all three null gives 0.
        int result = devicetype != null ? devicetype.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        return result;
    }

    /**
     * Produces "size, type", replacing a null or empty part with a localized placeholder string.
     */
    public String getMaintenanceTypeSize(Context context) {
        if (type == null || type.length() <= 0 || size == null
                || size.length() <= 0) {
            // Both missing gives one combined placeholder; otherwise only one is missing, e.g.
            // type "A" with empty size gives the no-size prefix then "A", and size "2" with no
            // type gives "2" then the no-type suffix.
            if ((type == null || type.length() <= 0)
                    && (size == null || size.length() <= 0))
                return context.getString(R.string.nosize_comma_notype);
            else if (type != null && type.length() > 0)
                return context.getString(R.string.nosize_comma) + type;
            else
                return size + context.getString(R.string.comma_notype);
        }
        // Both present: size "2" and type "A" give "2, A".
        return size + ", " + type;
    }
}
