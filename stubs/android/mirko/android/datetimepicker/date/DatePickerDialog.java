package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the date/time picker library's DatePickerDialog (not that library's code): a
 * DialogFragment showing the platform date picker, started at the given date. When the user
 * confirms, the listener gets the picked year, month (0-based, as in Calendar) and day.
 */
public class DatePickerDialog extends DialogFragment {
    /** Told the date the user picked. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt("year");
            monthOfYear = savedInstanceState.getInt("month");
            dayOfMonth = savedInstanceState.getInt("day");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", year);
        outState.putInt("month", monthOfYear);
        outState.putInt("day", dayOfMonth);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(requireContext(), (view, pickedYear, pickedMonth, pickedDay) -> {
            year = pickedYear;
            monthOfYear = pickedMonth;
            dayOfMonth = pickedDay;
            if (callback != null) {
                callback.onDateSet(DatePickerDialog.this, pickedYear, pickedMonth, pickedDay);
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
