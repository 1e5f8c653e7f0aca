/*
 * Binds five text views under a LinearLayout root for R.layout.fragment_inventory_item_empty. bind
 * finds each child by ID and builds the binding only if every one exists; otherwise it throws with
 * the name of the first missing ID.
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

/**
 * Shares the content and item_number IDs with FragmentInventoryItemBinding and adds three more
 * text views; each field is final.
 */
public final class FragmentInventoryItemEmptyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView itemNumber;

  @NonNull
  public final TextView textFilterApplied;

  @NonNull
  public final TextView textNoDevicesFound;

  @NonNull
  public final TextView textTapToClear;

  private FragmentInventoryItemEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull TextView itemNumber,
      @NonNull TextView textFilterApplied, @NonNull TextView textNoDevicesFound,
      @NonNull TextView textTapToClear) {
    this.rootView = rootView;
    this.content = content;
    this.itemNumber = itemNumber;
    this.textFilterApplied = textFilterApplied;
    this.textNoDevicesFound = textNoDevicesFound;
    this.textTapToClear = textTapToClear;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout root; a parent only shapes its
    // layout params, and attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_inventory_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryItemEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in the order content, item_number, textFilterApplied, textNoDevicesFound,
    // textTapToClear; the first null leaves the block with id set to that ID.
    missingId: {
      id = R.id.content;
      TextView content = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.item_number;
      TextView itemNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemNumber == null) {
        break missingId;
      }

      id = R.id.textFilterApplied;
      TextView textFilterApplied = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFilterApplied == null) {
        break missingId;
      }

      id = R.id.textNoDevicesFound;
      TextView textNoDevicesFound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textNoDevicesFound == null) {
        break missingId;
      }

      id = R.id.textTapToClear;
      TextView textTapToClear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTapToClear == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new FragmentInventoryItemEmptyBinding((LinearLayout) rootView, content, itemNumber,
          textFilterApplied, textNoDevicesFound, textTapToClear);
    }
    // For example, a layout lacking both textFilterApplied and textTapToClear reports only
    // textFilterApplied, since lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
