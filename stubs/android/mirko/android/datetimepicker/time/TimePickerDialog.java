/*
 * Keeps the hour, minute and 24-hour flag in fields that newInstance sets and the saved-instance
 * Bundle carries across recreation; the listener is not saved, so a dialog rebuilt through the
 * empty constructor still shows the time but reports it to no one.
 */
package mirko.android.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the date/time picker library's TimePickerDialog (not that library's code): a
 * DialogFragment holding a RadialPickerLayout, started at the given time. When the user
 * confirms, the listener gets the layout and the picked hour (0-23) and minute.
 */
public class TimePickerDialog extends DialogFragment {
    /** Told the time the user picked. */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            hourOfDay = savedInstanceState.getInt("hour_of_day");
            minute = savedInstanceState.getInt("minute");
            is24HourMode = savedInstanceState.getBoolean("is_24_hour_view");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("hour_of_day", hourOfDay);
        outState.putInt("minute", minute);
        outState.putBoolean("is_24_hour_view", is24HourMode);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout timePicker = new RadialPickerLayout(requireContext(), null);
        timePicker.initialize(hourOfDay, minute, is24HourMode);
        return new AlertDialog.Builder(requireContext())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    hourOfDay = timePicker.getHours();
                    minute = timePicker.getMinutes();
                    if (callback != null) {
                        callback.onTimeSet(timePicker, hourOfDay, minute);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
