package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List question whose items come from a comma-separated formDef.selectionList; element types 6 and
 * 15 allow several choices.
 */
public class BRItemSelectionFragment extends BRItemListFragment {
    
	private ArrayAdapter<String> mAdapter;
	
	/**
	 * Returns only the default, if any, for a null or empty list. Empty entries are skipped, and the default is put
	 * first without checking for duplicates. Example: default "None", list "Red,,Blue" gives
	 * [None, Red, Blue].
	 */
	private ArrayList<String> getItemList(String selectionList) {

		ArrayList<String> itemList = new ArrayList<String>();
		
		// Add default first if one is defined
		if (formDef.defaultString1!=null && !formDef.defaultString1.isEmpty()) {
			itemList.add(formDef.defaultString1);
		}
		
		// Check input
		if (selectionList==null || selectionList.isEmpty()) return itemList;
		
		// Add remaining items as defined in Selection list
		String[] items = selectionList.split(",");
		for (String item : items) {
			if (!item.isEmpty()) itemList.add(item);	
		}
		
		return itemList;
	}
	
	/**
	 * Same parsing as getItemList, without the default entry.
	 */
	private ArrayList<String> getItemListNoDefault(String selectionList) {

		ArrayList<String> itemList = new ArrayList<String>();
		
		// Check input
		if (selectionList==null || selectionList.isEmpty()) return null;
		
		// Add items to list		
		String[] items = selectionList.split(",");
		for (String item : items) {
			if (!item.isEmpty()) itemList.add(item);	
		}
		
		return itemList;
	}
	
    public void clear() {
    	// Clear the question answer
		AbsListView listView = (ListView) mView.findViewById(android.R.id.list);
    	
    	if (listView!=null) {
	    	// mAdapter is created in onCreateView, so clear must not be called before the view
	    	// exists.
	    	int count = mAdapter.getCount();
	        for (int i=0; i<count; i++) {
	        	listView.setItemChecked(i, false);
	        }
    	}
    	
    	// Clear the formInsp answer
    	if (formInsp!=null) formInsp.AnswerList = null;
    	
    	// Clear the view
    	super.clear();
    }

    protected void createQuestion() {
    	// Create a new question to save
    	if (mView!=null) {
			formInsp = new Form_Insp();
			formInsp.ElementID = formDef.elementID;
			formInsp.SubElementID = getSubElementID();
			formInsp.bAnswered = true;
			formInsp.bViewed = true;
			formInsp.entryDate = CommonUtils.getUTCTimeStamp();
    	}
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_britem_selection, container, false);
    	if (mView!=null) {
			// Set formDef list
			ArrayList<String> itemList = getItemList(formDef.selectionList);
			
			// Show multiple selection for item types 6 and 15, otherwise single selection
			if (formDef.elementType==6 || formDef.elementType==15) {
				// The item layout must match the choice mode that setAnswer sets for the same
				// element types.
				mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_selection_item_multiple, itemList);
			} else {
				mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_selection_item_single, itemList);
			}
				
			setListAdapter(mAdapter);	
    	}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// createQuestion does nothing while mView is null, and formInsp is used without a null
    	// check below.
    	if (formInsp==null) createQuestion();
    	
    	String value = (String)l.getAdapter().getItem(position);
    	
    	// Set answer list string
		if (formDef.elementType==6 || formDef.elementType==15) {
			
			if (formInsp.AnswerList==null) formInsp.AnswerList = "";
			
	    	// Joins every checked item, not only the clicked one, in adapter order. Example: Red
	    	// and Blue checked gives "Red,Blue"; nothing checked gives "".
	    	String strList = "";
	    	int count = mAdapter.getCount();
			for (int i=0; i<count; i++) {
	    		if (l.isItemChecked(i)) {
	    			strList = strList + String.format("%s,", l.getAdapter().getItem(i));
	    		}
	    	}
			
			if (strList.isEmpty()) {
				formInsp.AnswerList = strList;
			} else {
				// Drops the trailing comma added after the last item.
				strList = strList.substring(0, strList.length() - 1);
			
				formInsp.AnswerList = strList;
			}
		} else {
			formInsp.AnswerList = value;
			// Single choice stores only the clicked value, replacing any earlier answer.
			l.setItemChecked(position, true);
		}
		
    	saveQuestion();
    }
    
 	@Override 
 	public void onResume() {
 		super.onResume();
 		CommonUtils.hideKeyboard(getActivity());
 	}
     
 	@Override 
 	public void onStart() {
 		super.onStart();
     	setAnswer(mView);
	}
 	
    public void saveQuestion() {
		
		// formInsp can still be null here if mView was never created.
		if (mView!=null && formInsp==null) createQuestion();

		// An empty or null AnswerList counts as unanswered, so a cleared multi-select is saved as
		// not answered.
		if (formDef.elementType==6 || formDef.elementType==15) {
			formInsp.bAnswered = (formInsp.AnswerList!=null && !formInsp.AnswerList.isEmpty());
		} else {
			formInsp.bAnswered = (formInsp.AnswerList!=null && formInsp.AnswerList.length() > 0);
		}
		
		super.saveQuestion();
	}
    
    public void setAnswer(View view) {
		// Set answer list string
		AbsListView listView = (ListView) view.findViewById(android.R.id.list);
    	
		if (listView!=null) {
			if (formDef.elementType==6 || formDef.elementType==15) {
				// Multiple selection
				listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
	    		
	    		if (formInsp!=null) {
	    			
		    		// Check list items for answer
			    	if (formInsp.AnswerList!=null && !formInsp.AnswerList.isEmpty()) {
				    	int count = mAdapter.getCount();
				
				    	for (int i=0; i < count; i++) {
				    		// Matching is by comma-separated entry. An item is checked if it
				    		// equals one of the entries in AnswerList.
				    		if (Arrays.asList(formInsp.AnswerList.split(",")).contains(mAdapter.getItem(i))) {
				    		
			    				// Set list selection to checked
				    			listView.setItemChecked(i, true);
				    		}
				    	}
			    	}
	    		}
			} else {
				
				// Single selection
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	    		
	    		if (formInsp!=null) {
	    			
		    		// Check list items for answer
			    	if (formInsp.AnswerList!=null && !formInsp.AnswerList.isEmpty()) {
				    	int count = mAdapter.getCount();
				
				    	for (int i=0; i < count; i++) {
				    		String item = formInsp.AnswerList;
				    		
				    		// Commas are removed before comparing, so a stored "Red," still
				    		// matches the item "Red".
				    		if (item.replace(",", "").equals(mAdapter.getItem(i))) {
				    		
			    				// Set list selection to checked
				    			listView.setItemChecked(i, true);
				    		}
				    	}
			    	}
	    		}
			}
		}
	}
}
