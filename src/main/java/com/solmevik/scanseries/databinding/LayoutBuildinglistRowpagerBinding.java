/*
 * Binds a building list row whose FrameLayout root holds two LinearLayout panels, front and back,
 * plus delete and information Buttons and address, ID and name TextViews. inflate builds the tree
 * from R.layout.layout_buildinglist_rowpager and hands the root to bind. bind is the only caller
 * of the private constructor, so every instance has all seven views non-null. The panels and
 * buttons are exposed as plain fields, and nothing here shows or hides either panel.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutBuildinglistRowpagerBinding {
  /**
   * The root is a FrameLayout, and bind casts the root to this type, so a layout whose root is
   * another view class throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final Button btnBuildingDelete;

  @NonNull
  public final Button btnBuildingInformation;

  @NonNull
  public final TextView buildingAddress;

  @NonNull
  public final TextView buildingId;

  @NonNull
  public final TextView buildingName;

  @NonNull
  public final LinearLayout front;

  private LayoutBuildinglistRowpagerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout back, @NonNull Button btnBuildingDelete,
      @NonNull Button btnBuildingInformation, @NonNull TextView buildingAddress,
      @NonNull TextView buildingId, @NonNull TextView buildingName, @NonNull LinearLayout front) {
    this.rootView = rootView;
    this.back = back;
    this.btnBuildingDelete = btnBuildingDelete;
    this.btnBuildingInformation = btnBuildingInformation;
    this.buildingAddress = buildingAddress;
    this.buildingId = buildingId;
    this.buildingName = buildingName;
    this.front = front;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinglistRowpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinglistRowpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the layout's own FrameLayout. Had the inflater attached
    // it, inflate would return parent and bind would receive parent instead.
    View root = inflater.inflate(R.layout.layout_buildinglist_rowpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinglistRowpagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order: back, btnBuildingDelete, btnBuildingInformation,
    // building_address, building_id, building_name, front. A missing view breaks out with id
    // holding that view's ID.
    missingId: {
      id = R.id.back;
      LinearLayout back = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnBuildingDelete;
      Button btnBuildingDelete = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBuildingDelete == null) {
        break missingId;
      }

      id = R.id.btnBuildingInformation;
      Button btnBuildingInformation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBuildingInformation == null) {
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

      id = R.id.front;
      LinearLayout front = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (front == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new LayoutBuildinglistRowpagerBinding((FrameLayout) rootView, back, btnBuildingDelete,
          btnBuildingInformation, buildingAddress, buildingId, buildingName, front);
    }
    // Example: if only front is missing, all six earlier lookups pass, id is R.id.front, and the
    // thrown message ends with its resource name of the form package:id/front.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
