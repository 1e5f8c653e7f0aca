package com.solmevik.scanseries.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

/**
 * A PagerTabStrip marked as a decor view of its ViewPager.
 */
@ViewPager.DecorView
public class DecorPagerStrip extends PagerTabStrip {

    public DecorPagerStrip(Context context) {
        super(context);
    }

    public DecorPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
