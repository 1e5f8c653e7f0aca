package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the per-application tables: every row carries the id of the application (schema) it belongs
 * to, and GenericDBHelper filters on that column.
 */
public abstract class BRDataTable {

	@DatabaseField(canBeNull = false, columnName = GenericDBHelper.DB_FOREIGN_APPID)
	private int applicationid;

	public int getApplicationId() {
		return applicationid;
	}

	public void setApplicationId(int applicationId) {
		this.applicationid = applicationId;
	}
}
