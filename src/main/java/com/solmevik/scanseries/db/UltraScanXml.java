package com.solmevik.scanseries.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ScanSeriesAboutActivity;
import com.solmevik.scanseries.language.AttributeTranslation;
import com.solmevik.scanseries.language.DeviceTypeTranslation;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of the parsed schema xml, saved as a row in the application table.
 */
@DatabaseTable(tableName = "application")
@SuppressLint("DefaultLocale")
public class UltraScanXml {
	private static String TAG = "UltraScanXml";
	
	/**
	 * Filled in by the insert in save() and used as the applicationid of every child row written
	 * there.
	 */
	@DatabaseField(generatedId=true)
	private int id;

	//comma separated list of the schema column db names
	@DatabaseField(canBeNull=true,columnName="schemafields")		//specify DatabaseField
	private String schemaFields;
	
	//InspectTemplate xml
	private String inspectionTemplate = "";
	
	@DatabaseField(canBeNull=false,columnName="appname")			//specify DatabaseField 
	private String name = "";
	
	@DatabaseField(canBeNull=false,columnName="appversion")			//specify DatabaseField
	private String version = "";
	
	@DatabaseField(canBeNull=false,columnName="appid")				//specify DatabaseField
	private String appId = "";
	
	@DatabaseField(canBeNull=false, columnName="defaultdevice")		//specify DatabaseField
	private String defaultDevice = "";	
	
	@DatabaseField(canBeNull=false, columnName="barcodesetuptypes")		//specify DatabaseField
	private String barcodeSetupTypes = "";

	@DatabaseField(canBeNull=false, columnName="barcodesetupminlength")		//specify DatabaseField
	private String barcodeSetupMinLength = "";
	
	@DatabaseField(canBeNull=false, columnName="barcodesetupmaxlength")		//specify DatabaseField
	private String barcodeSetupMaxLength = "";	
	
	@DatabaseField(canBeNull=false, columnName="language")		//specify DatabaseField
	private String language = "EN";
	/**
	 * Not written to the database by save().
	 */
	private ArrayList<icon> listTemplateIcons = new ArrayList<icon>();

	private ArrayList<manufacturer> listManufacturer = new ArrayList<manufacturer>();
	private ArrayList<lookup> listLookups = new ArrayList<lookup>();
	private ArrayList<category> listCategories = new ArrayList<category>();	

	private ArrayList<device> listDevices = new ArrayList<device>();
	private schema schemarow = new schema();	//hold row in schema table
	
	private ArrayList<schemacolumn> listSchema = new ArrayList<schemacolumn>();
	private ArrayList<schemacolumnoverride> listSchemaOverride = new ArrayList<schemacolumnoverride>();
	
	private ArrayList<locationset> listLocationSet = new ArrayList<locationset>();
	private ArrayList<serviceset> listServiceSet = new ArrayList<serviceset>();
	private ArrayList<commentset> listCommentSet = new ArrayList<commentset>();
	private ArrayList<solutionset> listSolutionSet = new ArrayList<solutionset>();
	private ArrayList<DeviceTypeService> listDeviceTypeService = new ArrayList<DeviceTypeService>();
	private ArrayList<DeviceTypeTranslation> listTranslation = new ArrayList<DeviceTypeTranslation>();
	private ArrayList<AttributeTranslation> attrTranslations = new ArrayList<AttributeTranslation>();
	private ArrayList<specialcase> listSpecialCase = new ArrayList<specialcase>();
	private ArrayList<group> listGroups = new ArrayList<group>();
	
	/**
	 * setter for attributetranslation list...
	 * @param inspectAttrTranslation
	 */
	public void addAttributeTranslation(AttributeTranslation inspectAttrTranslation) {
		// The list is rebuilt if it is null, and null items are skipped, as in the other add
		// methods.
		if (attrTranslations == null) {
			attrTranslations = new ArrayList<AttributeTranslation>();
		}
		if (inspectAttrTranslation != null) {
			Log.v("attributetranslation", String.format("%s:%s",inspectAttrTranslation.getName(),inspectAttrTranslation.getEnglish()));
			attrTranslations.add(inspectAttrTranslation);
		}
	}
	
