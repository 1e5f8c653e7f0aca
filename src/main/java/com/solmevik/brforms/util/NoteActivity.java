/*
 * Shows a note either as editable text or as read-only scrolling text, depending on an intent
 * flag, and returns the edited text to the caller. onCreate picks the view, applies an optional
 * length limit and fills the text from saved state or the intent. The Done key, Back and the home
 * button each finish the screen. When the note is editable, these also set an OK result carrying
 * the text, with the db and control id echoed unchanged. A read-only note sets no result, so the
 * caller gets the default cancelled result.
 */
package com.solmevik.brforms.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRActivity;
import com.solmevik.scanseries.util.CommonUtils;

public class NoteActivity extends BRActivity {

	public static final String EXTRA_NOTE_TITLE = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE";
	public static final String EXTRA_NOTE_TEXT = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT";
	public static final String EXTRA_NOTE_CONTROLID = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_CONTROLID";
	public static final String EXTRA_NOTE_DB = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB";
	public static final String EXTRA_ISREADONLY = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_ISREADONLY";
	public static final String EXTRA_NOTE_LENGTH_LIMIT = "com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_LENGTH_LIMIT";
	/**
	 * Bundle key under which the editor text survives recreation; it is never sent to or from the
	 * caller.
	 */
	private static final String KEY_TEXT_VALUE = "com.solmevik.scanseries.ui.NoteActivity.NOTE";

	private EditText editNote;
	private TextView tvNote;
	/**
	 * db and controlId are read from the intent only to be returned unchanged, so the caller knows
	 * which field the text belongs to.
	 */
	private String db;
	private int controlId;
	private boolean isReadOnly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		
		editNote = (EditText) findViewById(R.id.editNote);
		tvNote = (TextView) findViewById(R.id.tvReadOnlyNote);
	    		
		Intent intent = getIntent();
	    String noteText = intent.getStringExtra(EXTRA_NOTE_TEXT);
	    String noteTitle = intent.getStringExtra(EXTRA_NOTE_TITLE);
	    if (noteTitle != null){
	    	setTitle(noteTitle);
	    }
	    
	    db = intent.getStringExtra(EXTRA_NOTE_DB);
	    controlId = intent.getIntExtra(EXTRA_NOTE_CONTROLID, 0);
	    isReadOnly = intent.getBooleanExtra(EXTRA_ISREADONLY, false);
	    // The editor is made INVISIBLE rather than GONE, so it still takes up layout space while
	    // the TextView is shown. ScrollingMovementMethod lets long read-only text scroll.
	    if (isReadOnly) {
	    	editNote.setHint("");
	    	editNote.setVisibility(View.INVISIBLE);
	    	tvNote.setVisibility(View.VISIBLE);
	    	tvNote.setMovementMethod(new ScrollingMovementMethod());
	    	CommonUtils.hideKeyboard(this, tvNote);
	    } else {
		    if (tvNote != null){
		    	tvNote.setVisibility(View.INVISIBLE);
		    }
		        
			if (editNote != null) {
				editNote.setVisibility(View.VISIBLE);
				editNote.setOnClickListener(new View.OnClickListener(){
		
					@Override
					public void onClick(View view) {
						CommonUtils.showKeyboard(NoteActivity.this, view);				
					}
					
				});
	
				editNote.setOnEditorActionListener(new DoneOnEditorActionListener());		            
				// A limit of 0, which is also the default, or a negative limit adds no filter; a
				// limit of 200 stops input at 200 characters.
				int lengthLimit = intent.getIntExtra(EXTRA_NOTE_LENGTH_LIMIT, 0);
				if (lengthLimit > 0)
					editNote.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(lengthLimit)});
			}
	    }
		
		// Saved state takes precedence over the intent's text after recreation when editable. The
		// restored value goes only into editNote, so a read-only view is refilled from the intent.
		if (savedInstanceState != null && !isReadOnly) {
			// Restore the text saved before the UI was recreated
			String noteValue = savedInstanceState.getString(KEY_TEXT_VALUE);
			if (editNote != null){
				editNote.setText(noteValue);
			}
		} else if (noteText != null) {
			if (isReadOnly) {			
		    	if (tvNote != null) {
		    		tvNote.setText(noteText);
		    	}
			} else if (editNote != null){
				editNote.setText(noteText);
			}
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_note, menu);					
		return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Ends the screen when the keyboard's Done action fires; any other action returns false, so
     * normal editor handling applies.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            // In read-only mode no result is set before finish, so the caller receives
            // RESULT_CANCELED.
            if (!isReadOnly) {
		        Intent intent = getIntent();
		        intent.putExtra(NoteActivity.EXTRA_NOTE_TEXT, editNote.getText().toString());
		        intent.putExtra(NoteActivity.EXTRA_NOTE_CONTROLID, controlId);
		        intent.putExtra(NoteActivity.EXTRA_NOTE_DB, db); 
			    setResult(RESULT_OK, intent);
            } 
            finish();
            return true;
          }
          return false;
        }
    }       
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Back is consumed here so the edited text is returned instead of being dropped; other
	    // keys return false without calling super.
	    if(keyCode == KeyEvent.KEYCODE_BACK){	   
	        if (!isReadOnly) {
		        Intent intent = getIntent();
		        intent.putExtra(NoteActivity.EXTRA_NOTE_TEXT, editNote.getText().toString());
		        intent.putExtra(NoteActivity.EXTRA_NOTE_CONTROLID, controlId);
		        intent.putExtra(NoteActivity.EXTRA_NOTE_DB, db); 
			    setResult(RESULT_OK, intent);
            }           
            finish();
	        return true;
	    }
	    return false;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button follows the same return path as Back and Done.
			case android.R.id.home:
	            if (!isReadOnly) {
			        Intent intent = getIntent();
			        intent.putExtra(NoteActivity.EXTRA_NOTE_TEXT, editNote.getText().toString());
			        intent.putExtra(NoteActivity.EXTRA_NOTE_CONTROLID, controlId);
			        intent.putExtra(NoteActivity.EXTRA_NOTE_DB, db); 
				    setResult(RESULT_OK, intent);
	            } 	        	
	            finish();
	            return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the UI text state in savedInstanceState Bundle
		// This bundle will be passed to onCreate() if the process is killed and restarted.
        super.onSaveInstanceState(outState);
        
        // The editor text is saved even in read-only mode, but onCreate restores it only when the
        // note is editable.
        outState.putString(KEY_TEXT_VALUE, editNote.getText().toString());
    }
	
}
