/*
 * Presents a string list passed in the launching intent as a fast-scrolling list with a '#'-to-Z
 * section index, and returns the tapped item to the caller. onCreate reads the title, items, tag
 * and link id from the intent. onItemClick sends back the chosen string, with the tag and link id
 * echoed unchanged, as an OK result and closes the screen. The inner adapter maps each index
 * letter to the first matching row, so the index can jump to it.
 */
package com.solmevik.brforms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.solmevik.ScanSeries.R;
import com.solmevik.scanseries.util.StringMatcher;
import com.solmevik.scanseries.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class ListHelperWithIndexActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Intent keys: TITLE and ARRAY are read on start, TAG and LINKID are read and echoed back, and
	 * RESULT carries the choice.
	 */
	public static final String EXTRA_LISTHELPERTITLE = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTITLE";
	public static final String EXTRA_LISTHELPERARRAY = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERARRAY";
	public static final String EXTRA_LISTHELPERTAG = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTAG";
	public static final String EXTRA_LISTHELPERRESULT = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERRESULT";
	public static final String EXTRA_LISTHELPERLINKID = "com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERLINKID";
	
	private IndexableListView mListView;
	/**
	 * Tag and link id are not used for display; they are held only so the caller can match the
	 * returned result to its request.
	 */
	private String tag = "";
	private int linkId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_list_helper_withindex);
	        
	    Intent intent = getIntent();
	    
	    String listTitle = intent.getStringExtra(EXTRA_LISTHELPERTITLE);
	    if (listTitle != null) {
	    	setTitle(listTitle);
	    }
	    ArrayList<String> listArray = intent.getStringArrayListExtra(EXTRA_LISTHELPERARRAY);
	    tag = intent.getStringExtra(EXTRA_LISTHELPERTAG);
	    linkId = intent.getIntExtra(EXTRA_LISTHELPERLINKID, 0);
	    
	    mListView = (IndexableListView) findViewById(R.id.listview);
	    if (mListView != null){	
	    	ContentAdapter adapter = new ContentAdapter(this, android.R.layout.simple_list_item_1, listArray);
	    	mListView.setAdapter(adapter);
	        // Fast scroll uses the adapter's SectionIndexer to show and jump by the letters from
	        // getSections.
	        mListView.setFastScrollEnabled(true);
	        mListView.setOnItemClickListener(this);        
	    }
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        String result = parent.getItemAtPosition(position).toString();
             
        // The launching intent is reused as the result, so the input extras, including the whole
        // list, go back along with the choice.
        Intent intent = getIntent();
        intent.putExtra(ListHelperWithIndexActivity.EXTRA_LISTHELPERRESULT, result);
        intent.putExtra(ListHelperWithIndexActivity.EXTRA_LISTHELPERTAG, tag);
        intent.putExtra(ListHelperWithIndexActivity.EXTRA_LISTHELPERLINKID, linkId);
        setResult(RESULT_OK, intent);
      	finish();      
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			case android.R.id.home:
                return true;
             default:
                return super.onOptionsItemSelected(item);
        }        
	}
	
	/**
	 * Supplies the rows and the section index; section i is character i of mSections.
	 */
	private class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer {
		/**
		 * Index 0 is '#', which stands for rows that start with a digit; indexes 1 to 26 are the
		 * letters.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		public ContentAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public int getPositionForSection(int section) {
			// Searches for the first row matching the requested section, then steps down to
			// earlier sections until one matches. For example, section 3 ('C') with no C rows
			// falls back to 'B', then 'A', then '#'.
			while (section >= 0) {
				for (int i = 0; i < getCount(); i++) {
					String item = getItem(i); 
					if (section == 0) {
						// "#" section matches items starting with a digit
						for (int j = 0; j <=9; j++) {
							if (StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(j))) {
								return i;
							}
						}
					} else if (StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(mSections.charAt(section)))) {
						return i;
					}
				}
				section--;
			}
			// Returned when no row matches the requested section or any section before it.
			return 0;
		}
		
		@Override
		public Object[] getSections() {
			// Builds one single-character string per section, 27 in all, in the same order that
			// getPositionForSection indexes.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
		
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}
}
