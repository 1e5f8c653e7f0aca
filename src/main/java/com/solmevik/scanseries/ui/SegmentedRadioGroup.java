/*
 * Paints the children of a radio group as one joined segmented strip. The first child gets a
 * left-rounded background, inner children get a middle piece and the last child gets a
 * right-rounded piece, while a lone child gets a fully rounded button. The color family depends
 * only on the id passed in, and every child gets the same family whichever one is checked. After
 * inflation the strip starts with a transparent framed look. Callers must then call
 * setChangedColor themselves whenever the selection changes, because the group does not react to
 * checks on its own.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.solmevik.scanseries.R;

/**
 * <p>
 * A RadioGroup, which make all his views becoming line with rounded corners
 * (just like the segmented control on iOS).
 * </p>
 * 
 * <p>
 * This is only useful for view with the same height (for example : buttons).
 * </p>
 */
public class SegmentedRadioGroup extends RadioGroup {
	
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	   
    /**
     * Children are only attached once inflation finishes, so backgrounds are applied here rather
     * than in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the children keep the backgrounds declared in the layout.
        if (isInEditMode())
            return;
        
        // Generated resource ids are positive, so -1 matches no branch and selects the transparent
        // framed set.
        changeButtonsImages(-1);
    }
   
    /**
     * The id picks the colors: all, passed, failed and untested map to blue, green, red and plain
     * pieces. Each branch also accepts the matching _inventory id.
     */
    public void setChangedColor(int id) {
    	changeButtonsImages(id);
    }

    /**
     * With zero children nothing is changed. With two children the middle loop runs zero times, so
     * only the left and right pieces are set.
     */
    private void changeButtonsImages(int selectedId) {
      
    	int count = super.getChildCount();
    	// Change background of children according to the selected button id.
        
        if (selectedId == R.id.button_all || selectedId == R.id.button_all_inventory) {
        	if (count > 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_blue);

        		// Covers indices 1 to count-2; for example, four children get the middle piece at
        		// indices 1 and 2.
        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle_blue);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_blue);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button_blue);
        	}            		
    	
        } else if (selectedId == R.id.button_passed || selectedId == R.id.button_passed_inventory) {
        	if (count > 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_green);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle_green);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_green);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button_green);
        	}            		            	
    		
        } else if (selectedId == R.id.button_failed || selectedId == R.id.button_failed_inventory) {
        	if (count > 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_red);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle_red);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_red);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button_red);
        	}            
        	
        } else if (selectedId == R.id.button_untested || selectedId == R.id.button_untested_inventory) {
        	if (count > 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
        	}            		
 
        } else if (selectedId == R.id.button_devicelist_sort_asc || selectedId == R.id.button_devicelist_sort_asc_inventory) {
        	if (count > 1) {
        		// Ascending sort highlights only the left segment in grey and leaves the middle
        		// and right pieces plain.
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left_grey);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
        	}        	
        	
        } else if (selectedId == R.id.button_devicelist_sort_desc || selectedId == R.id.button_devicelist_sort_desc_inventory) {
        	if (count > 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
        		}

        		// Descending sort mirrors the ascending case by greying only the right segment.
        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right_grey);

        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);

        	}
        	
        }  else {
      		// Any unmatched id, including the -1 from inflation, falls back to transparent rounded
      		// frames.
      		if (count > 1) {
                super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_left_transparent);

        		for (int i = 1; i < count - 1; ++i) {
        			super.getChildAt(i).setBackgroundResource(R.drawable.frame_rounded_transparent);
        		}

        		super.getChildAt(count - 1).setBackgroundResource(R.drawable.frame_rounded_right_transparent);
            	
        	} else if (count == 1) {
        		super.getChildAt(0).setBackgroundResource(R.drawable.frame_rounded_transparent);
        	}

        }        	
    }

}
