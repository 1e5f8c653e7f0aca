package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One solutionset entry with its favourite flag, read from the view f_solutionset (solutionset joined with
 * solutionset_favorite on the entry's rowid; favorite is 0 when the entry has no favourites row).
 */
@DatabaseTable(tableName = "f_solutionset")
public class f_solutionset extends f_set {

	@DatabaseField(canBeNull = false, columnName = "favorite")
	private boolean favorite;

	@DatabaseField(canBeNull = false, columnName = "id")
	private String id;

	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	/**
	 * Has no setter: the rowid of the solutionset row, filled when ORMLite reads the view.
	 */
	@DatabaseField(canBeNull = false, columnName = "rowid")
	private int rowid;

	@Override
	public boolean getFavorite() {
		return favorite;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getRowid() {
		return rowid;
	}

	@Override
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
