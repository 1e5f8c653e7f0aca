package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The version of the application schema loaded from the server's XML, one row per application id.
 */
@DatabaseTable(tableName = "schema")
public class schema extends BRDataTable {

	@DatabaseField(canBeNull = true, columnName = "version")
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