	/**
	 * setter for listCategories
	 * @param category
	 */
	public void addCategory(category category) {
		if (listCategories == null) {
			listCategories = new ArrayList<category>();
		}
		if (category != null) {
			Log.v("category is: ",category.getName());
			listCategories.add(category);
		}
	}
	
	/**
	 * setter for commentset list
	 * @param commentset
	 */
	public void addCommentSet(commentset commentset) {
		if (listCommentSet == null) {
			listCommentSet = new ArrayList<commentset>();
		}
		if (commentset != null) {
			Log.v("commentset", commentset.getId());
			listCommentSet.add(commentset);
		}
	}
	
	/**
	 * setter for device list
	 * @param device
	 */
	public void addDevice(device device) {
		if (listDevices == null) {
			listDevices = new ArrayList<device>();
		}
		if (device != null) {
			Log.v("device is: ", device.getType());
			listDevices.add(device);
		}
	}
	
	/**
	 * setter for devicetypeservice list
	 * @param deviceTypeService
	 */
	public void addDeviceTypeService(DeviceTypeService deviceTypeService) {
		if (listDeviceTypeService == null) {
			listDeviceTypeService = new ArrayList<DeviceTypeService>();
		}
		if (deviceTypeService != null) {
			Log.v("addDeviceTypeService",""+deviceTypeService.getDeviceType());
			// Rows missing a device type or service are dropped.
			if (deviceTypeService.getDeviceType() != null && deviceTypeService.getService() != null)
			listDeviceTypeService.add(deviceTypeService);
		}			
	}
	
	/**
	 * setter for devicetypetranslation list
	 * @param inspectTranslation
	 */
	public void addDeviceTypeTranslation(DeviceTypeTranslation inspectTranslation) {
		if (listTranslation == null) {
			listTranslation = new ArrayList<DeviceTypeTranslation>();
		}
		if (inspectTranslation != null) {
			Log.v("devicetypetranslation",String.format("%s:%s",inspectTranslation.getDevicetype(), inspectTranslation.getTranslation()) );
			listTranslation.add(inspectTranslation);
		}
	}
	
	/**
	 * setter for group
	 * @param group object
	 */
	public void addGroup(group group) {
		if (listGroups == null) {
			listGroups = new ArrayList<group>();
		}
		if (group != null) {
			Log.v("group is:", group.getGroupid());
			listGroups.add(group);
		}
	}
	
	/**
	 * setter for listSchema
	 * @param schemacolumn
	 */
	public void addListSchemaColumn(schemacolumn schemacolumn) {
		if (listSchema == null) {
			listSchema = new ArrayList<schemacolumn>();
		}
		if (schemacolumn != null) {
			Log.v("schemacolumn",schemacolumn.getDb());
			listSchema.add(schemacolumn);
		}
	}
	
	/**
	 * setter for listSchemaOverride
	 * @param schemacolumnoverride
	 */
	public void addListSchemaColumnOverride(schemacolumnoverride schemacolumnoverride) {
		if (listSchemaOverride == null) {
			listSchemaOverride = new ArrayList<schemacolumnoverride>();
		}
		if (schemacolumnoverride != null) {
			Log.v("addLstSchemaColOvrd",schemacolumnoverride.getDeviceType() + ":" + schemacolumnoverride.getField());
			listSchemaOverride.add(schemacolumnoverride);
		}		
	}
	
	/**
	 * setter for list templateicons...
	 * @param icon
	 */
	public void addListTemplateIcon(icon icon) {
		if (listTemplateIcons == null) {
			listTemplateIcons = new ArrayList<icon>();
		}			
		if (icon != null) {
			listTemplateIcons.add(icon);
		}
	}
	
	/**
	 * setter for list locationset
	 * @param locationset
	 */
	public void addLocationSet(locationset locationset) {
		if (listLocationSet == null) {
			listLocationSet = new ArrayList<locationset>();
		}
		if (locationset != null) {
			Log.v("locationset", locationset.getName());
			listLocationSet.add(locationset);
		}			
	}
	
