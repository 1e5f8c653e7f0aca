/*
 * Exposes a linear layout with an entry text view and a label text view as typed fields for
 * R.layout.layout_buildinginfo_staticrow. Inflating goes through bind, which finds the entry
 * before the label and creates the binding only when both exist.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set once, so a binding keeps referring to the same two views.
 */
public final class LayoutBuildinginfoStaticrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBuildingInfoStaticEntry;

  @NonNull
  public final TextView tvBuildingInfoStaticLabel;

  private LayoutBuildinginfoStaticrowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBuildingInfoStaticEntry, @NonNull TextView tvBuildingInfoStaticLabel) {
    this.rootView = rootView;
    this.tvBuildingInfoStaticEntry = tvBuildingInfoStaticEntry;
    this.tvBuildingInfoStaticLabel = tvBuildingInfoStaticLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinginfoStaticrowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent; the returned layout is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinginfoStaticrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated layout comes back to be bound. addView attaches it on
    // request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_buildinginfo_staticrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinginfoStaticrowBinding bind(@NonNull View rootView) {
    int id;
    // Entry is searched before label, so if both are missing the exception names
    // tvBuildingInfoStaticEntry.
    missingId: {
      id = R.id.tvBuildingInfoStaticEntry;
      TextView tvBuildingInfoStaticEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingInfoStaticEntry == null) {
        break missingId;
      }

      id = R.id.tvBuildingInfoStaticLabel;
      TextView tvBuildingInfoStaticLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingInfoStaticLabel == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed.
      return new LayoutBuildinginfoStaticrowBinding((LinearLayout) rootView,
          tvBuildingInfoStaticEntry, tvBuildingInfoStaticLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
