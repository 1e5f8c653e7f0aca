/*
 * Maps a building record to the buildingiddata table. The record holds identifiers, contact,
 * management and monitoring details, address and coordinates, inspection and frequency settings,
 * and two signature images stored as blobs next to their sizes. Most columns are public fields
 * that callers set directly; applicationId, sent and deleted go through accessors or package
 * access. selected, recordCountMismatched and recordCount have no DatabaseField annotation, so
 * they exist only in memory and take their default values on every object built from a row. Two
 * instances are equal when both the generated Id and the buildingid match, and hashCode is built
 * from the same pair.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "buildingiddata")
public class BuildingIDData
{

	/**
	 * Class to hold building Id data
	 */

	@DatabaseField(generatedId = true)
	public int Id;
	@DatabaseField(canBeNull = false)
	public
	String buildingid;
	/**
	 * Unlike the other columns this field is private, so code outside the class reads and writes
	 * it only through getApplicationId and setApplicationId.
	 */
	@DatabaseField(canBeNull = false)
	private int applicationId;

	@DatabaseField(canBeNull = true)
	public
	String accountmanager;
	@DatabaseField(canBeNull = true)
	public
	String accountmanageremail;
	@DatabaseField(canBeNull = true)
	public
	String accountmanagerphone;
	@DatabaseField(canBeNull = true)
	public
	String accountmanageruserid;
	@DatabaseField(canBeNull = true)
	public
	String address;
	@DatabaseField(canBeNull = true)
	public
	long archiveddatetime; // can be null
	@DatabaseField(canBeNull = true, columnDefinition = "Text COLLATE NOCASE")
	public String buildingname;
	@DatabaseField(canBeNull = true)
	public
	long buildingownersigndate; // can be null
	@DatabaseField(canBeNull = true)
	public
	String city;
	@DatabaseField(canBeNull = true)
	public
	String contact;
	@DatabaseField(canBeNull = true)
	public
	String contactmobile;
	@DatabaseField(canBeNull = true)
	public
	String contactphone;
	@DatabaseField(canBeNull = true)
	public
	String contactphoneextension;
	@DatabaseField(canBeNull = true)
	public
	String directions;
	@DatabaseField(canBeNull = true)
	public
	String downloadid; // can be null
	/**
	 * This column is required, unlike inspectionPossibleTypes, so an insert needs a value here.
	 */
	@DatabaseField(canBeNull = false)
	public
	String frequencypossibletypes;
	@DatabaseField(canBeNull = true)
	public
	int frequencytype;
	@DatabaseField(canBeNull = true)
	public
	String inspectionPossibleTypes;
	@DatabaseField(canBeNull = true)
	public
	int inspectionType;
	/**
	 * This is a non-null primitive int, so it is stored as 0 when setInspectiontypeset is never
	 * called.
	 */
	@DatabaseField(canBeNull = false)
	public
	int inspectionTypeSet;
	@DatabaseField(canBeNull = true)
	public
	String inspectionnote;
	@DatabaseField(canBeNull = true)
	public
	long inspectorsigndate; // can be null
	@DatabaseField(canBeNull = true)
	public
	String latitude;
	@DatabaseField(canBeNull = true)
	public
	String longitude;
	@DatabaseField(canBeNull = true)
	public
	String management;
	@DatabaseField(canBeNull = true)
	public
	String managementcompany;
	@DatabaseField(canBeNull = true)
	public
	String managementphone;
	@DatabaseField(canBeNull = true)
	public
	String monitoringaccount;
	@DatabaseField(canBeNull = true)
	public
	String monitoringcompany;
	@DatabaseField(canBeNull = true)
	public
	String monitoringpasscode;
	@DatabaseField(canBeNull = true)
	public
	String monitoringphone;
	@DatabaseField(canBeNull = true)
	public
	String note;
	@DatabaseField(canBeNull = true)
	public
	String panelinstructions;
	@DatabaseField(canBeNull = true)
	public
	String state;
	@DatabaseField(canBeNull = true)
	public
	long timeStamp;
	@DatabaseField(canBeNull = true)
	public
	String webinspectionid; // can be null
	@DatabaseField(canBeNull = true)
	public
	String zipcode;
	/**
	 * sent and deleted are package-private and default to false; outside the package, only the
	 * setters can change them, and only deleted has a public getter.
	 */
	@DatabaseField(canBeNull = false)
	boolean sent = false;
	@DatabaseField(canBeNull = false)
	boolean deleted = false;
	@DatabaseField (dataType = DataType.BYTE_ARRAY)
	public byte [] buildingownersignature;
	@DatabaseField (dataType = DataType.BYTE_ARRAY)
	public byte [] inspectorsignature;
	/**
	 * The sizes are separate columns set by callers; nothing in this class keeps them equal to the
	 * lengths of the signature arrays.
	 */
	@DatabaseField(canBeNull=true)
	public long buildingownersignaturesize;
	@DatabaseField(canBeNull=true)
	public long inspectorsignaturesize;
	
	/**
	 * This is not a column, so it is false again on every object read from the table.
	 */
	boolean selected = false;
	
	/**
	 * These two are not persisted either, so each new object starts with false and 0.
	 */
	public boolean recordCountMismatched = false;
	
	public long recordCount = 0;
	

	/**
	 * Returns the generated row Id, not buildingid or webinspectionid.
	 */
	public int getInspectionId() {
		return Id;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof BuildingIDData)) return false;
		BuildingIDData that = (BuildingIDData) o;
		
		if( this.Id != that.Id)
		{
			return false;
		}
		
		// This is reached only when the Ids match; the buildingid text then decides, compared with
		// case-sensitive String.equals.
		if ( this.buildingid.equals(that.buildingid))
		{
			return true;
		}
		

		return false;
	}

	@Override
	public int hashCode()
	{
		int result = Id;
		// Combines the two fields that equals compares, so equal objects get equal hashes; for
		// example, Id 3 with a null buildingid gives 31 * 3 + 0 = 93.
		result = 31 * result + (buildingid != null ? buildingid.hashCode() : 0);
		return result;
	}
	public int getApplicationId() {
		return applicationId;
	}

	public String getDownloadId()
	{
		return downloadid;
	}
	public boolean isDeleted() {
		return deleted;
	}
	
	public boolean isSelected(){ return selected;}
	
	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public void setFrequencytype(int frequencytype) {
		this.frequencytype = frequencytype;
	}
	public void setInspectionpossibletypes(String possibleInspectionTypes) {
		this.inspectionPossibleTypes = possibleInspectionTypes;
	}
	public void setInspectiontype(int inspectionType) {
		this.inspectionType = inspectionType;
	}
	public void setInspectiontypeset(int inspectionTypeSet) {
		this.inspectionTypeSet = inspectionTypeSet;
	}

	public void setSelected(boolean select) { selected = select;}
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
}
