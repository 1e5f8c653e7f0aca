/*
 * Binds the building row variant that adds a delete Button: inflate builds the tree from
 * R.layout.layout_buildinglist_building_withbuttons_fragment and passes its root to bind. bind
 * finds the button and the address, ID and name TextViews. It is the only caller of the private
 * constructor, so every instance holds all four non-null views plus the LinearLayout root returned
 * by getRoot.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutBuildinglistBuildingWithbuttonsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuildingDelete;

  @NonNull
  public final TextView buildingAddress;

  @NonNull
  public final TextView buildingId;

  @NonNull
  public final TextView buildingName;

  /**
   * Private so that only bind, after checking each view, can create an instance; the fields are
   * final and set once here.
   */
  private LayoutBuildinglistBuildingWithbuttonsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBuildingDelete, @NonNull TextView buildingAddress,
      @NonNull TextView buildingId, @NonNull TextView buildingName) {
    this.rootView = rootView;
    this.btnBuildingDelete = btnBuildingDelete;
    this.buildingAddress = buildingAddress;
    this.buildingId = buildingId;
    this.buildingName = buildingName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithbuttonsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithbuttonsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's LayoutParams. Attaching is done
    // by addView so that bind still receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_buildinglist_building_withbuttons_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinglistBuildingWithbuttonsFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The delete button is checked first, so when several children are missing the error names
      // btnBuildingDelete.
      id = R.id.btnBuildingDelete;
      Button btnBuildingDelete = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBuildingDelete == null) {
        break missingId;
      }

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

      return new LayoutBuildinglistBuildingWithbuttonsFragmentBinding((LinearLayout) rootView, btnBuildingDelete,
          buildingAddress, buildingId, buildingName);
    }
    // getResourceName gives the full name; for example, a missing building_name yields a message
    // ending in a name of the form package:id/building_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
