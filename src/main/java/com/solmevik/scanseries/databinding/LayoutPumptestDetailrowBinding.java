/*
 * Binds a pump-test detail row of five text views (discharge, gpm, net, rpm, suction) under a
 * LinearLayout root. inflate builds the row from its layout resource and passes the root to bind.
 * bind resolves the five views by ID in that order and constructs the binding only when all are
 * found. When one is absent, it throws a NullPointerException naming the first ID that failed.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutPumptestDetailrowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDischarge;

  @NonNull
  public final TextView tvGpm;

  @NonNull
  public final TextView tvNet;

  @NonNull
  public final TextView tvRpm;

  @NonNull
  public final TextView tvSuction;

  private LayoutPumptestDetailrowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDischarge, @NonNull TextView tvGpm, @NonNull TextView tvNet,
      @NonNull TextView tvRpm, @NonNull TextView tvSuction) {
    this.rootView = rootView;
    this.tvDischarge = tvDischarge;
    this.tvGpm = tvGpm;
    this.tvNet = tvNet;
    this.tvRpm = tvRpm;
    this.tvSuction = tvSuction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPumptestDetailrowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPumptestDetailrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only builds matching LayoutParams for the root; the
    // actual attach is the optional step below.
    View root = inflater.inflate(R.layout.layout_pumptest_detailrow, parent, false);
    // parent must be non-null when attachToParent is true, else addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPumptestDetailrowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // Lookups follow the order discharge, gpm, net, rpm, suction. With tvGpm and tvSuction both
      // missing, the loop stops at tvGpm and that is the ID reported.
      id = R.id.tvDischarge;
      TextView tvDischarge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDischarge == null) {
        break missingId;
      }

      id = R.id.tvGpm;
      TextView tvGpm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGpm == null) {
        break missingId;
      }

      id = R.id.tvNet;
      TextView tvNet = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNet == null) {
        break missingId;
      }

      id = R.id.tvRpm;
      TextView tvRpm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRpm == null) {
        break missingId;
      }

      id = R.id.tvSuction;
      TextView tvSuction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuction == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast throws a ClassCastException if
      // the top view is not a LinearLayout.
      return new LayoutPumptestDetailrowBinding((LinearLayout) rootView, tvDischarge, tvGpm, tvNet,
          tvRpm, tvSuction);
    }
    // If tvNet is missing, discharge and gpm are found first, id stops at R.id.tvNet, and the
    // message ends in "<package>:id/tvNet".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
