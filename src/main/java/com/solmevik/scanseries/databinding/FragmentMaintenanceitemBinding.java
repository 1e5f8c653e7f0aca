/*
 * Binds a LinearLayout root holding five views: four TextViews named for device type, location,
 * model and scan number, and one ImageView. bind resolves the five children in field order, and
 * only a full set yields an instance; the holder keeps no state beyond these references.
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

public final class FragmentMaintenanceitemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDevicetype;

  @NonNull
  public final TextView itemLocation;

  @NonNull
  public final TextView itemModel;

  @NonNull
  public final TextView itemScannumber;

  @NonNull
  public final ImageView itemTestedimage;

  /**
   * Four parameters share the TextView type, so only argument order maps each view to its field;
   * bind is the sole caller.
   */
  private FragmentMaintenanceitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDevicetype, @NonNull TextView itemLocation,
      @NonNull TextView itemModel, @NonNull TextView itemScannumber,
      @NonNull ImageView itemTestedimage) {
    this.rootView = rootView;
    this.itemDevicetype = itemDevicetype;
    this.itemLocation = itemLocation;
    this.itemModel = itemModel;
    this.itemScannumber = itemScannumber;
    this.itemTestedimage = itemTestedimage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflate call always detaches, so bind receives this layout's root rather than parent.
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static FragmentMaintenanceitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_maintenanceitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceitemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.item_devicetype;
      TextView itemDevicetype = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDevicetype == null) {
        break missingId;
      }

      id = R.id.item_location;
      TextView itemLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemLocation == null) {
        break missingId;
      }

      id = R.id.item_model;
      TextView itemModel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemModel == null) {
        break missingId;
      }

      id = R.id.item_scannumber;
      TextView itemScannumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemScannumber == null) {
        break missingId;
      }

      id = R.id.item_testedimage;
      // This is the only child that is not a TextView; a view under item_testedimage of another
      // class throws ClassCastException here instead of reaching the missing-id report.
      ImageView itemTestedimage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemTestedimage == null) {
        break missingId;
      }

      return new FragmentMaintenanceitemBinding((LinearLayout) rootView, itemDevicetype, itemLocation,
          itemModel, itemScannumber, itemTestedimage);
    }
    // Example: if item_location is absent, the block exits after the first lookup succeeds, and id
    // equals R.id.item_location. The message names item_location even if later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
