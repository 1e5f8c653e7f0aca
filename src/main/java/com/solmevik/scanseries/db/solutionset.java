package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One entry of a solution set: the set's id and the entry's name. Rows of one set share the id; the
 * favourites table solutionset_favorite points at an entry by its rowid.
 */
@DatabaseTable(tableName = "solutionset")
public class solutionset extends set {

	@DatabaseField(canBeNull = false, columnName = "id")
	private String id;

	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
