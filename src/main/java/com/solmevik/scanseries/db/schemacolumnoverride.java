/*
 * Per-device-type override of a field's clear-on-type-change and clear-on-new-inspection flags,
 * stored through ORMLite fields. The setters take strings, accept "true" in any letter case, and
 * ignore null so the previous value is kept.
 */
package com.solmevik.scanseries.db;

import android.annotation.SuppressLint;

import com.j256.ormlite.field.DatabaseField;

public class schemacolumnoverride extends BRDataTable {

    /**
     * The Java name is type, but it maps to the devicetype column.
     */
    @DatabaseField(canBeNull = false, columnName="devicetype")
    private String type;

    @DatabaseField(canBeNull = false, columnName="field")
    private String field;

    @DatabaseField(canBeNull = false, columnName="clearontypechange")
    private boolean clearontypechange = false;

    @DatabaseField(canBeNull = false, columnName="clearonnewinspection")
    private boolean clearonnewinspection = false;

    public schemacolumnoverride() {

    }

    public boolean getClearOnNewInspection() {
        return clearonnewinspection;
    }

    public boolean getClearOnTypeChange() {
        return clearontypechange;
    }

    public String getDeviceType() {
        return type;
    }

    public String getField() {
        return this.field;
    }

    @SuppressLint("DefaultLocale")
    public void setClearOnNewInspection(String clearonnewinsp) {
        // Example: "TRUE" gives true, "yes" gives false, and null leaves the flag unchanged.
        if (clearonnewinsp != null)
            this.clearonnewinspection = clearonnewinsp.toLowerCase().equals("true");
    }

    @SuppressLint("DefaultLocale")
    public void setClearOnTypeChange(String clearontypechange) {
        if (clearontypechange != null)
            this.clearontypechange = clearontypechange.toLowerCase().equals("true");
    }

    public void setDeviceType(String devicetype) {
        // Null is skipped, so this non-null column keeps its earlier value.
        if (devicetype != null)
            this.type = devicetype;
    }

    public void setField(String field) {
        if (field != null)
            this.field = field;
    }
}
