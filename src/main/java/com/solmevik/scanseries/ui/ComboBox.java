/*
 * Compound input that puts a dropdown arrow button and an auto-complete text field in one
 * horizontal row. Suggestions come from either a string list or one cursor column through
 * setSuggestionSource. Picking a suggestion is forwarded to the single registered
 * OnItemClickListener, with this ComboBox as the view. getText and setText read and write the
 * inner text field directly.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;

import com.solmevik.scanseries.widget.ArrayAdapterNoFilter;

import java.util.List;

public class ComboBox extends LinearLayout implements AdapterView.OnItemClickListener {

    public interface OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    private AutoCompleteTextView _text;
    private ImageButton _button;

    private OnItemClickListener listener;

    public ComboBox(Context context) {
        super(context);
        createChildControls(context);
    }

     public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        createChildControls(context);
    }

    private void createChildControls( Context context ){

        this.setOrientation(LinearLayout.HORIZONTAL);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        _button = new ImageButton(context);
        _button.setImageResource(android.R.drawable.arrow_down_float);
        // Opens the suggestion list whatever has been typed, including an empty field, where
        // auto-complete on its own would show nothing.
        _button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the dropdown anyway.
                _text.showDropDown();
            }
        });
        // Added first, so the button sits on the left; the text field is added with weight 1 and
        // takes the remaining width.
        this.addView(_button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        _text = new AutoCompleteTextView(context);
        _text.setOnItemClickListener(this);
        _text.setDropDownWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        _text.setSingleLine();
        _text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        _text.setRawInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.addView(_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    public void setSuggestionSource(List<String> suggestList) {
        ArrayAdapterNoFilter<String> adapter = new ArrayAdapterNoFilter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestList);
        _text.setAdapter(adapter);
    }

    public void setSuggestionSource(Cursor suggestList, String field) {
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, suggestList, new String[] { field}, new int[] { android.R.id.text1});
        // With the conversion column set, a chosen row fills the field with that column's text
        // instead of the cursor's default string form; field must name a column of the cursor.
        int columnIndex = suggestList.getColumnIndex(field);
        adapter.setStringConversionColumn(columnIndex);
        _text.setAdapter(adapter);
    }

    public String getText(){
        return _text.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dropdown row view is replaced by this ComboBox; listener is called without a null
        // check, so it must be set before the first pick.
        listener.onItemClick(parent, this,  position, id);

    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public void setText(String text) {
        this._text.setText(text);
    }
}
