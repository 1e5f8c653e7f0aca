/*
 * Wraps the item_tablerow_item1 layout: a TableRow root with two TextViews, tvTableItem0 and
 * tvTableItem1. The inflate methods inflate it and delegate to bind. bind finds both cells once
 * into final fields, or throws naming the first one missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("ALL")
public final class ItemTablerowItem1Binding implements ViewBinding {
  /**
   * bind casts the root to TableRow, so the layout must start with a TableRow element.
   */
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvTableItem0;

  @NonNull
  public final TextView tvTableItem1;

  private ItemTablerowItem1Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem0,
      @NonNull TextView tvTableItem1) {
    this.rootView = rootView;
    this.tvTableItem0 = tvTableItem0;
    this.tvTableItem1 = tvTableItem1;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTablerowItem1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; addView performs any attach. A null parent when attaching
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_tablerow_item1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem1Binding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // tvTableItem0 is searched before tvTableItem1, so if both are missing the message names
    // tvTableItem0.
    missingId: {
      id = R.id.tvTableItem0;
      TextView tvTableItem0 = ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem0 == null) {
        break missingId;
      }

      id = R.id.tvTableItem1;
      TextView tvTableItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem1 == null) {
        break missingId;
      }

      // Both cells were found at this point.
      return new ItemTablerowItem1Binding(((TableRow) rootView), tvTableItem0, tvTableItem1);
    }
    // Reports the missing cell by resource name as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
