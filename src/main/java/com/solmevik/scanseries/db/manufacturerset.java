/*
 * Groups manufacturer objects under a shared set id in memory. Nothing here is mapped to a table.
 */
package com.solmevik.scanseries.db;

import java.util.ArrayList;

public class manufacturerset {

	private ArrayList<manufacturer> listManufacturer;
	
	private String manufacturerSetId = "";
	
	/**
	 * Builds the list on the first call even when the argument is null, so addManufacturer(null)
	 * on a new set leaves an empty list. Null entries are never added.
	 */
	public void addManufacturer(manufacturer _manufacturer) {
		
		if (listManufacturer == null) {
			
			listManufacturer = new ArrayList<manufacturer>();
			
		}
		
		if (_manufacturer != null) {
			
			listManufacturer.add(_manufacturer);
		}
		
	}
	
	/**
	 * Returns the stored list itself, not a copy, or null if nothing was ever added or set.
	 */
	public ArrayList<manufacturer> getListManufacturer() {
		return listManufacturer;
	}

	public String getManufacturerSetId() {
		return manufacturerSetId;
	}

	public void setListManufacturer(ArrayList<manufacturer> listManufacturer) {
		this.listManufacturer = listManufacturer;
	}

	public void setManufacturerSetId(String manufacturerSetId) {
		this.manufacturerSetId = manufacturerSetId;
	}
	
	
	
}
