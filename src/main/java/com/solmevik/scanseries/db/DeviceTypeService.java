/*
 * ORMLite entity for the devicetypeservice table that pairs a device type with a service name,
 * both stored as non-null text. Through BRDataTable it inherits whatever columns that class maps.
 * ORMLite uses the empty constructor when it builds rows from query results.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Maps a device type to a service (devicetypeservice table).
 */

@DatabaseTable(tableName="devicetypeservice")
public class DeviceTypeService extends BRDataTable
{
	@DatabaseField(columnName="devicetype", canBeNull=false)
	private String deviceType;
	
	@DatabaseField(columnName="service", canBeNull=false)
	private String service;
	
	public DeviceTypeService()
	{
		// Default initialization
	}
	
	public DeviceTypeService( String newdeviceType, String newservice)
	{
		this.deviceType = newdeviceType;
		this.service = newservice;
	}
	
	public String getDeviceType()
	{
		return this.deviceType;
	}
	
	public String getService()
	{
		return this.service;
	}
	
	public void setDeviceType( String newdeviceType)
	{
		this.deviceType = newdeviceType;
	}
	
	public void setService( String newservice)
	{
		this.service = newservice;
	}
}
