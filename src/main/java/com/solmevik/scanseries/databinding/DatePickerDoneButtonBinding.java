/*
 * Binds the date_picker_done_button layout, keeping its LinearLayout root and its one required
 * button, stored as done. Both inflate methods lead to bind, which looks the button up and throws
 * if it is missing.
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
 * A view data class backing the <code>date_picker_done_button.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DatePickerDoneButtonBinding {
  /** The root view. */
  @NonNull
  private final LinearLayout rootView;

  /** A Button view. */
  @NonNull
  public final Button done;

  private DatePickerDoneButtonBinding(@NonNull LinearLayout rootView, @NonNull Button done) {
    this.rootView = rootView;
    this.done = done;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDoneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerDoneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.date_picker_done_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerDoneButtonBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break skips the return, and id, set just before the lookup, names the
    // missing view in the message below.
    missingId: {
      id = R.id.done;
      Button done = (Button) ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DatePickerDoneButtonBinding((LinearLayout) rootView, done);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
