/*
 * Offers a single-choice list of status flags whose icons and captions come from
 * formDef.selectionList, and stores the chosen flag's numeric code as text in formInsp.AnswerList.
 * getItemList turns the definition into StatusFlag items with drawable IDs from getIcon, and
 * getItemValue maps a drawable back to its code, so the list and the saved answer are linked only
 * through that pair. onStart runs setAnswer, which checks the row for the stored code or, when
 * there is no answer, selects the first row and makes its code the answer. A tap stores the tapped
 * flag's code and saves through the base class.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.widgets.StatusFlag;
import com.solmevik.brforms.widgets.StatusFlagAdapter;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BRItemStatusFragment extends BRItemListFragment {

	private StatusFlagAdapter mAdapter;
	 
	/**
	 * Each comma-separated entry must split on semicolons into exactly two non-empty parts, code
	 * then caption; any other entry is skipped. Example: "10;OK,20;Check,bad" gives two flags.
	 * Returns null when the input is empty or no entry is usable.
	 */
	private StatusFlag[] getItemList(String selectionList) {
		// Value and text separated by semicolon, list separated by comma
		List<StatusFlag> itemList = new ArrayList<StatusFlag>();
		      
		if (selectionList==null || selectionList.isEmpty()) return null;
		
		String[] items = selectionList.split(",");
		
		for (String item : items) {
			String[] values = item.split(";");
			
			if (values.length==2) {
				String value = values[0];
				String field = values[1];
				if (value!=null && field!=null && value.length()>0 && field.length()>0) itemList.add(new StatusFlag(getIcon(values[0]), values[1]));	
			}
		}
		
		if (itemList.size()>0) return itemList.toArray(new StatusFlag[itemList.size()]);
		else return null;
	}

	public void clear() {
    	// Clear the question answer
		AbsListView listView = (ListView) mView.findViewById(android.R.id.list);
    	
    	if (listView!=null) {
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

    /**
     * A new record starts with the first row's code as its answer.
     */
    protected void createQuestion() {
    	// Create a new question to save
    	if (mView!=null) {
			formInsp = new Form_Insp();
			formInsp.ElementID = formDef.elementID;
			formInsp.SubElementID = getSubElementID();
			formInsp.bAnswered = true;
			formInsp.bViewed = true;
			formInsp.entryDate = CommonUtils.getUTCTimeStamp();

			// Set answer list string
			StatusFlag item = mAdapter.getItem(0);
			formInsp.AnswerList = getItemValue(item.icon);
		 }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mView = inflater.inflate(R.layout.fragment_britem_status, container, false);
		if (mView!=null) {
			StatusFlag[] itemList = getItemList(formDef.selectionList);
			 
			// setup our adapter
			mAdapter = new StatusFlagAdapter(getActivity(), R.layout.item_form_item_status, itemList);
			 
			setListAdapter(mAdapter);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
   	
    	if (formInsp==null) createQuestion();
    	
    	StatusFlag item = (StatusFlag)l.getAdapter().getItem(position);
		formInsp.AnswerList = getItemValue(item.icon);
		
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
	
    /**
     * bAnswered follows AnswerList, so a save made after clear has nulled the list marks the
     * record unanswered.
     */
    public void saveQuestion() {
    	// Set answer
		if (formInsp==null) createQuestion();
		
		formInsp.bAnswered = (formInsp.AnswerList!=null && formInsp.AnswerList.length() > 0);
		
		super.saveQuestion();
	}
    
    public void setAnswer(View view) {
    	// Set answer list string
		AbsListView listView = (ListView) view.findViewById(android.R.id.list);
    	
		if (listView!=null) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	    		
			if (formInsp!=null) {
	    			
		    	// Check list items for answer
		    	if (formInsp.AnswerList!=null && !formInsp.AnswerList.isEmpty()) {

		    		String answer = formInsp.AnswerList;
		    		
		    		// Remove any commas in case there is one
		    		if (formInsp.AnswerList.contains(",")) answer = formInsp.AnswerList.replace(",", "");
		    		
		    		
			    	int count = mAdapter.getCount();
			
			    	for (int i=0; i < count; i++) {
			    		StatusFlag item = mAdapter.getItem(i);
			    		
			    		if (item!=null) {
				    		if (getItemValue(item.icon).equals(answer)) {
				    			
			    				// Set list selection to checked
				    			listView.setItemChecked(i, true);
				    		}
			    		}
			    	}
		    	} else {
		    		// Set default to clear
		    		listView.setItemChecked(0, true);

		    		StatusFlag item = mAdapter.getItem(0);
		    		
		    		if (item!=null) {
		    			formInsp.AnswerList = getItemValue(item.icon);		    			
		    		}
		    	}
			} else {
				// With no record yet, a new one is built with the first row's code, and the first
				// row is checked to match.
				createQuestion();
				
				// Singlular selection, set default to clear
				listView.setItemChecked(0, true);
			}
		}
	}

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric code. Codes 10, 20, 30 and 40
     * each get their own drawable; any other number, for example 5, gets statusflag_0.
     */
    private int getIcon(String icon) {
    	
    	int value = Integer.valueOf(icon);
    	int iconID = 0;
    	
    	switch (value) {
        case 10:
        	iconID = R.drawable.statusflag_10;
            break;
        case 20:
        	iconID = R.drawable.statusflag_20;
            break;
        case 30: 
        	iconID = R.drawable.statusflag_30;
            break;
        case 40:
        	iconID = R.drawable.statusflag_40;
            break;
        // All other
        default:
        	iconID = R.drawable.statusflag_0;
            break;
    	}
    	return iconID;
    }
    
    /**
     * Reverses getIcon. statusflag_0 and any unknown drawable give "0", so a code such as 5 is
     * saved as "0".
     */
    private String getItemValue(int icon) {
    	String value = "0";
    	
    	switch (icon) {
        case R.drawable.statusflag_10:
        	value = "10";
            break;
        case R.drawable.statusflag_20:
        	value = "20";
            break;
        case R.drawable.statusflag_30: 
        	value = "30";
            break;
        case R.drawable.statusflag_40:
        	value = "40";
            break;
    	}
    	
    	return value;
    }
}
