/*
 * Shows a screen where the user picks how the inventory list is filtered and sorted, and saves
 * each choice as an app-specific preference as soon as it changes. The activity only hosts
 * PlaceholderFragment, which builds all controls in onCreateView. For each setting it reads the
 * stored value and puts the control into that state without firing the listeners that write the
 * setting back. Listeners for the filter buttons, the two switches and the sort direction also set
 * DeviceListActivity.isDeviceListInvalidated. Settings reach other screens only through the stored
 * preferences and that static flag.
 */
package com.solmevik.scanseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the sort and filter fragment and handles the action bar. All settings logic lives in the
 * nested fragment.
 */
public class InventorySortFilterActivity extends BRActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_devicelist_sortfilter);
    setTitle(R.string.title_activity_inventory_sort_filter);
    // On a restored instance the fragment manager re-adds the fragment itself. Adding one only on
    // a fresh start keeps a single fragment in the container.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
    }
    
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow enabled in onCreateView closes this screen. Nothing else needs saving, since
      // each setting was stored when it changed.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    
    MenuInflater inflater = getMenuInflater();
    // Returning true makes the inflated menu show.
    inflater.inflate(R.menu.activity_device_list_sort_filter, menu);
    return true;
  }
  
  /**
   * A placeholder fragment containing a simple view.
   */
  public static class PlaceholderFragment extends Fragment {
    
    /**
     * Maps each translated sort label shown in the spinner to the code value kept in the
     * preference, for example the device type label to devicetype. It must be filled before
     * setSpinners reads it.
     */
    private HashMap<String, String> sortLookup = new HashMap<String, String>();
    
    /**
     * Does a reverse lookup from a stored code to a spinner position: it finds the label whose
     * code equals selectionValue and asks the adapter where that label sits. For "Count" it finds
     * the count label, which is the second item, so it returns 1. It returns -1 when no code
     * matches, including a null selectionValue. Each label maps to a distinct code, so HashMap
     * iteration order does not change the result.
     */
    private int getSpinnerSelectonByString(Spinner spinner, String selectionValue) {
      ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
      int spinnerPosition = -1;
      
      for (String key : sortLookup.keySet()) {
        final String value = sortLookup.get(key);
        if (value.equals(selectionValue)) {
          spinnerPosition = myAdap.getPosition(key);
          break;
        }
      }
      return spinnerPosition;
    }
    
    /**
     * Looks up the position of a label rather than a code. ArrayAdapter.getPosition returns -1
     * when the label is absent.
     */
    private int getSpinnerSelectonByStringWithoutLookup(Spinner spinner, String selectionValue) {
      ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
      
      return myAdap.getPosition(selectionValue);
    }
    
    /**
     * Detaches the selection listener while the selection is set, so that restoring a saved value
     * does not write it straight back to the preference. The restore is posted from inside the
     * first runnable, so it runs only after the posted setSelection has finished.
     */
    private void setSpinnerSelectionWithoutCallingListener(final Spinner spinner, final int selection) {
      final android.widget.AdapterView.OnItemSelectedListener previousListener = spinner.getOnItemSelectedListener();
      spinner.setOnItemSelectedListener(null);
      
      spinner.post(new Runnable() {
        public void run() {
          spinner.setSelection(selection);
          // Restore the previous listener
          spinner.post(new Runnable() {
            public void run() {
              spinner.setOnItemSelectedListener(previousListener);
            }
          });
        }
      });
    }
    
    public PlaceholderFragment() {
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View rootView = inflater.inflate(R.layout.fragment_inventory_sortfilter, container, false);
      
      // The cast requires this fragment to be hosted by InventorySortFilterActivity. The listeners
      // below keep this reference to read and write preferences.
      final InventorySortFilterActivity mainActivity = (InventorySortFilterActivity) getActivity();
  
      final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.my_toolbar);
      // A layout without this toolbar id keeps the activity's default action bar.
      if (toolbar != null) {
        mainActivity.setSupportActionBar(toolbar);
        mainActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }
      // Sort /Filter initialization
      final String filterValue = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventoryfilter"), "ifnull(i.deleted,0) = 0");
      // Filter radio button initialization
      SegmentedRadioGroup segmentedSortFilter = rootView.findViewById(R.id.segment_sort_item_inventory);
      
      // Create radio button click event listener
      RadioClickListener myClickListener = new RadioClickListener(mainActivity);
      // Each filter button carries its SQL condition as its tag. Both the group listener and
      // RadioClickListener store that tag as the filter preference, and the stored value is
      // compared with each tag to decide which button starts checked.
      RadioButton allButton = segmentedSortFilter.findViewById(R.id.button_all_inventory);
      allButton.setTag("ifnull(i.deleted,0) = 0");
      allButton.setOnClickListener(myClickListener);
      // The All button also matches a stored condition that additionally excludes pump tests. If
      // the stored value matches no button, none is checked.
      if (filterValue.equals("ifnull(i.deleted,0) = 0") || filterValue.equals("ifnull(i.deleted,0) = 0 and ifnull(ispumptest,0) = 0")) {
        allButton.setChecked(true);
        segmentedSortFilter.setChangedColor(R.id.button_all_inventory);
      }

      RadioButton untestedButton = segmentedSortFilter.findViewById(R.id.button_untested_inventory);
      untestedButton.setTag("ifnull(i.tested,0) = 0 and ifnull(i.deleted,0) = 0");
      untestedButton.setOnClickListener(myClickListener);
      if (filterValue.equals("ifnull(i.tested,0) = 0 and ifnull(i.deleted,0) = 0")) {
        untestedButton.setChecked(true);
        segmentedSortFilter.setChangedColor(R.id.button_untested_inventory);
      }
      
      RadioButton passedButton = segmentedSortFilter.findViewById(R.id.button_passed_inventory);
      passedButton.setTag("ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 1 and ifnull(i.deleted,0) = 0");
      passedButton.setOnClickListener(myClickListener);
      if (filterValue.equals("ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 1 and ifnull(i.deleted,0) = 0")) {
        passedButton.setChecked(true);
        segmentedSortFilter.setChangedColor(R.id.button_passed_inventory);
      }
      
      RadioButton failedButton = segmentedSortFilter.findViewById(R.id.button_failed_inventory);
      failedButton.setTag("ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 0 and ifnull(i.deleted,0) = 0");
      failedButton.setOnClickListener(myClickListener);
      if (filterValue.equals("ifnull(i.tested,0) = 1 and ifnull(i.passed,0) = 0 and ifnull(i.deleted,0) = 0")) {
        failedButton.setChecked(true);
        segmentedSortFilter.setChangedColor(R.id.button_failed_inventory);
      }
      
      // This is attached after the initial checks, so restoring state does not rewrite the
      // preference. On a change in the group it stores the newly checked button's tag.
      segmentedSortFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup btn, int id) {
          RadioButton rb = btn.findViewById(id);
          final String tag = (String) rb.getTag();
          segmentedSortFilter.setChangedColor(id);
          mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventoryfilter"), tag);
          DeviceListActivity.isDeviceListInvalidated = true;
        }
      });
      
      // Sort lookup values are stored as translated string and code value
      sortLookup.put(getResources().getString(R.string.device_type), "devicetype");
      // Running onCreateView again puts the same keys, which overwrites the entries rather than
      // duplicating them.
      sortLookup.put(getResources().getString(R.string.count), "Count");

      
      // Spinner sort item.
      
      String sortItemValue = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_sortitem"), "floor");
  
      Spinner spinnerSortDeviceList = rootView.findViewById(R.id.spinnerSortDeviceList_inventory);
      // The list order gives the positions that getSpinnerSelectonByString returns: the device
      // type label is 0 and the count label is 1.
      List<String> spinnerItemList = new ArrayList<String>();
      String spinnerItem = getResources().getString(R.string.device_type);
      spinnerItemList.add(spinnerItem);
      spinnerItem = getResources().getString(R.string.count);
      spinnerItemList.add(spinnerItem);
      
      ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerItemList);
      spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinnerSortDeviceList.setAdapter(spinnerArrayAdapter);
      
      // Stores the code for the picked label, not the label itself, so the saved value does not
      // depend on the display language.
      spinnerSortDeviceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        
        boolean spinner1Initialized = false;
        
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
          
          String sortItem = (String) parent.getSelectedItem();
          String code = sortLookup.get(sortItem);
          mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_sortitem"), code);
          
        }
        
        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing
        }
        
      });
      
      // This runs after the listener is attached, and setSpinners suppresses the listener so the
      // initial selection is not saved again. With the default "floor" no label maps to it, so the
      // position passed on is -1.
      setSpinners(spinnerSortDeviceList, sortItemValue);
      
      // Special case: Certain systems have special cases for the drop check box.
      
      SwitchCompat checkBoxSpecialCase = rootView.findViewById(R.id.checkBoxSpecialCase_inventory);
      
      String alertFilterAreaSetting = "";
      
      // The preference behind the switch depends on applicationType. FireScan and SuppressionScan
      // use the sound-test key. SecurityScan, SafetyScan and any other type use the impairment
      // key, and SecurityScan and SafetyScan also hide the switch. HVACScan hides it, forces it on
      // and saves Yes under its show-components key.
      if (mainActivity.applicationType.equals("FireScan") || mainActivity.applicationType.equals("SuppressionScan")) {
        alertFilterAreaSetting = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_soundtest"), "No");
      } else if (mainActivity.applicationType.equals("SecurityScan") || mainActivity.applicationType.equals("SafetyScan")) {
        checkBoxSpecialCase.setVisibility(View.INVISIBLE);
        alertFilterAreaSetting = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_impairment"), "No");
      } else if (mainActivity.applicationType.equals("HVACScan")) {
        checkBoxSpecialCase.setVisibility(View.INVISIBLE);
        checkBoxSpecialCase.setText(getResources().getString(R.string.show_components));
        alertFilterAreaSetting = "Yes";
        mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_hvac_showcomponents"), alertFilterAreaSetting);

      } else {
        alertFilterAreaSetting = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_impairment"), "No");
      }
      
      // Only the exact string Yes checks the switch; any other value leaves it off. The listener
      // is attached after this, so setting the state here writes nothing.
      if (alertFilterAreaSetting.equals("Yes")) {
        checkBoxSpecialCase.setChecked(true);
      } else {
        checkBoxSpecialCase.setChecked(false);
      }
      
      if (mainActivity.applicationType.equals("SprinklerScan")) {
        checkBoxSpecialCase.setText(getResources().getString(R.string.show_only_impairments));
      }
      
      // For FireScan and SuppressionScan this writes the same key that was read above. Every other
      // type, HVACScan included, writes the impairment key.
      checkBoxSpecialCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            if (mainActivity.applicationType.equals("FireScan") || mainActivity.applicationType.equals("SuppressionScan")) {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_soundtest"), "Yes");
            } else {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_impairment"), "Yes");
            }
          } else {
            if (mainActivity.applicationType.equals("FireScan") || mainActivity.applicationType.equals("SuppressionScan")) {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_soundtest"), "No");
            } else {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_specialcasefilter_impairment"), "No");
            }
          }
          DeviceListActivity.isDeviceListInvalidated = true;
        }
      });
      
      // System sort item. Groups the list by system type; only shown for sprinkler and suppression applications.
      
      boolean enableSystemSort = false;
      
      SwitchCompat checkBoxSystemSort = rootView.findViewById(R.id.checkBoxSystemSort_inventory);
      
      // Only SprinklerScan and SuppressionScan show the grouping switch. For other types it stays
      // invisible, no listener is attached, and its preference is left as it was.
      if (mainActivity.applicationType.equals("SprinklerScan") || mainActivity.applicationType.equals("SuppressionScan")) {
        enableSystemSort = true;
      }
      
      if (enableSystemSort == true) {
        checkBoxSystemSort.setVisibility(View.VISIBLE);
        String systemSortSetting = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventorylist_group_by_systemtype"), "No");
        if (systemSortSetting.equals("Yes")) {
          checkBoxSystemSort.setChecked(true);
        } else {
          checkBoxSystemSort.setChecked(false);
        }
        
        checkBoxSystemSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventorylist_group_by_systemtype"), "Yes");
            } else {
              mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventorylist_group_by_systemtype"), "No");
            }
            DeviceListActivity.isDeviceListInvalidated = true;
          }
        });
      } else {
        checkBoxSystemSort.setVisibility(View.INVISIBLE);
      }
      
      // Sort sequence initialization
      SegmentedRadioGroup segmentSortDirection = rootView.findViewById(R.id.segment_sort_direction_inventory);
      // Any stored value other than ASC shows the descending button as checked.
      String sortOrder = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_sortorder"), "ASC");
      if (sortOrder.equals("ASC")) {
        RadioButton ascButton = segmentSortDirection.findViewById(R.id.button_devicelist_sort_asc_inventory);
        RadioButton descButton = segmentSortDirection.findViewById(R.id.button_devicelist_sort_desc_inventory);
        ascButton.setChecked(true);
        descButton.setChecked(false);
        segmentSortDirection.setChangedColor(R.id.button_devicelist_sort_asc_inventory);
        
      } else {
        RadioButton ascButton = segmentSortDirection.findViewById(R.id.button_devicelist_sort_asc_inventory);
        RadioButton descButton = segmentSortDirection.findViewById(R.id.button_devicelist_sort_desc_inventory);
        ascButton.setChecked(false);
        descButton.setChecked(true);
        segmentSortDirection.setChangedColor(R.id.button_devicelist_sort_desc_inventory);
      }
      
      // Re-reads the stored order and writes only when it differs, so landing on the already
      // stored direction neither saves nor invalidates the list. An id that matches neither button
      // leaves the order unchanged, so nothing is written.
      segmentSortDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup btn, int id) {
          String sortOrder = mainActivity.getBRSharedPreference(mainActivity.appSpecific("preference_inventory_sortorder"), "ASC");
          String oldSortOrder = sortOrder;
          if (id == R.id.button_devicelist_sort_asc_inventory) {
            sortOrder = "ASC";
            segmentSortDirection.setChangedColor(R.id.button_devicelist_sort_asc_inventory);
          } else if (id == R.id.button_devicelist_sort_desc_inventory) {
            sortOrder = "DESC";
            segmentSortDirection.setChangedColor(R.id.button_devicelist_sort_desc_inventory);
          }
          if (!sortOrder.equals(oldSortOrder)) {
            mainActivity.setBRSharedPreference(mainActivity.appSpecific("preference_inventory_sortorder"), sortOrder);
            DeviceListActivity.isDeviceListInvalidated = true;
          }
        }
      });
      
      return rootView;
      
    }
    
    /**
     * Converts a stored sort code to a spinner position and applies it without firing the
     * selection listener.
     */
    protected void setSpinners(final Spinner spinner, final String value) {
      int itemSelection = getSpinnerSelectonByString(spinner, value);
      setSpinnerSelectionWithoutCallingListener(spinner, itemSelection);
      return;
    }
    
    /**
     * Handles a tap on a filter button. It stores the button's tag as the filter and resets both
     * special-case preferences to No. The group listener also stores the tag when the checked
     * button changes.
     */
    private class RadioClickListener implements RadioButton.OnClickListener {
  
      private InventorySortFilterActivity preferenceContext = null;
      
      public RadioClickListener(InventorySortFilterActivity context) {
        super();
        preferenceContext = context;
      }
      
      @Override
      public void onClick(View view) {
        RadioButton radioButton = (RadioButton) view;
        
        String radioButtonReturnValue = (String) radioButton.getTag();

        // When interacting with the drop filters, turn off any checkbox filters.

        preferenceContext.setBRSharedPreference(preferenceContext.appSpecific("preference_inventory_specialcasefilter_soundtest"), "No");
        preferenceContext.setBRSharedPreference(preferenceContext.appSpecific("preference_inventory_specialcasefilter_impairment"), "No");
         preferenceContext.setBRSharedPreference(preferenceContext.appSpecific("preference_inventoryfilter"), radioButtonReturnValue);
        // getView() returns this fragment's root view, which exists once onCreateView has
        // returned, as it has by any click. If the switch was on, unchecking it fires the switch's
        // own listener, which writes No again for the key of the current application type.
        SwitchCompat checkBoxSpecialCase = getView().findViewById(R.id.checkBoxSpecialCase_inventory);
        checkBoxSpecialCase.setChecked(false);
        DeviceListActivity.isDeviceListInvalidated = true;
      }
      
    }
    
  }
}
