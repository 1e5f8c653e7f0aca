/*
 * Lists archived building inspections, meaning `BuildingIDData` rows flagged deleted or sent, and
 * lets the user sort them, restore one, or clear old archive entries. `onStart` clears the
 * selection and builds the list adapter. The sort spinner and the direction radio group update
 * `sortfield` and `sortorder`, then rebuild the adapter. Tapping a row stores its id in the static
 * `selectedBuildingInspectionId` and refreshes the menu, so `onPrepareOptionsMenu` can enable the
 * first menu item. `restoreInspection` clears the flags on the selected row and undeletes its
 * images, but only when no active row with the same `buildingid` exists.
 */
package com.solmevik.scanseries;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.widget.InspectionArchiveBldgSimpleCursorAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionArchiveActivity extends BRActivity {
	/**
	 * Log tag used when the archive query fails in `refreshAdapter`.
	 */
	private static final String TAG = "InspectionArchive";
	/**
	 * Static, so it is shared by every instance of this activity. -1 means nothing is selected.
	 * `onStart` resets it, and `onPrepareOptionsMenu` treats only values above zero as a
	 * selection.
	 */
	public static int selectedBuildingInspectionId = -1;

	private InspectionArchiveBldgSimpleCursorAdapter adapter;
	/**
	 * These defaults match the Descending button checked in `onCreate` and the date-time spinner
	 * entry listed first.
	 */
	private String sortorder = "DESC";
	private String sortfield = "archiveddatetime";
	/**
	 * Maps each localized spinner label to the column name passed to `orderBy`. It is filled in
	 * `onCreate` with the same strings the spinner shows, so every selected label resolves.
	 */
	private HashMap<String, String> sortLookup = new HashMap<String, String>();
	
	/**
	 * Returns true only when the query gives a non-null, empty list of unsent, undeleted rows with
	 * this `buildingid`. One active row with the same id gives a size of 1, so the result is false
	 * and the restore is refused. A null list also gives false.
	 */
	private boolean buildingNotOnDevice(String value) {
		HashMap<String,Object> queryForEq = new HashMap<String,Object>();
        queryForEq.put("buildingid", value);   
        queryForEq.put("sent", false);
        queryForEq.put("deleted", false);
        List<BuildingIDData> buildings = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, queryForEq);
        if(buildings != null && buildings.size() == 0) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Shows two dialogs in turn: a list of retention choices, then a confirmation. The label array
	 * and the value array are read by the same index `which`, so the two resources must stay
	 * aligned.
	 */
	private void clearArchive() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getResources().getText(R.string.menu_clear_archive));

		final String[] arrayOfStrings = getResources().getStringArray(R.array.listArchiveItemsArray);		
		final String[] numberDays = getResources().getStringArray(R.array.listArchiveItemsValues);
		builder.setNegativeButton(getResources().getText(R.string.alert_dialog_cancel), null);
		builder.setItems(arrayOfStrings, new DialogInterface.OnClickListener() {
			 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The first dialog is closed before the confirmation opens, so the two never
				// stack.
				dialog.dismiss();
			
				//which is the index position of the selected item
				AlertDialog.Builder builder = new AlertDialog.Builder(InspectionArchiveActivity.this);
			    builder.setTitle(getResources().getText(R.string.menu_clear_archive));
			    // The confirmation text is filled in with the day value that matches the chosen
			    // label.
			    builder.setMessage(String.format(getResources().getString(R.string.archive_are_you_sure), numberDays[which]));
			    builder.setNegativeButton(getResources().getText(R.string.alert_dialog_cancel), null);
			    builder.setPositiveButton(getResources().getText(R.string.ok).toString(),  
			    		new DialogInterface.OnClickListener() 
					    {
					         @SuppressLint("DefaultLocale")
							@Override
					         public void onClick(DialogInterface arg0, int arg1) 
					         {			        
					        	// The language preference, defaulting to "en", selects which
					        	// manifest version `getMaxManifestVersion` returns for the archive
					        	// call.
					        	String langpref = getBRSharedPreference("preference_selected_language", "en");	    
					     		ScanDBHelper scanHelper = (GenericDBHelper.createInstance(InspectionArchiveActivity.this, "ScanSeries"));
					     		

								String curmanifestversionid = SchemaManager.Companion.getInstance(InspectionArchiveActivity.this)
										.getMaxManifestVersion(InspectionArchiveActivity.this, langpref);
						    	  
						        // The value string must parse as an integer, otherwise `parseInt`
						        // throws a `NumberFormatException` inside the click handler.
						        int numdays = Integer.parseInt(numberDays[which]);	
					     	    // The workflow event is logged before `archiveData` runs, using
					     	    // the same day count.
					     	    LogEvent.Event(InspectionArchiveActivity.this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Archiving items. App:%s NumberOfDays:%d", applicationType, numdays));
					     	    LocalDatabaseBackup.archiveData(InspectionArchiveActivity.this, curmanifestversionid, scanHelper, numdays);
					         }
					     }
				);
				AlertDialog app = builder.create();	
				app.show();
			}
	    });
		
		builder.show();
	}
	
	/**
	 * The single-key OR filter acts as an equality match on `Id`. It returns the first matching
	 * row, or null when the list is empty.
	 */
	private BuildingIDData getSelectedBuilding() {
		BuildingIDData retval = null;
		HashMap<String,Object> queryForIdInList = new HashMap<String,Object>();
		queryForIdInList.put("Id", selectedBuildingInspectionId);
		List<BuildingIDData> bldgResult = dbInspectHelper.getDatabaseListMultiFilteredOR(BuildingIDData.class, queryForIdInList);
		
		if(bldgResult.size() > 0) {
			retval = bldgResult.get(0);
		}
		
		return retval;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_inspection_archive);
		setTitle(getResources().getString(R.string.archive_inspection_title));
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if(myToolbar != null) {
			setSupportActionBar(myToolbar);
			 
			androidx.appcompat.app.ActionBar actionBar = getSupportActionBar(); 
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		
		Spinner spinSortArchiveList = (Spinner) findViewById(R.id.spinnerSortArchiveList);
		// The map keys are the same resource strings added to the spinner list below, which is
		// what makes `sortLookup.get` in the listener non-null.
		sortLookup.put(getResources().getString(R.string.archive_sort_datetime), "archiveddatetime");
		sortLookup.put(getResources().getString(R.string.archive_sort_name), "buildingname");
		sortLookup.put(getResources().getString(R.string.archive_sort_address), "address");
		
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.archive_sort_datetime));
		list.add(getResources().getString(R.string.archive_sort_name));
		list.add(getResources().getString(R.string.archive_sort_address));
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSortArchiveList.setAdapter(dataAdapter);
		
		spinSortArchiveList.setOnItemSelectedListener(
			    new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			        	String sortBy = (String) parent.getSelectedItem();
			        	sortfield = sortLookup.get(sortBy);
			        	// `clean` set to true forces a new query, so the new sort field takes
			        	// effect immediately.
			        	refreshAdapter(true, false);
			        }

			        @Override
			        public void onNothingSelected(AdapterView<?> parent) {
			        }
			});
		
		RadioGroup rg = (SegmentedRadioGroup) findViewById(R.id.segment_sort_direction);
		RadioButton rbtnAsc = (RadioButton) findViewById(R.id.button_asc);
		RadioButton rbtnDesc = (RadioButton) findViewById(R.id.button_desc);
		// Starting with Descending checked keeps the UI consistent with the initial `sortorder` of
		// "DESC".
		rbtnAsc.setChecked(false);
		rbtnDesc.setChecked(true);
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	                // Any other checked id leaves `sortorder` unchanged, but the list is still
	                // rebuilt.
	                if (checkedId == R.id.button_asc) {
	                	sortorder = "ASC";
	                } else if (checkedId == R.id.button_desc) {
	                	sortorder = "DESC";
	                }
	                refreshAdapter(true, false);
	            }
			}
		);
		
		ListView inspList = (ListView) findViewById(R.id.listInspectionArchive);
		// The watermark drawable is looked up by name, built from "watermark_" plus the lowercased
		// `applicationType`.
		inspList.setBackgroundResource(getResources().getIdentifier(String.format("watermark_%s", applicationType.toLowerCase()), "drawable", "com.solmevik.ScanSeries"));
		
		inspList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		                CheckBox chkItem = (CheckBox) view.findViewById(R.id.chkInspectArchive);
		                if(chkItem != null) {
		                	// The checkbox tag is cast to `Integer`, so each row's tag must hold
		                	// that row's inspection id.
		                	selectedBuildingInspectionId = (Integer) chkItem.getTag();
		                	chkItem.setChecked(true);
		                	// Invalidating the menu makes `onPrepareOptionsMenu` run again and
		                	// re-evaluate the new selection.
		                	invalidateOptionsMenu();
		                }
		                // The adapter is rebuilt so it receives the updated
		                // `selectedBuildingInspectionId`.
		                refreshAdapter(true, true);
		        }           
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_inspection_archive, menu);
		// The first item starts disabled, since nothing is selected when the menu is first
		// created.
		menu.getItem(0).setEnabled(false);	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {			
			case R.id.menu_clear_archive:
				clearArchive();
				break;
			case R.id.menu_restore_selection:
				restoreInspection();
				break;
			// The Up button closes the activity and returns true without calling super.
			case android.R.id.home:
	           finish();
	           return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Ids above zero count as a selection, so the -1 sentinel keeps the first item disabled.
		if(selectedBuildingInspectionId > 0) {
			menu.getItem(0).setEnabled(true);
		} else {
			menu.getItem(0).setEnabled(false);
		}
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start so a selection left over from an earlier visit cannot be restored
		// by mistake. The field is static, so it would otherwise persist.
		selectedBuildingInspectionId = -1;
		refreshAdapter();
	}
	
	/**
	 * Because it passes `clean` as false, this builds a new adapter only when none exists yet.
	 */
	public void refreshAdapter() {
		refreshAdapter(false, false);
	}
	
	// Quotes a value as an SQL string literal, escaping embedded quotes
	private static String sqlQuote(String value) {
		if(value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * Either shows a toast when no row is selected, restores the row, or shows an "already exists"
	 * dialog when an active copy is present.
	 */
	@SuppressLint("DefaultLocale")
	protected void restoreInspection() {
		BuildingIDData selectedBuilding = getSelectedBuilding();
		if(selectedBuilding == null) {
			CommonUtils.makeShortToast(InspectionArchiveActivity.this, getResources().getString(R.string.no_building_selected));
		} else {
			// Restoring is allowed only when the device holds no active, unsent copy of the same
			// building.
			if(buildingNotOnDevice(selectedBuilding.buildingid)) {
				
				LogEvent.Event(this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Archived building restored. App:%s BuildingID:%s", applicationType, selectedBuilding.buildingid));
				
				// Clearing both `sent` and `deleted` takes the row out of the archive query, which
				// matches deleted OR sent. It also gets a fresh `archiveddatetime`.
				selectedBuilding.setSent(false);
				selectedBuilding.setDeleted(false);
				selectedBuilding.archiveddatetime = CommonUtils.getTimeStamp();
				this.dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, selectedBuilding);
				
				try {
					// Undeletes image entries matching this building, the current `appId` and the
					// inspection `Id`. On an `SQLException`, the building row is already updated
					// and the error is only printed.
					this.dbInspectHelper.queryRaw(queryraw.class, 
						String.format("UPDATE ImageListEntry SET deleted = 0 WHERE buildingid = %s AND appid = %s AND inspectionid = %d;", 
						sqlQuote(selectedBuilding.buildingid), sqlQuote(this.appId), selectedBuilding.Id));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				CommonUtils.makeLongToast(getBaseContext(), String.format("%s %s.", selectedBuilding.buildingid, getResources().getText(R.string.restored).toString()));				
				// The list is rebuilt so the restored row disappears from the archive view.
				refreshAdapter(true, false);
			} else {
				String message = getResources().getText(R.string.building_already_exists_message).toString();
				
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {			   
			            @Override  
			            public void onClick(DialogInterface dialog, int which) {  
			                //do nothing. 
			            }  
				}; 
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setMessage(message)
				.setPositiveButton(getResources().getText(R.string.ok).toString(), okListener)
				.show();
			}
		}
	}
	
	/**
	 * Builds a new adapter when none exists or when `clean` is true. Otherwise the current list is
	 * left as it is.
	 */
	public void refreshAdapter(boolean clean, boolean restore) {	
		if(adapter == null || clean) {		
		    PreparedQuery<BuildingIDData> pQuery;			
			try  {		
				Dao<BuildingIDData, String> dao = this.dbInspectHelper.getDao(BuildingIDData.class);
				QueryBuilder<BuildingIDData, String> q = dao.queryBuilder();
				// The filter is deleted = true OR sent = true, so a row with either flag set
				// appears in the archive.
				Where where = q.where();
				where.eq("deleted", true);
				where.or();
				where.eq("sent", true);
				// `orderBy` receives true for "ASC" and false for anything else, so descending is
				// the fallback.
				if(this.sortfield.isEmpty() == false && this.sortorder.isEmpty() == false) {
					q.orderBy(this.sortfield, this.sortorder.equals("ASC")?true:false);
				}
				pQuery = q.prepare();
				// The current selection id is passed so the adapter can mark the chosen row.
				adapter = new InspectionArchiveBldgSimpleCursorAdapter(this, R.layout.inspectionarchivelayout, dao, pQuery, null, selectedBuildingInspectionId);
			} catch (SQLException e) {
				// When the query fails, `adapter` keeps its earlier value, which may be null, and
				// that value is still set on the list below.
				Log.e(TAG, "" + e.getMessage());
			}
			
			ListView inspList = (ListView) findViewById(R.id.listInspectionArchive);
			// The empty view is shown in place of the list whenever the adapter has no rows.
			inspList.setEmptyView(findViewById(R.id.listInspectionArchiveEmpty));
			inspList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			inspList.setAdapter(adapter);
		}
	}
}
