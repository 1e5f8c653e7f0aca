/*
 * Maps one usertoken row per user id through ORMLite, holding the last login time and an optional
 * cloud token.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "usertoken")
public class UserToken {

	@DatabaseField(id = true)
	public String userid;
	
	@DatabaseField(canBeNull = false)
	public long lastlogin;
	
	@DatabaseField(canBeNull = true )
	public String cloudtoken;
}
