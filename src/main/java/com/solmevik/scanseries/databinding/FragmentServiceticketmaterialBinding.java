/*
 * Binds the fragment_serviceticketmaterial layout: a quantity input and seven text views under a
 * LinearLayout root. The inflate methods inflate the layout and then call bind, which also works
 * on a view inflated elsewhere. bind looks up the eight children in a fixed order and passes them
 * to the private constructor, so a returned object holds them all. The first missing child makes
 * bind throw a NullPointerException naming its resource.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentServiceticketmaterialBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the root to LinearLayout, so another root type throws a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only editable view here; the others are read-only TextViews.
   */
  @NonNull
  public final EditText editTextQuantity;

  @NonNull
  public final TextView itemDevicetype;

  @NonNull
  public final TextView itemManufacturer;

  @NonNull
  public final TextView itemModel;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView itemQtyColumn;

  @NonNull
  public final TextView itemTotalColumn;

  @NonNull
  public final TextView textViewTotal;

  private FragmentServiceticketmaterialBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextQuantity, @NonNull TextView itemDevicetype,
      @NonNull TextView itemManufacturer, @NonNull TextView itemModel, @NonNull TextView itemPrice,
      @NonNull TextView itemQtyColumn, @NonNull TextView itemTotalColumn,
      @NonNull TextView textViewTotal) {
    this.rootView = rootView;
    this.editTextQuantity = editTextQuantity;
    this.itemDevicetype = itemDevicetype;
    this.itemManufacturer = itemManufacturer;
    this.itemModel = itemModel;
    this.itemPrice = itemPrice;
    this.itemQtyColumn = itemQtyColumn;
    this.itemTotalColumn = itemTotalColumn;
    this.textViewTotal = textViewTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketmaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root receives no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketmaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's root, which bind
    // requires; attaching follows separately.
    View root = inflater.inflate(R.layout.fragment_serviceticketmaterial, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketmaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup sets id first, so after a break, id names the view that was not found. The order
    // matters: if item_price and textViewTotal were both missing, item_price is checked first and
    // is the one reported.
    missingId: {
      id = R.id.editTextQuantity;
      EditText editTextQuantity = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextQuantity == null) {
        break missingId;
      }

      id = R.id.item_devicetype;
      TextView itemDevicetype = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDevicetype == null) {
        break missingId;
      }

      id = R.id.item_manufacturer;
      TextView itemManufacturer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemManufacturer == null) {
        break missingId;
      }

      id = R.id.item_model;
      TextView itemModel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemModel == null) {
        break missingId;
      }

      id = R.id.item_price;
      TextView itemPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.item_qty_column;
      TextView itemQtyColumn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemQtyColumn == null) {
        break missingId;
      }

      id = R.id.item_total_column;
      TextView itemTotalColumn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemTotalColumn == null) {
        break missingId;
      }

      // Checked last, so it appears in the message only when the seven earlier views all exist.
      id = R.id.textViewTotal;
      TextView textViewTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTotal == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast is the last thing that can
      // fail.
      return new FragmentServiceticketmaterialBinding((LinearLayout) rootView, editTextQuantity,
          itemDevicetype, itemManufacturer, itemModel, itemPrice, itemQtyColumn, itemTotalColumn,
          textViewTotal);
    }
    // Turns the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
