/*
 * Maps rows of the "Forms" table, one per available form, with its identifier, version, title,
 * labels, expiration values and dates. FormID and Version are strings here, while Form_Def stores
 * the same names as ints.
 */
package com.solmevik.brforms.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Forms")
public class FormListEntry {

    /**
     * generatedId lets the database assign the key on insert, so a new entry's id is left unset.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    public int id;

    @DatabaseField(canBeNull = false)
    public String FormID;

    @DatabaseField(canBeNull = false)
    public String Version;

    @DatabaseField(canBeNull = true)
    public String InspectionIdentifierPrefix;

    @DatabaseField(canBeNull = true)
    public String InspectionIdentifierLabel;

    @DatabaseField(canBeNull = true)
    public String InspectionTitleLabel;

    @DatabaseField(canBeNull = false)
    public String Title;

    @DatabaseField(canBeNull = false)
    public long ExpirationDate;

    @DatabaseField(canBeNull = false)
    public long ExpirationUses;

    @DatabaseField(canBeNull = true)
    public String AuthorUserID;

    @DatabaseField(canBeNull = false)
    public Date UpdatedDate;

    @DatabaseField(canBeNull = true)
    public String status;

    @DatabaseField(canBeNull = false)
    public long LastUsedDate;

    /**
     * ORMLite builds instances through this constructor before filling the fields.
     */
    public FormListEntry() {
        // all persisted classes must define a no-arg constructor with at least package visibility
    }

    @Override
    public String toString() {
        // Renders as "Forms:<FormID> <Version>".
        return String.format("Forms:%s %s", FormID, Version);
    }

}
