package mirko.android.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Stand-in for the date/time picker library's AccessibleDateAnimator (not that library's code):
 * the ViewAnimator that switches between the picker's day and year views.
 */
public class AccessibleDateAnimator extends ViewAnimator {
    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
