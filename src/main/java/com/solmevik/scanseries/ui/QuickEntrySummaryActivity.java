/*
 * Shows and edits the five parts of an inspection row's location (floor, direction, location,
 * description, area/suite) and builds a one-line summary from them. The values are read from the
 * inspection record by row id, translated for display when the language is not "en", and held in
 * the current* fields. Text watchers and focus listeners on the five EditTexts write each change
 * back to the record by scan number, translated back to English where needed. Lookup buttons and a
 * quick entry screen are started for a result and handled in onActivityResult. Pressing back
 * returns the summary and the five values as result extras.
 */
package com.solmevik.scanseries.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.locationset;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuickEntrySummaryActivity extends BRActivity {

    /**
     * Keys for the result extras that onBackPressed puts on the returned intent; the summary extra
     * has every "$" removed.
     */
    public static final String EXTRA_SUMMARY = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.SUMMARY";
    public static final String EXTRA_FLOOR = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.FLOOR";
    public static final String EXTRA_LOCATION = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.LOCATION";
    public static final String EXTRA_DESCRIPTION = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DESCRIPTION";
    public static final String EXTRA_AREASUITE = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.AREASUITE";
    public static final String EXTRA_DIRECTION = "com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DIRECTION";

    private static final String TAG = "QuickEntrySummary";

    /**
     * Summary line built by updateLocationSummary: the five values joined by single spaces, with
     * the highlighted one wrapped in "$$" markers.
     */
    protected String currentLocationSummary;

    /**
     * Values as shown on screen. They are translated when the language is not "en", and converted
     * back to English only when the watchers and focus listeners write them to the record.
     */
    protected String currentFloor;
    protected String currentLocation;
    protected String currentDescription;
    protected String currentAreaSuite;
    protected String currentDirection;

    /**
     * Rows read by loadLookups for the chosen location set, one list per column; only their names
     * are kept, in the lookup lists below.
     */
    List<locationset> listFloorSet = null;
    List<locationset> listDirectionSet = null;
    List<locationset> listLocationSet = null;
    List<locationset> listDescriptionSet = null;

	/**
	 * Name lists passed to the list helper screens by ButtonOnClickListener. loadLookups appends
	 * to them without clearing, so each name appears once only while loadLookups runs once, from
	 * onCreate.
	 */
	ArrayList<String> floorLookup = new ArrayList<String>();
	ArrayList<String> directionLookup = new ArrayList<String>();
	ArrayList<String> locationLookup = new ArrayList<String>();
	ArrayList<String> descriptionLookup = new ArrayList<String>();

    /**
     * Read from the starting intent's link id extra, default 0, and sent back when the home button
     * is used. It is static, so every instance shares the value last read.
     */
    public static int linkId;
    /**
     * Shared translator; onCreate calls setup on it before any lookup when the language is not
     * "en".
     */
    TranslationAttributeType translationAttributeType = TranslationAttributeType.INSTANCE;

    /**
     * Collects the distinct locationsetid values from the locationset table through an ORMLite
     * query that selects only that column. Returns null when the table has no rows. On an
     * SQLException it logs the message and returns the list as filled so far, which is usually
     * empty.
     */
    private ArrayList<String> getLocationSetIdList() {
		ArrayList<String> data =  new ArrayList<String>();
		try {
			Dao<locationset, String> d = dbHelper.getDao(locationset.class);
			QueryBuilder<locationset, String> qb = d.queryBuilder();
			qb.distinct().selectColumns("locationsetid");

			List<locationset> entries = qb.query();
			boolean gotData = false;
			for(locationset entry : entries){
				data.add(entry.getLocationsetid());
				gotData = true;
			}
			// A list with no entries is turned into null, so callers must tell "no rows" (null)
			// apart from a failed query (empty list).
			if (!gotData) {
				data = null;
			}
		} catch (SQLException se) {
			Log.e(TAG, "" + se.getMessage());
		}
		return data;
    }

	/**
	 * Reloads the five values from the inspection record by row id. Called at start and again
	 * after the quick entry screen returns, since that screen may have changed the record.
	 */
	private void loadLocation() {
		updateLocation(dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId));
	}


	/**
	 * Fills the four lookup lists from the named location set, or from "default" when the name is
	 * empty. Floor and direction are ordered by the "sortorder" column and location and
	 * description by "name". A null name would throw at the length check, so callers pass a
	 * non-null name; onCreate reads it from a preference with "default" as fallback.
	 */
	private void loadLookups(String lookupName) {

		// Both branches make the same four queries and differ only in the set name passed.
		if (lookupName.length() > 0) {
			listFloorSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", lookupName, "floor",
					"sortorder", true, "name");
			listDirectionSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", lookupName, "direction",
					"sortorder", true, "name");
			listLocationSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", lookupName, "location",
					"name", true, "name");
			listDescriptionSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", lookupName, "description",
					"name", true, "name");
		} else {
			listFloorSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", "default", "floor",
					"sortorder", true, "name");
			listDirectionSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", "default", "direction",
					"sortorder", true, "name");
			listLocationSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", "default", "location",
					"name", true, "name");
			listDescriptionSet = dbHelper.getDatabaseLocationSetOrderByDistinct(
					applicationId, locationset.class,
					"locationsetid", "default", "description",
					"name", true, "name");
		}
		// Only the name of each row is copied, in query order, so the lists keep the sort order
		// chosen above.
		Iterator<locationset> it = listFloorSet.iterator();
		while (it.hasNext()) {
			locationset currentLocationSet = it.next();
			floorLookup.add(currentLocationSet.getName());
		}
		it = listDirectionSet.iterator();
		while (it.hasNext()) {
			locationset currentLocationSet = it.next();
			directionLookup.add(currentLocationSet.getName());
		}
		it = listLocationSet.iterator();
		while (it.hasNext()) {
			locationset currentLocationSet = it.next();
			locationLookup.add(currentLocationSet.getName());
		}
		it = listDescriptionSet.iterator();
		while (it.hasNext()) {
			locationset currentLocationSet = it.next();
			descriptionLookup.add(currentLocationSet.getName());
		}
	}

    /**
     * Copies the five location columns from an inspection record into the current* fields and
     * refreshes the screen. Missing columns become empty strings, so the summary shows "" rather
     * than "null". For example, floor "2" with no direction gives "2  Hall Door A1", with two
     * spaces.
     */
    private void updateLocation(HashMap<String, Object> rec) {

        String floor = (String) rec.get("floor");
        String direction = (String) rec.get("direction");
        String location = (String) rec.get("location");
        String description = (String) rec.get("description");
        String areaSuite = (String) rec.get("areasuite");

        if (floor == null) {
            floor = "";
        }
        if (direction == null) {
            direction = "";
        }
        if (location == null) {
            location = "";
        }
        if (description == null) {
            description = "";
        }
        if (areaSuite == null) {
            areaSuite = "";
        }

        // Stored values are translated for display. The watchers convert edited text back to
        // English before saving, so the record keeps English values.
        if (!language.equals("en")) {
            currentFloor =
                    translationAttributeType.lookupAttributeTypeLanguageTranslation(applicationType, floor);
            currentDirection =
                    translationAttributeType.lookupAttributeTypeLanguageTranslation(applicationType, direction);
            currentLocation =
                    translationAttributeType.lookupAttributeTypeLanguageTranslation(applicationType, location);
            currentDescription =
                    translationAttributeType.lookupAttributeTypeLanguageTranslation(applicationType, description);
            currentAreaSuite =
                    translationAttributeType.lookupAttributeTypeLanguageTranslation(applicationType, areaSuite);
        } else {
            currentFloor = floor;
            currentDirection = direction;
            currentLocation = location;
            currentDescription = description;
            currentAreaSuite = areaSuite;
        }
        // Index 4 rebuilds the summary with no "$$" markers, so nothing is highlighted after a
        // load.
        updateLocationSummary(4);
    }

    /**
     * Update/refresh the location summary, including each element plus the highlighted
	 * element of the summary
	 * @param index
     */
    private void updateLocationSummary(int index) {
		// highlight the element associated with index
        EditText editFloor = (EditText) findViewById(R.id.editFloor);
		// Each block runs only when its EditText is in the layout. The summary is rebuilt only
		// when the index matches a present field, so an index outside 0–4 leaves the previous
		// summary text in place.
		if (editFloor != null) {
			editFloor.setText(currentFloor);
			if (index == 0) {
				currentLocationSummary = String.format(
						"$$%s$$ %s %s %s %s", currentFloor, currentDirection, currentLocation, currentDescription, currentAreaSuite);
			}
		}
        EditText editDirection = (EditText) findViewById(R.id.editDirection);
		if (editDirection != null) {
			editDirection.setText(currentDirection);
			if (index == 1) {
				currentLocationSummary = String.format(
						"%s $$%s$$ %s %s %s", currentFloor, currentDirection, currentLocation, currentDescription, currentAreaSuite);
			}
		}
        EditText editLocation = (EditText) findViewById(R.id.editLocation);
		if (editLocation != null) {
			editLocation.setText(currentLocation);
			if (index == 2) {
				currentLocationSummary = String.format(
						"%s %s $$%s$$ %s %s", currentFloor, currentDirection, currentLocation, currentDescription, currentAreaSuite);
			}
		}
        EditText editDescription = (EditText) findViewById(R.id.editDescription);
		if (editDescription != null) {
			editDescription.setText(currentDescription);
			if (index == 3) {
				currentLocationSummary = String.format(
						"%s %s %s $$%s$$ %s", currentFloor, currentDirection, currentLocation, currentDescription, currentAreaSuite);
			}
		}
        EditText editAreaSuite = (EditText) findViewById(R.id.editAreaSuite);
		if (editAreaSuite != null) {
			editAreaSuite.setText(currentAreaSuite);
			// Unlike indexes 0–3, index 4 adds no markers, so the area/suite value is never
			// highlighted.
			if (index == 4) {
				currentLocationSummary = String.format(
						"%s %s %s %s %s", currentFloor, currentDirection, currentLocation, currentDescription, currentAreaSuite);
			}
		}
        // setText on each field above fires the TextWatchers that onCreate attaches, so after
        // onCreate every refresh also writes all five values back to the record.
        EditText summaryLoc = (EditText) findViewById(R.id.editLocationSummary);
		if (summaryLoc != null) {
			// The "$$" token and a yellow background span go to CommonUtils.setSpanBetweenTokens.
			// For index 1 with values 2, N, Hall, Door, A1 the input is "2 $$N$$ Hall Door A1".
			summaryLoc.setText(CommonUtils.setSpanBetweenTokens(currentLocationSummary,  "$$", new BackgroundColorSpan(Color.YELLOW)));
		}
    }

	/**
	 * Handles results from the quick entry screen, the location set chooser and the four list
	 * helper screens. Only the four list helper codes are checked against RESULT_OK; the first two
	 * branches run whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String locationImagePath;

		// The quick entry screen writes to the record itself, so the values are reloaded from the
		// database, not from the result intent.
		if (requestCode == SSConstants.REQUEST_CODE_LOCATIONQUICKENTRY) {
			loadLocation();
		} else if (requestCode == SSConstants.REQUEST_CODE_LOCATIONSET) {
			// The chosen location set name is stored as the default set preference. It is read
			// only in onCreate, so the lookup lists change on the next start of this screen.
			locationImagePath = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
			setBRSharedPreference(appSpecific(
					"preference_defaultlocationset"), locationImagePath);
		} else if (resultCode == RESULT_OK) {
			// Each list helper branch shows the chosen value, stores it and writes it to the
			// record as received, with no English conversion. The setText call also fires the
			// field's watcher, which writes it again with conversion.
			if (requestCode == SSConstants.REQUEST_CODE_FLOOR) {
				locationImagePath = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT");
				EditText locFloor = (EditText) findViewById(R.id.editFloor);
				if (locFloor != null) {
					locFloor.setText(locationImagePath);
				}
				currentFloor = locationImagePath;
				dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor", locationImagePath);
			}
			if (requestCode == SSConstants.REQUEST_CODE_DIRECTION) {
				locationImagePath = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT");
				EditText locDirection = (EditText) findViewById(R.id.editDirection);
				if (locDirection != null) {
					locDirection.setText(locationImagePath);
				}
				currentDirection = locationImagePath;
				dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction", locationImagePath);
			}
			if (requestCode == SSConstants.REQUEST_CODE_LOCATION) {
				locationImagePath = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT");
				EditText locLocation = (EditText) findViewById(R.id.editLocation);
				if (locLocation != null) {
					locLocation.setText(locationImagePath);
				}
				currentLocation = locationImagePath;
				dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location", locationImagePath);
			}
			if (requestCode == SSConstants.REQUEST_CODE_DESCRIPTION) {
				locationImagePath = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperFavActivity.LISTHELPERRESULT");
				EditText locDescription = (EditText) findViewById(R.id.editDescription);
				if (locDescription != null) {
					locDescription.setText(locationImagePath);
				}
				currentDescription = locationImagePath;
				dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description", locationImagePath);
			}
			// The request code is passed as the highlight index, so highlighting follows only if a
			// request code equals 0–4.
			updateLocationSummary(requestCode);
		}
	}

	/**
	 * Returns the location to the caller. The summary is rebuilt unhighlighted first, and the
	 * incoming intent is reused as the result intent with the extras added.
	 */
	@Override
	public void onBackPressed() {
		updateLocationSummary(4);
		Intent resultIntent = getIntent();
		// replaceAll strips every "$", both the "$$" markers and any "$" typed into a field.
		resultIntent.putExtra(EXTRA_SUMMARY, currentLocationSummary.replaceAll("\\$", ""));
		resultIntent.putExtra(EXTRA_FLOOR, currentFloor);
		resultIntent.putExtra(EXTRA_LOCATION, currentLocation);
		resultIntent.putExtra(EXTRA_AREASUITE, currentAreaSuite);
		resultIntent.putExtra(EXTRA_DESCRIPTION, currentDescription);
		resultIntent.putExtra(EXTRA_DIRECTION, currentDirection);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Sets up the toolbar and translation, loads lookups and the stored location, then attaches
	 * listeners. Values are loaded before the watchers are attached, so the first setText calls do
	 * not write back to the record.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_entry_summary);

		setTitle(this.getResources().getText(R.string.location).toString());
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (myToolbar != null) {
			setSupportActionBar(myToolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// Must run before loadLocation, which translates the stored values through this object.
		if (!language.equals("en")) {
			translationAttributeType.setup(this, applicationId,
				applicationType, language);
		}

		Intent listHelperChooser = getIntent();
		linkId = listHelperChooser.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", 0);

		// The location set name comes from a per-application preference, falling back to
		// "default".
		String lookupLocationSetName = getBRSharedPreference(appSpecific(
				"preference_defaultlocationset"), "default");
		loadLookups(lookupLocationSetName);
		loadLocation();

        EditText summaryLoc = (EditText) findViewById(R.id.editLocationSummary);
        if (summaryLoc != null) {
            // Sets the summary as plain text, replacing the spanned text set by
            // updateLocationSummary; after a load it has no markers anyway.
            summaryLoc.setText(currentLocationSummary);
		}

        EditText editFloor = (EditText) findViewById(R.id.editFloor);
        // On losing focus with non-empty text the floor is stored, written in English when the
        // language is not "en", and highlighted in the summary as index 0. Empty text is ignored
        // here, though the watcher below has already saved it.
        editFloor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String floorString =
                            ((EditText) v).getText().toString();
                    if (floorString != null && !floorString.isEmpty()) {
                        currentFloor = floorString;
                        if (!language.equals("en")) {
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor",
                                    translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentFloor));
                        } else {
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor", currentFloor);
                        }
                        updateLocationSummary(0);
                    }
                }
            }
        });
        // Saves every change to the floor text as it is made, empty text included, so the record
        // follows each keystroke. The summary is not rebuilt here; that waits for the focus loss.
        editFloor.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				currentFloor = s.toString();
				if (!language.equals("en")) {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor",
							translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentFloor));
				} else {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor", currentFloor);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});

		EditText editDirection = (EditText) findViewById(R.id.editDirection);
		// Same pattern as the floor listeners, using the "direction" column and highlight index 1.
		editDirection.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String directionString =
							((EditText) v).getText().toString();
					if (directionString != null && !directionString.isEmpty()) {
						currentDirection = directionString;
						if (!language.equals("en")) {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction",
									translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentDirection));
						} else {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction", currentDirection);
						}
						updateLocationSummary(1);
					}
				}
			}
		});
		editDirection.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				currentDirection = s.toString();
				if (!language.equals("en")) {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction",
							translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentDirection));
				} else {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction", currentDirection);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});

		EditText editLocation = (EditText) findViewById(R.id.editLocation);
		// Same pattern, using the "location" column and highlight index 2.
		editLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String locationString =
							((EditText) v).getText().toString();
					if (locationString != null && !locationString.isEmpty()) {
						currentLocation = locationString;
						if (!language.equals("en")) {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location",
									translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentLocation));
						} else {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location", currentLocation);
						}
						updateLocationSummary(2);
					}
				}
			}
		});
		editLocation.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				currentLocation = s.toString();
				if (!language.equals("en")) {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location",
							translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentLocation));
				} else {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location", currentLocation);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});

		EditText editDescription = (EditText) findViewById(R.id.editDescription);
		// Same pattern, using the "description" column and highlight index 3.
		editDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String descriptionString =
							((EditText) v).getText().toString();
					if (descriptionString != null && !descriptionString.isEmpty()) {
						currentDescription = descriptionString;
						if (!language.equals("en")) {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description",
									translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentDescription));
						} else {
							dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description", currentDescription);
						}
						updateLocationSummary(3);
					}
				}
			}
		});
		editDescription.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				currentDescription = s.toString();
				if (!language.equals("en")) {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description",
							translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentDescription));
				} else {
					dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description", currentDescription);
				}
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});

        EditText editAreaSuite =
                (EditText) findViewById(R.id.editAreaSuite);
        // Same pattern, using the "areasuite" column. Index 4 rebuilds the summary with no
        // highlight.
        editAreaSuite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String areaSuiteString =
                            ((EditText) v).getText().toString();
                    if (areaSuiteString != null && !areaSuiteString.isEmpty()) {
                        currentAreaSuite = areaSuiteString;
                        if (!language.equals("en")) {
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "areasuite", translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentAreaSuite));
                        }  else {
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "areasuite", currentAreaSuite);
                        }
                        updateLocationSummary(4);
                    }
                }
            }
        });

        editAreaSuite.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                currentAreaSuite = s.toString();
                if (!language.equals("en")) {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "areasuite",
                            translationAttributeType.lookupAttributeTypeEnglish(applicationType, currentAreaSuite));
                } else {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "areasuite", currentAreaSuite);
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

		// Area/suite has no lookup button, so only four list helper screens can be opened from
		// here.
		ImageButton button = (ImageButton) findViewById(R.id.btnFloorLookup);
		button.setOnClickListener(new ButtonOnClickListener(
				"floor"));
		button = (ImageButton) findViewById(R.id.btnDirectionLookup);
		button.setOnClickListener(new ButtonOnClickListener(
				"direction"));
		button = (ImageButton) findViewById(R.id.btnLocationLookup);
		button.setOnClickListener(new ButtonOnClickListener(
				"location"));
		button = (ImageButton) findViewById(R.id.btnDescriptionLookup);
		button.setOnClickListener(new ButtonOnClickListener(
				"description"));

		Button quickEntryButton = (Button) findViewById(R.id.btnQuickEntry);
		quickEntryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startQuickEntryActivity();
			}
		});

		// When the "always use quick entry" preference is on, the quick entry screen opens as soon
		// as this screen is created.
		Boolean alwaysUseQE = getBRSharedPreferenceBoolean("preference_alwaysusequickentry", Boolean.FALSE);

		CheckBox toggleAlwaysUseQE = (CheckBox)findViewById(R.id.chkAlwaysUseQE);
		// The listener is attached before setChecked below, so that call writes the preference
		// again with the same value.
		toggleAlwaysUseQE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setBRSharedPreferenceBoolean("preference_alwaysusequickentry", isChecked);
			}
		});

		if (alwaysUseQE) {
			toggleAlwaysUseQE.setChecked(true);
			startQuickEntryActivity();
		} else {
			toggleAlwaysUseQE.setChecked(false);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_quick_entry_summary, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button returns only the link id, with none of the location extras that
			// onBackPressed sends, and saves nothing extra before finishing.
			case android.R.id.home: {
				Intent resultIntent = getIntent();
				resultIntent.putExtra("com.solmevik.ScanSeries.EXTRA_LINKID", linkId);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				return (true);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the soft keyboard each time the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.hideKeyboard(this);
	}

	/**
	 * Writes the text of the five fields to the record as shown, with no English conversion.
	 * Floor, direction, location and description are always written when present.
	 */
	protected void saveBeforeQuit() {
		EditText edit = (EditText) findViewById(R.id.editFloor);
		if (edit != null) {
			dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "floor", edit.getText().toString());
		}
		edit = (EditText) findViewById(R.id.editDirection);
		if (edit != null) {
			dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "direction", edit.getText().toString());
		}
		edit = (EditText) findViewById(R.id.editLocation);
		if (edit != null) {
			dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "location", edit.getText().toString());
		}
		edit = (EditText) findViewById(R.id.editDescription);
		if (edit != null) {
			dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "description", edit.getText().toString());
		}
		edit = (EditText) findViewById(R.id.editAreaSuite);
		// Area/suite is written only when its text length differs from currentAreaSuite, so an
		// edit of the same length (for example "A1" to "B2") is not written here.
		if (edit != null
				&& edit.getText().toString().length() != currentAreaSuite
				.length()) {
			currentAreaSuite = edit.getText().toString();
			dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "areasuite", currentAreaSuite);
		}
	}

	/**
     * Start an activity to perform quick entry for the floor, direction, location, and
	 * description fields.
	 *
	 */
	protected void startQuickEntryActivity() {
		// The quick entry screen gets the application type, building, inspection, scan number and
		// row id, so it can edit the same record. Its result is handled in onActivityResult, which
		// reloads the values.
		Intent mIntent = new Intent(this, LocationQuickEntryActivity.class);
		mIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
		mIntent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId);
		mIntent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId);
		mIntent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber);
		mIntent.putExtra("com.solmevik.ScanSeries.ROWID", rowId);
		/**
		 * The method startActivityForResult expects the intent object, and a request code
		 * request code is useful for what is called an inbound Intent, An intent that retrieves a result
		 */
		startActivityForResult(mIntent, SSConstants.REQUEST_CODE_LOCATIONQUICKENTRY);
	}

	/**
	 * One click listener per lookup button, chosen by a fixed key string; "save" simply finishes
	 * the screen.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {

		/**
		 * Key that selects the branch in onClick; it is matched with equals, so an unknown key
		 * does nothing.
		 */
		String which;

		ButtonOnClickListener(String which) {
			this.which = which;
		}

		@Override
		public void onClick(View view) {

			if (which.equals("save")) {
				finish();
			}
			// Each branch opens the list helper with the matching lookup list, its request code
			// and the current value. The choice returns through onActivityResult under that same
			// request code.
			if (which.equals("floor")) {
				CommonUtils.startListHelperFav(QuickEntrySummaryActivity.this,
						getString(R.string.quickentry_location_floor), floorLookup, SSConstants.REQUEST_CODE_FLOOR,
						currentFloor);
			}
			if (which.equals("direction")) {
				CommonUtils.startListHelperFav(QuickEntrySummaryActivity.this,
						getString(R.string.quickentry_location_direction), directionLookup, SSConstants.REQUEST_CODE_DIRECTION,
						currentDirection);
			}
			if (which.equals("location")) {
				CommonUtils.startListHelperFav(QuickEntrySummaryActivity.this,
						getString(R.string.quickentry_location_location), locationLookup, SSConstants.REQUEST_CODE_LOCATION,
						currentLocation);
			}
			if (which.equals("description")) {
				CommonUtils.startListHelperFav(QuickEntrySummaryActivity.this,
						getString(R.string.quickentry_location_description), descriptionLookup, SSConstants.REQUEST_CODE_DESCRIPTION,
						currentDescription);
			}
		}
	}

}