	/**
	 * setter for listLookups
	 * @param lookup
	 */
	public void addLookup(lookup lookup) {
		if (listLookups == null)  {
			listLookups = new ArrayList<lookup>();
		}
		if (lookup != null) {
			Log.v("lookup is: ",lookup.getId());
			listLookups.add(lookup);
		}
	}
	
	
	/**
	 * setter for listManufacturer
	 * @param manufacturer
	 */
	public void addManufacturer(manufacturer manufacturer) {
		if (listManufacturer == null) {
			listManufacturer = new ArrayList<manufacturer>();
		}
		if (manufacturer != null) {
			Log.v("manufacturer is: ",manufacturer.getName());
			listManufacturer.add(manufacturer);
		}
	}
	
	/**
	 * setter for serviceset list
	 * @param serviceset
	 */
	public void addServiceSet(serviceset serviceset) {
		if (listServiceSet == null) {
			listServiceSet = new ArrayList<serviceset>();
		}
		if (serviceset != null) {
			Log.v("serviceset", serviceset.getId());
			listServiceSet.add(serviceset);
		}	
	}
	
	/**
	 * setter for solutionset list
	 * @param solutionset
	 */
	public void addSolutionSet(solutionset solutionset) {
		if (listSolutionSet == null) {
			listSolutionSet = new ArrayList<solutionset>();
		}
		if (solutionset != null) {
			Log.v("solutionset", solutionset.getId());
			listSolutionSet.add(solutionset);
		}	
	}
	
	/**
	 * setter for specialcase
	 * @param specialcase
	 */
	public void addSpecialCase(specialcase specialcase) {
		if (listSpecialCase == null) {
			listSpecialCase = new ArrayList<specialcase>();
		}
		if (specialcase != null) {
			Log.v("specialcase is: ",specialcase.getType());
			listSpecialCase.add(specialcase);
		}
	}

	/**
	 * A null language falls back to "EN" and is stored that way.
	 */
	public String getLanguage() {
		if (language == null) {
			language = "EN";
		}
		return language;
	}

