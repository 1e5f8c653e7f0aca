/*
 * Shows a screen of combo and text fields for one inspection record, described by comma-separated
 * intent extras, and saves each edit to the inspection table. onCreate copies the extras and the
 * loaded inspection row into static fields, then adds PlaceholderFragment, which reads those
 * statics to build a MultiComboArrayAdapter over the list view. A combo pick made from an adapter
 * row comes back through onActivityResult, which shows it in that row and writes it to the
 * database and the shared inspection map.
 */
package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.language.TranslationAttributeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiComboActivity extends BRActivity {
	public final static String EXTRA_MULTICOMBO_SET = "com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_SET";
	public final static String EXTRA_MULTICOMBO_LABELS = "com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_LABELS";
    public final static String EXTRA_MULTICOMBO_DB = "com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_DB";
	public final static String EXTRA_MULTICOMBO_TITLE = "com.solmevik.scanseries.ui.MultiComboActivity.EXTRA_MULTICOMBO_TITLE";
    /**
     * Static so the nested fragment can read them without an activity reference; each onCreate
     * overwrites them with the newest screen's values.
     */
    private static String set;
	private static String labels;
	private static String db;
	/**
	 * The adapter receives this same map object, so writes made here and in the adapter stay in
	 * step.
	 */
	private static HashMap<String,Object> inspection;

	private final TranslationAttributeType translationAttributeType = TranslationAttributeType.INSTANCE;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	        case SSConstants.REQUEST_CODE_COMBOBOX:
	            if (RESULT_OK == resultCode) {
					// The tag and link id are the ones handed to the list helper; in this screen's
					// adapter they are the database field name and the row position.
					String Result = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
					String tagID = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG");
					int linkID = data.getIntExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", 0);

					// Row views carry their list position as id, so the row is found only while it
					// is in the view hierarchy; the database and map are updated either way.
					LinearLayout v = findViewById(linkID);

					EditText editText = v != null ? v.findViewById(R.id.editComboEntryText) : null;
					// Choosing the remove entry clears the field and stores an empty string
					// instead of the entry's text.
					if (Result.equals(getString(R.string.remove_item))) {
						if (editText != null)
							editText.setText("");
						Result = "";
					}
					else if (editText != null)
						editText.setText(Result);

					// For other languages the shown text stays localized, but the stored value is
					// first converted to its English form.
					if (!language.equals("en")) {
						Result = translationAttributeType.lookupAttributeTypeEnglish(applicationType, Result);

						dbInspectHelper.updateInspection(inspectionTableName, scanNumber, tagID, Result);
						inspection.put(tagID, Result);
					}
					else {
						dbInspectHelper.updateInspection(inspectionTableName, scanNumber, tagID, Result);
						inspection.put(tagID, Result);
					}

				}
	        break;
		}
	}
	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		set = i.getStringExtra(EXTRA_MULTICOMBO_SET);
		labels = i.getStringExtra(EXTRA_MULTICOMBO_LABELS);
        db = i.getStringExtra(EXTRA_MULTICOMBO_DB);
        setTitle(i.getStringExtra(EXTRA_MULTICOMBO_TITLE));
		inspection = dbInspectHelper.getInspectionByRowID(inspectionTableName, rowId);

		setContentView(R.layout.activity_multi_combo);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		if (toolbar != null)
			setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Only on a fresh start; after recreation the fragment manager restores the fragment,
		// which rebuilds its list from the statics reassigned above.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();

		}

	}

	public static class PlaceholderFragment extends Fragment {



		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View customFragmentView = inflater.inflate(
					R.layout.fragment_multi_combo, container, false);

			MultiComboActivity activity = (MultiComboActivity)getActivity();

			ListView listCombos = customFragmentView.findViewById(R.id.listCombos);
			if (listCombos != null) {
				List<String> listCombosEntries = new ArrayList<String>();
				// The first label is dropped: labels "Title,Size,Color" give rows Size and Color
				// at positions 0 and 1, and the adapter indexes its field and set lists by those
				// positions from 0.
				String[] splitLabels = MultiComboActivity.labels.split(",");
				// Skip the first label
				boolean skipFirst = false;
				for(String label : splitLabels) {
					if (!skipFirst)
					{
						skipFirst = true;
						continue;
					}

					listCombosEntries.add(label);
				}

				MultiComboArrayAdapter listCombosAdapter = new 
						MultiComboArrayAdapter(activity, listCombosEntries, activity.applicationId, MultiComboActivity.set, MultiComboActivity.db, MultiComboActivity.inspection);

				listCombos.setAdapter(listCombosAdapter);
			}
			return customFragmentView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_multi_combo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
