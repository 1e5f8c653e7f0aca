/*
 * GenericDBHelper subclass for the scan database that registers the entity classes the base helper
 * manages. The constructor runs the base setup with the given name and version, then fills the
 * inherited tableList.
 */
package com.solmevik.scanseries.db;

import android.content.Context;

public class ScanDBHelper extends GenericDBHelper {
	
	private static final String DATABASE_NAME    = "FireScanDB.sqlite";
	private static final int    DATABASE_VERSION = 1;
	private Context context;

	public ScanDBHelper( Context context, String databaseName, int databaseVersion )
	{
		super( context, databaseName, databaseVersion );
		this.context = context;
		// Because tableList is filled after super() returns, code in the base constructor runs
		// before any of these entries exist.
		initializeTableList();
	}

	protected void initializeTableList() {

		// Need to add the TableList.add() for every table!
		tableList.add( UltraScanXml.class );
		tableList.add( lookup.class );
		tableList.add( category.class );
		tableList.add( device.class );
		tableList.add( deviceattribute.class );
		tableList.add( DeviceTypeService.class );
		tableList.add( locationset.class );
		tableList.add( manufacturer.class );
		tableList.add( preference.class );
		tableList.add( schema.class );
		tableList.add( schemacolumn.class );
		tableList.add( schemacolumnoverride.class );
		tableList.add( serviceset.class );
		tableList.add( solutionset.class );
		tableList.add( specialcase.class );
		tableList.add( specialcaseattribute.class );
		tableList.add( group.class );
		tableList.add( UserSession.class);
		tableList.add( UserToken.class);
	}

	/**
	 * close adds nothing beyond the base class's close.
	 */
	@Override
	public void close()
	{
		 super.close();
	}
}
