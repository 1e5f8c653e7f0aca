/*
 * Inflates, or takes an already inflated, layout_deviceedit_flowgpmcalc view tree and exposes its
 * root LinearLayout and four child views as typed final fields. Both inflate overloads end in
 * bind, which looks up every required child by id. It then either returns a complete binding or
 * throws with the name of the first id it could not find.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

/**
 * Instances come only from bind, so every field is non-null once an object exists.
 */
public final class LayoutDeviceeditFlowgpmcalcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCalculateFlow;

  @NonNull
  public final Button btnChurn;

  @NonNull
  public final EditText editFlowGpmEntryText;

  @NonNull
  public final TextView tvFlowGpmEntryLabel;

  private LayoutDeviceeditFlowgpmcalcBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCalculateFlow, @NonNull Button btnChurn,
      @NonNull EditText editFlowGpmEntryText, @NonNull TextView tvFlowGpmEntryLabel) {
    this.rootView = rootView;
    this.btnCalculateFlow = btnCalculateFlow;
    this.btnChurn = btnChurn;
    this.editFlowGpmEntryText = editFlowGpmEntryText;
    this.tvFlowGpmEntryLabel = tvFlowGpmEntryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmcalcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmcalcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit that parent, and false stops
    // it from attaching, so attaching is decided only by attachToParent below.
    View root = inflater.inflate(R.layout.layout_deviceedit_flowgpmcalc, parent, false);
    // With attachToParent true, parent must be non-null; the one-argument overload passes null and
    // false, so it never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditFlowgpmcalcBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCalculateFlow;
      ImageButton btnCalculateFlow = ViewBindings.findChildViewById(rootView, id);
      if (btnCalculateFlow == null) {
        break missingId;
      }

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

      // Reached only after all four lookups succeed, and the cast requires the layout's top view
      // to be a LinearLayout.
      return new LayoutDeviceeditFlowgpmcalcBinding((LinearLayout) rootView, btnCalculateFlow,
          btnChurn, editFlowGpmEntryText, tvFlowGpmEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so if btnChurn and tvFlowGpmEntryLabel are both absent the
    // message names only btnChurn, in a form like package:id/btnChurn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
