/*
 * Radio group that gives its child buttons segment-style frame backgrounds once inflation
 * finishes, so they look like one joined control.
 */
package com.solmevik.brforms.util;

import android.content.Context;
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
     * Picks each child's background by position: the first child is rounded on the left, the last
     * on the right, and any between get the plain frame. For example, three children get left,
     * middle and right. A single child gets the plain frame, and an empty group is left as it is.
     */
    private void changeButtonsImages(int color) {
    	int count = super.getChildCount();

		if (count>1) { 
			super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_left_transparent);
			for (int i=1; i<count-1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.frame_rounded_transparent);				
			}
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.frame_rounded_right_transparent);
		} else
			if (count == 1) {
				super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_transparent);				
			}
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
      
    	// Skips the background change when the layout editor previews the view.
    	if(isInEditMode()) 
    		return;
    	changeButtonsImages(-1);
    }

    
    /**
     * Reapplies the segment backgrounds; the color is not used.
     * @param color
     */
    public void setChangedColor(int color) {
        changeButtonsImages(color);
    }
}
