/*
 * Binds the time-entry layout: a LinearLayout root containing an EditText for a minutes quantity
 * and seven TextViews for description, hourly rate, minimum interval, SKU, the minutes and total
 * columns, and a time total. Both inflate overloads end in bind, which resolves each view in a
 * fixed order and stops at the first one that is absent. As a result, a returned binding has every
 * public field non-null. The fields are final and set once in the private constructor, so a
 * binding stays tied to the view tree it was created from.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentServicetickettimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextMinutesQty;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemHourlyrate;

  @NonNull
  public final TextView itemMinimuminterval;

  @NonNull
  public final TextView itemMinutesColumn;

  @NonNull
  public final TextView itemSku;

  @NonNull
  public final TextView itemTotalColumn;

  @NonNull
  public final TextView textViewTimeTotal;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentServicetickettimeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextMinutesQty, @NonNull TextView itemDescription,
      @NonNull TextView itemHourlyrate, @NonNull TextView itemMinimuminterval,
      @NonNull TextView itemMinutesColumn, @NonNull TextView itemSku,
      @NonNull TextView itemTotalColumn, @NonNull TextView textViewTimeTotal) {
    this.rootView = rootView;
    this.editTextMinutesQty = editTextMinutesQty;
    this.itemDescription = itemDescription;
    this.itemHourlyrate = itemHourlyrate;
    this.itemMinimuminterval = itemMinimuminterval;
    this.itemMinutesColumn = itemMinutesColumn;
    this.itemSku = itemSku;
    this.itemTotalColumn = itemTotalColumn;
    this.textViewTimeTotal = textViewTimeTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicetickettimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no container supplies layout parameters and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicetickettimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than parent.
    // Attaching is done separately below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_servicetickettime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicetickettimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups follow the order of the constructor's parameters. The first null skips the rest and
    // jumps to the error path after the block.
    missingId: {
      id = R.id.editTextMinutesQty;
      EditText editTextMinutesQty = ViewBindings.findChildViewById(rootView, id);
      if (editTextMinutesQty == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_hourlyrate;
      TextView itemHourlyrate = ViewBindings.findChildViewById(rootView, id);
      if (itemHourlyrate == null) {
        break missingId;
      }

      id = R.id.item_minimuminterval;
      TextView itemMinimuminterval = ViewBindings.findChildViewById(rootView, id);
      if (itemMinimuminterval == null) {
        break missingId;
      }

      id = R.id.item_minutes_column;
      TextView itemMinutesColumn = ViewBindings.findChildViewById(rootView, id);
      if (itemMinutesColumn == null) {
        break missingId;
      }

      id = R.id.item_sku;
      TextView itemSku = ViewBindings.findChildViewById(rootView, id);
      if (itemSku == null) {
        break missingId;
      }

      id = R.id.item_total_column;
      TextView itemTotalColumn = ViewBindings.findChildViewById(rootView, id);
      if (itemTotalColumn == null) {
        break missingId;
      }

      id = R.id.textViewTimeTotal;
      TextView textViewTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeTotal == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout. Any other type
      // throws ClassCastException here rather than the missing-view error.
      return new FragmentServicetickettimeBinding((LinearLayout) rootView, editTextMinutesQty,
          itemDescription, itemHourlyrate, itemMinimuminterval, itemMinutesColumn, itemSku,
          itemTotalColumn, textViewTimeTotal);
    }
    // Example: if the first six lookups succeed and item_total_column is absent, id is
    // R.id.item_total_column and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
