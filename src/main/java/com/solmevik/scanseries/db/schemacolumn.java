/*
 * ORMLite-mapped row of "schemacolumn" describing one schema column. It holds the column's
 * database name, type, size, whether it is required, and two flags that say whether its value is
 * cleared when the device type changes or when a new inspection starts.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "schemacolumn")
public class schemacolumn extends BRDataTable {
	
	@DatabaseField(canBeNull = false, columnName = "db")
	private String db;
	
	@DatabaseField(canBeNull = false, columnName = "type")
	private String type;
	
	@DatabaseField(canBeNull = true, columnName = "size")
	private int size;
	
	@DatabaseField(canBeNull = false, columnName = "isrequired")
	private boolean isRequired;

    /**
     * Both clear flags default to false, so a new object clears nothing until a setter turns them
     * on.
     */
    @DatabaseField(canBeNull = false, columnName="clearontypechange")
    private boolean clearontypechange = false;

    @DatabaseField(canBeNull = false, columnName="clearonnewinspection")
    private boolean clearonnewinspection = false;

    public schemacolumn() {

	}
	
	/**
	 * The match on "Time" is case-sensitive and yields the bracketed "[time]". Every other name is
	 * lowercased and null passes through. For example, "Time" gives "[time]", "TIME" gives "time"
	 * and "Width" gives "width".
	 */
	public String getDb() {
		if ("Time".equals(this.db))
			return "[time]";
		else
			return this.db != null ? this.db.toLowerCase() : db; 
	}

    public boolean getClearOnNewInspection() {
        return clearonnewinspection;
    }

    public boolean getClearOnTypeChange() {
        return clearontypechange;
    }
	
	public int getSize() {
		return this.size;
	}
	
	public String getType() {
		return this.type;
	}
	
	public boolean isRequired() {
		return this.isRequired;
	}

    public void setClearOnNewInspection(boolean clear) {
        this.clearonnewinspection = clear;
    }

    public void setClearOnTypeChange(boolean clear) {
        this.clearontypechange = clear;
    }
	
	public void setDb(String db) {		
		this.db = db;
	}
	
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
