/*
 * Minimal ORMLite entity, passed as the class argument to raw queries that return string arrays.
 */
package com.solmevik.brforms.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class queryraw {
	@DatabaseField
	private int id;
}
