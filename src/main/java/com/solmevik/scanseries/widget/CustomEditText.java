/*
 * An EditText subclass that adds no behaviour of its own and only forwards the three standard view
 * constructors, so layouts can inflate it like a plain EditText.
 */
package com.solmevik.scanseries.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.EditText;

/**
 * The EditText of the inspection comment editor (layout activity_inspection_comment_edit).
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this two-argument form when it builds the view from XML.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
