/*
 * Holds typed references to the views of the activity_inventory_item_list layout, built either by
 * inflating that layout or by binding a tree that is already inflated. Both inflate overloads end
 * in bind. bind looks up a frame container, a toolbar sub-layout and two text views below the
 * root, then casts the root to LinearLayout. Every reference is final, and bind throws rather than
 * return a partly filled binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityInventoryItemListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the view found under my_toolbar wrapped in its own binding type, not the raw view.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvTotalCountInventory;

  @NonNull
  public final TextView tvTotalLabelInventory;

  private ActivityInventoryItemListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvTotalCountInventory, @NonNull TextView tvTotalLabelInventory) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
    this.tvTotalCountInventory = tvTotalCountInventory;
    this.tvTotalLabelInventory = tvTotalLabelInventory;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInventoryItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventoryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the parent only
    // supplies layout parameters and the view is added by hand below. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_inventory_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInventoryItemListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. The
    // checks run in field order: with both text views absent, the error names
    // tvTotalCount_inventory.
    missingId: {
      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped only after its null check, so MyToolbarBinding.bind is never
      // handed null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvTotalCount_inventory;
      TextView tvTotalCountInventory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCountInventory == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel_inventory;
      TextView tvTotalLabelInventory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabelInventory == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type raises
      // ClassCastException here, after all the lookups have succeeded.
      return new ActivityInventoryItemListBinding((LinearLayout) rootView, container,
          binding_myToolbar, tvTotalCountInventory, tvTotalLabelInventory);
    }
    // getResourceName turns the numeric id into a name of the form package:id/name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
