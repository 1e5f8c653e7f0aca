/*
 * ORMLite entity for the flowchart table, with four required text columns named after their fields
 * and an empty constructor for ORMLite.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "flowchart")
public class FlowChart {

	public FlowChart() {
	};

	@DatabaseField(canBeNull = false)
	public String size;

	@DatabaseField(canBeNull = false)
	public String psi;

	@DatabaseField(canBeNull = false)
	public String value;

	@DatabaseField(canBeNull = false)
	public String dischargedev;
}
