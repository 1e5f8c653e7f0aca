/*
 * Wraps the date_picker_dialog layout, which binds no child views by id; the binding holds only
 * its LinearLayout root, obtained by inflating or by passing an existing view to bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

/**
 * A view data class backing the <code>date_picker_dialog.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerDialogBinding {
  /**
   * The only reference kept; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  private DatePickerDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView", instead of
    // failing later on first use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups are made, so a non-null view can only be rejected by this cast, when it is
    // not a LinearLayout.
    return new DatePickerDialogBinding((LinearLayout) rootView);
  }
}
