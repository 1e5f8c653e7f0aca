/*
 * ORMLite-mapped key/value row of the "preferences" table. Each row is tagged with an application
 * id.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "preferences")
public class preference {

    @DatabaseField(canBeNull = false, columnName = "applicationid")
    private int applicationId;
    /**
     * The key alone is the primary key, so a key can be stored once only, whatever its application
     * id.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String key;
    @DatabaseField(canBeNull = false)
    private String value;

    /**
     * ORMLite builds rows through this no-argument constructor when reading.
     */
    public preference(){

    }

    public int getApplicationId() {
        return this.applicationId;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setApplicationId(int Id) {
        this.applicationId = Id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
