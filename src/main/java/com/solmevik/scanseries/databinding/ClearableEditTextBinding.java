/*
 * Binds the clearable_edit_text layout, a RelativeLayout with an EditText and a Button beside it.
 * Both views are required. bind looks up the button first, then the edit field, and throws naming
 * whichever is found absent first. Both are exposed as public final fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ClearableEditTextBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button clearableButtonClear;

  @NonNull
  public final EditText clearableEdit;

  private ClearableEditTextBinding(@NonNull RelativeLayout rootView,
      @NonNull Button clearableButtonClear, @NonNull EditText clearableEdit) {
    this.rootView = rootView;
    this.clearableButtonClear = clearableButtonClear;
    this.clearableEdit = clearableEdit;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClearableEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClearableEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root only because attachToParent is false. Passing true
    // would return the parent and break the cast in bind, so attachment happens separately below,
    // with a parent that must not be null.
    View root = inflater.inflate(R.layout.clearable_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearableEditTextBinding bind(@NonNull View rootView) {
    // This records the id under lookup. If both views are absent, the message names
    // clearable_button_clear, because it is checked first.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.clearable_button_clear;
      Button clearableButtonClear = ViewBindings.findChildViewById(rootView, R.id.clearable_button_clear);
      if (clearableButtonClear == null) {
        break missingId;
      }

      id = R.id.clearable_edit;
      EditText clearableEdit = ViewBindings.findChildViewById(rootView, R.id.clearable_edit);
      if (clearableEdit == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ClearableEditTextBinding((RelativeLayout) rootView, clearableButtonClear,
          clearableEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
