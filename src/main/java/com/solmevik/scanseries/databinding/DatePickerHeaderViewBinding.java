/*
 * Binds the date_picker_header_view layout, whose top view is itself a TextView. The root and the
 * datePickerHeader field refer to the same object, so changes made through either affect the one
 * header view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

/**
 * A view data class backing the <code>date_picker_header_view.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerHeaderViewBinding {
  /** The root view. */
  @NonNull
  private final TextView rootView;

  /** A TextView view. */
  @NonNull
  public final TextView datePickerHeader;

  private DatePickerHeaderViewBinding(@NonNull TextView rootView,
      @NonNull TextView datePickerHeader) {
    this.rootView = rootView;
    this.datePickerHeader = datePickerHeader;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_picker_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerHeaderViewBinding bind(@NonNull View rootView) {
    // Passing null raises a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup because the root is the header; a root that is not a TextView fails
    // only at this cast, with ClassCastException.
    TextView textView = (TextView) rootView;
    // The same instance is passed twice, so getRoot() and datePickerHeader are identical in every
    // binding this method returns.
    return new DatePickerHeaderViewBinding(textView, textView);
  }
}
