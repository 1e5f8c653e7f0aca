/*
 * Gives a radio group's buttons framed backgrounds so they read as one segmented bar, rounded on
 * the outer ends and plain in between. Styling runs once after inflation and again on each
 * setChangedColor call.
 */
package com.solmevik.brforms.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.solmevik.ScanSeries.R;

public class SegmentedRadioGroup extends RadioGroup {
    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With three children, child 0 gets the left-rounded frame, child 1 the plain one and child 2
     * the right-rounded one; two children get only the ends, one gets the plain frame, none is
     * left alone.
     */
    private void changeButtonsImages(int color) {
        int count = super.getChildCount();

        if (count > 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_left_transparent);

            for (int i = 1; i < count - 1; i++) {
                super.getChildAt(i).setBackgroundResource(R.drawable.frame_rounded_transparent);
            }
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.frame_rounded_right_transparent);
        } else if (count == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_transparent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Styling is skipped when the view is shown inside development tools.
        if (isInEditMode()) {
            return;
        }

        changeButtonsImages(Color.WHITE);
    }

    public void setChangedColor(int color) {
        changeButtonsImages(color);
    }
}
