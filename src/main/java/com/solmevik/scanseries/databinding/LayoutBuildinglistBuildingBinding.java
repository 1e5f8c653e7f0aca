/*
 * Binds the building row layout: inflate builds the view tree from
 * R.layout.layout_buildinglist_building and passes its root to bind. bind finds the address, ID
 * and name TextViews and hands them to the private constructor. An instance therefore exists only
 * when all three children were found, so its fields are never null.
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

public final class LayoutBuildinglistBuildingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildingAddress;

  @NonNull
  public final TextView buildingId;

  @NonNull
  public final TextView buildingName;

  private LayoutBuildinglistBuildingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buildingAddress, @NonNull TextView buildingId,
      @NonNull TextView buildingName) {
    this.rootView = rootView;
    this.buildingAddress = buildingAddress;
    this.buildingId = buildingId;
    this.buildingName = buildingName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinglistBuildingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build LayoutParams out of the
    // root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinglistBuildingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would make it return the parent instead of the new root, so
    // the root is inflated unattached and added here. A null parent with attachToParent true
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_buildinglist_building, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinglistBuildingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A null lookup breaks out of this labeled block with id left on the ID that failed, skipping
    // the constructor.
    missingId: {
      id = R.id.building_address;
      TextView buildingAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buildingAddress == null) {
        break missingId;
      }

      id = R.id.building_id;
      TextView buildingId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buildingId == null) {
        break missingId;
      }

      id = R.id.building_name;
      TextView buildingName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buildingName == null) {
        break missingId;
      }

      return new LayoutBuildinglistBuildingBinding((LinearLayout) rootView, buildingAddress,
          buildingId, buildingName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
