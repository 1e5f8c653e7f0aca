/*
 * Shows the pump tests linked to the current scan number and lets the user add a new one. onCreate
 * builds a table schema from the application's schema columns. The create menu item uses that
 * schema to make the inspection table when it is missing, inserts a pump-test row numbered by
 * getNextScanNumber, and opens the edit screen for it. Each onResume swaps in a fresh
 * PlaceholderFragment, which queries pump tests by link id and binds them to PumpTestListAdapter.
 * Tapping a row opens the same edit screen for that row's device id.
 */
package com.solmevik.scanseries;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.db.schemacolumn;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PumpTestListActivity extends BRActivity {
    private static final String TAG = "PumpTestListActivity";

	private String createTableSchema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_test);
        setTitle(R.string.title_activity_pump_test);
		List<schemacolumn> schemaColumns =  dbHelper.getDatabaseList(applicationId, schemacolumn.class );
        // Built once here so that createPumpTest can create the inspection table later, which it
        // needs only when the table does not exist yet.
        createTableSchema = dbInspectHelper.createInspectionSchema(schemaColumns, inspectionTableName);

    }


	private void createPumpTest() {
		// Numbering continues from the latest row that is flagged ispumptest or has device type
		// Pump Test.
		String newPumpTestNumber = getNextScanNumber("pT-<", "ispumptest", "Pump Test");

		// The new row is linked to the current scan number, marked tested, passed and completed,
		// and flagged as a pump test so the next getNextScanNumber call finds it.
		HashMap<String,Object> newData = new HashMap<>();
		newData.put("scannumber",newPumpTestNumber);
		newData.put("linkscannumber",scanNumber);
		newData.put("buildingid",buildingId);
		newData.put("inspectionid",inspectionId);
		newData.put("scanned","0");
		newData.put("devicetype","Pump Test");
		newData.put("deleted","0");
		newData.put("inspectiondate",CommonUtils.getTimeStampString());
		newData.put("tested","1");
		newData.put("passed","1");
		newData.put("service", "Completed");
		newData.put("ispumptest", "1");
        newData.put("strattribute1", "Pump Rating");
		// If creating the missing table fails, no row is inserted and no editor opens.
		if (CommonDBUtils.tableExists(dbInspectHelper,inspectionTableName)) {
			dbInspectHelper.createDevice(inspectionTableName,newData);
			// The row must be inserted first, because startDeviceEditActivity looks up its row id
			// by scan number.
			startDeviceEditActivity(false,newPumpTestNumber);

		} else {
			if (dbInspectHelper.createBuildingInspectionTable(createTableSchema,inspectionTableName)) {
				dbInspectHelper.createDevice(inspectionTableName,newData);
				startDeviceEditActivity(false,newPumpTestNumber);
			}
		}
	}


	/**
	 * Get next sequential scan number from database. If none exist, the prefix followed by 0000 is returned.
	 * @param scannumberPrefix
	 */

	private String getNextScanNumber(String scannumberPrefix,String ispumptest, String devicetype) {
		// get last scan number saved in database
		String next;
		try {
			// ifnull treats a missing flag as 0, and ordering by rowid descending picks the most
			// recently inserted matching row, which is not always the highest number.
			String queryNext = String.format("SELECT scannumber FROM %s WHERE ifnull(%s,0) = 1  OR devicetype='%s' ORDER BY rowid DESC LIMIT 1;",inspectionTableName,ispumptest,devicetype);
			GenericRawResults<String[]> rawResults = dbInspectHelper.queryRaw(queryraw.class,queryNext);
			if (rawResults != null) {
				// get records from query
				try {
					List<String[]> results = rawResults.getResults();
					if (results.size() > 0) {
						String[] resultArray = results.get(0);
						if (resultArray[0] != null) {
							// When the trimmed value is longer than four characters, the first
							// four are dropped; e.g. pT-<0007 gives 0007, parsed as 7, incremented
							// to 8, formatted as pT-<0008. %04d pads to at least four digits, so
							// 10000 keeps all five.
							String result = resultArray[0].trim().length() > 4 ? resultArray[0].trim().substring(4) : resultArray[0].trim();
							int nextScanNumber = Integer.parseInt(result);
							// increment by 1
							nextScanNumber += 1;
							// return new scan number with prefix
							next = String.format("%s%04d", scannumberPrefix, nextScanNumber);
							return next;
						}
					}
				} catch (SQLException e) {
					Log.e(TAG,""+e.getMessage() );
				}
			}
		} catch (SQLException e) {
			Log.e(TAG,""+e.getMessage() );
		}
		// Reached when there are no rows, the first value is null, or either query step throws;
		// numbering then starts at 0000.
		return scannumberPrefix + "0000";
	}

	/**
	 * Passes the inspection context and the chosen device's scan number to DeviceEditActivityTwo;
	 * any exception, including one from the row id lookup, is only logged and this screen stays
	 * open.
	 */
	private void startDeviceEditActivity(boolean scanned,String scanNumber) {
		Log.d("startDeviceEdit2",String.format("scanNumber: %s",scanNumber));
		try {
			Intent intent = new Intent(this, DeviceEditActivityTwo.class);
			intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber);
			intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
			intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId);
			intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName);
			intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId);
			intent.putExtra("com.solmevik.ScanSeries.ROWID",dbInspectHelper.getInspectionRowIDByScanNumber(inspectionTableName,scanNumber));
			intent.putExtra("com.solmevik.ScanSeries.ISSCANNED", scanned);
			intent.putExtra("com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE","Pump Test");
			startActivityForResult(intent, SSConstants.REQUEST_CODE_EDITDEVICE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (Exception e) {
			Log.e("startDE2Activity", "" + e.getMessage());
		}

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_list_pumptest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                finish();
                return true;
			case R.id.menu_create_pumptest:
				createPumpTest();
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


	@Override
	protected void onResume() {
		super.onResume();
		// A new fragment on every resume re-runs the database query, so rows added or edited in
		// the editor appear when this screen comes back.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new PlaceholderFragment())
				.commit();
	}


	/**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        // scannumber of current item
        private String scanNumber;


        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_pumptest, container, false);
            final PumpTestListActivity mainActivity = (PumpTestListActivity) getActivity();
            // Retrieve selected device from Bundle of savedInstance if available (Orientation change)
            if (savedInstanceState != null) {
                scanNumber = savedInstanceState.getString("pumplist_scannumber");
            }
            else {
                // get scan number of the current item from the activity
                scanNumber = mainActivity.scanNumber;
            }
			// Installs the layout's toolbar as the action bar with Up enabled; Up is handled as
			// finish in onOptionsItemSelected.
			Toolbar toolbar = rootView.findViewById(R.id.my_toolbar);
			if (toolbar != null) {
				mainActivity.setSupportActionBar(toolbar);
				mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				mainActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
			}

			ListView listView = rootView.findViewById(R.id.listPumpTests);
            if (listView != null) {
                String[] deviceIds = null;
				List<PumpTest> pumpTestList = null;
				// Without a link scan number nothing is queried, and the list gets no adapter or
				// click handler.
				if (scanNumber != null) {
					pumpTestList = mainActivity.dbInspectHelper.getPumpTestByLinkId(mainActivity.inspectionTableName, scanNumber);
				}

				if (pumpTestList != null) {
					int counter = 0;
					// deviceIds follows the order of pumpTestList, so the adapter's string at a
					// position is the device id of the pump test drawn at that position.
					deviceIds = new String[pumpTestList.size()];
					for (PumpTest pumpTest: pumpTestList) {
						deviceIds[counter] = pumpTest.getDeviceId();
						counter++;
					}
					// A one-element array lets the anonymous click listener reach the adapter
					// through a final local.
					final PumpTestListAdapter[] adapter = new PumpTestListAdapter[1];
                    adapter[0] = new PumpTestListAdapter(mainActivity, pumpTestList, deviceIds);
                    listView.setAdapter(adapter[0]);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                            Log.d(TAG, "onClickItemListener - you clicked " + adapter[0].getItem(position));
							if ( adapter[0].getItem(position) != null) {
								// The row's device id serves as the scan number that opens that
								// pump test in the editor.
								mainActivity.startDeviceEditActivity(false,adapter[0].getItem(position));
							}

						}
                    });

                }
            }

            return rootView;
        }


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Keeps the link scan number across recreation so onCreateView can reload the same
            // list.
            outState.putString("pumplist_scannumber",scanNumber);
        }

    }
}
