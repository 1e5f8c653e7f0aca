package com.solmevik.scanseries.db;

public class GenericDBUpgradeHelper {

	GenericDBHelper dbHelper;
	
	public GenericDBUpgradeHelper(GenericDBHelper ddHelper)
	{
		this.dbHelper = ddHelper;
	}
	
	/**
	 * Makes no changes and always reports success.
	 */
	public boolean upgradeFromVersion1to2()
	{
		boolean retval = true;
		
		return retval;
	}

	
}
