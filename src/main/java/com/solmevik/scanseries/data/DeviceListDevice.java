/*
 * Holds one row of device list data that DeviceListData groups by system, floor, type, scan
 * number, model, date or address.
 */
package com.solmevik.scanseries.data;

public class DeviceListDevice {
	public String scannumber;
	public String devicetype;
	public String modelnumber;
	public String manufacturerdate;
	public String hydrodate;
	public String location;
	public String system;
	public String type;
	public String floor;
	public boolean addressable;
	public String controlpanel;
	public String zone;
	public String address;
	public int rowid;
	public boolean passed;
	public boolean hasNote;
	public boolean tested;
	public String parentscannumber;

	/**
	 * Summarizes only the scan number, device type and system.
	 */
	@Override
	public String toString() {
		String item = "ScanNumber: " + this.scannumber;
		item += (" devicetype: " + this.devicetype);
		item += (" system: " + this.system);
		return item;
	}

}
