package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device category of the schema: its name (what device rows carry) and the label shown for it.
 */
@DatabaseTable(tableName = "category")
public class category extends BRDataTable {

	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	@DatabaseField(canBeNull = true, columnName = "label")
	private String label;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
