/*
 * Feeds an expandable device list where each group is a header string from the static listHeaders
 * list, and its children are the DeviceListDevice entries stored under that header in the static
 * allExpandable map. These statics are shared by every adapter instance, and allExpandable must
 * hold data before headers are built, because getGroupCount rebuilds listHeaders from the map's
 * keys only while it is null or empty. Group rows show the header, a child count and a filtered or
 * unfiltered marker read from preferences. Child rows show a test status icon, scan number,
 * location, model and type, translated when the selected language is not English. The static
 * helpers persist a SparseIntArray of header expand states as a JSON string in default shared
 * preferences, and the constructor reloads it per table name.
 */
package com.solmevik.scanseries.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.scanseries.DeviceListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.data.DeviceListData;
import com.solmevik.scanseries.data.DeviceListDevice;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.language.TranslationDeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceExpandableListAdapter extends BaseExpandableListAdapter {
	private DeviceListActivity context;

	/**
	 * Static, so the language read by the most recent constructor applies to every instance; any
	 * value other than "en" switches binding to the translation lookups.
	 */
	private static String language = "en";
	/**
	 * Set up only by a constructor that reads a non-English language, and read only when language
	 * is not "en".
	 */
	private static TranslationDeviceType translationDeviceType = null;
	private static TranslationAttributeType translationAttributeType = null;

	private String tableName;

	/**
	 * Devices per header; getChild and getChildrenCount look a group's children up by its header
	 * text, so keys must match listHeaders entries exactly.
	 */
	public static HashMap<String, List<DeviceListDevice>> allExpandable = new HashMap<String, List<DeviceListDevice>>();
	/**
	 * Group order, built from allExpandable's keys by getGroups when null or empty.
	 */
	public static List<String> listHeaders = null;
	public static HashMap<String, String> groupByScanNumber = null;
	/**
	 * Header expand states, loaded in the constructor and created empty by getGroups only while
	 * still null.
	 */
	public static SparseIntArray headerExpandTracker = null;

	private String unfilteredMsg = "";
	private String filteredMsg = "";
	private String filteredMsg2 = "";

	/**
	 * Both flags are read once at construction, so a preference change affects only adapters built
	 * afterwards.
	 */
	private boolean showDevicesWithNotes = false;
	private boolean hideDeviceType = false;

	/**
	 * Reads strings and preferences once, prepares the translators for non-English languages, then
	 * loads the expand tracker under "headerExpandTracker" plus the table name, the same key form
	 * resetArrayPref writes.
	 */
	public DeviceExpandableListAdapter(DeviceListActivity context, String tableName) {
		super();
		this.context = context;
		this.tableName = tableName;
		unfilteredMsg = context.getResources().getString(R.string.unfiltered_sort_filter);
		filteredMsg = context.getResources().getString(R.string.filtered_sort_filter);
		filteredMsg2 = context.getResources().getString(R.string.filtered_sort_filter2);

		showDevicesWithNotes = context.getBRSharedPreferenceBoolean("preference_devices_with_notes", false);
		hideDeviceType = context.getBRSharedPreferenceBoolean("preference_devices_hide_type_option", false);

		// Falls back to English when the preference is missing.
		language = context.getBRSharedPreference("preference_selected_language", "en");

		if (!language.equals("en")) {
			translationDeviceType = TranslationDeviceType.INSTANCE;
			translationDeviceType.setup(context, context.applicationId, context.applicationType, language);

			translationAttributeType = TranslationAttributeType.INSTANCE;
			translationAttributeType.setup(context, context.applicationId, context.applicationType, language);
		}

		// getArrayPref never returns null, so after construction the tracker is at least an empty
		// array, and getGroups then keeps it.
		headerExpandTracker = getArrayPref(context, "headerExpandTracker" + this.tableName);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for an empty header or a header with no list; childPosition must be below
		// the list size, since it indexes the list directly.
		String headerText = (String) getGroup(groupPosition);
		if (headerText != null && !headerText.isEmpty()) {
			List<DeviceListDevice> list = allExpandable.get(headerText);
			if (list != null && list.size() > 0) {
				return list.get(childPosition);
			}
		}

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, in line with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View rowView = null;

		// Inflates only when there is no view to recycle, caching the subviews in a ViewHolder tag
		// so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.layout_devicelist_device, null);

			ImageView testedNot = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorNot);
			ImageView testedPassed = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorPassed);
			ImageView testedFailed = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorFailed);
			ImageView testedWarning = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorPassedWarning);
			TextView scanNumber = (TextView) rowView.findViewById(R.id.tvDeviceListScanNumber);
			TextView deviceType = (TextView) rowView.findViewById(R.id.tvDeviceListDeviceType);
			TextView type = (TextView) rowView.findViewById(R.id.tvDeviceListType);
			TextView deviceModelNumber = (TextView) rowView.findViewById(R.id.tvDeviceListModelNumber);
			TextView deviceLocation = (TextView) rowView.findViewById(R.id.tvDeviceListFloor);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.testedNot = testedNot;
			viewHolder.testedFailed = testedFailed;
			viewHolder.testedPassed = testedPassed;
			viewHolder.testedWarning = testedWarning;
			viewHolder.scanNumber = scanNumber;
			viewHolder.deviceLocation = deviceLocation;

			viewHolder.deviceType = deviceType;
			// The type view may be absent from this layout, in which case the holder field stays
			// null.
			if (type != null)
				viewHolder.type = type;
			viewHolder.deviceModelNumber = deviceModelNumber;
			rowView.setTag(viewHolder);
		}
		else
			rowView = convertView;

		// Looked up on every bind rather than cached in the holder, and may be null; both uses
		// below check for that.
		LinearLayout llDeviceType = (LinearLayout) rowView.findViewById(R.id.llDeviceType);

		// A recycled view without a ViewHolder tag gets one built here, so the code below can
		// always use holder.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			ImageView testedNot = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorNot);
			ImageView testedPassed = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorPassed);
			ImageView testedFailed = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorFailed);
			ImageView testedWarning = (ImageView) rowView.findViewById(R.id.ivTestedIndicatorPassedWarning);
			TextView scanNumber = (TextView) rowView.findViewById(R.id.tvDeviceListScanNumber);
			TextView deviceType = (TextView) rowView.findViewById(R.id.tvDeviceListDeviceType);
			TextView type = (TextView) rowView.findViewById(R.id.tvDeviceListType);
			TextView deviceModelNumber = (TextView) rowView.findViewById(R.id.tvDeviceListModelNumber);
			TextView deviceLocation = (TextView) rowView.findViewById(R.id.tvDeviceListFloor);

			holder.testedNot = testedNot;
			holder.testedFailed = testedFailed;
			holder.testedPassed = testedPassed;
			holder.testedWarning = testedWarning;

			holder.scanNumber = scanNumber;
			holder.deviceLocation = deviceLocation;
			holder.deviceType = deviceType;

			if (type != null)
				holder.type = type;
			holder.deviceModelNumber = deviceModelNumber;
			rowView.setTag(holder);
		}

		// May be null; then icons and texts keep what the recycled view last showed, and only the
		// background is reset below.
		DeviceListDevice device = (DeviceListDevice) getChild(groupPosition, childPosition);


		if (device != null) {
			// Exactly one of the four status icons ends up visible: not tested, passed, passed
			// with warning, or failed.
			if (device.tested) {
				holder.testedNot.setVisibility(View.GONE);

				// A tested device of type "Impairment" takes the failed branch even when passed is
				// true; for example passed=true with devicetype "Impairment" shows the failed
				// icon. devicetype must be non-null here.
				if (device.passed && !device.devicetype.equals("Impairment")) {
					// The warning icon replaces the passed icon only when the notes preference is
					// on and the device has a note.
					if (showDevicesWithNotes) {
						if (device.hasNote) {
							holder.testedPassed.setVisibility(View.GONE);
							holder.testedFailed.setVisibility(View.GONE);
							holder.testedWarning.setVisibility(View.VISIBLE);
						}
						else {
							holder.testedPassed.setVisibility(View.VISIBLE);
							holder.testedFailed.setVisibility(View.GONE);
							holder.testedWarning.setVisibility(View.GONE);
						}
						holder.testedNot.setVisibility(View.GONE);

					}
					else {
						holder.testedPassed.setVisibility(View.VISIBLE);
						holder.testedFailed.setVisibility(View.GONE);
						holder.testedWarning.setVisibility(View.GONE);
						holder.testedNot.setVisibility(View.GONE);
					}
				}
				else {
					holder.testedPassed.setVisibility(View.GONE);
					holder.testedFailed.setVisibility(View.VISIBLE);
					holder.testedWarning.setVisibility(View.GONE);
					holder.testedNot.setVisibility(View.GONE);
				}
			}
			else {
				holder.testedPassed.setVisibility(View.GONE);
				holder.testedFailed.setVisibility(View.GONE);
				holder.testedWarning.setVisibility(View.GONE);
				holder.testedNot.setVisibility(View.VISIBLE);
			}

			holder.scanNumber.setText(DeviceListData.formatSpecialCaseScanNumber(device.scannumber));

			// Checks the displayed, formatted text rather than the raw scan number: "12/3" or an
			// empty string turns red, while "A-12" stays black.
			if (isThereBadCharacters(holder.scanNumber.getText().toString()))
				holder.scanNumber.setTextColor(Color.RED);
			else
				holder.scanNumber.setTextColor(Color.BLACK);

			// Toggles the whole type container; the text views inside are still bound below.
			if (hideDeviceType) {
				if (llDeviceType != null)
					llDeviceType.setVisibility(View.GONE);
			}
			else {
				if (llDeviceType != null)
					llDeviceType.setVisibility(View.VISIBLE);
			}
			holder.deviceLocation.setText(device.location);
			holder.deviceModelNumber.setText(device.modelnumber);

			// For other languages the type text is translated only when the type column is visible
			// and the device has a type.
			if (!language.equals("en")) {
				String lang_devicetype = translationDeviceType.lookupDeviceTypeTranslation(this.context, this.context.applicationType, device.devicetype);
				holder.deviceType.setText(lang_devicetype);
				// When the type column is hidden, holder.type is left with whatever text it
				// already had.
				if (!hideDeviceType) {
					if (device.type != null && !device.type.isEmpty()) {
						String lang_type = translationAttributeType.lookupAttributeTypeLanguageTranslation(this.context.applicationType, device.type);
						holder.type.setText(lang_type);
					}
					else
						holder.type.setText(device.type);
				}
			}
			else {
				holder.deviceType.setText(device.devicetype);
				holder.type.setText(device.type);
			}
		}

		// Read on every child bind, so a changed preference shows as soon as rows are rebound.
		String previousDeviceScannumber = (this.context.getBRSharedPreference("preference_previous_scanned_device_scannumber", ""));

		// Every path sets a background because rows are recycled and a highlight from an earlier
		// device must not remain; the row matching the stored scan number gets light blue at alpha
		// 150, and all others get black at alpha 0.
		if (!previousDeviceScannumber.isEmpty() && device != null) {
			if (device.scannumber.equals(previousDeviceScannumber)) {
				rowView.setBackgroundColor(Color.rgb(210, 227, 255));
				// setAlpha acts on the color drawable just installed by setBackgroundColor.
				rowView.getBackground().setAlpha(150);
			}
			else {
				rowView.setBackgroundColor(Color.rgb(0, 0, 0));
				rowView.getBackground().setAlpha(0);
			}
		}
		else {
			rowView.setBackgroundColor(Color.rgb(0, 0, 0));
			rowView.getBackground().setAlpha(0);
		}

		return rowView;
	}

	// True unless the text is made only of letters, digits, spaces, '_' and '-' with at least one letter or digit
	private boolean isThereBadCharacters(String text) {
		// For example "A 1_b-2" matches, giving false, while "--" or "" has no letter or digit and
		// gives true. The pattern is compiled on every call.
		String pattern = "^[A-Za-z0-9 _-]*[A-Za-z0-9][A-Za-z0-9 _-]*$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		return !m.matches();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DeviceListDevice> groupList = null;
		// A null or empty header list reports no children; a header with no entry in
		// allExpandable, such as "no header", also gives 0.
		if (DeviceExpandableListAdapter.listHeaders != null && DeviceExpandableListAdapter.listHeaders.size() > 0) {
			String headerText = DeviceExpandableListAdapter.listHeaders.get(groupPosition);
			groupList = DeviceExpandableListAdapter.allExpandable.get(headerText);
			if (groupList != null) {
				return groupList.size();
			}
			else {
				return 0;
			}
		}
		else
			return 0;

	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns an empty string rather than null when there are no headers, which getChild
		// treats as a group with no children.
		if (DeviceExpandableListAdapter.listHeaders != null && DeviceExpandableListAdapter.listHeaders.size() > 0)
			return DeviceExpandableListAdapter.listHeaders.get(groupPosition);
		else
			return "";
	}

	@Override
	public int getGroupCount() {
		// If allExpandable is empty, getGroups leaves an empty list, so the count is 0 and the
		// rebuild is tried again on the next call.
		if (DeviceExpandableListAdapter.listHeaders == null || DeviceExpandableListAdapter.listHeaders.size() == 0) {
			getGroups();
		}
		return DeviceExpandableListAdapter.listHeaders.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Same holder pattern as child rows: the four header views are found once and reused
		// through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.section_view, null);

			TextView sectionHeader = (TextView) convertView.findViewById(R.id.listTextView);
			TextView sectionCount = (TextView) convertView.findViewById(R.id.listCountTextView);
			TextView sortFilter = (TextView) convertView.findViewById(R.id.tvSortFilter);
			TextView sortFilterMsg = (TextView) convertView.findViewById(R.id.tvSortFilterMsg);

			GroupViewHolder holder = new GroupViewHolder();
			holder.sectionHeader = sectionHeader;
			holder.sectionCount = sectionCount;
			holder.sortFilter = sortFilter;
			holder.sortFilterMsg = sortFilterMsg;

			convertView.setTag(holder);
		}

		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

		String headerText = (String) getGroup(groupPosition);

		if (headerText != null) {
			if (!language.equals("en")) {
				String lang_headerText = translationDeviceType.lookupDeviceTypeTranslation(this.context, this.context.applicationType, headerText);
				// Falls back to the untranslated header, with a debug log, when no translation is
				// found.
				if (lang_headerText != null)
					holder.sectionHeader.setText(lang_headerText);
				else {
					Log.d("sectionHeader", String.format("%s translation is null", headerText));
					holder.sectionHeader.setText(headerText);
				}
			}
			else
				holder.sectionHeader.setText(headerText);
		}

		// A group holding 12 devices shows "(12)".
		int count = getChildrenCount(groupPosition);
		holder.sectionCount.setText(String.format("(%d)", count));

		boolean hasSearchCriteria = false;

		// Each flag reads an app-specific key on every group bind; the toggles count only for the
		// exact value "Yes", and custom search counts when its stored text is non-empty.
		boolean useSoundTestFilter = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelist_specialcasefilter_soundtest"),
				"No").equals("Yes") ? true
						: false;
		boolean useImpairmentFilter = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelist_specialcasefilter_impairment"),
				"No").equals("Yes") ? true
						: false;
		boolean useNoteFilter = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelist_note"),
				"No").equals("Yes") ? true
						: false;
		boolean useCustomSearch = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelist_customsearch"),
				"").length() > 0 ? true
						: false;
		boolean usePhotosFilter = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelist_photos"), "No").equals("Yes") ? true
				: false;
		String currentFilter = this.context.getBRSharedPreference(this.context.appSpecific("preference_devicelistfilter"), "ifnull(i.deleted,0) = 0");

		// Only these two exact filter expressions count as unfiltered; any other stored expression
		// marks the list as filtered.
		if (currentFilter.equals("ifnull(i.deleted,0) = 0") || currentFilter.equals("ifnull(i.deleted,0) = 0 and ifnull(ispumptest,0) = 0")) {
			hasSearchCriteria = false;
		}
		else
			hasSearchCriteria = true;

		if (useSoundTestFilter || useImpairmentFilter || useNoteFilter || useCustomSearch || usePhotosFilter)
			hasSearchCriteria = true;

		// Filtered lists show the filtered text with 4 px right padding plus the extra message;
		// unfiltered lists use 16 px and hide the message.
		if (hasSearchCriteria) {
			holder.sortFilter.setText(filteredMsg);
			holder.sortFilter.setPadding(0, 2, 4, 2);
			holder.sortFilterMsg.setVisibility(View.VISIBLE);
		}
		else {
			holder.sortFilter.setText(unfilteredMsg);
			holder.sortFilter.setPadding(0, 2, 16, 2);
			holder.sortFilterMsg.setVisibility(View.GONE);
		}

		// Listeners are reassigned on every bind, so a recycled header always opens this adapter's
		// activity sort and filter screen.
		holder.sortFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startSortFilterActivity();
			}
		});

		holder.sortFilterMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startSortFilterActivity();
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Fills a fresh listHeaders from allExpandable's keys in HashMap iteration order, which
	 * follows no insertion or sort order. Map keys are unique, so each new key differs from the
	 * held headerTitle and pushes the held one into the list, while an empty key is never listed.
	 */
	private void getGroups() {
		DeviceExpandableListAdapter.listHeaders = new ArrayList<String>();

		if (DeviceExpandableListAdapter.allExpandable != null && DeviceExpandableListAdapter.allExpandable.size() > 0) {
			Map.Entry<String, List<DeviceListDevice>> entry = null;
			String headerTitle = "";
			for (Map.Entry<String, List<DeviceListDevice>> map : DeviceExpandableListAdapter.allExpandable.entrySet()) {
				entry = map;
				if (headerTitle.isEmpty()) {
					if (entry.getKey() != null)
						headerTitle = entry.getKey();
				}
				else {
					if (!entry.getKey().equals(headerTitle)) {
						DeviceExpandableListAdapter.listHeaders.add(headerTitle);
						headerTitle = entry.getKey();
					}
				}

			}

			// Adds the last held key, or "no header" when the held key is empty, for example when
			// every key in the map is empty.
			if (!headerTitle.isEmpty())
				DeviceExpandableListAdapter.listHeaders.add(headerTitle);
			else
				DeviceExpandableListAdapter.listHeaders.add("no header");
			// Builds a tracker only when none exists, using the header count as its initial
			// capacity.
			if (DeviceExpandableListAdapter.headerExpandTracker == null) {
				DeviceExpandableListAdapter.headerExpandTracker = new SparseIntArray(DeviceExpandableListAdapter.listHeaders.size());
			}
		}

	}

	/**
	 * Cached child row views; type may stay null when the layout lacks that view.
	 */
	static class ViewHolder {
		protected ImageView testedNot;
		protected ImageView testedPassed;
		protected ImageView testedFailed;
		protected ImageView testedWarning;
		protected TextView scanNumber;
		protected TextView deviceType;
		protected TextView type;
		protected TextView deviceModelNumber;
		protected TextView deviceLocation;
	}

	/**
	 * Cached group row views bound in getGroupView.
	 */
	static class GroupViewHolder {
		protected TextView sectionHeader;
		protected TextView sectionCount;
		protected TextView sortFilter;
		protected TextView sortFilterMsg;
	}

	/**
	 * Adds the "headerExpandTracker" prefix itself, unlike saveArrayPref and getArrayPref, which
	 * take the full key. getArrayPref reads the stored empty string back as an empty array. apply
	 * writes asynchronously, and failures are only printed.
	 */
	public static void resetArrayPref(Context context, String name) {
		try {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsEditor = appPrefs.edit();

			String theName = "headerExpandTracker" + name;

			prefsEditor.putString(theName, "");

			prefsEditor.apply();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each pair as an object with "key" and "order" fields followed by a comma, inside
	 * brackets, under name as given. An empty array stores null, which removes the preference, so
	 * getArrayPref then returns an empty array.
	 */
	public static void saveArrayPref(Context context, String name, SparseIntArray arrayObj) {
		try {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsEditor = appPrefs.edit();
			JSONArray jsonArray = new JSONArray();
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < arrayObj.size(); i++) {
				sb.append("{");
				sb.append("\"key\": ");
				sb.append(arrayObj.keyAt(i));
				sb.append(",");
				sb.append("\"order\": ");
				sb.append(arrayObj.valueAt(i));
				sb.append("},");
				jsonArray.put(sb);

			}
			sb.append("]");
			prefsEditor.putString(name, arrayObj.size() == 0 ? null : sb.toString());
			prefsEditor.apply();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new array that is never null: it is empty when the preference is missing or empty,
	 * and on a JSON error it keeps the pairs parsed before the error.
	 */
	public static SparseIntArray getArrayPref(Context ctx, String name) {
		SparseIntArray arr = new SparseIntArray();
		try {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			String arrString = appPrefs.getString(name, null);

			if (arrString != null && arrString.length() > 0) {
				// convert from string to json array
				JSONArray a = new JSONArray(arrString);

				// convert from jsonarray to sparsearray
				for (int i = 0; i < a.length(); i++) {
					JSONObject jObj = a.getJSONObject(i);
					if (jObj != null) {
						// A repeated key keeps the last order value, since SparseIntArray.put
						// replaces an existing entry.
						arr.put(jObj.getInt("key"), jObj.getInt("order"));
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}
}
