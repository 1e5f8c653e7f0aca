/*
 * Binds the fragment_serviceticketdiscrepancy layout: five text views and a SwitchCompat under a
 * LinearLayout root. Both inflate methods end in bind, which searches for the six children by ID
 * in a fixed order. Only when all are found does bind call the private constructor, so a returned
 * binding never holds null views. A missing child makes bind throw a NullPointerException naming
 * the first absent resource.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentServiceticketdiscrepancyBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the root to LinearLayout, so another root
   * type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemComment;

  @NonNull
  public final TextView itemDevicetypeScannumber;

  @NonNull
  public final TextView itemFixedColumn;

  @NonNull
  public final TextView itemService;

  @NonNull
  public final TextView itemSolution;

  /**
   * A SwitchCompat from the appcompat library; the cast in bind fails if the view with this ID has
   * another type.
   */
  @NonNull
  public final SwitchCompat switchDeficiencyFixed;

  private FragmentServiceticketdiscrepancyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemComment, @NonNull TextView itemDevicetypeScannumber,
      @NonNull TextView itemFixedColumn, @NonNull TextView itemService,
      @NonNull TextView itemSolution, @NonNull SwitchCompat switchDeficiencyFixed) {
    this.rootView = rootView;
    this.itemComment = itemComment;
    this.itemDevicetypeScannumber = itemDevicetypeScannumber;
    this.itemFixedColumn = itemFixedColumn;
    this.itemService = itemService;
    this.itemSolution = itemSolution;
    this.switchDeficiencyFixed = switchDeficiencyFixed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Told not to attach, so the inflater returns this layout's root rather than parent; parent
    // only influences layout parameters.
    View root = inflater.inflate(R.layout.fragment_serviceticketdiscrepancy, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id changes before every lookup and stays put on a break, so the message names the failing
    // view. If item_service and item_solution were both absent, item_service is checked first and
    // reported.
    missingId: {
      id = R.id.item_comment;
      TextView itemComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemComment == null) {
        break missingId;
      }

      id = R.id.item_devicetype_scannumber;
      TextView itemDevicetypeScannumber =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemDevicetypeScannumber == null) {
        break missingId;
      }

      id = R.id.item_fixed_column;
      TextView itemFixedColumn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemFixedColumn == null) {
        break missingId;
      }

      id = R.id.item_service;
      TextView itemService = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemService == null) {
        break missingId;
      }

      id = R.id.item_solution;
      TextView itemSolution = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemSolution == null) {
        break missingId;
      }

      // The switch is checked last, so it is named only when all five text views exist.
      id = R.id.switchDeficiencyFixed;
      SwitchCompat switchDeficiencyFixed =
          (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchDeficiencyFixed == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so missing views are reported before
      // a wrong root type.
      return new FragmentServiceticketdiscrepancyBinding((LinearLayout) rootView, itemComment,
          itemDevicetypeScannumber, itemFixedColumn, itemService, itemSolution,
          switchDeficiencyFixed);
    }
    // Looks up the full resource name of the failing integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
