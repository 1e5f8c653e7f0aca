/*
 * Binds the fragment_servicematerial layout, a LinearLayout root with three text lines. The
 * inflate methods inflate the layout and then call bind, which finds item_line1, item_line2 and
 * item_line3 by ID in that order. A missing line stops binding with a NullPointerException naming
 * the first absent resource, so a returned binding has all three views.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentServicematerialBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, which throws a ClassCastException
   * for any other root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLine1;

  @NonNull
  public final TextView itemLine2;

  @NonNull
  public final TextView itemLine3;

  private FragmentServicematerialBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemLine1, @NonNull TextView itemLine2, @NonNull TextView itemLine3) {
    this.rootView = rootView;
    this.itemLine1 = itemLine1;
    this.itemLine2 = itemLine2;
    this.itemLine3 = itemLine3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicematerialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root has no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicematerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is this layout's root; parent only shapes
    // its layout parameters.
    View root = inflater.inflate(R.layout.fragment_servicematerial, parent, false);
    // Needs a non-null parent whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicematerialBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup writes id first, so a break leaves the failing ID in it. With item_line2 and
    // item_line3 both missing, item_line2 is reported.
    missingId: {
      id = R.id.item_line1;
      TextView itemLine1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemLine1 == null) {
        break missingId;
      }

      id = R.id.item_line2;
      TextView itemLine2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemLine2 == null) {
        break missingId;
      }

      id = R.id.item_line3;
      TextView itemLine3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemLine3 == null) {
        break missingId;
      }

      // Reached only when all three text views were found.
      return new FragmentServicematerialBinding((LinearLayout) rootView, itemLine1, itemLine2,
          itemLine3);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
