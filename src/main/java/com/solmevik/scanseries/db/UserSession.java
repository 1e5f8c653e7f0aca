/*
 * Maps one usersession row per user id through ORMLite, holding the last login time and a required
 * session id.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usersession")
public class UserSession {

	@DatabaseField(id = true)
	public String userid;
	
	@DatabaseField(canBeNull = false )
	public long lastlogin;
	
	@DatabaseField(canBeNull = false )
	public String jsessionid;
}
