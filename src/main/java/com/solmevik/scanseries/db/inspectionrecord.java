/*
 * Declares the tempInspection table for ORMLite, with one row per inspected device: scan number,
 * building and inspection ids, location details, device identification, test readings and outcome
 * flags. The class has no methods. Its five public fields can be read and written directly, while
 * ORMLite reaches the private ones through reflection. No field is marked as an id, so ORMLite's
 * id-based calls such as update, refresh and deleteById cannot be used on this class.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tempInspection")
public class inspectionrecord {


	/**
	 * No columnName is given, so each column takes the field's name exactly, capitals included, as
	 * with Address or ScanNumber. width sets the declared length of a string column.
	 */
	@DatabaseField(canBeNull = true, width = 22)
	private String Address;
	@DatabaseField(canBeNull = true, width = 8)
	private String Amps;
	@DatabaseField(canBeNull = true, width = 120)
	private String AreaSuite;
    /**
     * buildingid, inspectionid and ScanNumber are the only columns declared not null; every other
     * field may be left unset.
     */
    @DatabaseField(canBeNull = false)
    public String buildingid;
	/**
	 * Billed and the other int fields are primitives, so an unset value saves as 0 even though the
	 * column allows null.
	 */
	@DatabaseField(canBeNull = true)
	private int Billed;
	@DatabaseField(canBeNull = true, width = 14)
	private String Color;
	@DatabaseField(canBeNull = true, width = 28)
	private String Comment;
	@DatabaseField(canBeNull = true)
	private int ControlPanel;
	@DatabaseField(canBeNull = true, width = 8)
	private String DecibelAlarm;
	@DatabaseField(canBeNull = true, width = 8)
	private String DecibelAmbient;
	@DatabaseField(canBeNull = true, width = 48)
	private String Description;
	@DatabaseField(canBeNull = true, width = 28)
	private String DeviceFunction;
	@DatabaseField(canBeNull = true, width = 26)
	public String DeviceType;
	@DatabaseField(canBeNull = true, width = 28)
	private String Direction;
	@DatabaseField(canBeNull = true, width = 8)
	private String Distance;
	@DatabaseField(canBeNull = true, width = 28)
	public String Floor;
	@DatabaseField(canBeNull = true, width = 4)
	private String IDCStyle;
	/**
	 * InspectionDate is held as a long, while InstallDate and ManufactureDate are plain strings,
	 * so the dates here come in two different forms.
	 */
	@DatabaseField(canBeNull = true)
	private long InspectionDate;
	@DatabaseField(canBeNull = true)
	private String InstallDate;
	@DatabaseField(canBeNull = true)
	private int Intelligible;
	@DatabaseField(canBeNull = true)
	private int IsSoundTest;
    @DatabaseField(canBeNull = false)
    public int inspectionid;
	@DatabaseField(canBeNull = true, width = 48)
	private String Location;
	@DatabaseField(canBeNull = true)
	private String ManufactureDate;
	@DatabaseField(canBeNull = true, width = 20)
	private String Manufacturer;
	@DatabaseField(canBeNull = true, width = 18)
	private String ModelNumber;
	@DatabaseField(canBeNull = true, width = 14)
	private String Mount;
	@DatabaseField(canBeNull = true, width = 4)
	private String NACStyle;
	/**
	 * Note has the widest declared width, 500. The other string columns that give a width range
	 * from 4 to 120.
	 */
	@DatabaseField(canBeNull = true, width = 500)
	private String Note;
	@DatabaseField(canBeNull = true, width = 16)
	private String OldScanNumber;
	@DatabaseField(canBeNull = true)
	private int Passed;
	@DatabaseField(canBeNull = true, width = 8)
	private String PostTestVoltage;
	@DatabaseField(canBeNull = true, width = 8)
	private String PreTestVoltage;
	@DatabaseField(canBeNull = true, width = 8)
	private String Pressure;
	@DatabaseField(canBeNull = true, width = 28)
	private String ProtectionArea;
	@DatabaseField(canBeNull = true, width = 16)
	private String ProtectionType;
	@DatabaseField(canBeNull = true, width = 4)
	private String SLCStyle;
	@DatabaseField(canBeNull = false, width = 16)
	public String ScanNumber;
	@DatabaseField(canBeNull = true)
	private int Scanned;
	@DatabaseField(canBeNull = true, width = 8)
	private String Seconds;
	@DatabaseField(canBeNull = true, width = 8)
	private String Sensitivity;
	@DatabaseField(canBeNull = true, width = 14)
	private String SerialNumber;
	@DatabaseField(canBeNull = true, width = 28)
	private String Service;
	@DatabaseField(canBeNull = true, width = 14)
	private String Shape;
	@DatabaseField(canBeNull = true)
	private int Simulated;
	@DatabaseField(canBeNull = true, width = 8)
	private String SoftwareVersion;
	@DatabaseField(canBeNull = true, width = 28)
	private String Solution;
	@DatabaseField(canBeNull = true)
	private int Tested;
	@DatabaseField(canBeNull = true, width = 8)
	private String Time;
	@DatabaseField(canBeNull = true, width = 30)
	private String Type;
	@DatabaseField(canBeNull = true, width = 8)
	private String Velocity;
	@DatabaseField(canBeNull = true, width = 8)
	private String Velocity1Door;
	@DatabaseField(canBeNull = true, width = 8)
	private String Velocity2Door;
	@DatabaseField(canBeNull = true, width = 8)
	private String Voltage;
	@DatabaseField(canBeNull = true, width = 14)
	private String Zone;
	
	
}
