/*
 * Binds the alert_dialog_text_entry layout, a LinearLayout root holding an EditText and a
 * TextView. The fields are filled only after bind finds both views. Inflating through either
 * overload, or calling bind on an existing view, gives the same fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogTextEntryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText scanNumberEdit;

  @NonNull
  public final TextView usernameView;

  private AlertDialogTextEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText scanNumberEdit, @NonNull TextView usernameView) {
    this.rootView = rootView;
    this.scanNumberEdit = scanNumberEdit;
    this.usernameView = usernameView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogTextEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogTextEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that the inflated root, not the parent, goes to bind. When
    // the caller asks for attachment, it is done by hand on the next line, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.alert_dialog_text_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogTextEntryBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress. If scan_number_edit and username_view are both
    // absent, the break happens at the first check and the message names scan_number_edit.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.scan_number_edit;
      EditText scanNumberEdit = ViewBindings.findChildViewById(rootView, R.id.scan_number_edit);
      if (scanNumberEdit == null) {
        break missingId;
      }

      id = R.id.username_view;
      TextView usernameView = ViewBindings.findChildViewById(rootView, R.id.username_view);
      if (usernameView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast.
      return new AlertDialogTextEntryBinding((LinearLayout) rootView, scanNumberEdit, usernameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
