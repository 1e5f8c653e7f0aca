/*
 * Gives typed access to a table row of four text cells. Either inflate method builds the row from
 * R.layout.item_tablerow_item3 and hands it to bind, which looks up the cells in order and
 * constructs the binding only when all four are found.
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

public final class ItemTablerowItem3Binding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvTableItem0;

  @NonNull
  public final TextView tvTableItem1;

  @NonNull
  public final TextView tvTableItem2;

  @NonNull
  public final TextView tvTableItem3;

  private ItemTablerowItem3Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem0,
      @NonNull TextView tvTableItem1, @NonNull TextView tvTableItem2,
      @NonNull TextView tvTableItem3) {
    this.rootView = rootView;
    this.tvTableItem0 = tvTableItem0;
    this.tvTableItem1 = tvTableItem1;
    this.tvTableItem2 = tvTableItem2;
    this.tvTableItem3 = tvTableItem3;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTablerowItem3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the row stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive layout params. Attaching by hand keeps the returned view
    // the row itself, which bind needs, and requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_tablerow_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem3Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the missing view; if tvTableItem2 is absent,
    // the exception names its resource and tvTableItem3 is never searched.
    missingId: {
      id = R.id.tvTableItem0;
      TextView tvTableItem0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem0 == null) {
        break missingId;
      }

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

      // The TableRow cast runs only after all four cells are found, so a wrong root type shows as
      // a ClassCastException, not a missing-ID error.
      return new ItemTablerowItem3Binding((TableRow) rootView, tvTableItem0, tvTableItem1,
          tvTableItem2, tvTableItem3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
