/*
 * Shows a captured signature for one form element as a dimmed, read-only image with its signing
 * date, and opens CaptureSignatureActivity when the signature area is tapped. The capture activity
 * receives the form, version, inspection, element, sub-element and item position as extras. Its
 * result, under request code 4, makes the fragment reload the record through FormData and redraw.
 * setAnswer runs in onStart and also compares the in-memory record with the stored one, so a
 * signature changed or removed elsewhere is picked up.
 */
package com.solmevik.brforms.controlfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.CaptureSignatureActivity;
import com.solmevik.brforms.data.FormData;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.util.SignatureView;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemSignatureFragment extends BRItemFragment {

	private final String TAG = "BRItemSignature";
	
	/**
	 * Replaces the contents of llSignature with a new read-only SignatureView on a white
	 * background, drawn half transparent. A null record leaves the view empty and sets the date
	 * label to the not-signed text; otherwise the image bytes and any non-empty entry date are
	 * handed to the view.
	 */
	private void setSignatureImage(Form_Insp formInsp) {
		
		LinearLayout signatureLayout = (LinearLayout) mView.findViewById(R.id.llSignature);
				
		if (signatureLayout!=null) {
			
			SignatureView signatureImageView = new SignatureView(getActivity(), null, null);
			signatureImageView.setBackgroundColor((Color.WHITE));
			signatureImageView.setIsReadOnly(true);
			
			if (formInsp!=null) {
				// Set signature image and date
				if (formInsp.AnswerBinary != null) signatureImageView.setByteArrayImage(formInsp.AnswerBinary);
				if (formInsp.entryDate != null && !formInsp.entryDate.isEmpty()) signatureImageView.setSignatureDate(formInsp.entryDate);
				
			} else {
				TextView lblSignatureDate = (TextView) mView.findViewById(R.id.tvSignatureDate);
				lblSignatureDate.setText(getActivity().getResources().getString(R.string.notsigned));
				
			}
			
			signatureLayout.removeAllViews();
			signatureLayout.addView(signatureImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			signatureLayout.setAlpha(0.5f);
		}
	}
	
	/**
	 * Request code 4 must match the case in onActivityResult, which is what reloads the answer.
	 * The item index is read from the fragment arguments, so they must carry item_index.
	 */
	private void startSignatureActivity() {
		// Start the calling CaptureSignatureActivity from here
		Intent i = new Intent(getActivity(), CaptureSignatureActivity.class);
		
		// Pass along record numbers to CaptureSignatureActivity
		i.putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formID);
		i.putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", version);
		i.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionID);
		i.putExtra("com.solmevik.brforms.EXTRA_ELEMENT_ID", formDef.elementID);
		i.putExtra("com.solmevik.brforms.EXTRA_SUB_ELEMENT_ID", getSubElementID());
		// Pass along current position
		i.putExtra("com.solmevik.brforms.EXTRA_ITEM_INDEX", getArguments().getInt("item_index"));
		
		startActivityForResult(i, 4);
	}
	
	/**
	 * Passing null to setSignatureImage shows an empty, dimmed signature view rather than the
	 * touch-to-sign prompt that setAnswer shows.
	 */
	public void clear() {
    	// Clear the question answer
    	
		// Clear the image view
    	setSignatureImage(null);
		
		// Clear Signature Date view
        setSignatureDateText(mView, "");
    	
    	// Clear the view
    	super.clear();
    }
	
	/**
	 * Nothing is created while the view is null, so formInsp can still be null after this call.
	 */
	protected void createQuestion() {
		
		if (mView!=null) {
			formInsp = new Form_Insp();
			formInsp.ElementID = formDef.elementID;
			formInsp.SubElementID = getSubElementID();
			formInsp.bAnswered = true;
			formInsp.bViewed = true;
			formInsp.entryDate = CommonUtils.getUTCTimeStamp();
		}
	}

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      
		 // Any other request code, or a result other than RESULT_OK, leaves formInsp and the
		 // display unchanged.
		 switch (requestCode) {
	      case 4:
	    	  if (resultCode==Activity.RESULT_OK) {
	    		  // Get updated formInsp
	    		  formInsp = FormData.getFormData(getActivity(), getInspectionID(), getFormDef().elementID, getSubElementID());
	    		  
	    		  // Set answer to updated formInsp
	    		  setAnswer(mView);
	    	  }
	      default:
	    	  break;
		 }
	 }
	 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mView = inflater.inflate(R.layout.fragment_britem_signature, container, false);
		
    	return super.onCreateView(inflater, container, savedInstanceState);
	}
    
	@Override 
	public void onResume() {
		super.onResume();

		CommonUtils.hideKeyboard(getActivity());
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		if (mView!=null) {
	   		setAnswer(mView);
		}
	}
    
	/**
	 * Unlike the skip-section and status fragments, this method does not call super.saveQuestion.
	 */
	public void saveQuestion() {
		// Intentionally empty; formInsp is reloaded in onActivityResult
	}
	
	/**
	 * Installs the tap handler each time it runs, then draws either the signature or a
	 * touch-to-sign prompt and sets the date label.
	 */
	public void setAnswer(View view) {
		// Get layout to capture signature
		LinearLayout signatureLayout = (LinearLayout) view.findViewById(R.id.llSignature);
		
		if (signatureLayout!=null) {
			
			signatureLayout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Get and save signature
    				startSignatureActivity();
    			}
            });
	    	
			
			// Check for different formInsp answer and update
			if (formInsp!=null) {
				// The stored copy is compared by AnswerBinarySize only, and only when either side
				// has image bytes. Example: in memory 1200 and stored 0 clears the in-memory image
				// and date; stored 900 copies the stored bytes, size and date; equal sizes change
				// nothing.
				Form_Insp originalFormInsp = FormData.getFormData(getActivity(), getInspectionID(), getFormDef().elementID, getSubElementID());
				
				if (originalFormInsp!=null) {
					if (formInsp.AnswerBinary!=null || originalFormInsp.AnswerBinary != null) {
						if (originalFormInsp.AnswerBinarySize != formInsp.AnswerBinarySize) {
							if (originalFormInsp.AnswerBinarySize == 0) {
								// Image was cleared out, let formInsp know
								formInsp.AnswerBinary = null;
								formInsp.AnswerBinarySize = 0;
								formInsp.entryDate = "";
							} else {
								// Image was updated, get new image data
								formInsp.AnswerBinary = originalFormInsp.AnswerBinary;
								formInsp.AnswerBinarySize = originalFormInsp.AnswerBinarySize;
								formInsp.entryDate = originalFormInsp.entryDate;
							}	
						}
					}
				}
			}
	    		    
			// Set image to signature layout if there is one
			if (formInsp!=null && formInsp.AnswerBinary != null) {
				setSignatureImage(formInsp);
			} else {
				// Add touch here text to layout
				TextView emptyLayout = new TextView(getActivity());
				emptyLayout.setText(R.string.touch_here_to_sign);
				emptyLayout.setTextSize(22);
				emptyLayout.setGravity(Gravity.CENTER);
				
				signatureLayout.removeAllViews();
				signatureLayout.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	
			}
			
	    	// Set signature date text from formInsp
	    	TextView lblSignatureDate = (TextView) view.findViewById(R.id.tvSignatureDate);
	    	
	    	if (lblSignatureDate!=null) {
		    	// The date is shown only when image bytes exist, so a record that has a date but
		    	// no image still reads as not signed.
		    	if (formInsp!=null && formInsp.AnswerBinary!=null) {
		    		setSignatureDateText(view, formInsp.entryDate);
				} else {
					lblSignatureDate.setText(getActivity().getResources().getString(R.string.notsigned));
				}
	    	}
		}
	}

	public void setSignatureDateText(View view, String signatureDate) {
		
		// Get date text label
    	TextView lblSignatureDate = (TextView) view.findViewById(R.id.tvSignatureDate);
    	
    	if (lblSignatureDate!=null) {
			// A non-empty date is shown as the signed text, a space, and the date formatted by
			// CommonUtils.formatDateTime; a null or empty date shows the not-signed text.
			if (signatureDate!= null && !signatureDate.isEmpty()) {
				lblSignatureDate.setText(getActivity().getResources().getText(R.string.signed).toString() + " " + CommonUtils.formatDateTime(getActivity(), signatureDate));
			} else {
				lblSignatureDate.setText(getActivity().getResources().getText(R.string.notsigned).toString());
			}
    	}
	}
}
