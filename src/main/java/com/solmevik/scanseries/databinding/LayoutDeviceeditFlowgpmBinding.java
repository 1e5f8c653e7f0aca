/*
 * Binds the flow entry row: a LinearLayout root holding a text Button, a numeric-entry EditText
 * and its label, each kept as a final field. The inflate overloads create the views from the
 * layout resource and call bind. bind resolves the three children in order and constructs the
 * binding only when all are present, otherwise throwing with the first missing view's resource
 * name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditFlowgpmBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChurn;

  @NonNull
  public final EditText editFlowGpmEntryText;

  @NonNull
  public final TextView tvFlowGpmEntryLabel;

  /**
   * Private, so every instance comes from bind after all three children have been found.
   */
  private LayoutDeviceeditFlowgpmBinding(@NonNull LinearLayout rootView, @NonNull Button btnChurn,
      @NonNull EditText editFlowGpmEntryText, @NonNull TextView tvFlowGpmEntryLabel) {
    this.rootView = rootView;
    this.btnChurn = btnChurn;
    this.editFlowGpmEntryText = editFlowGpmEntryText;
    this.tvFlowGpmEntryLabel = tvFlowGpmEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView afterwards means parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_deviceedit_flowgpm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The checks run btnChurn, editFlowGpmEntryText, then tvFlowGpmEntryLabel. If only the label
    // is missing, id holds R.id.tvFlowGpmEntryLabel at the break.
    missingId: {
      id = R.id.btnChurn;
      Button btnChurn = ViewBindings.findChildViewById(rootView, id);
      if (btnChurn == null) {
        break missingId;
      }

      id = R.id.editFlowGpmEntryText;
      EditText editFlowGpmEntryText = ViewBindings.findChildViewById(rootView, id);
      if (editFlowGpmEntryText == null) {
        break missingId;
      }

      id = R.id.tvFlowGpmEntryLabel;
      TextView tvFlowGpmEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowGpmEntryLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all three
      // lookups have passed.
      return new LayoutDeviceeditFlowgpmBinding((LinearLayout) rootView, btnChurn,
          editFlowGpmEntryText, tvFlowGpmEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
