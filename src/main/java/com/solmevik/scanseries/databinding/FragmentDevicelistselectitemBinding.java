/*
 * Gives typed access to the five child views of one row layout: inflate builds
 * R.layout.fragment_devicelistselectitem and passes its root to bind, which finds each child by ID
 * and builds the object only if all five exist.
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

/**
 * Immutable once built: every field is final and set only by the private constructor.
 */
public final class FragmentDevicelistselectitemBinding {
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

  private FragmentDevicelistselectitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDevicetype, @NonNull TextView itemLocation, @NonNull TextView itemModel,
      @NonNull TextView itemScannumber, @NonNull ImageView itemTestedimage) {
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
  public static FragmentDevicelistselectitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicelistselectitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching, if asked for, happens on the next
    // line and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_devicelistselectitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicelistselectitemBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block, leaving id naming the view that was not
    // found.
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
      // The last lookup expects an ImageView; a view of another type under this ID throws
      // ClassCastException instead of the missing-view error.
      ImageView itemTestedimage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemTestedimage == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views; the root is cast to LinearLayout, so a
      // layout with another root type fails here.
      return new FragmentDevicelistselectitemBinding((LinearLayout) rootView, itemDevicetype,
          itemLocation, itemModel, itemScannumber, itemTestedimage);
    }
    // For example, if item_model is absent, item_devicetype and item_location were found first,
    // and the message names item_model's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
