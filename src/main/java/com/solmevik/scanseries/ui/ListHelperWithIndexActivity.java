/*
 * Shows a list of strings passed in through the starting intent and returns the one the user taps
 * to the caller. onCreate reads the title, the items, and the caller's tag and link id, then
 * attaches an indexed adapter with fast scrolling. onItemClick writes the chosen text, tag and
 * link id back onto the intent and finishes with RESULT_OK, so the caller can tell which list
 * answered. The nested adapter maps the section letters of a fixed string to item positions for
 * the side index.
 */
package com.solmevik.scanseries.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.util.StringMatcher;
import com.solmevik.scanseries.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that displays a set of string items.
 */

public class ListHelperWithIndexActivity extends Activity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTITLE";	// the title we want displayed
	public static final String EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERARRAY";	// the array list we want displayed
	public static final String EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERRESULT";  // the item the user selects
	public static final String EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTAG";			// tag used by calling activity to identify this list ie "location" 
	public static final String EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERLINKID";		// linkid used by calling activity to identify this list
	
	private IndexableListView mListView;
	/**
	 * The tag and link id are kept from onCreate until onItemClick echoes them back to the caller.
	 */
	private String tag = "";
	private int linkId = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_helper_withindex);
		
		// Get the intent that started this activity
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_LISTHELPERTITLE);
		if (title != null) {
			setTitle(title);
		}
		// Null when the caller supplied no array; it is handed to the adapter unchanged.
		ArrayList<String> projectlist = intent.getStringArrayListExtra(EXTRA_LISTHELPERARRAY);
		tag = intent.getStringExtra(EXTRA_LISTHELPERTAG);
		// Falls back to 0 when the caller did not pass a link id.
		linkId = intent.getIntExtra(EXTRA_LISTHELPERLINKID, 0);
		
		mListView = (IndexableListView) findViewById(R.id.listview);
		// The adapter and the click listener are only wired when the layout contains this view.
		if (mListView != null) {
			ContentAdapter adapter = new ContentAdapter(this, android.R.layout.simple_list_item_1, projectlist);
			mListView.setAdapter(adapter);
			mListView.setFastScrollEnabled(true);
			mListView.setOnItemClickListener(this);
		}
		
	}
	
	@Override
	  public void onItemClick(AdapterView<?> parent, final View view,
	      int position, long id) {
	    final String item = parent.getItemAtPosition(position).toString();
	    // The starting intent is reused as the result, so the caller also gets back the title and
	    // array extras it sent, alongside the result.
	    Intent returnIntent = getIntent();
	    returnIntent.putExtra(EXTRA_LISTHELPERRESULT, item);
	    returnIntent.putExtra(EXTRA_LISTHELPERTAG, tag);
	    returnIntent.putExtra(EXTRA_LISTHELPERLINKID, linkId);
	    setResult(RESULT_OK,returnIntent);     
	    finish();
	  }

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		
		switch (item.getItemId()) {
			// The home button is consumed without navigating or finishing.
			case android.R.id.home:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer {

		/**
		 * Position 0, '#', stands for items that begin with a digit, and positions 1 to 26 are the
		 * letters, so a section index is an offset into this string.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public ContentAdapter(Context context, int layoutResourceId, List<String> projectlist) {
			super(context, layoutResourceId, projectlist);
		}

		/**
		 * Walks from the requested section down to section 0 and returns the first item whose
		 * first character matches. For example, asking for 'C' when there are no C items but some
		 * B items returns the position of the first B item. Returns 0 when nothing matches.
		 */
		@Override
		public int getPositionForSection(int section) {
			// If there is no item for current section, previous section will be selected
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					// Section 0 is matched by trying each digit from 0 to 9 against the item's
					// first character.
					if (i == 0) {
						// For numeric section
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds 27 one-character strings, so getSections()[i] is the same letter that
			// getPositionForSection tests for section i.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}
}
