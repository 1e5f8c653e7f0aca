package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Device definition assembled in memory; only the annotated fields map to columns, so the
 * attribute list is never stored with it.
 */
@DatabaseTable(tableName = "device")
public class device extends BRDataTable  {


	@DatabaseField(canBeNull = false, columnName = "type")
	private String type;

	@DatabaseField(canBeNull = false, columnName = "category")
	private String category;

	@DatabaseField(canBeNull = true)
	private String commentset;

	@DatabaseField(canBeNull = true)
	private String serviceset;

	@DatabaseField(canBeNull = true)
	private String solutionset;

	private ArrayList<deviceattribute> listAttributes;
	
	/**
	 * type and category start empty because both columns reject null.
	 */
	public device() {
		
		type = "";
		category = "";
		listAttributes = new ArrayList<deviceattribute>();
		
	}
	/**
	 * Throws if the list was replaced with null through setListAttributes.
	 */
	public void addAttribute(deviceattribute _attribute) {

		listAttributes.add(_attribute);

	}

	public String getCategory() {
		return category;
	}

	
	public String getCommentset() {
		return commentset;
	}

	
	/**
	 * Returns the live list, so callers' changes affect this device.
	 */
	public ArrayList<deviceattribute> getListAttributes() {
		return listAttributes;
	}

	
	public String getServiceset() {
		return serviceset;
	}

	public String getSolutionset() {
		return solutionset;
	}

	public String getType() {
		return type;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCommentset(String commentset) {
		this.commentset = commentset;
	}

	
	public void addListAttribute(ArrayList<deviceattribute> listAttributes) {
		this.listAttributes = listAttributes;
	}
	
	public void setListAttributes(ArrayList<deviceattribute> listAttributes) {
		this.listAttributes = listAttributes;
	}

	public void setServiceset(String serviceset) {
		this.serviceset = serviceset;
	}

	public void setSolutionset(String solutionset) {
		this.solutionset = solutionset;
	}

	public void setType(String type) {
		this.type = type;
	}	
	
}
