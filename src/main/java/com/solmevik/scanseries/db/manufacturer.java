/*
 * Maps a row of the manufacturer table through ORMLite, with a name, company URL, icon URL and set
 * id, plus an alternative icon that exists only in memory. The three altIcon strings mirror that
 * icon object. Setters build the icon on demand and pass values into it, and getters copy the
 * icon's current values back into the strings before returning them. manufacturerset groups
 * objects of this class.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "manufacturer")
public class manufacturer extends BRDataTable {


	/**
	 * Not annotated for ORMLite, so none of these four is saved, and a loaded row starts with all
	 * four null.
	 */
	private String altIconbase64;
	
	private String altIconsize;
	
	private String altIconurl;
	
	private icon altIcon;
	
	@DatabaseField(canBeNull = true, columnName = "iconurl")
	private String iconurl;

	/**
	 * Starts as an empty string, so the not-null id column is filled even without
	 * setManufacturerSetId.
	 */
	@DatabaseField(canBeNull = false, columnName = "id")
	private String manufacturerSetId = "";
	
	@DatabaseField(canBeNull = false, columnName = "name")
	private String name;

	/**
	 * The database assigns this key on insert. The class has no accessor for it, so only ORMLite
	 * reads or writes it.
	 */
	@DatabaseField(generatedId=true)
	private int sequence;
	
	@DatabaseField(canBeNull = true, columnName = "companyurl")
	private String url;

	/**
	 * When an icon is present its value wins and replaces the cached one. Without an icon, the
	 * value last set or cached is returned.
	 */
	public String getAltIconbase64() {
		
		if (altIcon != null) {
			
			altIconbase64 = altIcon.getBase64icon();
			
		}
		return altIconbase64;
	}

	public String getAltIconsize() {
		
		if (altIcon != null) {
			
			altIconsize = altIcon.getSize();
			
		}
		
		return altIconsize;
		
	}
	
	public String getAltIconurl() {
		
		
		if (altIcon != null) {
			altIconurl = altIcon.getUrl();
		}
		
		
		return altIconurl;
	}
	
	/**
	 * On a new object this creates the icon, leaving its size and URL null. A later
	 * getAltIconurl() therefore returns null until setAltIconurl is called.
	 */
	public void setAltIconbase64(String altIconbase64) {
		
		if (altIcon == null)  {
		
			altIcon = new icon();
			
		}
		
		altIcon.setBase64icon(altIconbase64);
		
		this.altIconbase64 = altIconbase64;
		
	}

	public void setAltIconsize(String altIconsize) {
		
		if (altIcon == null)  {
			
			altIcon = new icon();
			
		}
		
		altIcon.setSize(altIconsize);
		
		this.altIconsize = altIconsize;
		
	}
	public void setAltIconurl(String altIconurl) {
		
		if (altIcon == null)  {
			
			altIcon = new icon();
			
		}
		
		altIcon.setUrl(altIconurl);
		
		this.altIconurl = altIconurl;
		
	}
	
	public icon getAltIcon() {
		return altIcon;
	}
	
	public String getIconurl() {
		return iconurl;
	}
		
	public String getManufacturerSetId() {
		return manufacturerSetId;
	}
	
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Swaps the icon but leaves the cached strings alone. Passing null makes the alt getters fall
	 * back to those cached values.
	 */
	public void setAltIcon(icon altIcon) {
		this.altIcon = altIcon;
	}

	
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	
	public void setManufacturerSetId(String manufacturerSetId) {
		this.manufacturerSetId = manufacturerSetId;
	}

	public void setName(String _name) {
		this.name = _name;
	}

	public void setUrl(String _url) {
		this.url = _url;
	}
	
}
