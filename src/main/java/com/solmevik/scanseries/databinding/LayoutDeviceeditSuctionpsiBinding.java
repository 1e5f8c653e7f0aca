/*
 * Binds the layout_deviceedit_suctionpsi view tree and exposes the btnNegativeToggle Button, the
 * editSuctionEntryText EditText and a TextView field named tvFlowGpmEntryLabel, all under a
 * LinearLayout root. bind resolves the three ids in that order and builds the binding only when
 * all of them are present. The label uses the same id as the flow calculator row binding, but each
 * lookup searches only below its own root, so each binding finds the label inside its own tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditSuctionpsiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNegativeToggle;

  @NonNull
  public final EditText editSuctionEntryText;

  @NonNull
  public final TextView tvFlowGpmEntryLabel;

  private LayoutDeviceeditSuctionpsiBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNegativeToggle, @NonNull EditText editSuctionEntryText,
      @NonNull TextView tvFlowGpmEntryLabel) {
    this.rootView = rootView;
    this.btnNegativeToggle = btnNegativeToggle;
    this.editSuctionEntryText = editSuctionEntryText;
    this.tvFlowGpmEntryLabel = tvFlowGpmEntryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditSuctionpsiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditSuctionpsiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; attachToParent decides the attaching.
    View root = inflater.inflate(R.layout.layout_deviceedit_suctionpsi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditSuctionpsiBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked first, so with every child missing the message names btnNegativeToggle.
      id = R.id.btnNegativeToggle;
      Button btnNegativeToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnNegativeToggle == null) {
        break missingId;
      }

      id = R.id.editSuctionEntryText;
      EditText editSuctionEntryText = ViewBindings.findChildViewById(rootView, id);
      if (editSuctionEntryText == null) {
        break missingId;
      }

      id = R.id.tvFlowGpmEntryLabel;
      TextView tvFlowGpmEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowGpmEntryLabel == null) {
        break missingId;
      }

      // Reached only when all three views were found, and the root must be a LinearLayout for this
      // cast.
      return new LayoutDeviceeditSuctionpsiBinding((LinearLayout) rootView, btnNegativeToggle,
          editSuctionEntryText, tvFlowGpmEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either all three views or no binding at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
