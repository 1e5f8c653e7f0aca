/*
 * Binds a merge-item row showing a difference title and a primary and a secondary value as three
 * text views under a LinearLayout root. The inflate overloads create the row from its layout
 * resource and hand it to bind, which resolves all three text views by ID. A binding is built only
 * when every lookup succeeds; otherwise a NullPointerException names the missing ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutMergeItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDifferenceTitle;

  @NonNull
  public final TextView tvPrimaryValue;

  @NonNull
  public final TextView tvSecondaryValue;

  private LayoutMergeItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDifferenceTitle, @NonNull TextView tvPrimaryValue,
      @NonNull TextView tvSecondaryValue) {
    this.rootView = rootView;
    this.tvDifferenceTitle = tvDifferenceTitle;
    this.tvPrimaryValue = tvPrimaryValue;
    this.tvSecondaryValue = tvSecondaryValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMergeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row root has no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMergeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's LayoutParams; attaching is a separate step.
    View root = inflater.inflate(R.layout.layout_merge_item, parent, false);
    // When attachToParent is true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMergeItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // Checks run title, primary, then secondary, so when the title view is missing the error
      // names it even if others are missing too.
      id = R.id.tvDifferenceTitle;
      TextView tvDifferenceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDifferenceTitle == null) {
        break missingId;
      }

      id = R.id.tvPrimaryValue;
      TextView tvPrimaryValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrimaryValue == null) {
        break missingId;
      }

      id = R.id.tvSecondaryValue;
      TextView tvSecondaryValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryValue == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException if the layout's top view is not a
      // LinearLayout.
      return new LayoutMergeItemBinding((LinearLayout) rootView, tvDifferenceTitle, tvPrimaryValue,
          tvSecondaryValue);
    }
    // If only tvSecondaryValue is missing, id ends as R.id.tvSecondaryValue and the message ends
    // in "<package>:id/tvSecondaryValue".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
