package mirko.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * Stand-in for the date/time picker library's RadialPickerLayout (not that library's code): the
 * time picker's face. Here it holds a platform TimePicker and reports the hour (0-23) and minute
 * chosen on it.
 */
public class RadialPickerLayout extends FrameLayout {
    private final TimePicker timePicker;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        timePicker.setIs24HourView(is24HourMode);
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    public int getHours() {
        return timePicker.getHour();
    }

    public int getMinutes() {
        return timePicker.getMinute();
    }
}
