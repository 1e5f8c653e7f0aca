/*
 * Shows a yes/no question where one of the two answer buttons is labelled as skipping the section,
 * and keeps the boolean answer in a Form_Insp record. onCreateView inflates the two-button layout.
 * onResume wires the buttons and shows either the stored answer or the form definition's default.
 * A tap changes which button is selected, fills AnswerBoolean1 (creating the record on the first
 * tap) and saves through the base class, while clear resets the buttons and their labels.
 * formDef.defaultBoolean2 decides which button gets the skip label, and formDef.defaultBoolean1 is
 * the answer used when nothing is selected.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemSectionSkipFragment extends BRItemFragment {

	/**
	 * Both branches leave No selected and Yes cleared, so the reset state shows No whichever
	 * button skips the section; only the button labels depend on defaultBoolean2.
	 */
	public void clear() {
    	// Clear the question answer
		RadioGroup radio=(RadioGroup) mView.findViewById(R.id.yesNoSegmentedControl);
    	
    	if (radio!=null) {
    		Button btnYes = (Button) radio.findViewById(R.id.yesButton);
        	Button btnNo = (Button) radio.findViewById(R.id.noButton);
        	
        	if (formDef.defaultBoolean2) {
        		btnYes.setText(R.string.yes_skip_section);
        		btnNo.setText(R.string.no);
        		
        		btnYes.setSelected(false);
            	btnNo.setSelected(true);
        	} else {
        		btnYes.setText(R.string.yes);
        		btnNo.setText(R.string.no_skip_section);
        		
        		btnYes.setSelected(false);
            	btnNo.setSelected(true);
        	}
    	}
    	// Clear the view
    	super.clear();
    }
	
	/**
	 * Builds a fresh record for this element and sub-element. It is marked answered even when no
	 * button is selected, because formDef.defaultBoolean1 is then stored as the answer.
	 */
	protected void createQuestion() {
		// Create a new question to save
				
		formInsp = new Form_Insp();
		formInsp.ElementID = formDef.elementID;
		formInsp.SubElementID = getSubElementID();
		
		try {
			if (isSegmentValueSelected(mView, R.id.yesNoSegmentedControl)) {
												
				formInsp.AnswerBoolean1 = getYesNoValue(mView, R.id.yesNoSegmentedControl);
			} else {
				formInsp.AnswerBoolean1 = formDef.defaultBoolean1;
			}
		} catch (Exception e) {
			// On a failure the answer keeps the value the new record was created with, and the
			// record is still completed below.
			e.printStackTrace();
		}

		formInsp.bAnswered = true;
		formInsp.bViewed = true;
		formInsp.entryDate = CommonUtils.getUTCTimeStamp();
		
	}
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_britem_yesno, container, false);
    	return super.onCreateView(inflater, container, savedInstanceState);
	}
    
	@Override 
	public void onResume() {
		super.onResume();
    	// The buttons are wired and redrawn on every resume, so the shown answer follows whatever
    	// formInsp holds at that point.
    	setAnswer(mView);
		CommonUtils.hideKeyboard(getActivity());
	}
  	
	/**
	 * Refreshes AnswerBoolean1 from the current selection on an existing record, or builds a new
	 * record, before the base class stores it.
	 */
	public void saveQuestion() {
		
		if (formInsp != null) {
			// Update question
			try {
    			if (isSegmentValueSelected(mView, R.id.yesNoSegmentedControl)) {
    				formInsp.AnswerBoolean1 = getYesNoValue(mView, R.id.yesNoSegmentedControl);
    			} else {
    				formInsp.AnswerBoolean1 = formDef.defaultBoolean1;
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		} else {
			// Create new question
			createQuestion();
		}
		
		super.saveQuestion();
	}
  	
	public void setAnswer(View view) {
		// Set answer
		RadioGroup radio = (RadioGroup) view.findViewById(R.id.yesNoSegmentedControl);
    	
    	if (radio!=null) {
			
			final Button btnYes = (Button) radio.findViewById(R.id.yesButton);
        	final Button btnNo = (Button) radio.findViewById(R.id.noButton);
        	
        	// Each handler sets the selected state first and then reads the answer from the same
        	// control; saveQuestion afterwards reads it a second time from the updated buttons.
        	btnYes.setOnClickListener(new View.OnClickListener() {
        		@Override
    			public void onClick(View v) {
    				// Change button Selected status
    				btnYes.setSelected(true);
    				btnNo.setSelected(false);
    					
    				// Update formInsp answer
    				if (formInsp != null) {
    	    			// Update question
    	    			try {
    	    				formInsp.AnswerBoolean1 = getYesNoValue(view, R.id.yesNoSegmentedControl);
    	    			} catch (Exception e) {
    	    				e.printStackTrace();
    	    			}
    	    		} else {
    	    			// Create new question
    	    			createQuestion();
    	    		}
    				
    				saveQuestion();
    			}
            });
        	
        	btnNo.setOnClickListener(new View.OnClickListener() {
        		@Override
    			public void onClick(View v) {
    				// Change button Selected status
    				btnYes.setSelected(false);
    				btnNo.setSelected(true);
    					
    				// Update formInsp answer
    				if (formInsp != null) {
    	    			// Update question
    	    			try {
    	    				formInsp.AnswerBoolean1 = getYesNoValue(view, R.id.yesNoSegmentedControl);
    	    			} catch (Exception e) {
    	    				e.printStackTrace();
    	    			}
    	    		} else {
    	    			// Create new question
    	    			createQuestion();
    	    		}
    				
    				saveQuestion();
    			}
            });
        	
        	// Example: with defaultBoolean2 true the buttons read yes-skip-section and no, and
        	// with false they read yes and no-skip-section.
        	if (formDef.defaultBoolean2) {
        		btnYes.setText(R.string.yes_skip_section);
        		btnNo.setText(R.string.no);
        	} else {
        		btnYes.setText(R.string.yes);
        		btnNo.setText(R.string.no_skip_section);
        	}
		        	
        	// A missing or unanswered record falls back to defaultBoolean1; for example, false
        	// selects No and clears Yes.
        	if (formInsp != null) {
        		if (formInsp.bAnswered) {
		        	btnYes.setSelected(formInsp.AnswerBoolean1 ? true : false);
		        	btnNo.setSelected(formInsp.AnswerBoolean1 ? false : true);
		        	
        		} else {
        			btnYes.setSelected(formDef.defaultBoolean1 ? true : false);
    	        	btnNo.setSelected(formDef.defaultBoolean1 ? false : true);  		
        		}
        	} else {
        		btnYes.setSelected(formDef.defaultBoolean1 ? true : false);
            	btnNo.setSelected(formDef.defaultBoolean1 ? false : true);    		
        	}
    	}
	}
}
