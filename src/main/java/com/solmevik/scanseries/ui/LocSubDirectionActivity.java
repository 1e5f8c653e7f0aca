/*
 * The direction tab of the location entry tabs. The user can choose a direction either by tapping
 * a region of a compass image map or by picking from a list. The list merges list numbers 1 to 5
 * of the "direction" rows and sorts them case-insensitively. Either choice writes the static
 * LocationQuickEntryActivity.currentDirection and switches the host to tab index 2. A stored
 * direction that names a compass point is pre-selected on the map.
 */
package com.solmevik.scanseries.ui;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.core.app.NavUtils;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.locationset;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * An activity that allows user to select a direction (compass)
 */

public class LocSubDirectionActivity extends BRActivity {
	
	/**
	 * Looked up in onCreate and also read by the map click handler to highlight and name the
	 * tapped region.
	 */
	ImageMap compass;
	
	/**
	 * Matches substrings without regard to case. For example, "Southeast" contains "south" and
	 * returns true, while a value with none of the four words returns false.
	 */
	private boolean isCompassDirection(String direction ) {
		boolean isCompass = false;
		if (direction.toLowerCase().contains("north")) isCompass = true;
		if (direction.toLowerCase().contains("south")) isCompass = true;
		if (direction.toLowerCase().contains("east")) isCompass = true;
		if (direction.toLowerCase().contains("west")) isCompass = true;
		return isCompass;
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_sub_direction);
		
		compass = (ImageMap)findViewById(R.id.compass);
		compass.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler(){
			 
	        @Override
	        public void onImageMapClicked(int id) {
	 
	            // The tapped region is highlighted first, then its name becomes the stored
	            // direction.
	            compass.showSelection(id);
	            LocationQuickEntryActivity.currentDirection = compass.getSelectionName(id);
	            setNextTab();
	        }
	 
	        @Override
	        public void onBubbleClicked(int id) {
	        }
	    });
		
		String dir = LocationQuickEntryActivity.currentDirection;
		// Only values naming a compass point are passed to the map; other stored directions come
		// from the list and are not shown on it.
		if (dir!=null && dir.length()>0 && isCompassDirection(LocationQuickEntryActivity.currentDirection)) {
			// a direction exist already so lets set it in compass
			compass.setSelection(LocationQuickEntryActivity.currentDirection);
		}
		
		String defaultLocationSetName = getBRSharedPreference(appSpecific("preference_defaultlocationset"), "default");
		HashMap<String, Object> filters = new HashMap<String, Object>();
		filters.put("locationsetid", defaultLocationSetName);
		filters.put("id", "direction");
		// Only direction rows of the location set chosen in preferences are loaded.
		List<locationset> listLocationSets = dbHelper.getDatabaseListMultiFiltered(applicationId, locationset.class, filters);
		
		OnDirectionClickedListener directionClickListener = new OnDirectionClickedListener();
		
		ListView lv = (ListView) findViewById(R.id.listDirection1);
		String listNumber = "1";
		List<String> direction1 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
		listNumber = "2";
		List<String> direction2 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
		listNumber = "3";
		List<String> direction3 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
		listNumber = "4";
		List<String> direction4 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
		listNumber = "5";
		List<String> direction5 =  CommonDBUtils.getLocationSetListByListNumber(listLocationSets, listNumber);
		
		// Lists 2 to 5 are appended onto the list returned for number 1, which must therefore
		// accept additions.
		direction1.addAll(direction2);
		direction1.addAll(direction3);
		direction1.addAll(direction4);
		direction1.addAll(direction5);
		
		// Sorting without regard to case places "apple" before "Banana" and keeps "east" next to
		// "East".
		Collections.sort(direction1, new Comparator<String>() {
		        @Override
		        public int compare(String s1, String s2) {
		            return s1.compareToIgnoreCase(s2);
		        }
		    });

		
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_location_smalltext, direction1));
		lv.setOnItemClickListener(directionClickListener);
		
		updateLocationView();
	}
	
	
	/**
	 * One instance serves the merged list; it reads the text from the adapter of the list that was
	 * clicked.
	 */
	private class OnDirectionClickedListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
	    {
	      ListView lv = (ListView) myAdapter;
	      String selectedFromList =(String) (lv.getAdapter().getItem(myItemInt));
	      LocationQuickEntryActivity.currentDirection = selectedFromList;
	      setNextTab();
	    }
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_direction_sub, menu);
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
	 * Index 2 is the third tab of the host; this assumes the parent is a TabActivity.
	 */
	protected void setNextTab() {
		TabHost tabHost = ((TabActivity) getParent()).getTabHost();
		tabHost.setCurrentTab(2);	    
	}
	
	protected void updateLocationView() {
		EditText et = (EditText) findViewById(R.id.editLocationSummary);
		if (et!=null) {
			TabActivity parent = (TabActivity) getParent();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
	}
}
