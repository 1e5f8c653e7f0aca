/*
 * The floor tab of the location entry tabs. It loads the "floor" rows of the location set named in
 * preferences and splits them by list number into three side-by-side lists. All three lists share
 * one click listener, which stores the tapped text in the static
 * LocationQuickEntryActivity.currentFloor. The listener then moves the host to tab index 1.
 */
package com.solmevik.scanseries.ui;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.core.app.NavUtils;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.locationset;

import java.util.HashMap;
import java.util.List;

/**
 * An activity that allows user to select a floor
 */

public class LocSubFloorActivity extends BRActivity {
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_sub_floor);
		
		// "default" is used when no location set has been chosen in preferences.
		String defaultLocationSetName = getBRSharedPreference(appSpecific("preference_defaultlocationset"), "default");
		HashMap<String, Object> filters = new HashMap<>();
		filters.put("locationsetid", defaultLocationSetName);
		filters.put("id", "floor");
		List<locationset> listLocationSets = dbHelper.getDatabaseListMultiFiltered(applicationId, locationset.class, filters);
		
		// One listener is shared by the three lists; it reads the clicked text from whichever list
		// raised the event.
		OnFloorClickedListener floorClickListener = new OnFloorClickedListener();
		
		ListView lv = (ListView) findViewById(R.id.listFloor1);
		// List numbers are passed as strings "1", "2" and "3", and each selects one column's rows.
		String listNumber = "1";
		List<String> floor1 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_location_mediumtext, floor1));
		lv.setOnItemClickListener(floorClickListener);
		lv = (ListView) findViewById(R.id.listFloor2);
		listNumber = "2";
		List<String> floor2 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_location_mediumtext, floor2));
		lv.setOnItemClickListener(floorClickListener);
		lv = (ListView) findViewById(R.id.listFloor3);
		listNumber = "3";
		List<String> floor3 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_location_mediumtext, floor3));
		lv.setOnItemClickListener(floorClickListener);
		
	}
	
	
	private class OnFloorClickedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
	    {
	      ListView lv = (ListView) myAdapter;
	      String selectedFromList =(String) (lv.getAdapter().getItem(myItemInt));
	      // Stored in a static field so the other tabs and the entry activity can read it.
	      LocationQuickEntryActivity.currentFloor = selectedFromList;
	      setNextTab();
	    }
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_loc_sub_floor, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		
		switch (item.getItemId()) {
			case android.R.id.home:
				 NavUtils.navigateUpFromSameTask(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Moves the host to index 1, the second tab; this assumes the parent is a TabActivity.
	 */
	protected void setNextTab() {
		TabHost tabHost = ((TabActivity) getParent()).getTabHost();
		tabHost.setCurrentTab(1);	    
	}
	
	
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
	}
}
