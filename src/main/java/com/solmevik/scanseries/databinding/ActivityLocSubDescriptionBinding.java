/*
 * Binds activity_loc_sub_description: two linear layouts, two list views and two text views below
 * a RelativeLayout root. Both inflate overloads end in bind. bind checks six ids one after another
 * and stops at the first absent one, so the exception names only that id even when several are
 * missing. A returned binding has all six views non-null.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityLocSubDescriptionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Found under listDescription1 and cast to ListView. A view of another class under this id makes
   * bind throw ClassCastException, not the missing-view error.
   */
  @NonNull
  public final ListView listDescription1;

  @NonNull
  public final ListView listDescription2;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryValue;

  private ActivityLocSubDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull ListView listDescription1, @NonNull ListView listDescription2,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryValue) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.listDescription1 = listDescription1;
    this.listDescription2 = listDescription2;
    this.tvCategory = tvCategory;
    this.tvCategoryValue = tvCategoryValue;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocSubDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocSubDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the root is added by addView, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_loc_sub_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocSubDescriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it naming the failed view. The order is
    // linearLayout2, linearLayout3, listDescription1, listDescription2, tvCategory,
    // tvCategoryValue. If listDescription1 and tvCategory are both absent, the message names
    // listDescription1.
    missingId: {
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // Each cast runs before its null check. A null result casts without error, but a found view
      // of the wrong class throws at once.
      id = R.id.listDescription1;
      ListView listDescription1 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listDescription1 == null) {
        break missingId;
      }

      id = R.id.listDescription2;
      ListView listDescription2 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listDescription2 == null) {
        break missingId;
      }

      // The two text views are checked last, so a missing text view is reported only once all
      // layouts and lists have been found.
      id = R.id.tvCategory;
      TextView tvCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvCategoryValue;
      TextView tvCategoryValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryValue == null) {
        break missingId;
      }

      // All six lookups passed. The root must be a RelativeLayout or this cast throws.
      return new ActivityLocSubDescriptionBinding((RelativeLayout) rootView, linearLayout2,
          linearLayout3, listDescription1, listDescription2, tvCategory, tvCategoryValue);
    }
    // Reached only through a break. The numeric id becomes a package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
