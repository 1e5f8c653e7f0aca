/*
 * Binds the date_picker_today_button layout: its LinearLayout root and one required button,
 * datePickerToday. Both inflate paths end in bind, which throws an exception naming the button's
 * id if the button cannot be found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view data class backing the <code>date_picker_today_button.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerTodayButtonBinding {
  /** The root view. */
  @NonNull
  private final LinearLayout rootView;

  /** A Button view. */
  @NonNull
  public final Button datePickerToday;

  private DatePickerTodayButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button datePickerToday) {
    this.rootView = rootView;
    this.datePickerToday = datePickerToday;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerTodayButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerTodayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent only when asked; a null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.date_picker_today_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerTodayButtonBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block lands on the error path with id still set to the lookup that failed.
    missingId: {
      id = R.id.date_picker_today;
      Button datePickerToday = (Button) ViewBindings.findChildViewById(rootView, id);
      if (datePickerToday == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DatePickerTodayButtonBinding((LinearLayout) rootView, datePickerToday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
