/*
 * Binds the time_picker_dialog layout, whose LinearLayout root contains a done button and a
 * RadialPickerLayout. bind looks up the two children by id and returns a binding or throws
 * NullPointerException naming the missing one. The inflate overloads create the tree first and
 * then delegate to bind.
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

import mirko.android.datetimepicker.time.RadialPickerLayout;

import androidx.viewbinding.ViewBindings;

public final class TimePickerDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final RadialPickerLayout timePicker;

  /**
   * This is the same object as rootView, exposed publicly under its layout id while rootView
   * itself is reached through getRoot.
   */
  @NonNull
  public final LinearLayout timePickerDialog;

  private TimePickerDialogBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull RadialPickerLayout timePicker, @NonNull LinearLayout timePickerDialog) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.timePicker = timePicker;
    this.timePickerDialog = timePickerDialog;
  }

@NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


/**
 * When attachToParent is true, parent must be non-null, or addView throws NullPointerException
 * before any binding is made.
 */
public static TimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

@NonNull
  public static TimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // done_button is checked before time_picker, so a layout lacking both reports done_button.
    missingId: {
      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.time_picker;
      RadialPickerLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // The root is taken as is rather than searched for by id, so this step cannot produce a
      // missing-view error; only the cast can fail, if the root is not a LinearLayout.
      LinearLayout timePickerDialog = (LinearLayout) rootView;

      return new TimePickerDialogBinding((LinearLayout) rootView, doneButton, timePicker,
          timePickerDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
