package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named group command of the schema (e.g. "ipbasedgroups", "clearoncategorychange") with up to
 * three values; the screens read value1 as a list of categories.
 */
@DatabaseTable(tableName = "group")
public class group extends BRDataTable {

	@DatabaseField(canBeNull = false, columnName = "groupid")
	private String groupid;

	@DatabaseField(canBeNull = true, columnName = "command")
	private String command;

	@DatabaseField(canBeNull = true, columnName = "value1")
	private String value1;

	@DatabaseField(canBeNull = true, columnName = "value2")
	private String value2;

	@DatabaseField(canBeNull = true, columnName = "value3")
	private String value3;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}
}
