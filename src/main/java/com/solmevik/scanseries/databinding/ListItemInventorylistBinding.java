/*
 * Wraps the list_item_inventorylist layout, a RelativeLayout with two TextViews, and caches those
 * two children in final fields. inflate builds the tree and passes it to bind. bind resolves both
 * children by id in order and only then constructs the instance. When a child is absent, bind
 * throws a NullPointerException carrying that child's resource name and returns no partial
 * binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ListItemInventorylistBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvInventoryDeviceType;

  @NonNull
  public final TextView tvInventoryDeviceTypeCount;

  private ListItemInventorylistBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvInventoryDeviceType, @NonNull TextView tvInventoryDeviceTypeCount) {
    this.rootView = rootView;
    this.tvInventoryDeviceType = tvInventoryDeviceType;
    this.tvInventoryDeviceTypeCount = tvInventoryDeviceTypeCount;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventorylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventorylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the view stays detached, so the explicit addView below
    // is the only attachment. It fails if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_inventorylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventorylistBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // The labelled block exits on the first missing child, with id left naming it. For example,
    // when tvInventoryDeviceType is absent, tvInventoryDeviceTypeCount is never looked up.
    missingId: {
      id = R.id.tvInventoryDeviceType;
      TextView tvInventoryDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryDeviceType == null) {
        break missingId;
      }

      id = R.id.tvInventoryDeviceTypeCount;
      TextView tvInventoryDeviceTypeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryDeviceTypeCount == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new ListItemInventorylistBinding((RelativeLayout) rootView, tvInventoryDeviceType,
          tvInventoryDeviceTypeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
