/*
 * ORMLite-mapped row of the "model" table that records a device type along with an optional info
 * URL, manufacturer and model name. Each column has a plain getter and setter, and the setters do
 * no checking.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "model")
public class model {

    /**
     * This is the only non-null column, so a value must be set before ORMLite inserts the row.
     */
    @DatabaseField(canBeNull = false, columnName = "devicetype")
    private String devicetype;

    @DatabaseField(canBeNull = true, columnName = "infourl")
    private String infourl;

    @DatabaseField(canBeNull = true, columnName = "manufacturer")
    private String manufacturer;

    @DatabaseField(canBeNull = true, columnName = "model")
    private String model;

    public String getDeviceType() {
        return this.devicetype;
    }

    public String getInfoUrl() {
        return this.infourl;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public void setDeviceType(String type) {
        this.devicetype = type;
    }

    public void setInfoUrl(String url) {
        this.infourl = url;
    }

    public void setManufacturer(String man) {
        this.manufacturer = man;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
