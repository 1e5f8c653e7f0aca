/*
 * ORMLite entity that also maps to the InspectionLink table, but with building, application type,
 * app id and inspection id columns.
 */
package com.solmevik.brforms.api;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InspectionLink")
public class InspectionLinkItem {

    /**
     * Unlike a generated id, this id must be set by the caller before the row is created.
     */
    @DatabaseField(id = true)
    public long id;

    @DatabaseField(canBeNull = true)
    public String buildingid;

    @DatabaseField(canBeNull = true)
    public String buildingname;

    @DatabaseField(canBeNull = true)
    public String buildingaddress;

    @DatabaseField(canBeNull = true)
    public String applicationType;

    @DatabaseField(canBeNull = true)
    public String appid;
    @DatabaseField(canBeNull = true)
    public int inspectionid;
}
