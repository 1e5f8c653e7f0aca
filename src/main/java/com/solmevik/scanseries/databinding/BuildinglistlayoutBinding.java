/*
 * Binds the buildinglistlayout layout, whose RelativeLayout root holds three TextViews for a
 * building's address, id and name. bind resolves them by id and builds the holder only when all
 * three are present. Otherwise it throws a NullPointerException naming the first id not found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class BuildinglistlayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView buildingAddress;

  @NonNull
  public final TextView buildingId;

  @NonNull
  public final TextView buildingName;

  private BuildinglistlayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView buildingAddress, @NonNull TextView buildingId,
      @NonNull TextView buildingName) {
    this.rootView = rootView;
    this.buildingAddress = buildingAddress;
    this.buildingId = buildingId;
    this.buildingName = buildingName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuildinglistlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildinglistlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate hands back the layout's own root rather than the parent, so bind
    // receives the view it expects. An explicit addView then attaches it if the caller asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.buildinglistlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuildinglistlayoutBinding bind(@NonNull View rootView) {
    // This keeps the id of the current lookup for the error path. The checks run address, id,
    // name, so with building_id and building_name both absent the message names building_id.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.building_address;
      TextView buildingAddress = ViewBindings.findChildViewById(rootView, R.id.building_address);
      if (buildingAddress == null) {
        break missingId;
      }

      id = R.id.building_id;
      TextView buildingId = ViewBindings.findChildViewById(rootView, R.id.building_id);
      if (buildingId == null) {
        break missingId;
      }

      id = R.id.building_name;
      TextView buildingName = ViewBindings.findChildViewById(rootView, R.id.building_name);
      if (buildingName == null) {
        break missingId;
      }

      // This cast requires the root to be a RelativeLayout. Any other root type throws
      // ClassCastException here.
      return new BuildinglistlayoutBinding((RelativeLayout) rootView, buildingAddress, buildingId,
          buildingName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
