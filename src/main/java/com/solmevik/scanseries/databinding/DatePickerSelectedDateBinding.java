/*
 * Binds the date_picker_selected_date layout: a LinearLayout root and four required children,
 * namely day and month TextViews, an AccessibleLinearLayout and an AccessibleTextView. Both
 * inflate methods end in bind, which resolves the four children in order and stops at the first
 * missing one, throwing with its resource name. The dayPickerSelectedDateLayout field is not
 * looked up; it is the root itself, so it and getRoot() always return the same view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import mirko.android.datetimepicker.AccessibleLinearLayout;
import mirko.android.datetimepicker.AccessibleTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view data class backing the <code>date_picker_selected_date.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerSelectedDateBinding {
  /** The root view. */
  @NonNull
  private final LinearLayout rootView;

  /** A TextView view. */
  @NonNull
  public final TextView datePickerDay;

  /** A TextView view. */
  @NonNull
  public final TextView datePickerMonth;

  /** A AccessibleLinearLayout view. */
  @NonNull
  public final AccessibleLinearLayout datePickerMonthAndDay;

  /** A AccessibleTextView view. */
  @NonNull
  public final AccessibleTextView datePickerYear;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout dayPickerSelectedDateLayout;

  /**
   * bind passes the same object as both rootView and dayPickerSelectedDateLayout.
   */
  private DatePickerSelectedDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView datePickerDay, @NonNull TextView datePickerMonth,
      @NonNull AccessibleLinearLayout datePickerMonthAndDay,
      @NonNull AccessibleTextView datePickerYear,
      @NonNull LinearLayout dayPickerSelectedDateLayout) {
    this.rootView = rootView;
    this.datePickerDay = datePickerDay;
    this.datePickerMonth = datePickerMonth;
    this.datePickerMonthAndDay = datePickerMonthAndDay;
    this.datePickerYear = datePickerYear;
    this.dayPickerSelectedDateLayout = dayPickerSelectedDateLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerSelectedDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerSelectedDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.date_picker_selected_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerSelectedDateBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. If only date_picker_year is absent, the first three
    // lookups succeed, the fourth breaks, and the message names date_picker_year.
    missingId: {
      id = R.id.date_picker_day;
      TextView datePickerDay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (datePickerDay == null) {
        break missingId;
      }

      id = R.id.date_picker_month;
      TextView datePickerMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (datePickerMonth == null) {
        break missingId;
      }

      id = R.id.date_picker_month_and_day;
      // The view under this id must be of the library type; a plain LinearLayout there would make
      // this cast throw ClassCastException.
      AccessibleLinearLayout datePickerMonthAndDay =
          (AccessibleLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (datePickerMonthAndDay == null) {
        break missingId;
      }

      id = R.id.date_picker_year;
      AccessibleTextView datePickerYear =
          (AccessibleTextView) ViewBindings.findChildViewById(rootView, id);
      if (datePickerYear == null) {
        break missingId;
      }

      // Taken from the root rather than from a child lookup; a root that is not a LinearLayout
      // throws ClassCastException here, only after all four children were found.
      LinearLayout dayPickerSelectedDateLayout = (LinearLayout) rootView;

      return new DatePickerSelectedDateBinding((LinearLayout) rootView, datePickerDay,
          datePickerMonth, datePickerMonthAndDay, datePickerYear, dayPickerSelectedDateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
