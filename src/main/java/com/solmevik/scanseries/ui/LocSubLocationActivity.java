/*
 * The location tab of the location entry tabs, a two-step picker. It loads the "location" rows of
 * the location set named in preferences and lists their distinct categories. Tapping a category
 * fills the second list with its locations. Tapping a location stores it in the static
 * LocationQuickEntryActivity.currentLocation and moves the host to tab index 3. Any stored
 * location is pre-selected in onCreate and again in each onResume.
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
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.locationset;

import java.util.HashMap;
import java.util.List;

/**
 * An activity that allows user to select a location
 */

public class LocSubLocationActivity extends BRActivity {
	
	/**
	 * Set in onCreate and read by populateLocationByCategory and getItemCategory, so both depend
	 * on onCreate having run.
	 */
	List<locationset> listLocationSets;
	
	/**
	 * Checks each row whose text equals selected; with single choice the last match stays checked.
	 * A null selected matches nothing.
	 */
	private void setListViewSelected(String selected, ListView lv) {
		for (int i=0;i<lv.getCount();i++) {
			String lvValue = (String) lv.getAdapter().getItem(i);
			if (lvValue.equals(selected)) {
		      lv.setItemChecked(i, true);
			}
	   }
	}
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_sub_location);
		
		// "default" is used when no location set has been chosen in preferences.
		String defaultLocationSetName = getBRSharedPreference(appSpecific("preference_defaultlocationset"), "default");
		HashMap<String, Object> filters = new HashMap<>();
		filters.put("locationsetid", defaultLocationSetName);
		filters.put("id", "location");
		listLocationSets = dbHelper.getDatabaseListMultiFiltered(applicationId, locationset.class, filters);
		
		ListView lv = (ListView) findViewById(R.id.listLocation1);
		// Single-choice mode lets the checked category stay visible.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		List<String> listCategorys = CommonDBUtils.getLocationSetDistinctCategorys(listLocationSets);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_itemchecked_location_smalltext, listCategorys));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {
			@Override
		    public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
		    {
		      ListView lv = (ListView) myAdapter;
		      String selectedFromList =(String) (lv.getAdapter().getItem(myItemInt));
		      
		      TextView tv = (TextView) findViewById(R.id.tvCategoryValue);
		      tv.setText(selectedFromList);
		      // The label is updated before the second list is rebuilt for the tapped category.
		      populateLocationByCategory(selectedFromList);	      
		    }
		  });
		
		// This list has no adapter until a category is tapped or a stored location is restored.
		lv = (ListView) findViewById(R.id.listLocation2);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {
			@Override
		    public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng)
		    {
		      ListView lv = (ListView) myAdapter;
		      String selectedFromList =(String) (lv.getAdapter().getItem(myItemInt));
		      // Stored in a static field so the other tabs and the entry activity can read the
		      // chosen location.
		      LocationQuickEntryActivity.currentLocation = selectedFromList;
		      setNextTab();
		    }
		  }); 
		
		TextView tv = (TextView) findViewById(R.id.tvCategoryValue);
		String itemLocation = LocationQuickEntryActivity.currentLocation;
		// A null or empty stored location shows the prompt instead.
		if (itemLocation!=null && itemLocation.length()>0) {
			// a location exist already so lets set it as selected
			setCurrentSelectedLocation();
		} else {
			tv.setText(getResources().getString(R.string.please_select_category));
		}
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_location_sub, menu);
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
	
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
		// Runs after onCreate as well, so on first display the selection is restored twice. It
		// also picks up a currentLocation set while the tab was hidden.
		setCurrentSelectedLocation();
	}
	
	// update current listview with the specific category
	protected void populateLocationByCategory(String selectedCategory) {
		ListView lv = (ListView) findViewById(R.id.listLocation2);
		List<String> listLocations =  CommonDBUtils.getLocationSetListByCategory(listLocationSets, selectedCategory);
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_itemchecked_location_smalltext, listLocations));
	}
	
	/**
	 * The second list is filled before its row is checked, because it has no rows until then. If
	 * the stored location has no category, the lists and label are left as they are.
	 */
	protected void setCurrentSelectedLocation() {
		ListView lv1 = (ListView) findViewById(R.id.listLocation1);
		ListView lv2 = (ListView) findViewById(R.id.listLocation2);
		TextView tv = (TextView) findViewById(R.id.tvCategoryValue);
		String category = getItemCategory();
		if (category!=null && category.length()>0) {
			tv.setText(category);
			setListViewSelected(category, lv1);
			populateLocationByCategory(category);
			setListViewSelected(LocationQuickEntryActivity.currentLocation,lv2);
		}
	
	
	}
	
	/**
	 * Index 3 is the fourth tab; this assumes the parent is a TabActivity.
	 */
	protected void setNextTab() {
		TabHost tabHost = ((TabActivity) getParent()).getTabHost();
		tabHost.setCurrentTab(3);
	}
	
	public String getItemCategory() {
		// Looks up the category of the stored location among the loaded rows.
		return CommonDBUtils.getItemCategory(listLocationSets, LocationQuickEntryActivity.currentLocation);
	}
}
