/*
 * Captures a signature for one form element and stores it as that element's binary answer.
 * onCreate reads the element, sub-element and item index from the launching Intent. It loads the
 * matching Form_Insp record, or builds a new one keyed by those values, and places a SignatureView
 * in the layout, preloaded with any stored image. The view reports back through the listener
 * methods, which update the date label and the clear and save buttons. The save button writes the
 * record and returns the item index. The callbacks and saveSignature all change formInsp, so it is
 * set up before the view is created.
 */
package com.solmevik.brforms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.data.FormData;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.util.SignatureView;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.File;

public class CaptureSignatureActivity extends BRActivity implements SignatureView.OnSignatureViewInteractionListener {
    private static final String TAG = "CaptureSignature";

	public int count=1;
	public String current=null;
    /**
     * -1 means the caller passed no index; the result Intent then carries no index extra.
     */
    private int itemIndex = 0;

    Button btnClearSignature, btnGetSignature, btnCancelSignature;
    SignatureView viewSignature;
    private Bitmap bmpSignature;
    TextView tvSignatureDate;
    LinearLayout llSignature;
    File filePath;
    private String signatureType="type not set";
	public boolean waitForClear=false;

	/**
	 * Record edited by this screen. It is assigned in onCreate before the view can call back.
	 */
	private Form_Insp formInsp = null;
	
	/**
	 * Creates the directory tree when it is absent and logs the name of each entry found. It
	 * returns whether the path is a directory afterwards, so a failed mkdirs yields false.
	 */
	private boolean makedirs(String directory)
	{
		File dirfile = new File(directory);
		if (!dirfile.exists()){
			dirfile.mkdirs(); }

		
		if (dirfile.isDirectory())
		{  File[] files = dirfile.listFiles();
		for (int i = 0; i < files.length; i++) {
			Log.v("CaptureSignature", "CaptureSignatureActivity.makedirs found file: " + files[i].getName());
		}

		}
		return dirfile.isDirectory();
	}
	
