/*
 * ORMLite entity for the InspectionLink table that pairs an inspection id from each side, each
 * with an uploaded counterpart, together with an app id.
 */
package com.solmevik.brforms.api;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InspectionLink")
public class InspectionLink {
    /**
     * ORMLite lets the database assign this id when a row is created.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(canBeNull = true)
    public String scanseriesinspectionid;

    @DatabaseField(canBeNull = true)
    public String formsinspectionid;

    @DatabaseField(canBeNull = true)
    public String formsinspectionidUploaded;

    @DatabaseField(canBeNull = true)
    public String scanseriesinspectionidUploaded;

    @DatabaseField(canBeNull = true)
    public String appId;

}
