/*
 * Maps one row of f_directionlocationset through ORMLite: a named entry with a favorite flag and a
 * sort order, linked to its location set through locationsetid. Its favorite and name accessors
 * fulfil the f_set contract, so direction rows can be treated like the description, floor and
 * location rows.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "f_directionlocationset")
public class f_direction  extends f_set {

	/**
	 * Being a primitive in a not-null column, this saves as false on a new object until
	 * setFavorite changes it.
	 */
	@DatabaseField(canBeNull = false, columnName = "favorite")
	private boolean favorite;

	@DatabaseField(canBeNull = false, columnName = "id")
	private String id;

	@DatabaseField(canBeNull = false, columnName = "locationsetid")
	private String locationsetid;

	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	/**
	 * Read-only from the class's side: ORMLite sets the field when loading a row, since there is
	 * no setter.
	 */
	@DatabaseField(canBeNull = false, columnName = "rowid")
	private int rowid;

	@DatabaseField(canBeNull = false, columnName = "sortorder")
	private int sortorder;

	@Override
	public boolean getFavorite() {
		return favorite;
	}

	public String getId() {
		return id;
	}

	public String getLocationsetid() {
		return locationsetid;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getRowid() {
		return rowid;
	}

	public int getSortorder() {
		return sortorder;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocationsetid(String locationsetid) {
		this.locationsetid = locationsetid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortorder(int sortorder) {
		this.sortorder = sortorder;
	}

}
