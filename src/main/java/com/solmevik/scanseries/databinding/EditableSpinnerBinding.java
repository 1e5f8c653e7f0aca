/*
 * Gives typed access to the editable_spinner layout, whose LinearLayout root must contain an
 * EditText with ID spinnerTarget. The inflate overloads build the hierarchy and call bind, which
 * looks that child up and either returns the binding or throws NullPointerException carrying the
 * ID's resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class EditableSpinnerBinding {
  private final LinearLayout rootView;

  public final EditText spinnerTarget;

  private EditableSpinnerBinding(LinearLayout rootView, EditText spinnerTarget) {
    this.rootView = rootView;
    this.spinnerTarget = spinnerTarget;
  }

  public View getRoot() {
    return rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static EditableSpinnerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditableSpinnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.editable_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditableSpinnerBinding bind(View rootView) {
    int id;
    // With a single required view the labeled block works the same way: a null lookup breaks out
    // so that the name of spinnerTarget's ID can be reported after the block.
    missingId: {
      id = R.id.spinnerTarget;
      EditText spinnerTarget = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTarget == null) {
        break missingId;
      }

      return new EditableSpinnerBinding((LinearLayout) rootView, spinnerTarget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
