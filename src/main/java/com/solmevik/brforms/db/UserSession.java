/*
 * Stores one row per user id with its last login time and session id.
 */
package com.solmevik.brforms.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usersession")
public class UserSession {
	@DatabaseField(id = true)
	public String userid;

	@DatabaseField(canBeNull = false)
	public long lastlogin;

	@DatabaseField(canBeNull = false)
	public String jsessionid;

}