	/**
	 * return the max application id in the application table ... used after update.
	 * @param context
	 * @param dbname
	 * @return
	 */
	public int getMaxApplicationIdFromDB(Context context, String dbname) {
		GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context,dbname);
		// Highest id across every row of the application table, whatever the app name.
		return (int)genericDBHelper.getLongForRawQuery("select max(id) from application;");
	}
	
	/**
	 * Remove the latests row in application which is the latest version of the xml file.
	 * @param dbname
	 */
	public void removeLatestUpdate(Context context, String dbname, String appversion) {
		GenericDBHelper genericDBHelper = GenericDBHelper.createInstance(context,dbname);
		// Newest application row for this app name only.
		int max = (int) genericDBHelper.getLongForRawQuery(
				String.format("SELECT MAX(id) FROM application"
						+ " WHERE appname = %s;", sqlLiteral(dbname)));
		// Reverting is refused when the newest row for this app has id 1 or lower, so the first
		// loaded schema is never removed this way.
		if (max > 1) {
			InspectDBHelper inspectDBHelper = GenericDBHelper.createInspectInstance(context, dbname);
			LogEvent.Event(inspectDBHelper, LogEvent.BREventType.Workflow, String.format("Reverting schema. App:%s Version:%s", dbname,getSchemaVersion(context, dbname, max)));
			Log.d("removeXmlUpd",String.format("removing %s, %d, %s", dbname,max, appversion));
			// Child rows are removed before the application row itself.
			removeXmlUpdates(context, max, dbname, appversion);
			try {
				genericDBHelper.queryRaw(queryraw.class, String.format("DELETE FROM application WHERE id = %d",max));
				//update about screen after removal of latest version
				ScanSeriesAboutActivity activity = (ScanSeriesAboutActivity) context;
				activity.updateXmlVersionInformation();	
			} catch (SQLException e) {
				e.printStackTrace();
			}
			CommonUtils.makeLongToast(context, String.format(context.getResources().getString(R.string.removed_latest_version), dbname));
			LogEvent.Event(inspectDBHelper, LogEvent.BREventType.Workflow, String.format("Reverted schema. App:%s Version:%s", dbname,getSchemaVersion(context, dbname, max)));
		} else {
			CommonUtils.makeLongToast(context, String.format(context.getResources().getString(R.string.cannot_go_less_than_revert), dbname));
		}
		
	}

    /**
     * Quotes a value as an SQL string literal.
     * @param value text to quote
     * @return quoted literal, or NULL when value is null
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            // This NULL is unquoted, so an "= NULL" comparison built from it matches no row.
            return "NULL";
        }
        // Embedded single quotes are doubled so the value stays one literal, e.g. it's becomes
        // 'it''s'.
        return "'" + value.replace("'", "''") + "'";
    }

    private boolean checkApplicationId(int applicationId, GenericDBHelper genericDBHelper, String table) {
		Log.d("checkApplicationId", String.format("Verifying table:%s",table));
		boolean retval = true;
		// The check passes when the table does not exist, when it has no rows, or when at least
		// one row carries applicationId.
		long count = genericDBHelper.getLongForRawQuery(String.format("select count(*) from sqlite_master where tbl_name = '%s'",table));
		if (count == 0) {
			return true; //table does not exist... nothing to check
		}
		count = genericDBHelper.getLongForRawQuery(String.format("select applicationid from %s limit 1;",table));		
		// The helper's -1 is read as no rows.
		if (count == -1) {
			return true; //table is empty... nothing to check
		}
		count = genericDBHelper.getLongForRawQuery(String.format("select applicationid from %s where applicationid = %d", table,applicationId));
		// The filtered query returns applicationId itself when a matching row exists, so any other
		// value means none does.
		if (count != applicationId) {
			retval = false;
		}
		return retval;
	}

    /**
     * Loop through the schemacolumn fields and create a comma delimited string to return
     * @param listSchema schemacolumn objects
     * @return comma delimited string of schemacolumn objects
     */
    private static String createSchemaFieldList(List<schemacolumn> listSchema) {
        String retval = "";
        
        for (schemacolumn aSchemacolumn : listSchema) {
                retval = retval + aSchemacolumn.getDb();
                retval = retval + ",";
        }
        
        // Only true for a non-empty list. It strips the trailing comma, e.g. db names a and b give
        // "a,b", while an empty list stays "".
        if (retval.contains(",")) {
        	retval = retval.substring(0,retval.length()-1);
        }
                	
        return retval;
    }

	/**
	 * gets the schema version for the dbname
	 * @param context
	 * @param dbname
	 * @param maxappid
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private String getSchemaVersion(Context context, String dbname, int maxappid) {
		int result = 0;
		// Returns the highest applicationVersion among config rows for dbname, or "0" when there
		// are none.
		List<ScanSeriesConfig> configs = GenericDBHelper.createInstance(context,"ScanSeries").getDatabaseListNoAppId(ScanSeriesConfig.class);
		if (configs != null) {
			for (ScanSeriesConfig config : configs) {
				if (config.getApplicationName().equals(dbname)) {
					if (config.getApplicationVersion() > result) {
						result = config.getApplicationVersion();
					}
				}
			}
		}
		return String.format("%d",result);
	}
	
    /** used by removeXmlUpdates
     * Remover method for rolling back a update to pre xml update status
     * @param appid
     * @param dbHelper
     * @param tablename
     */
    private void removeXmlUpdate(int appid, GenericDBHelper dbHelper, String tablename) {
    	try {
    		Log.d("removeXmlUpdate",String.format("Removing applicationid:%d update from table:%s", appid, tablename));
    		dbHelper.queryRaw(queryraw.class, String.format("DELETE FROM %s WHERE applicationid = %d",tablename, appid));
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
	 * remove the latest Xml schema based on dbName and scanseries version
	 * @param context
	 * @param appid
	 * @param dbname
	 * @param appversion
	 */
	public void removeXmlUpdates(Context context, int appid, String dbname, String appversion) {
        // Failures after the table deletes, including in the config update, are logged and not
        // rethrown.
        ScanDBHelper dbHelper = GenericDBHelper.createInstance(context,dbname);
        try {                                      
            // Attribute tables are cleared before their parent tables (specialcaseattribute before
            // specialcase, deviceattribute before device). Each delete catches its own
            // SQLException, so one failing table does not stop the rest.
            removeXmlUpdate(appid,dbHelper, "specialcaseattribute");
            removeXmlUpdate(appid,dbHelper, "specialcase");
            removeXmlUpdate(appid,dbHelper, "solutionset");
            removeXmlUpdate(appid,dbHelper, "serviceset");
            removeXmlUpdate(appid,dbHelper, "schemacolumnoverride");
            removeXmlUpdate(appid,dbHelper, "schemacolumn");
            removeXmlUpdate(appid,dbHelper, "schema");
            removeXmlUpdate(appid,dbHelper, "preferences");
            removeXmlUpdate(appid,dbHelper, "manufacturer");
            removeXmlUpdate(appid,dbHelper, "locationset");
            removeXmlUpdate(appid,dbHelper, "devicetypeservice");
            removeXmlUpdate(appid,dbHelper, "deviceattribute");
            removeXmlUpdate(appid,dbHelper, "device");
            removeXmlUpdate(appid,dbHelper, "commentset");
            removeXmlUpdate(appid,dbHelper, "category");
            removeXmlUpdate(appid,dbHelper, "attributeset");
            GenericDBHelper configHelper = GenericDBHelper.createInstance(context,"ScanSeries");
            if (configHelper != null) {
	            //get second to last application version
            	String query = String.format("SELECT applicationVersion FROM ScanSeriesConfiguration"
            			+ " WHERE applicationName = %s AND scanSeriesVersion < %s "
            			+ " ORDER BY id DESC LIMIT 1;",
            			sqlLiteral(dbname),sqlLiteral(appversion));
	            // Takes the newest config row by id for this app with a lower scanSeriesVersion,
	            // then writes its applicationVersion back onto the row for appversion.
	            int previousVersion = (int) configHelper.getLongForRawQuery(query);
	            String updateQuery = String.format("UPDATE ScanSeriesConfiguration SET applicationVersion = %s "
	            		+ "WHERE applicationName = %s AND scanSeriesVersion = %s",previousVersion,sqlLiteral(dbname),sqlLiteral(appversion));
	            Log.d("removeXmlUpdates query:", updateQuery);
	            configHelper.queryRaw(queryraw.class,updateQuery);
            }
        } catch (Exception e) {
            Log.e("removeUpdates",""+e.getMessage());
        }
	}
    
	/**
	 * insert of xml data (device,category,service,serviceset,...) 
	 */
	public boolean save(Context context) {
		// This runs before any insert. Integer.parseInt inside it throws on a non-numeric version,
		// which ends save() before the application row is written.
		updateScanSeriesVersion(context,name,version);

        GenericDBHelper dbHelper = GenericDBHelper.createInstance(context,this.name);
		InspectDBHelper inspectDBHelper = GenericDBHelper.createInspectInstance(context,this.name);
		String msg = String.format("Schema update saved...name: %s version %s",this.name, this.version);
		LogEvent.WorkFlowEvent(inspectDBHelper, msg);  
		int appid = 0;
		//workspace list to hold device attributes for import
		ArrayList<deviceattribute> listDeviceAttribute = new ArrayList<deviceattribute>();
        try {   	
        	// Computed before the insert so the application row stores the comma list of schema
        	// column db names.
        	setSchemaFields(createSchemaFieldList(listSchema));	//create comma delimited list of fields
        	 
        	 dbHelper.insertSingleDatabaseRow(UltraScanXml.class,this,0);	//insert the main row in the Application table  
        	 // The insert has to write the generated key back into id. A value of 0 means no
        	 // application row was made, and nothing else is saved.
        	 appid = id;
            if (appid == 0) {
            	 return false;
            }
            dbHelper.insertListDatabaseRow(DeviceTypeService.class, listDeviceTypeService, appid);
            dbHelper.insertListDatabaseRow(serviceset.class, listServiceSet, appid);
            dbHelper.insertListDatabaseRow(commentset.class, listCommentSet, appid);
            dbHelper.insertListDatabaseRow(solutionset.class, listSolutionSet, appid);
            // insertBatch takes no application id, so each locationset is tagged by hand first.
            // The same tagged list is reused for the Inspect database below.
            for (locationset locationset : listLocationSet) {	//manually loop to set the application id
            	locationset.setApplicationId(appid);
            }
            dbHelper.insertBatch(locationset.class, listLocationSet);
            dbHelper.insertSingleDatabaseRow(schema.class, schemarow, appid);
            dbHelper.insertListDatabaseRow(schemacolumn.class, listSchema, appid);
            dbHelper.insertListDatabaseRow(schemacolumnoverride.class, listSchemaOverride, appid);
            dbHelper.insertListDatabaseRow(category.class, listCategories, appid);
            dbHelper.insertListDatabaseRow(lookup.class, listLookups, appid);
            dbHelper.insertListDatabaseRow(manufacturer.class,  listManufacturer, appid);
            dbHelper.insertListDatabaseRow(DeviceTypeTranslation.class, listTranslation, appid);
            dbHelper.insertListDatabaseRow(AttributeTranslation.class, attrTranslations, appid);
            
          // Attributes are flattened into one list and stamped with their device's type and appid,
          // since each insert call writes a single table and does not follow the nested lists.
          if (!listDevices.isEmpty()) {
        	//workaround for single table insert call... no nested insert (child rows)
	            for (device device : listDevices) {
	            	//loop through and create a standalone list of deviceattrs this to use a single table insert
	            	device.setApplicationId(appid);
	            	for ( deviceattribute deviceattribute : device.getListAttributes()) {
		            	deviceattribute.setDeviceType(device.getType());
		            	deviceattribute.setApplicationId(appid);
	            		listDeviceAttribute.add(deviceattribute);
	            	}
	            }
	            dbHelper.insertBatch(device.class, listDevices);
	            dbHelper.insertBatch(deviceattribute.class, listDeviceAttribute);
	          }
          // Special case attributes are flattened the same way and keyed by the special case type.
          if (!listSpecialCase.isEmpty()) {
  			//create a separate list of all special case attrs an insert them outside of nesting
        	  List<specialcaseattribute> listattributes = new ArrayList<specialcaseattribute>();
        	  for (specialcase specialcase : listSpecialCase) {
        		  specialcase.setApplicationId(appid);
        		  for (specialcaseattribute specattr : specialcase.getListAttributes()) {
        			  specattr.setApplicationId(appid);
        			  specattr.setSpecialCaseType(specialcase.getType());
        			  listattributes.add(specattr);
        		  }
        	  }
        	  dbHelper.insertBatch(specialcase.class, listSpecialCase);
        	  dbHelper.insertBatch(specialcaseattribute.class, listattributes);
          }      
          if (!listGroups.isEmpty()) {  	  
        	  dbHelper.insertListDatabaseRow(group.class, listGroups, appid);
          } 
          //force update of the favorites table with new asset id's.
          updateManufacturerFavorites(dbHelper,appid-1,appid);
          updateLookupFavorites(dbHelper,"serviceset",appid-1,appid);
          updateLookupFavorites(dbHelper,"commentset",appid-1,appid);
          updateLookupFavorites(dbHelper,"solutionset",appid-1,appid);
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            if (appid == 0) {
            	return false;
            }
        }
        //save to AppnameInspect table... only for locations, deviceattrs and translations 
        dbHelper = GenericDBHelper.createInspectInstance(context,this.name);
        try {
            dbHelper.insertBatch(locationset.class, listLocationSet);
            dbHelper.insertBatch(deviceattribute.class, listDeviceAttribute);
            dbHelper.insertListDatabaseRow(DeviceTypeTranslation.class, listTranslation, appid);	//insert translations each change
            dbHelper.insertListDatabaseRow(AttributeTranslation.class, attrTranslations, appid);	//insert translations each change        
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
 	// Returns true whenever an application id was assigned, even if later inserts failed and were
 	// only logged.
 	return true;
	}
	
	/**
	 * updates the favorites table based on manufactureId used for updating favorites rowids.
	 * @param dbHelper
	 * @param oldAppId
	 * @param newAppId
	 */
	private void updateManufacturerFavorites(GenericDBHelper dbHelper, int oldAppId, int newAppId) {
		try {
			//update the manufacturer_favorites based using xml manufacturer
			String query = String.format("INSERT INTO manufacturer_favorite "
					+ "select m1.sequence, favorite from manufacturer m1 "
					+ "JOIN (SELECT manufacturer.sequence, manufacturer.id, manufacturer.name, favorite FROM manufacturer " 
					+  " JOIN manufacturer_favorite on manufacturer_favorite.id = manufacturer.sequence "
					+ "WHERE applicationid = %d) m2 "
					+ "on m1.id = m2.id AND m1.name = m2.name WHERE m1.applicationid = %d OR m1.applicationid = 0;",oldAppId,newAppId);
			dbHelper.queryRaw(queryraw.class, query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * updates the favorites table based on lookupId; service, comment, solution verison of manufacturer with asset ids
	 * @param dbHelper
	 * @param type
	 * @param oldAppId
	 * @param newAppId
	 */
	private void updateLookupFavorites(GenericDBHelper dbHelper, String type, int oldAppId, int newAppId) {
		try {   
			//update the _favorites table based on xml data
			String subQ = String.format("(SELECT %s.rowid, %s.id, %s.name, favorite FROM %s JOIN %s_favorite on %s_favorite.id "
					+ "= %s.rowid WHERE applicationid = %d)",type,type,type,type,type,type,type,oldAppId);
			// For type serviceset, the subquery pairs each old serviceset row with its
			// serviceset_favorite entry by rowid. New rows with the same id and name then receive
			// that favorite value as a fresh favorites row; old favorites rows are left in place.
			String query = String.format("INSERT INTO %s_favorite "
					+ "select m1.rowid, favorite "
					+ "from %s m1 JOIN %s m2 on m1.id = m2.id AND m1.name = m2.name "
					+ "WHERE m1.applicationid = %d OR m1.applicationid = 0;",
					type,type,subQ,newAppId);
			dbHelper.queryRaw(queryraw.class, query); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * update the scanseries configuration table's applicationVersion to the XML schema applicationversion value
     * @param context
     * @param appname
     * @param appversion
     */
    private void updateScanSeriesVersion(Context context, String appname, String appversion) {
        //get scanseries configuration.
	    GenericDBHelper dbHelper = GenericDBHelper.createInstance(context, "ScanSeries");
        List<ScanSeriesConfig> scanSeriesConfigObjs = dbHelper.getDatabaseListNoAppIdFilteredOrderBy(ScanSeriesConfig.class,"applicationName", appname,"id",false);
         //find applicationName
         if (scanSeriesConfigObjs != null && scanSeriesConfigObjs.size() > 0) {
             // Only the first row of the query result is checked and updated.
             ScanSeriesConfig config = scanSeriesConfigObjs.get(0);
             // parseInt is only reached when the stored version is above 0, so a config row at 0
             // is never overwritten here.
             if (config.getApplicationVersion() > 0 && config.getApplicationVersion() != Integer.parseInt(appversion)) {
                     config.setApplicationVersion(appversion);
                     dbHelper.updateSingleDatabaseRow(ScanSeriesConfig.class,config);
             }
         }
    }

	/**
	 * setter for appid
	 * @param appId
	 */
	public void setAppId(String appId) {
		Log.i("This is the appId:",appId);
		this.appId = appId;
	}

	/**
	 * 
	 * @param name
	 */
	public void setAppName(String name) {
		this.name = name;
		Log.i("This is the appname:",name);
	}
	
	/**
	 * 
	 * @param appVersion
	 */
	public void setAppVersion(String appVersion) {
		this.version = appVersion;
		Log.i("This is the appversion:",this.version);
	}
	
	/**
	 * setter
	 * @param barcodeSetupMaxLength
	 */
	public void setBarcodeSetupMaxLength(String barcodeSetupMaxLength) {
		Log.i("barcodeSetupMaxLength", barcodeSetupMaxLength);
		this.barcodeSetupMaxLength = barcodeSetupMaxLength;
		
	}
	
	/**
	 * setter
	 * @param barcodeSetupMinLength
	 */
	public void setBarcodeSetupMinLength(String barcodeSetupMinLength) {
		Log.i("barcodeSetupMinLength:",barcodeSetupMinLength);
		this.barcodeSetupMinLength = barcodeSetupMinLength;
		
	}

	/**
	 * setter
	 * @param barcodeSetupTypes
	 */
	public void setBarcodeSetupTypes(String barcodeSetupTypes) {
		Log.i("barcodeSetupTypes:",barcodeSetupTypes);
		this.barcodeSetupTypes = barcodeSetupTypes;
		
	}

	/**
	 * setter for inspectiontemplate....
	 * @param inspectionTemplate xml string.
	 */
	public void setInspectionTemplate(String inspectionTemplate) {
		this.inspectionTemplate = inspectionTemplate;
		Log.i("inspectionTemplate:", inspectionTemplate);
	}
	
	/**
	 * method verifies the application id's in the tables to ensure that they match the newly inserted application row.
	 * @param context
	 * @param applicationId
	 * @param dbName
	 * @return boolean
	 */
	public boolean verify(Context context,int applicationId,String dbName) {
		// Stops at the first table whose rows do not include applicationId. An exception also
		// yields false.
		ScanDBHelper dbHelper = GenericDBHelper.createInstance(context,dbName);
        try {                                      
            if (!checkApplicationId(applicationId,dbHelper, "specialcaseattribute")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "specialcase")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "solutionset")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "serviceset")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "schemacolumnoverride")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "schemacolumn")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "schema")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "manufacturer")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "locationset")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "devicetypeservice")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "deviceattribute")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "device")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "commentset")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "category")) {
            	return false;
            }
            if (!checkApplicationId(applicationId,dbHelper, "attributeset")) {
            	return false;
            }
        } catch (Exception e) {
        	Log.e("UltraScanXml.verify",""+e.getMessage());
        	return false;
        }
		return true;
	}

	/**
	 * getter
	 * @return
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * getter method for appname used for the database name.
	 * @return
	 */
	public String getAppName() {
		return name;
	}

	/**
	 * getter
	 * @return
	 */
	public String getAppVersion() {
		return version;
	}
	
	/**
	 * getter
	 * @return
	 */
	public int getApplicationId() {
		return this.id;
	}

	/**
	 * getter
	 * @return
	 */
	public String getBarcodeSetupMaxLength() {
		return barcodeSetupMaxLength;
	}

	/**
	 * getter
	 * @return
	 */
	public String getBarcodeSetupMinLength() {
		return barcodeSetupMinLength;
	}

	/**
	 * getter
	 * @return
	 */
	public String getBarcodeSetupTypes() {
		return barcodeSetupTypes;
	}

	public String getDefaultDevice() {
		return defaultDevice;
	}
	
	/**
	 * getter for inspectTemplate...  string has xml.
	 * @return
	 */
	public String getInspectionTemplate() {
		return inspectionTemplate;
	}

	/**
	 * getter
	 * @return
	 */
	public ArrayList<category> getListCategories() {
		return listCategories;
	}

	/**
	 * getter
	 * @return
	 */
	public ArrayList<device> getListDevices() {
		return listDevices;
	}
	
	/**
	 * getter
	 * @return
	 */
	public ArrayList<lookup> getListLookups() {
		return listLookups;
	}

	/**
	 * getter
	 * @return
	 */
	public ArrayList<specialcase>  getListSpecialCase() {
		return listSpecialCase;
	}
	
	/**
	 * getter method for list of inspect template icons.
	 * @return
	 */
	public ArrayList<icon> getListTemplateIcons() {
		return listTemplateIcons;
	}
	
	/**
	 * getter
	 * @return
	 */
	public String getSchemaFields() {
		return schemaFields;
	}
	
	/**
	 * getter
	 * @return
	 */
	public schema getSchemarow()
	{
		return schemarow;
	}

	/**
	 * setter for defaultDevice.
	 */
	public void setDefaultDevice(String defaultDevice) {
		this.defaultDevice = defaultDevice;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * setter
	 * @param listCategories
	 */
	public void setListCategories(ArrayList<category> listCategories) {
		this.listCategories = listCategories;
	}

	/**
	 * setter
	 * @param listDevices
	 */
	public void setListDevices(ArrayList<device> listDevices) {
		this.listDevices = listDevices;
	}

	/**
	 * setter
	 * @param listLookups
	 */
	public void setListLookups(ArrayList<lookup> listLookups) {
		this.listLookups = listLookups;
	}

	/**
	 * setter
	 * @param listSpecialCase
	 */
	public void setListSpecialCase(ArrayList<specialcase> listSpecialCase) {
		this.listSpecialCase = listSpecialCase;
	}
	
	/**
	 * setter for the list of template icons
	 * @param listTemplateIcons list of icon objects
	 */
	public void setListTemplateIcons(ArrayList<icon> listTemplateIcons) {
		this.listTemplateIcons = listTemplateIcons;
	}
	

	public void setSchemaFields(String schemaFields) {
		this.schemaFields = schemaFields;		
	}
}
