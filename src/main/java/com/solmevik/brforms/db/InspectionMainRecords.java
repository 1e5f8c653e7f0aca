/*
 * Maps one inspection header row through ORMLite using public fields, with the table named after
 * the class. deleted is an int flag defaulting to 0; the archived list selects rows where it is
 * '1' and joins them to Forms on FormID and Version.
 */
package com.solmevik.brforms.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class InspectionMainRecords {
	/**
	 * Assigned by the database on insert and used as the inspection id in lists.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	public int InspectionNumberID;
	@DatabaseField(canBeNull = false)
	public long StartDateTime;
	@DatabaseField(canBeNull = false)
	public int FormID;
	@DatabaseField(canBeNull = false)
	public int Version;
	@DatabaseField(canBeNull = false)
	public String Title;
	@DatabaseField(canBeNull = true)
	public String note;
	@DatabaseField(canBeNull = true)
	public int LinkBuildingID;
	@DatabaseField(canBeNull = false)
	public String InspectionIdentifier;
	@DatabaseField(canBeNull = true)
	public String deletedDate;
	/**
	 * 0 for live inspections, 1 for archived ones.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "0")
	public int deleted;

	@DatabaseField(canBeNull = true)
	public long SyncDateTime;
	@DatabaseField(canBeNull = true)
	public String InspectionLinkID;
	@DatabaseField(canBeNull = true)
	public String InspectionLinkAppID;
	@DatabaseField(canBeNull = true)
	public String LinkBuildingName;

	@Override
	public String toString() {
		// For id 12 and title "Roof" this gives "InspMain:12 Roof".
		return String.format("InspMain:%d %s", InspectionNumberID, Title);
	}
}