	/**
	 * Wraps makedirs so that an exception is logged and reported as false instead of propagating.
	 */
	private boolean prepareDirectory(String directory)
	{
		boolean result = false;
		try {
			result = makedirs(directory); }
		catch(Exception ex)
		{ Log.e("CaptureSignature","prepareDirectory" + ex.getMessage()); }
		return result;
	}


    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);

        Intent iSig = getIntent();
        // A missing element ID defaults to 0, which sends control to the else branch that closes
        // the screen.
        int _elementID = iSig.getIntExtra("com.solmevik.brforms.EXTRA_ELEMENT_ID", 0);
        int _subElementID = iSig.getIntExtra("com.solmevik.brforms.EXTRA_SUB_ELEMENT_ID", 0);
        itemIndex = iSig.getIntExtra("com.solmevik.brforms.EXTRA_ITEM_INDEX", -1);
        if (_elementID>0) {
            // Looks up the stored answer for this inspection, element and sub-element. If none
            // exists, a blank record with the same three keys is built so that a later save can
            // insert it.
            formInsp = FormData.getFormData(this, inspectionID, _elementID, _subElementID);
            if (formInsp == null) {
                formInsp = new Form_Insp();
                formInsp.InspectionNumberID = inspectionID;
                formInsp.ElementID = _elementID;
                formInsp.SubElementID = _subElementID;
            }
        } else {
            CommonUtils.makeShortToast(this, "no elementType");
            finish();
            return;
        }
		
		llSignature = (LinearLayout)findViewById(R.id.llSignature);
		btnClearSignature = (Button) findViewById(R.id.clear);
        btnGetSignature = (Button) findViewById(R.id.getsign);
        // Save starts disabled. It is re-enabled below only when there is no stored image, or
        // later by the view through setSaveButtonEnabled.
        btnGetSignature.setEnabled(false);
        btnCancelSignature = (Button) findViewById(R.id.cancel);
        tvSignatureDate = (TextView) findViewById(R.id.tvSignatureDate);
    	
    	viewSignature = new SignatureView(this, null, null);
        viewSignature.setmListener(this);
    	
		viewSignature.setBackgroundColor(Color.WHITE);
        // A stored image is shown and the record is marked viewed. Otherwise the pad starts blank,
        // the label reads unsigned and saving is allowed.
        if (formInsp!=null && formInsp.AnswerBinary!=null) {
            viewSignature.setByteArrayImage(formInsp.AnswerBinary);
            formInsp.bViewed = true;
        } else {
            viewSignature.clear();
            setSignatureDateText("");
            btnGetSignature.setEnabled(true);
        }

        // Hands any stored entry date to the view.
        if (formInsp.entryDate!=null && !formInsp.entryDate.isEmpty()) {
            viewSignature.setSignatureDate(formInsp.entryDate);
        }
		Drawable d = getResources().getDrawable(R.drawable.signrectangle);
	    viewSignature.setBackgroundDrawable(d);

        llSignature.addView(viewSignature, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		btnClearSignature.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("log_tag", "Panel Cleared");

                // Clearing resets the label and AnswerBinarySize, and it enables save so that an
                // empty pad can be stored as unsigned.
                viewSignature.clear();
                setSignatureDateText("");

                btnGetSignature.setEnabled(true);
			}
		});
		
		btnGetSignature.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// save signature
				saveSignature();
                // return the item index to the calling activity
                Intent data = new Intent();
                if (itemIndex > -1){
                    data.putExtra("com.solmevik.brforms.EXTRA_ITEM_INDEX", itemIndex );
                }
                setResult(RESULT_OK, data);
                finish();
			}
		});


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up navigation returns RESULT_OK with the index but never calls saveSignature, so
			// strokes drawn since opening are not stored.
			case android.R.id.home:
                Intent data = new Intent();
                if (itemIndex > -1){
                    data.putExtra("com.solmevik.brforms.EXTRA_ITEM_INDEX", itemIndex );
                }
                setResult(RESULT_OK, data);
                finish();
                return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Left empty; saveSignature reads the image straight from the view instead.
	 */
	@Override
	public void setSignatureImage(byte[] signatureImage) {

	}


	/**
	 * Copies the view's current image into the record and persists it.
	 */
	protected void saveSignature() {
        formInsp.bViewed = true;
        formInsp.bAnswered = true;
        formInsp.AnswerBinary = viewSignature.getByteArrayImage();
        formInsp.AnswerBinarySize = formInsp.AnswerBinary.length;
        // An empty image clears the binary and the entry date, so the row records an answered but
        // unsigned element.
        if (formInsp.AnswerBinarySize==0) {
            formInsp.AnswerBinary = null;
            formInsp.entryDate = "";
        }

        // Tries an update first and inserts only when the update reports false, for example for a
        // record built in onCreate that has no row yet.
        if (!dbHelper.updateSingleDatabaseRow(Form_Insp.class, formInsp)) {
            dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, formInsp);
        }
	}

    /**
     * A non-empty date becomes the record's entry date and is shown after the signed label. An
     * empty string shows the unsigned label and zeroes AnswerBinarySize.
     */
    @Override
    public void setSignatureDateText(String dateString) {
        if (!dateString.isEmpty()) {
            formInsp.entryDate = dateString;
            tvSignatureDate.setText(getResources().getText(R.string.signed).toString() +" "+ CommonUtils.formatDateTime(this, dateString));
        } else {
            tvSignatureDate.setText(getResources().getText(R.string.notsigned).toString());
            formInsp.AnswerBinarySize=0;
        }
    }

    @Override
    public void setClearButtonEnabled(boolean bEnabled) {
        btnClearSignature.setEnabled(bEnabled);
    }

    @Override
    public void setSaveButtonEnabled(boolean bEnabled) {
        btnGetSignature.setEnabled(bEnabled);
    }
}
