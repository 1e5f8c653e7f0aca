/*
 * Maps one row of the locationset table through ORMLite: a name, label, category, list value and
 * sort order, plus an id and the locationsetid of the set the row belongs to. It extends set. The
 * sortorder column is exposed through getSort and setSort rather than under its column name.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "locationset")
public class locationset extends set {

	@DatabaseField(canBeNull = true, columnName = "category")
	private String category;

	
	/**
	 * id and locationsetid are separate not-null columns, so both must be set before the row is
	 * saved.
	 */
	@DatabaseField(canBeNull = false, columnName = "id")
	private String id;

	@DatabaseField(canBeNull = true, columnName = "label")
	private String label;

	@DatabaseField(canBeNull = true, columnName = "list")
	private String list;
	
	@DatabaseField(canBeNull = false, columnName = "locationsetid")
	private String locationsetid;

	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	/**
	 * A primitive int in a not-null column, so a new object saves 0 here unless setSort is called.
	 */
	@DatabaseField(canBeNull = false, columnName = "sortorder")
	private int sortorder;

	
	public String getCategory() {
		return category;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getList() {
		return list;
	}

	public String getLocationsetid() {
		return locationsetid;
	}
	
	public String getName() {
		return name;
	}

	public int getSort() {
		return sortorder;
	}

	public void setCategory(String _category) {
		this.category = _category;
	}

	public void setId(String _id) {
		this.id = _id;
	}

	public void setLabel(String _label) {
		this.label = _label;
	}

	public void setList(String _list) {
		this.list = _list;
	}

	public void setLocationsetid(String locationsetid) {
		this.locationsetid = locationsetid;
	}
	
	public void setName(String _name) {
		this.name = _name;
	}
	
	public void setSort(int _inSort) {
		this.sortorder = _inSort;
	}
	
}
