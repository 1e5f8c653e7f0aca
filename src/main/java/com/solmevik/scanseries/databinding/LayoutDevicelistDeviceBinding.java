/*
 * Holds typed references to the views of one device-list row: four tested-indicator images, a
 * device-type container and six text views. Both inflate overloads build the view tree from the
 * layout resource and pass its root to bind. bind looks up every child by ID and calls the private
 * constructor only when all eleven were found, so a binding never holds a null view. Callers reach
 * the row's root through getRoot, for example to add it to a list or parent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the private constructor, so a binding keeps pointing at the
 * same view objects for its whole life.
 */
public final class LayoutDevicelistDeviceBinding {
  /**
   * Kept private and exposed through getRoot; its type is LinearLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four indicator images are all bound together, and nothing in this class picks which one
   * shows, so callers must set their visibility.
   */
  @NonNull
  public final ImageView ivTestedIndicatorFailed;

  @NonNull
  public final ImageView ivTestedIndicatorNot;

  @NonNull
  public final ImageView ivTestedIndicatorPassed;

  @NonNull
  public final ImageView ivTestedIndicatorPassedWarning;

  @NonNull
  public final LinearLayout llDeviceType;

  @NonNull
  public final TextView tvDeviceListDeviceType;

  @NonNull
  public final TextView tvDeviceListFloor;

  @NonNull
  public final TextView tvDeviceListModelNumber;

  @NonNull
  public final TextView tvDeviceListScanNumber;

  @NonNull
  public final TextView tvDeviceListType;

  @NonNull
  public final TextView tvSpacerBetweenDeviceTypeAndFloor;

  private LayoutDevicelistDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTestedIndicatorFailed, @NonNull ImageView ivTestedIndicatorNot,
      @NonNull ImageView ivTestedIndicatorPassed,
      @NonNull ImageView ivTestedIndicatorPassedWarning, @NonNull LinearLayout llDeviceType,
      @NonNull TextView tvDeviceListDeviceType, @NonNull TextView tvDeviceListFloor,
      @NonNull TextView tvDeviceListModelNumber, @NonNull TextView tvDeviceListScanNumber,
      @NonNull TextView tvDeviceListType, @NonNull TextView tvSpacerBetweenDeviceTypeAndFloor) {
    this.rootView = rootView;
    this.ivTestedIndicatorFailed = ivTestedIndicatorFailed;
    this.ivTestedIndicatorNot = ivTestedIndicatorNot;
    this.ivTestedIndicatorPassed = ivTestedIndicatorPassed;
    this.ivTestedIndicatorPassedWarning = ivTestedIndicatorPassedWarning;
    this.llDeviceType = llDeviceType;
    this.tvDeviceListDeviceType = tvDeviceListDeviceType;
    this.tvDeviceListFloor = tvDeviceListFloor;
    this.tvDeviceListModelNumber = tvDeviceListModelNumber;
    this.tvDeviceListScanNumber = tvDeviceListScanNumber;
    this.tvDeviceListType = tvDeviceListType;
    this.tvSpacerBetweenDeviceTypeAndFloor = tvSpacerBetweenDeviceTypeAndFloor;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static LayoutDevicelistDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDevicelistDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater uses parent only to build the root's LayoutParams.
    // Attaching is done separately below, so bind receives the row root itself in both cases.
    View root = inflater.inflate(R.layout.layout_devicelist_device, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a row inflated elsewhere, but rootView must be a LinearLayout or the cast in the
   * return statement throws a ClassCastException.
   */
  @NonNull
  public static LayoutDevicelistDeviceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // Lookups run in field order and the first miss ends the block. If both ivTestedIndicatorNot
      // and llDeviceType are absent, id is still R.id.ivTestedIndicatorNot, so the error names
      // that view.
      id = R.id.ivTestedIndicatorFailed;
      // A view with this ID but a different class makes this cast throw a ClassCastException
      // instead of the missing-view error.
      ImageView ivTestedIndicatorFailed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTestedIndicatorFailed == null) {
        break missingId;
      }

      id = R.id.ivTestedIndicatorNot;
      ImageView ivTestedIndicatorNot = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTestedIndicatorNot == null) {
        break missingId;
      }

      id = R.id.ivTestedIndicatorPassed;
      ImageView ivTestedIndicatorPassed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTestedIndicatorPassed == null) {
        break missingId;
      }

      id = R.id.ivTestedIndicatorPassedWarning;
      ImageView ivTestedIndicatorPassedWarning = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTestedIndicatorPassedWarning == null) {
        break missingId;
      }

      id = R.id.llDeviceType;
      LinearLayout llDeviceType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDeviceType == null) {
        break missingId;
      }

      id = R.id.tvDeviceListDeviceType;
      TextView tvDeviceListDeviceType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListDeviceType == null) {
        break missingId;
      }

      id = R.id.tvDeviceListFloor;
      TextView tvDeviceListFloor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListFloor == null) {
        break missingId;
      }

      id = R.id.tvDeviceListModelNumber;
      TextView tvDeviceListModelNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListModelNumber == null) {
        break missingId;
      }

      id = R.id.tvDeviceListScanNumber;
      TextView tvDeviceListScanNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListScanNumber == null) {
        break missingId;
      }

      id = R.id.tvDeviceListType;
      TextView tvDeviceListType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListType == null) {
        break missingId;
      }

      id = R.id.tvSpacerBetweenDeviceTypeAndFloor;
      TextView tvSpacerBetweenDeviceTypeAndFloor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSpacerBetweenDeviceTypeAndFloor == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded.
      return new LayoutDevicelistDeviceBinding((LinearLayout) rootView, ivTestedIndicatorFailed,
          ivTestedIndicatorNot, ivTestedIndicatorPassed, ivTestedIndicatorPassedWarning,
          llDeviceType, tvDeviceListDeviceType, tvDeviceListFloor, tvDeviceListModelNumber,
          tvDeviceListScanNumber, tvDeviceListType, tvSpacerBetweenDeviceTypeAndFloor);
    }
    // id still holds the ID that failed, and getResourceName turns it into package:type/entry
    // form. A missing floor view gives "Missing required view with ID:
    // <package>:id/tvDeviceListFloor".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
