/*
 * Runs a four-page picker that fills in the floor, direction, location and description of one
 * inspection record, one page per field. The chosen values live in static strings shared by the
 * activity and its four nested fragments. onCreate loads them from the inspection row, and the
 * summary box shows all four with the active part highlighted. Each page lists locationset rows
 * filtered by the default location set id, kept in a shared preference, and by a kind id. A tap on
 * an entry stores the value and calls setNextTab, which writes all four fields to the inspection
 * row and then either turns the page or finishes on the last one.
 */
package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.locationset;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocationQuickEntryActivity extends BRActivity {

    /**
     * Page positions in the pager. getItem, getPageTitle, getTabView and the clear action all
     * switch on these values. setNextTab advances by adding one to the position, so the numbers
     * must stay consecutive and in this order.
     */
    protected static final int QUICKENTRY_FLOOR_TAB = 0;
	protected static final int QUICKENTRY_DIRECTION_TAB = 1;
	protected static final int QUICKENTRY_LOCATION_TAB = 2;
	protected static final int QUICKENTRY_DESCRIPTION_TAB = 3;
	/**
	 * The working values for the four fields. They are static, so they outlive any one activity
	 * instance. onCreate resets all of them through updateSummary before the pages are built. The
	 * fragments write to them directly, and saveLocation reads them when it writes the row.
	 */
	public static String currentFloor = "";
	public static String currentDirection = "";
	public static String currentLocation = "";
	public static String currentDescription = "";
	/**
	 * Summary text with the active part wrapped in "$$" tokens, for example "2 $$North$$ Hall ".
	 * It is rebuilt by updateSummaryText.
	 */
	public static String currentLocationSummary = "";
	private static final String TAG = "LocQuickEntryAct";
	/**
	 * Holds the last page reported by the pager's change listener in onCreate.
	 */
	static public int selectedTab;
	public static final String EXTRA_LOCATION_SUMMARY = "com.solmevik.scanseries.ui.LocationQuickEntryActivity.EXTRA_LOCATION_SUMMARY";
	
    /**
     * The adapter that provides the fragments for each of the sections.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;
    /**
     * Translation lookup used by updateSummaryText to show field values in the user's language
     * when that language is not "en".
     */
    public TranslationAttributeType attributeTranslation = TranslationAttributeType.INSTANCE;

    
    /**
     * fill array list with location set ids from db
     * 
     * @return list of location set ids, or null if the query returned no items
     */
    private ArrayList<String> getLocationSetIdList() {
   		// Collects each distinct locationsetid in the locationset table, fetching only that one
   		// column. If the query succeeds with no rows, it returns null instead of an empty list. If
   		// the query throws, the error is logged and the list is returned as it stands, which is
   		// empty when the failure happens before any row is read.
   		ArrayList<String> locationSetIdList = new ArrayList<String>();
   		try {
   			boolean items = false;
   			QueryBuilder qb = dbHelper.getDao(locationset.class).queryBuilder().distinct();
			qb.selectColumns("locationsetid");

   			List<locationset> sl;
 			sl = qb.query();
			for (locationset srow: sl) {
				locationSetIdList.add(srow.getLocationsetid());
				items = true;
			}
   			if (!items) {
   				locationSetIdList = null;
   			}
   		} catch (SQLException e) {
   			Log.e(TAG, "" + e.getMessage());
   		}
   		return locationSetIdList;
    }
    
    
    
	/**
	 * Returns the summary as plain text. A yellow background span is applied between the "$$"
	 * tokens, but converting the result to a String drops that styling and keeps only the
	 * characters. A null summary gives an empty string.
	 */
	public String getLocationSummary() 
    {
		if (currentLocationSummary != null) {
	         return CommonUtils.setSpanBetweenTokens(currentLocationSummary, "$$",  new BackgroundColorSpan(0xFFFFFF00)).toString();
        }
        return "";
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
        {
        // Result from the location set picker. The returned id becomes the app-specific default
        // location set, which every page reads when it queries its entries. A cancelled pick, or
        // one with no data, leaves the preference unchanged.
        case SSConstants.REQUEST_CODE_LOCATIONSET:
            if (resultCode == RESULT_OK && data != null) {
                String defLocationSetId = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
                setBRSharedPreference(appSpecific("preference_defaultlocationset"), defLocationSetId);
            }
            break;
        default:
        	break;
        }
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_quick_entry);
        this.setTitle(getResources().getText(R.string.location).toString());

        // set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
        	setSupportActionBar(toolbar);
        	// All action bar settings are applied only when the layout provides a toolbar.
        	// Home-as-up makes the home button reach the android.R.id.home branch in
        	// onOptionsItemSelected.
        	getSupportActionBar().setHomeButtonEnabled(true);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setDisplayShowCustomEnabled(true);
        	getSupportActionBar().setDisplayShowTitleEnabled(true);
        	getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Records the page the user lands on and invalidates the options menu so it is rebuilt for
        // that page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    	selectedTab = position;
                        invalidateOptionsMenu();
                    }
                });

        // Loads this inspection's stored floor, direction, location and description into the
        // static fields. Because updateSummary first blanks all four, values left over from an
        // earlier visit to this screen are discarded.
        updateSummary(dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId));
        // The pager opens on the floor page, so the floor part is the one highlighted at first.
        updateSummaryText(getResources().getText(R.string.floor).toString());
    }
    


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_location_quick_entry, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
    	// Returns true for the two items handled here. Anything else is passed to the superclass.
    	boolean retValue = true;
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
        case android.R.id.home:
        	// Leaves without setting a result and without saving anything beyond what earlier
        	// picks already wrote.
        	finish();
            break;
        // Clearing empties only the current page's field, turns to the next page and writes all
        // four fields. Example: on the direction page, currentDirection becomes "" and is stored
        // as an empty value, and the pager moves to the location page.
        case R.id.menu_item_clear:
            switch (mViewPager.getCurrentItem()) {
		        // The page is turned before saveLocation runs. saveLocation always rebuilds the
		        // summary with the floor part highlighted, whichever page is now showing.
		        case QUICKENTRY_FLOOR_TAB:
		        	currentFloor = "";
		        	mViewPager.setCurrentItem(QUICKENTRY_DIRECTION_TAB);
		        	saveLocation();
		        	break;
		        case QUICKENTRY_DIRECTION_TAB:
		        	currentDirection = "";
		        	mViewPager.setCurrentItem(QUICKENTRY_LOCATION_TAB);
		        	saveLocation();
		        	break;
		        case QUICKENTRY_LOCATION_TAB:
		        	currentLocation = "";
		    		mViewPager.setCurrentItem(QUICKENTRY_DESCRIPTION_TAB);
		        	saveLocation();
		        	break;
		        // On the last page there is no next page, so clearing saves, reports RESULT_OK and
		        // closes. This is the only path shown that sets a result.
		        case QUICKENTRY_DESCRIPTION_TAB:
		        	currentDescription = "";
		        	saveLocation();
		        	this.setResult(RESULT_OK);
		    		finish();
		    		break;
		        }
        	
            break;
        default:
        	retValue = super.onOptionsItemSelected(item);
            break;
        }
        return retValue;
	}

	
	/**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
    	/**
    	 * One cached fragment per page. getItem returns the same instance each time it is asked
    	 * for a position.
    	 */
    	private FloorFragment floorFragement;
		private DirectionFragment directionFragment;
		private LocationFragment locationFragment;
		private DescriptionFragment descriptionFragment;

		
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds each page's fragment on first request and reuses it afterwards. Position 3, and
         * any position outside 0 to 2, falls to the default branch and gets the description page.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;

            switch (position) {
                case QUICKENTRY_FLOOR_TAB:
                	if (floorFragement == null) {
                		floorFragement = new FloorFragment();
                	}
                	fragment = floorFragement;
                    break;
                case QUICKENTRY_DIRECTION_TAB:
                	if (directionFragment == null) {
                		directionFragment = new DirectionFragment();
                	}
                	fragment = directionFragment;
                    break;
                case QUICKENTRY_LOCATION_TAB:
                	if (locationFragment == null) {
                		locationFragment = new LocationFragment();
                	}
                	fragment = locationFragment;
                    break;
                default:
                    if (descriptionFragment == null) {
                        descriptionFragment = new DescriptionFragment();
                    }
                    fragment = descriptionFragment;
                    break;
            }
            return fragment;
        }

        /**
         * Must equal the number of page constants. setNextTab stops advancing when it reaches
         * QUICKENTRY_DESCRIPTION_TAB.
         */
        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale.getDefault();
            switch (position) {
                case QUICKENTRY_FLOOR_TAB:
                    return getString(R.string.title_quick1);
                case QUICKENTRY_DIRECTION_TAB:
                    return getString(R.string.title_quick2);
                case QUICKENTRY_LOCATION_TAB:
                    return getString(R.string.title_quick3);
                case QUICKENTRY_DESCRIPTION_TAB:
                    return getString(R.string.title_quick4);
            }
            // Positions outside 0 to 3 get no title.
            return null;
        }

		/**
		 * Inflates a custom tab header layout for a page. It uses no parent, so the caller must
		 * attach the view. It returns null for positions outside 0 to 3.
		 */
		public View getTabView(int position) {
            switch (position) {
            case QUICKENTRY_FLOOR_TAB:
            	return LayoutInflater.from(LocationQuickEntryActivity.this).inflate(R.layout.tab_indicator_quick_floor, null, false);
            case QUICKENTRY_DIRECTION_TAB:
            	return LayoutInflater.from(LocationQuickEntryActivity.this).inflate(R.layout.tab_indicator_quick_direction, null, false);
            case QUICKENTRY_LOCATION_TAB:
            	return LayoutInflater.from(LocationQuickEntryActivity.this).inflate(R.layout.tab_indicator_quick_location, null, false);
            case QUICKENTRY_DESCRIPTION_TAB:
            	return LayoutInflater.from(LocationQuickEntryActivity.this).inflate(R.layout.tab_indicator_quick_description, null, false);
            }
            return null;
		}
		
		
    }

    /**
     * Procedures to handle floor entry
     */
    public static class FloorFragment extends Fragment {
    	private static final String TAG = "FloorFrag";
    	public FloorFragment() {
    	}

    	/**
    	 * One listener instance serves all three floor lists. A tap stores the tapped string as
    	 * the floor and moves to the next page.
    	 */
    	private class OnFloorClickedListener implements AdapterView.OnItemClickListener {
    		LocationQuickEntryActivity mainActivity;
    		
    		public OnFloorClickedListener(LocationQuickEntryActivity activity) {
				super();
				this.mainActivity = activity;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentFloor = (String) parent.getAdapter().getItem(position);
				mainActivity.setNextTab();
			}
    	}
    	
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The floor page shows three lists side by side. Each is filled from the same query
            // result, split by list number "1", "2" and "3".
            View rootView = inflater.inflate(R.layout.activity_loc_sub_floor, container, false);
            LocationQuickEntryActivity activity = (LocationQuickEntryActivity)getActivity();
            // The default location set id, or "default" when the preference was never set. Only
            // rows of that set with id "floor" are loaded.
            String defLocationSetId = activity.getBRSharedPreference(activity.appSpecific("preference_defaultlocationset"), "default");
            HashMap<String, Object> fieldMap = new HashMap<String, Object>();
            fieldMap.put("locationsetid", defLocationSetId);
            fieldMap.put("id", "floor");
            List <locationset> listLocationSets = activity.dbHelper.getDatabaseListMultiFiltered(activity.applicationId, locationset.class, fieldMap);
            OnFloorClickedListener onItemClickListener = new OnFloorClickedListener(activity);
            ListView listFloorEntry = (ListView) rootView.findViewById(R.id.listFloor1);
            List <String> lsData = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "1");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_item_location_mediumtext, lsData);
            listFloorEntry.setAdapter(adapter);
            listFloorEntry.setOnItemClickListener(onItemClickListener);
            listFloorEntry = (ListView) rootView.findViewById(R.id.listFloor2);
            lsData = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "2");
            adapter = new ArrayAdapter<String>(activity, R.layout.list_item_location_mediumtext, lsData);
            listFloorEntry.setAdapter(adapter);
            listFloorEntry.setOnItemClickListener(onItemClickListener);
            listFloorEntry = (ListView) rootView.findViewById(R.id.listFloor3);
            lsData = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "3");
            adapter = new ArrayAdapter<String>(activity, R.layout.list_item_location_mediumtext, lsData);
            listFloorEntry.setAdapter(adapter);
            listFloorEntry.setOnItemClickListener(onItemClickListener);
            // Refreshes the summary box with the current values, if that box is in the activity's
            // layout.
            activity.updateLocationView();
            return rootView;
        }
        
		@Override
		public void onStart() {
			super.onStart();
		}
    }

    
    /**
     * Procedures to handle direction entry with the compass
     * 
     *
     */
    public static class DirectionFragment extends Fragment {
    	private static final String TAG = "DirectionFrag";
		/**
		 * Image map of compass points. A tap on a region selects that region and takes its name as
		 * the direction.
		 */
		ImageMap compass;

		
		/**
		 * Case-insensitive substring test against the four cardinal names. "North East" and
		 * "SOUTHWEST" match, while "Left side" does not. Lower-casing uses the device's default
		 * locale.
		 */
		private boolean isCompassDirection(String location) {
			boolean isCompass = false;
			if (location.toLowerCase().contains("north")) {
				isCompass = true;
			} else if (location.toLowerCase().contains("south")) {
				isCompass = true;
			} else if (location.toLowerCase().contains("east")) {
				isCompass = true;
			} else if (location.toLowerCase().contains("west")) {
				isCompass = true;
			}
			return isCompass;
		}

		/**
		 * A tap in the direction list stores that string as the direction and moves to the next
		 * page, just as a compass tap does.
		 */
		private class OnDirectionClickedListener implements AdapterView.OnItemClickListener {
    		LocationQuickEntryActivity mainActivity;
    		
    		public OnDirectionClickedListener(LocationQuickEntryActivity activity) {
				super();
				this.mainActivity = activity;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentDirection = (String) parent.getAdapter().getItem(position);
				mainActivity.setNextTab();
			}
    	}
    	
    	
    	public DirectionFragment() {
    	}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_loc_sub_direction, container, false);
            final LocationQuickEntryActivity mainActivity = (LocationQuickEntryActivity)getActivity();
            compass = (ImageMap) rootView.findViewById(R.id.compass);
            compass.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler()
            {
                @Override
                public void onImageMapClicked(int id)
                {
                    // mark the tapped area and take its name as the direction
                    compass.showSelection(id);
                    currentDirection = compass.getSelectionName(id);
					mainActivity.setNextTab();
                }
                

				@Override
				public void onBubbleClicked(int id) {
				}
            });
            //Initialize direction
            if ((currentDirection != null &&  currentDirection.length() > 0) && (isCompassDirection(currentDirection))) {
            	compass.setSelection(currentDirection);
            }
            String defLocationSetId = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_defaultlocationset"), "default");
            HashMap<String, Object> fieldMap = new HashMap<String, Object>();
            fieldMap.put("locationsetid", defLocationSetId);
            fieldMap.put("id", "direction");
            // Loads rows with id "direction" from the default location set. Unlike the floor page,
            // all five list numbers are merged into one list below.
            List <locationset> listLocationSets = mainActivity.dbHelper.getDatabaseListMultiFiltered(mainActivity.applicationId, locationset.class, fieldMap);
            OnDirectionClickedListener onItemClickListener = new OnDirectionClickedListener(mainActivity);
            ListView listDirectionEntry = (ListView) rootView.findViewById(R.id.listDirection1);
            List <String> lsData1 = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "1");
            List <String> lsData2 = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "2");
            List <String> lsData3 = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "3");
            List <String> lsData4 = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "4");
            List <String> lsData5 = CommonDBUtils.getLocationSetListByListNumber(listLocationSets, "5");
            // Lists 2 to 5 are appended to the list for "1", so the single list view shows every
            // direction entry.
            lsData1.addAll(lsData2);
            lsData1.addAll(lsData3);
            lsData1.addAll(lsData4);
            lsData1.addAll(lsData5);
            // Case-insensitive order. For example "east", "North" and "center" are shown as
            // "center", "east", "North".
            Collections.sort(lsData1, new Comparator<String>() {

    			@Override
    			public int compare(String string1, String string2) {
    				return string1.compareToIgnoreCase(string2);
    			}});
            
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.list_item_location_smalltext, lsData1);
            listDirectionEntry.setAdapter(adapter);
            listDirectionEntry.setOnItemClickListener(onItemClickListener);
            // Refreshes the summary box with the current values, if that box is in the activity's
            // layout.
            mainActivity.updateLocationView();
            return rootView;
        }

		@Override
		public void onStart() {
			super.onStart();
		}
    }

    
    /**
     * Procedures to handle location Entry
     * 
     *
     */
    public static class LocationFragment extends Fragment {
    	private static final String TAG = "LocationFrag";
		/**
		 * Checks every row whose text equals the given value exactly. The lists here use
		 * single-choice mode, so when several rows match, only the last one stays checked. A value
		 * with no match leaves the list unchanged.
		 */
		private void setListViewSelected(String selected, ListView list) {
            for (int i = 0; i < list.getCount(); i++) {
                String listItem = (String) list.getAdapter().getItem(i);
                if (listItem.equals(selected)) {
                	list.setItemChecked(i, true);
                }
            }
		}		

		/**
		 * Rows with id "location" for the default set, loaded in onCreateView.
		 * populateLocationByCategory and getItemCategory read from it, so it must be filled before
		 * either runs.
		 */
		List <locationset> listLocationSets;

		
    	/**
    	 * Replaces the adapter of the second list with the entries of one category. Any row
    	 * checked there before is lost, and setCurrentSelectedLocation re-checks afterwards.
    	 */
    	protected void populateLocationByCategory(LocationQuickEntryActivity activity, View rootView, String category) {
            ListView listLocationCategorySelected = (ListView) rootView.findViewById(R.id.listLocation2);
            List <String> lsData = CommonDBUtils.getLocationSetListByCategory(listLocationSets, category);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_itemchecked_location_smalltext, lsData);
            listLocationCategorySelected.setAdapter(adapter);
    	}

    	/**
    	 * Restores the screen for a location chosen earlier. It looks up that location's category,
    	 * shows it in the label, checks it in the category list, fills the item list with that
    	 * category and checks the location there. If no category is found, both lists stay
    	 * unchecked and the label is not set here.
    	 */
    	protected void setCurrentSelectedLocation(LocationQuickEntryActivity activity, View rootView) {
            ListView listLocationMajor = (ListView) rootView.findViewById(R.id.listLocation1);
            final ListView listLocationCategorySelected = (ListView) rootView.findViewById(R.id.listLocation2);
            TextView tvLocationCategoryValue = (TextView) rootView.findViewById(R.id.tvCategoryValue);
            String category = getItemCategory();
            if (category != null && category.length() > 0) {
                tvLocationCategoryValue.setText(category);
                setListViewSelected(category, listLocationMajor);
                populateLocationByCategory(activity, rootView, category);
                setListViewSelected(currentLocation, listLocationCategorySelected);
            }
    	}
    	
    	
    	/**
    	 * Keeps the page's root view from the constructor, because the view passed to onItemClick
    	 * is the tapped row, not the page. The label and second list are looked up through that
    	 * root.
    	 */
    	private class OnLocationCategoryClickedListener implements AdapterView.OnItemClickListener {
            private LocationQuickEntryActivity mainActivity;
            private View view;

			public OnLocationCategoryClickedListener(LocationQuickEntryActivity activity, View view) {
				this.mainActivity = activity;
				this.view = view;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				String txt = (String) parent.getAdapter().getItem(position);
				TextView tvLocationCatValue = (TextView) this.view.findViewById(R.id.tvCategoryValue);
                tvLocationCatValue.setText(txt);
				// Picking a category only fills the second list. It does not change
				// currentLocation and does not turn the page.
				populateLocationByCategory(mainActivity, this.view, txt);
			}
    	}
    	
    	
    	private class OnLocationClickedListener implements AdapterView.OnItemClickListener {
    		LocationQuickEntryActivity mainActivity;
    		
    		public OnLocationClickedListener(LocationQuickEntryActivity activity) {
				super();
				this.mainActivity = activity;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing an entry in the second list is what sets the location and moves on to
				// the description page.
				currentLocation = (String) parent.getAdapter().getItem(position);
				mainActivity.setNextTab();
			}
    	}

    	
    	public LocationFragment() {
    	}

        /**
         * Category of the current location among the loaded rows, computed by CommonDBUtils from
         * listLocationSets.
         */
        public String getItemCategory() {
        	return CommonDBUtils.getItemCategory(listLocationSets, currentLocation);
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_loc_sub_location, container, false);
            final LocationQuickEntryActivity activity = (LocationQuickEntryActivity)getActivity();
            String defLocationSetId = activity.getBRSharedPreference(activity.appSpecific("preference_defaultlocationset"), "default");
            HashMap<String, Object> fieldMap = new HashMap<String, Object>();
            fieldMap.put("locationsetid", defLocationSetId);
            fieldMap.put("id", "location");
            listLocationSets = activity.dbHelper.getDatabaseListMultiFiltered(activity.applicationId, locationset.class, fieldMap);
            OnLocationCategoryClickedListener onLocationCategoryClickedListener = new OnLocationCategoryClickedListener(activity, rootView);
            ListView listLocationMajor = (ListView) rootView.findViewById(R.id.listLocation1);
            // Single-choice mode lets setListViewSelected show one checked category at a time.
            listLocationMajor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            List <String> lsData3 = CommonDBUtils.getLocationSetDistinctCategorys(listLocationSets);
            ArrayAdapter<String> adapterMajor = new ArrayAdapter<String>(activity, R.layout.list_itemchecked_location_smalltext, lsData3);
            listLocationMajor.setAdapter(adapterMajor);
            listLocationMajor.setOnItemClickListener(onLocationCategoryClickedListener);
            final ListView listLocationCategorySelected = (ListView) rootView.findViewById(R.id.listLocation2);
            listLocationCategorySelected.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		OnLocationClickedListener onLocationClickedListener = new OnLocationClickedListener(activity);

    		listLocationCategorySelected.setOnItemClickListener(onLocationClickedListener);
            TextView tvLocationCategoryValue = (TextView) rootView.findViewById(R.id.tvCategoryValue);
            // With a location already set, its category and entry are shown selected. Otherwise
            // the label asks the user to pick a category first.
            if (currentLocation != null && currentLocation.length() > 0) {
            	setCurrentSelectedLocation(activity, rootView);
            } else {
            	tvLocationCategoryValue.setText(getResources().getString(R.string.please_select_category));
            }
            return rootView;
        }
        
		@Override
		public void onStart() {
			super.onStart();
		}
    }

        
    /**
     * Procedures to handle Description Entry
     * 
     *
     */
    public static class DescriptionFragment extends Fragment {
    	private static final String TAG = "DescriptionFrag";
		/**
		 * Same exact-match check as on the location page. With single-choice mode, only the last
		 * matching row stays checked.
		 */
		private void setListViewSelected(String selected, ListView list) {
            for (int i = 0; i < list.getCount(); i++) {
                String listItem = (String) list.getAdapter().getItem(i);
                if (listItem.equals(selected)) {
                	list.setItemChecked(i, true);
                }
            }
		}		

		/**
		 * Rows with id "description" for the default set, loaded in onCreateView before any
		 * listener or lookup reads them.
		 */
		List <locationset> listLocationSets;
		public DescriptionFragment() {
    	}

		private class OnDescriptionClickedListener implements AdapterView.OnItemClickListener {
    		LocationQuickEntryActivity mainActivity;
    		
    		public OnDescriptionClickedListener(LocationQuickEntryActivity activity) {
				super();
				this.mainActivity = activity;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a description on the last page makes setNextTab save and then finish
				// the activity.
				currentDescription = (String) parent.getAdapter().getItem(position);
				mainActivity.setNextTab();
			}
    	}
    	
    	
    	/**
    	 * Keeps the page's root view, because the onItemClick view parameter is the tapped row. A
    	 * category tap only refills the second list, with no save and no page change.
    	 */
    	private class OnDescriptionCategoryClickedListener implements AdapterView.OnItemClickListener {
            private LocationQuickEntryActivity mainActivity;
            private View view;

			public OnDescriptionCategoryClickedListener(LocationQuickEntryActivity activity, View view) {
				this.mainActivity = activity;
				this.view = view;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				String txt = (String) parent.getAdapter().getItem(position);
                TextView tvDescriptionCatValue = (TextView) this.view.findViewById(R.id.tvCategoryValue);
                tvDescriptionCatValue.setText(txt);
                populateLocationByCategory(mainActivity, this.view, txt);
			}
    	}

		
    	/**
    	 * Same as the location page, but it fills the description item list. Replacing the adapter
    	 * clears any row checked there before.
    	 */
    	protected void populateLocationByCategory(LocationQuickEntryActivity activity, View rootView, String category) {
            ListView listDescriptionCategorySelected = (ListView) rootView.findViewById(R.id.listDescription2);
            List <String> lsData = CommonDBUtils.getLocationSetListByCategory(listLocationSets, category);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.list_itemchecked_location_smalltext, lsData);
            listDescriptionCategorySelected.setAdapter(adapter);
    	}
    	
    	/**
    	 * Restores a description chosen earlier by finding its category, checking that category,
    	 * filling the item list and checking the description. An unknown category leaves both
    	 * lists unchecked.
    	 */
    	protected void setCurrentSelectedLocation(LocationQuickEntryActivity activity, View rootView) {
            ListView listDescriptionMajor = (ListView) rootView.findViewById(R.id.listDescription1);
            final ListView listDescriptionCategorySelected = (ListView) rootView.findViewById(R.id.listDescription2);
            TextView tvDescriptionCategoryValue = (TextView) rootView.findViewById(R.id.tvCategoryValue);
            String category = getItemCategory();
            if (category != null && category.length() > 0) {
            	tvDescriptionCategoryValue.setText(category);
                setListViewSelected(category, listDescriptionMajor);
                populateLocationByCategory(activity, rootView, category);
                setListViewSelected(currentDescription, listDescriptionCategorySelected);
            }
    	}
    	
        public String getItemCategory() {
        	return CommonDBUtils.getItemCategory(listLocationSets, currentDescription);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_loc_sub_description, container, false);
            final LocationQuickEntryActivity activity = (LocationQuickEntryActivity)getActivity();
            String defLocationSetId = activity.getBRSharedPreference(activity.appSpecific("preference_defaultlocationset"), "default");
            HashMap<String, Object> fieldMap = new HashMap<String, Object>();
            fieldMap.put("locationsetid", defLocationSetId);
            fieldMap.put("id", "description");
            listLocationSets = activity.dbHelper.getDatabaseListMultiFiltered(activity.applicationId, locationset.class, fieldMap);
            OnDescriptionCategoryClickedListener onDescriptionCategoryClickedListener = new OnDescriptionCategoryClickedListener(activity, rootView);
            ListView listDescriptionMajor = (ListView) rootView.findViewById(R.id.listDescription1);
            listDescriptionMajor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            List <String> lsData3 = CommonDBUtils.getLocationSetDistinctCategorys(listLocationSets);
            ArrayAdapter<String> adapterMajor = new ArrayAdapter<String>(activity, R.layout.list_itemchecked_location_smalltext, lsData3);
            listDescriptionMajor.setAdapter(adapterMajor);
            listDescriptionMajor.setOnItemClickListener(onDescriptionCategoryClickedListener);
            final ListView listDescriptionCategorySelected = (ListView) rootView.findViewById(R.id.listDescription2);
            listDescriptionCategorySelected.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		OnDescriptionClickedListener onDescriptionClickedListener = new OnDescriptionClickedListener(activity);

    		listDescriptionCategorySelected.setOnItemClickListener(onDescriptionClickedListener);
            TextView tvDescriptionCategoryValue = (TextView) rootView.findViewById(R.id.tvCategoryValue);
            // An empty description shows the prompt to choose a category instead of restoring a
            // selection.
            if (currentDescription != null && currentDescription.length() > 0) {
            	setCurrentSelectedLocation(activity, rootView);
            } else {
            	tvDescriptionCategoryValue.setText(getResources().getString(R.string.please_select_category));
            }
            return rootView;
        }
        
		@Override
		public void onStart() {
			super.onStart();
		}
    }

    //---------------------------------------------------------------------------------------------
    public void saveLocation() {
        // Every field that is not null is written, including empty strings, so a field cleared by
        // the clear action is stored as empty. Fields are written together, never one page at a
        // time.
        HashMap<String, Object> fieldMap = new HashMap<String, Object>();
        if (currentFloor != null ) {
        	fieldMap.put("floor", currentFloor);
        }
        if (currentLocation != null ) {
        	fieldMap.put("location", currentLocation);
        }
        if (currentDirection != null) {
        	fieldMap.put("direction", currentDirection);
        }
        if (currentDescription != null) {
        	fieldMap.put("description", currentDescription);
        }
        if (fieldMap.size() > 0) {
        	// The row is addressed by scanNumber here, while onCreate reads it by rowId.
        	dbInspectHelper.updateMultipleInspectionFields(inspectionTableName, scanNumber, fieldMap);
        	// The statics are reloaded from the map just written. This summary always highlights
        	// the floor part, and setNextTab then rebuilds it for the right page.
        	updateSummary(fieldMap);
        	updateSummaryText(getString(R.string.floor));
        }
    }
    
    /**
     * Order matters here. The pick is saved first so the row holds it even if the activity then
     * finishes. Next the summary is built using the title of the page just completed, since the
     * pager has not moved yet. For example, after a pick on page 1 that page's title is used, then
     * the pager moves to page 2. On page 3 the activity finishes without setting a result.
     */
    public void setNextTab() {
    	saveLocation();
    	updateSummaryText(mSectionsPagerAdapter.getPageTitle(mViewPager.getCurrentItem()).toString());
    	if (mViewPager.getCurrentItem() == QUICKENTRY_DESCRIPTION_TAB) {
    		finish();
    	} else {
    		mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    	}
    }

	/**
	 * Looks up the summary box in the activity's layout and does nothing if it is absent. It shows
	 * the plain text from getLocationSummary, without the highlight span.
	 */
	protected void updateLocationView() {
        EditText textLocationSummary = (EditText)findViewById(R.id.editLocationSummary);
    	if (textLocationSummary != null) {
    		textLocationSummary.setText(getLocationSummary());
     	}
	}

	protected void updateSummary(HashMap<String, Object> fieldMap) {
    	// All four fields are blanked first, so a key that is missing or null in the map becomes
    	// an empty string instead of keeping an old value. Present values must be Strings, or the
    	// casts below will fail.
    	currentFloor = "";
    	currentDirection = "";
    	currentLocation = "";
    	currentDescription = "";
		if (fieldMap.get("floor") != null)
			currentFloor = (String)fieldMap.get("floor");
		if (fieldMap.get("direction") != null)
	    	currentDirection = (String)fieldMap.get("direction");
		if (fieldMap.get("location") != null)
	    	currentLocation = (String)fieldMap.get("location");
		if (fieldMap.get("description") != null)
	    	currentDescription = (String)fieldMap.get("description");
		
	}
	/**
	 * Builds the summary with "$$" around the part named by tabName, then applies the yellow span
	 * between the tokens. Example: floor "2", direction "North", location "Hall", empty
	 * description and the direction name give "2 $$North$$ Hall ". If tabName matches none of the
	 * four names, the summary text is kept as it was, but the box is still refreshed.
	 */
	protected void updateSummaryText(String tabName) {
        // Outside English, each value goes through the translation lookup for this applicationType
        // before formatting, while the stored values stay untranslated.
        if (!language.equals("en")) {
	        String translatedFloor = attributeTranslation.lookupAttributeTypeLanguageTranslation(applicationType, currentFloor);
	        String translatedDirection = attributeTranslation.lookupAttributeTypeLanguageTranslation(applicationType, currentDirection);
	        String translatedLocation = attributeTranslation.lookupAttributeTypeLanguageTranslation(applicationType, currentLocation);
	        String translatedDescription = attributeTranslation.lookupAttributeTypeLanguageTranslation(applicationType, currentDescription);
        	if (tabName.equals(getString(R.string.floor))) {
        		currentLocationSummary = String.format("$$%s$$ %s %s %s", translatedFloor, translatedDirection, translatedLocation, translatedDescription);
        	} else if (tabName.equals(getString(R.string.direction))) {
        		currentLocationSummary = String.format("%s $$%s$$ %s %s", translatedFloor, translatedDirection, translatedLocation, translatedDescription);
        	} else if (tabName.equals(getString(R.string.location))) {
        		currentLocationSummary = String.format("%s %s $$%s$$ %s", translatedFloor, translatedDirection, translatedLocation, translatedDescription);
        	} else if (tabName.equals(getString(R.string.description))) {
        		currentLocationSummary = String.format("%s %s %s $$%s$$", translatedFloor, translatedDirection, translatedLocation, translatedDescription);
        	}
        } else {
	        if (tabName.equals(getString(R.string.floor))) {
	        	currentLocationSummary = String.format("$$%s$$ %s %s %s", currentFloor, currentDirection, currentLocation, currentDescription);
	        } else if (tabName.equals(getString(R.string.direction))) {
	        	currentLocationSummary = String.format("%s $$%s$$ %s %s", currentFloor, currentDirection, currentLocation, currentDescription);
	        } else if (tabName.equals(getString(R.string.location))) {
	        	currentLocationSummary = String.format("%s %s $$%s$$ %s", currentFloor, currentDirection, currentLocation, currentDescription);
	        } else if (tabName.equals(getString(R.string.description))) {
	        	currentLocationSummary = String.format("%s %s %s $$%s$$", currentFloor, currentDirection, currentLocation, currentDescription);
	        }
        }
        EditText textLocationSummary = (EditText)findViewById(R.id.editLocationSummary);
    	if (textLocationSummary != null) {
       		// Unlike getLocationSummary, this keeps the span, so the highlighted part appears on
       		// screen.
       		textLocationSummary.setText(CommonUtils.setSpanBetweenTokens(currentLocationSummary, "$$",  new BackgroundColorSpan(0xFFFFFF00)));
    	}
	}

    /**
     * Adds the application type under its extra key to the given intent, which the caller supplies
     * and then sends.
     */
    private void setIntentTabExtras(Intent inspectionAddEditIntent) {
        inspectionAddEditIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
    }
}
