/*
 * Binds a table row of seven text views, six numbered cells and a row-number cell, to typed fields
 * for R.layout.item_tablerow_item6. The inflate methods build the row and pass it to bind. bind
 * finds tvTableItem1 through tvTableItem6 and then tvTableRowNumber, creating the binding only
 * when all seven are present.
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

/**
 * Unlike the narrower row bindings, the cells here are numbered from 1 with no tvTableItem0, and
 * the row number has its own field.
 */
public final class ItemTablerowItem6Binding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvTableItem1;

  @NonNull
  public final TextView tvTableItem2;

  @NonNull
  public final TextView tvTableItem3;

  @NonNull
  public final TextView tvTableItem4;

  @NonNull
  public final TextView tvTableItem5;

  @NonNull
  public final TextView tvTableItem6;

  /**
   * Looked up last in bind, after all six numbered cells.
   */
  @NonNull
  public final TextView tvTableRowNumber;

  private ItemTablerowItem6Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem1,
      @NonNull TextView tvTableItem2, @NonNull TextView tvTableItem3, @NonNull TextView tvTableItem4,
      @NonNull TextView tvTableItem5, @NonNull TextView tvTableItem6,
      @NonNull TextView tvTableRowNumber) {
    this.rootView = rootView;
    this.tvTableItem1 = tvTableItem1;
    this.tvTableItem2 = tvTableItem2;
    this.tvTableItem3 = tvTableItem3;
    this.tvTableItem4 = tvTableItem4;
    this.tvTableItem5 = tvTableItem5;
    this.tvTableItem6 = tvTableItem6;
    this.tvTableRowNumber = tvTableRowNumber;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTablerowItem6Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the returned row is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row itself rather than parent. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_tablerow_item6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem6Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. With tvTableItem4 absent,
    // tvTableItem5, tvTableItem6 and tvTableRowNumber are never searched, and id names
    // tvTableItem4.
    missingId: {
      id = R.id.tvTableItem1;
      TextView tvTableItem1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem1 == null) {
        break missingId;
      }

      id = R.id.tvTableItem2;
      TextView tvTableItem2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem2 == null) {
        break missingId;
      }

      id = R.id.tvTableItem3;
      TextView tvTableItem3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem3 == null) {
        break missingId;
      }

      id = R.id.tvTableItem4;
      TextView tvTableItem4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem4 == null) {
        break missingId;
      }

      id = R.id.tvTableItem5;
      TextView tvTableItem5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem5 == null) {
        break missingId;
      }

      id = R.id.tvTableItem6;
      TextView tvTableItem6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem6 == null) {
        break missingId;
      }

      id = R.id.tvTableRowNumber;
      TextView tvTableRowNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableRowNumber == null) {
        break missingId;
      }

      // Casting to TableRow here, after all lookups, means a root of another type fails with
      // ClassCastException only when every cell is present.
      return new ItemTablerowItem6Binding((TableRow) rootView, tvTableItem1, tvTableItem2,
          tvTableItem3, tvTableItem4, tvTableItem5, tvTableItem6, tvTableRowNumber);
    }
    // Reached only by a break, so id always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
