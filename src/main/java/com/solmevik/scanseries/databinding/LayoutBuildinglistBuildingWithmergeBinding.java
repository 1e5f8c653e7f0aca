/*
 * Binds the building row variant with an extra ImageView, merge_image: inflate builds the tree
 * from R.layout.layout_buildinglist_building_withmerge and passes its root to bind. bind resolves
 * the address, ID and name TextViews and the image. Only bind calls the private constructor, so an
 * instance always carries all four views; a missing one makes bind throw instead.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutBuildinglistBuildingWithmergeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildingAddress;

  @NonNull
  public final TextView buildingId;

  @NonNull
  public final TextView buildingName;

  @NonNull
  public final ImageView mergeImage;

  private LayoutBuildinglistBuildingWithmergeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buildingAddress, @NonNull TextView buildingId,
      @NonNull TextView buildingName, @NonNull ImageView mergeImage) {
    this.rootView = rootView;
    this.buildingAddress = buildingAddress;
    this.buildingId = buildingId;
    this.buildingName = buildingName;
    this.mergeImage = mergeImage;
  }

  /**
   * Returns the same LinearLayout that bind searched, so the public fields are all views found
   * beneath it.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithmergeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving it to the caller to place getRoot() in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithmergeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_buildinglist_building_withmerge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithmergeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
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

      // merge_image is checked last, so it is reported only when the three TextViews were all
      // present.
      id = R.id.merge_image;
      ImageView mergeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mergeImage == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeded. A root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view NullPointerException.
      return new LayoutBuildinglistBuildingWithmergeBinding((LinearLayout) rootView, buildingAddress,
          buildingId, buildingName, mergeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
