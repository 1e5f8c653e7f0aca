/*
 * ORMLite entity mapped to the panelspyrecord table, holding one panel record tied to application,
 * inspection and building ids plus a date string. ORMLite reads and fills the private fields, and
 * the final getters and setters are the only way other code can reach them.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "panelspyrecord")
public final class PanelSpyRecord {
    /**
     * ORMLite assigns the id on insert, replacing the default 0 on a new object once the row is
     * stored.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * applicationid, inspectionid, buildingid and dateString are declared NOT NULL, so an insert
     * with any of them null is rejected by the database.
     */
    @DatabaseField(canBeNull = false)
    private String applicationid;

    @DatabaseField(canBeNull = false)
    private String inspectionid;

    @DatabaseField(canBeNull = false)
    private String buildingid;

    @DatabaseField(canBeNull = false)
    private String dateString;

    /**
     * scannumber and paneldata are the only columns that may be left null.
     */
    @DatabaseField(canBeNull = true)
    private String scannumber;

    @DatabaseField(canBeNull = true)
    private String paneldata;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getApplicationid() {
        return applicationid;
    }

    public final void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public final String getInspectionid() {
        return inspectionid;
    }

    public final void setInspectionid(String inspectionid) {
        this.inspectionid = inspectionid;
    }

    public final String getBuildingid() {
        return buildingid;
    }

    public final void setBuildingid(String buildingid) {
        this.buildingid = buildingid;
    }

    public final String getDateString() {
        return dateString;
    }

    public final void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public final String getScannumber() {
        return scannumber;
    }

    public final void setScannumber(String scannumber) {
        this.scannumber = scannumber;
    }

    public final String getPaneldata() {
        return paneldata;
    }

    public final void setPaneldata(String paneldata) {
        this.paneldata = paneldata;
    }
}
