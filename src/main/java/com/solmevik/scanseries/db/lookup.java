package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of an attribute's pick list (the schema's attributeset elements). The values of one list
 * share the id that an attribute names in its set.
 */
@DatabaseTable(tableName = "attributeset")
public class lookup extends BRDataTable {

	@DatabaseField(canBeNull = false, columnName = "id")
	private String id;

	@DatabaseField(canBeNull = true, columnName = "value")
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
