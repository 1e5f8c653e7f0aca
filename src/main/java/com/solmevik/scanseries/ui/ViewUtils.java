package com.solmevik.scanseries.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solmevik.scanseries.R;

public class ViewUtils {

	private ViewUtils() {
		// This constructor prevents any instantiation of this class.
	}

	/**
	 * Items are the prefix plus a 1-based index. For example, prefix "Item " with itemCount 3
	 * gives "Item 1", "Item 2", "Item 3". A negative itemCount throws NegativeArraySizeException.
	 */
	public static void initListView(Context context, ListView listView, String itemPrefix,
			int itemCount, int rowResId) {
		String[] adapterData = new String[itemCount];

		for (int i = 0; i < itemCount; ++i) {
			adapterData[i] = itemPrefix + (i + 1);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				rowResId, adapterData);

		listView.setAdapter(dataAdapter);

		// Add a selection handler
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context c = view.getContext();
                String selectText = "item[" + position + "]=" + parent.getItemAtPosition(position);
                                                    
                Toast.makeText(c, selectText, Toast.LENGTH_LONG).show();
                System.out.println(selectText);
                System.out.println(view.getClass());

                // The view's context must be a HorzScrollWithListMenuActivity, or this cast throws
                // ClassCastException.
                HorzScrollWithListMenuActivity hsw = (HorzScrollWithListMenuActivity) c;
                
                // The first tap slides the menu out; a tap while it is out finishes the activity.
                if (!hsw.menuOut)
                	hsw.scrollMenu();
                else
                	// Menu is already out, just close it
                	hsw.finish();
                
            }
        });
	}
	
	/**
	 * c must be a HorzScrollWithListMenuActivity. A tap with the menu in fills the menu with that
	 * item's device types. A tap with the menu out returns the choice as the activity result.
	 */
	public static void initListViewBR(final Context c, ListView listView, String[] itemPrefixArray,
			int rowResId, final String scanNumber) {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c,
				rowResId, itemPrefixArray);

		listView.setAdapter(dataAdapter);

		// Add a selection handler
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             
                // The adapter holds only Strings, so this cast cannot fail.
                String selectText = (String) parent.getItemAtPosition(position);

                HorzScrollWithListMenuActivity hsw = (HorzScrollWithListMenuActivity) c;

                if (!hsw.menuOut) {

                	// Populate the menu list with the device types of the selected item
                	ListView listView2 = (ListView) hsw.menu.findViewById(R.id.list);
                	String[] subItems = hsw.getDeviceTypes(selectText);
                	ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(c,
                			android.R.layout.simple_list_item_1, subItems);
                	listView2.setAdapter(dataAdapter2);
                	hsw.scrollMenu();
                	
                } else {
					// The launching intent is reused as the result, so any extras it already
					// carries are returned too.
					Intent intent = hsw.getIntent();
					// Outside English, the displayed label is reverse-translated before being
					// returned.
					if (hsw.getBRSharedPreference("preference_selected_language", "en").equals("en"))
						intent.putExtra("com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE", selectText);	
					else {
						String translatedDeviceLabel = ((HorzScrollWithListMenuActivity) c).translationDeviceType.reverseDeviceTypeTranslation(hsw.applicationType, selectText);
						intent.putExtra("com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE", translatedDeviceLabel);				
					}
					intent.putExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER", scanNumber);
					hsw.setResult(HorzScrollWithListMenuActivity.RESULT_OK, intent);
					hsw.finish();
                }
            }
		});
		
	}

	/**
	 * Prints the location and size properties of the specified view to standard
	 * output.
	 * 
	 * @param label
	 *            a String containing the label to print before the view's
	 *            properties; may be {@code null}
	 * @param view
	 *            the view to print; may be {@code null}
	 * @see android.view.View
	 */
	public static void printView(String label, View view) {
		System.out.println(label + "=" + view);

		// The label line is printed even for a null view.
		if (view == null)
			return;

		System.out.print("[" + view.getLeft());
		System.out.print(", " + view.getTop());
		System.out.print(", w=" + view.getWidth());
		System.out.println(", h=" + view.getHeight() + "]");

		System.out.println("mw=" + view.getMeasuredWidth() + ", mh="
				+ view.getMeasuredHeight());

		System.out.println("scroll [" + view.getScrollX() + ","
				+ view.getScrollY() + "]");
	}

	/**
	 * Set the width of the array views based on their index in the array and
	 * the width of the widest view (they are all assumed to be the same)
	 * 
	 * @param widestView
	 *            the widest view use to set widths for all views in the array
	 * @param views
	 *            the views to be realigned
	 */

	public static void setViewWidths(View widestView, View[] views) {
		// These are zero if the widest view has not been laid out yet.
		int w = widestView.getWidth();
		int h = widestView.getHeight();

		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			// Slot 0 is left free, so view i fills slot i+1. For example, with w=100, view 0 spans
			// 100–200 and view 1 spans 200–300.
			view.layout(w * (i + 1), 0, w * (i + 2), h);
			printView("view[" + i + "]", view);
		}
	}

}
