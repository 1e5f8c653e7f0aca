/*
 * Keeps a database helper for upgrade steps; its only step returns true.
 */
package com.solmevik.scanseries.db;

public class GenericDBUpgradeHelper {

	GenericDBHelper dbHelper;
	
	public GenericDBUpgradeHelper(GenericDBHelper dbHelper)
	{
		this.dbHelper = dbHelper;
	}
	
	public boolean upgradeFromVersion1to2()
	{
		return true;
	}

	
}
