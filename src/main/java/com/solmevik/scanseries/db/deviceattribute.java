/*
 * Maps one row of the deviceattribute table through ORMLite. Each row describes an attribute of a
 * device type: its label, data type, length and value limits, a set value and a validate value,
 * all held as strings. Plain getters and setters carry the columns. getDb normalises case on read,
 * getUniqueId derives a number from the object's hash, and toString gives the device type.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deviceattribute")
public class deviceattribute extends attribute {

	@DatabaseField(canBeNull = true, columnName = "db")
	private String db;

	@DatabaseField(canBeNull = false, columnName = "devicetype")
	private String deviceType;

	@DatabaseField(canBeNull = true, columnName = "label")
	private String label;

	@DatabaseField(canBeNull = true, columnName = "maxlength")
	private String maxLength;

	@DatabaseField(canBeNull = true, columnName = "maxvalue")
	private String maxValue;

	@DatabaseField(canBeNull = true, columnName = "minlength")
	private String minLength;

	@DatabaseField(canBeNull = true, columnName = "minvalue")
	private String minValue;

	@DatabaseField(canBeNull = true, columnName = "set")
	private String set;

	@DatabaseField(canBeNull = false, columnName = "type")
	private String type;

	/**
	 * generatedId makes the database assign this key on insert. On a new object it stays 0 until
	 * ORMLite creates the row and writes the assigned key back into the field.
	 */
	@DatabaseField(generatedId = true)
	private int sequence;

	@DatabaseField(canBeNull = true, columnName = "validate")
	private String validate;

	/**
	 * Lowercases with the default locale on every read, so a stored "MainDB" comes back as
	 * "maindb". A null column is passed through as null and does not throw.
	 */
	public String getDb() {
		return db == null ? db : db.toLowerCase();
	}


	public String getLabel() {
		return label;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getMinLength() {
		return minLength;
	}

	public String getMinValue() {
		return minValue;
	}
		
	public String getSet() {
		return set;
	}

	public String getType() {
		return type;
	}

	/**
	 * Widens the int from hashCode to long instead of using the generated sequence key, so the
	 * result always lies within the int range.
	 */
	@Override
	public long getUniqueId() {
		return this.hashCode();
	}

	public String getValidate() {
		return validate;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public void setSet(String set) {
		this.set = set;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	/**
	 * Gives the device type column. That column is declared not null, so a loaded row prints its
	 * device type, while a fresh object prints null until setDeviceType is called.
	 */
	@Override
	public String toString() {
		return deviceType;
	}
	
}
