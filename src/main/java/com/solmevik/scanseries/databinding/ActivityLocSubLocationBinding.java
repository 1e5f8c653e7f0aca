/*
 * Binds activity_loc_sub_location: two linear layouts, two list views and two text views below a
 * RelativeLayout root, laid out with the same ids for the layouts and text views as the
 * description binding. Both inflate overloads end in bind. bind checks the six ids in sequence and
 * throws naming the first absent one, so a returned binding has every view non-null.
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

public final class ActivityLocSubLocationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Found under listLocation1 and cast to ListView in bind. A view of another class there throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ListView listLocation1;

  @NonNull
  public final ListView listLocation2;

  /**
   * Shares the tvCategory id with the description layout, but is looked up only within this
   * binding's own root.
   */
  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryValue;

  private ActivityLocSubLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull ListView listLocation1, @NonNull ListView listLocation2,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryValue) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.listLocation1 = listLocation1;
    this.listLocation2 = listLocation2;
    this.tvCategory = tvCategory;
    this.tvCategoryValue = tvCategoryValue;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocSubLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocSubLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_loc_sub_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocSubLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup. The order is linearLayout2, linearLayout3,
    // listLocation1, listLocation2, tvCategory, tvCategoryValue. With linearLayout3 and
    // listLocation2 both absent, the break comes at linearLayout3 and only that id is reported.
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

      id = R.id.listLocation1;
      ListView listLocation1 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listLocation1 == null) {
        break missingId;
      }

      id = R.id.listLocation2;
      ListView listLocation2 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listLocation2 == null) {
        break missingId;
      }

      // The text views are checked after both lists, so their absence is reported only when every
      // layout and list has been found.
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

      // Reached only when all six lookups returned views. The root must be a RelativeLayout or
      // this cast throws.
      return new ActivityLocSubLocationBinding((RelativeLayout) rootView, linearLayout2,
          linearLayout3, listLocation1, listLocation2, tvCategory, tvCategoryValue);
    }
    // Runs only after a break. id still holds the missing view's id, which getResourceName turns
    // into a package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
