/*
 * Builds one list row per label for the multi-combo screen, either a free-text field or a combo
 * with a picker button, and saves edits to the inspection table. Each row is keyed by a database
 * field name taken by position from the comma-separated field list, and shows that field's value
 * from the shared inspection map. Choices for all sets are loaded once in the constructor and
 * filtered per row by set name. Text is saved when a field loses focus; combo picks return through
 * the hosting activity's onActivityResult.
 */
package com.solmevik.scanseries.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.lookup;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiComboArrayAdapter extends ArrayAdapter<String> {
 
	private final Activity context;
	private final List<String> list;
	protected ScanDBHelper dbHelper;
	protected InspectDBHelper dbInspectHelper;
 	protected HashMap<String,Object> inspection;
	private String[] sets;
	private String[] dbFields;

	protected MultiComboActivity multiComboActivity;
	private List<lookup> listLookups;

	static class ViewHolder {
		protected TextView text1;
		protected EditText editText1;
	}

    public static final String CONTROL_TEXTBOX = "textbox";
    public static final String CONTROL_TEXTBOXNUMERIC = "textboxNumeric";
    public static final String CONTROL_COMBO = "combo";
    public static final String CONTROL_MULTICOMBO = "multicombo";

 
	public MultiComboArrayAdapter(Activity context,  List<String> list, int applicationId, String sets, String dbFields, HashMap<String,Object> inspection) {

		super(context, R.layout.layout_deviceedit_combo, list);		
		this.context = context;
		this.list = list;
		this.sets = sets.split(",");
		this.dbFields = dbFields.split(",");
		// The context must be a MultiComboActivity; the database helpers, table name and scan
		// number used when saving all come from it.
		this.multiComboActivity = (MultiComboActivity)context;
		this.dbHelper = this.multiComboActivity.dbHelper;
		this.dbInspectHelper = this.multiComboActivity.dbInspectHelper;
		this.inspection = inspection;

		// Loaded once for every set; getView filters this list each time it builds a row.
		this.listLookups = dbHelper.getDatabaseList(applicationId, lookup.class);

	}

	protected View createComboControl(ViewGroup rowInflator, String label, String value, int position, View.OnClickListener clickListener, View.OnFocusChangeListener changeListener) {

		View uiRowView = inflateLinearLayout(R.layout.layout_deviceedit_combo, position, rowInflator);

		TextView tv = uiRowView.findViewById(R.id.tvEntryLabel);
		if (tv != null) {
			tv.setText(label);
		}

		ImageButton btnAction = uiRowView.findViewById(R.id.btnAction);
		if (btnAction != null)
			btnAction.setOnClickListener(clickListener);

		EditText editText = uiRowView.findViewById(R.id.editComboEntryText);
		if (editText != null) {
			editText.setText(value);
			if (changeListener != null)
				editText.setOnFocusChangeListener(changeListener);
		}

		// The position as view id lets onActivityResult find this row by its link id and lets
		// getView tell whether a recycled view is already this row.
		uiRowView.setId(position);
		return uiRowView;
	}

	protected View inflateLinearLayout(int layoutResId, int position, ViewGroup rowInflator) {
		// Inflated without attaching, since the list view adds the returned row itself.
		return LayoutInflater.from(context).inflate(layoutResId, rowInflator, false);
	}

	protected View createEditTextControl(boolean isNumeric, ViewGroup rowInflator, String tag, String label, String value, int position, View.OnFocusChangeListener changeListener) {

		View uiRowView = inflateLinearLayout(R.layout.layout_deviceedit_edittext, position, rowInflator);

		ImageButton btnActionCamera = uiRowView.findViewById(R.id.btnActionCamera);
		if (btnActionCamera != null) {
			btnActionCamera.setVisibility(View.GONE);
		}

		TextView tv = uiRowView.findViewById(R.id.tvEntryLabel);
		if (tv != null) {
			tv.setText(label);
		}

		EditText editText = uiRowView.findViewById(R.id.editEntryText);
		if (editText != null) {
			// The tag holds the database field name.
			editText.setTag(tag);
			editText.setText(value);
			if (changeListener != null)
				editText.setOnFocusChangeListener(changeListener);
		}

		uiRowView.setId(position);
		return uiRowView;
	}

	protected View createLabeledEditText(String tag, String label, String value,
										 int position, ViewGroup rowInflator) {
		return createEditTextControl(false, rowInflator, tag, label, value, position, new ComboFocusChangeListener(tag));
	}

    @Override
	public View getView(int position, View view, ViewGroup rowInflator) {
		View rowView = view;

		String label = this.list.get(position);
		String set = this.sets[0];
		// One set name serves every row unless the list gives one per position: with sets "sizes"
		// all rows use sizes; with "a,b" three rows get a, b, then a again, as position 2 is past
		// the end.
		if ((position > 0) && (this.sets.length > position))
			set = this.sets[position];

		// Unlike sets, fields have no fallback, so the field list needs an entry for every row.
		String db = this.dbFields[position];

		// Null when the inspection row has no entry for this field.
		String value = (String) this.inspection.get(db);


		View v = view;
		// Rows are built and filled unless the recycled view is this position's own row, which
		// is returned unchanged.
		if(rowView == null || rowView.getId() != position) {

			final ArrayList<String> items = new ArrayList<>();

			for (lookup lookup : listLookups)
			{
				// Only lookup rows whose id equals the row's set name become choices, kept in list
				// order.
				if (!lookup.getId().equals(set))
					continue;

				items.add(lookup.getValue());
			}

			Log.d("MultiComboArrayAdapter",String.format("Creating control %s to %s", db, value));

			// The set name "none" marks a free-text field; any other name gives a combo, even when
			// no lookups match and the choice list is empty.
			if (set.equals("none"))
				v = createLabeledEditText(db, label, value, position, rowInflator);
			else
				v = createComboControl(rowInflator, label, value,
                        position, new ComboClickListener(items, SSConstants.REQUEST_CODE_COMBOBOX, "", db, position, value),
						new ComboFocusChangeListener(db));


		} else {
			v = view;
		}

		return v;
	}

	private class ComboClickListener implements View.OnClickListener  {
		ArrayList<String> list;
		int requestCode;
		String set;
		String tag;
		int linkId;
		String value;

		public ComboClickListener(ArrayList<String> list, int requestCode, String set, String tag, int position, String value)
		{
			this.list = list;
			this.requestCode = requestCode;
			this.linkId = position;
			this.set = set;
			this.tag = tag;
			this.value = value;
		}

		@Override
		public void onClick(View v) {

			// Opens the list helper with this row's choices, its field name as tag, its position
			// as link id and the value the row had when it was built.
			String title = context.getString(R.string.select);

            CommonUtils.startListHelper(context, title,list,
                    requestCode, tag, linkId, value);

		}
	}

    private class ComboFocusChangeListener implements View.OnFocusChangeListener {

		String tag;

		public ComboFocusChangeListener(String tag)
		{
			this.tag = tag;
		}

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Saves only on focus loss, writing the raw text without the English conversion that
            // onActivityResult applies to combo picks.
            if (!hasFocus) {
				String value =  ((EditText)v).getText().toString();
				Log.d("MultiComboArrayAdapter", String.format("Change %s to %s", tag, value));
				dbInspectHelper.updateInspection(multiComboActivity.inspectionTableName, multiComboActivity.scanNumber, this.tag, value);
                inspection.put(this.tag, value);
            }
        }
    }
}
