/*
 * Holds a table row of five text cells, tvTableItem0 to tvTableItem4, in typed fields. Both
 * inflate methods build the row from R.layout.item_tablerow_item4 and pass it to bind, the single
 * place where a binding is constructed. bind searches the cells in order and throws as soon as one
 * is missing.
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
 * Every field is final and non-null once constructed, so the binding holds the same views for its
 * whole life.
 */
public final class ItemTablerowItem4Binding implements ViewBinding {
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

  @NonNull
  public final TextView tvTableItem4;

  private ItemTablerowItem4Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem0,
      @NonNull TextView tvTableItem1, @NonNull TextView tvTableItem2, @NonNull TextView tvTableItem3,
      @NonNull TextView tvTableItem4) {
    this.rootView = rootView;
    this.tvTableItem0 = tvTableItem0;
    this.tvTableItem1 = tvTableItem1;
    this.tvTableItem2 = tvTableItem2;
    this.tvTableItem3 = tvTableItem3;
    this.tvTableItem4 = tvTableItem4;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTablerowItem4Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the row rather than the parent. The addView
    // below attaches it instead, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_tablerow_item4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem4Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failures: any break skips the constructor and
    // leaves id on the view that could not be found, for instance R.id.tvTableItem3 if the fourth
    // cell is absent.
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

      id = R.id.tvTableItem4;
      TextView tvTableItem4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem4 == null) {
        break missingId;
      }

      return new ItemTablerowItem4Binding((TableRow) rootView, tvTableItem0, tvTableItem1,
          tvTableItem2, tvTableItem3, tvTableItem4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
