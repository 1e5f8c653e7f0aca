/*
 * Binds the date_picker_cancel_button layout: a LinearLayout root whose one required button is
 * found by bind and kept in datePickerCancel. Both inflate methods end in bind, which throws when
 * the button is absent.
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
 * A view data class backing the <code>date_picker_cancel_button.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerCancelButtonBinding {
  /** The root view. */
  @NonNull
  private final LinearLayout rootView;

  /** A Button view. */
  @NonNull
  public final Button datePickerCancel;

  private DatePickerCancelButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button datePickerCancel) {
    this.rootView = rootView;
    this.datePickerCancel = datePickerCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerCancelButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerCancelButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the parent must be non-null, because
    // the addView call would otherwise throw NullPointerException.
    View root = inflater.inflate(R.layout.date_picker_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerCancelButtonBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id looked up last, so when the break is taken the message below names the
    // missing button.
    missingId: {
      id = R.id.date_picker_cancel;
      Button datePickerCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (datePickerCancel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated top view is not a LinearLayout.
      return new DatePickerCancelButtonBinding((LinearLayout) rootView, datePickerCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
