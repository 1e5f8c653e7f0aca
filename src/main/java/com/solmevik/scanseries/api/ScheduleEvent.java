/*
 * Plain data holder for one event fetched from the server; its public fields are set directly, and
 * the dates and the user list have no defaults.
 */
package com.solmevik.scanseries.api;

import java.util.Date;
import java.util.List;

/**
 * Represents an event that is fetched from Server
 */
public class ScheduleEvent {

	public String title;
	public String subtitle;
	public String eventid;
	public String instanceid;
	public String genericid;
	public String type;
	public String state;
	public String buildingname;
	public String buildingid;
	public String locked;
	public String readonly;
	public Date startdate;
	public Date enddate;
	public List<String> userList;

}
