package com.solmevik.brforms.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A list row that a ListView in choice mode can check: the checked state is handed to the
 * row's Checkable children (the CheckedTextView "notext" of the item layouts).
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean mChecked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) ((Checkable) child).setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
