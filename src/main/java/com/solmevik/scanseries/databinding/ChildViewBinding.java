/*
 * Binds the child_view layout, a LinearLayout holding three TextViews for item lines one to three.
 * bind finds them by id in that order and throws a NullPointerException naming the first one that
 * is absent. Otherwise it stores all three with the root in a holder that cannot be changed
 * afterwards.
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

public final class ChildViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLine1;

  @NonNull
  public final TextView itemLine2;

  @NonNull
  public final TextView itemLine3;

  private ChildViewBinding(@NonNull LinearLayout rootView, @NonNull TextView itemLine1,
      @NonNull TextView itemLine2, @NonNull TextView itemLine3) {
    this.rootView = rootView;
    this.itemLine1 = itemLine1;
    this.itemLine2 = itemLine2;
    this.itemLine3 = itemLine3;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root rather than the parent. The parent only
    // supplies layout parameters until the optional addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildViewBinding bind(@NonNull View rootView) {
    // This holds the id being resolved. If item_line2 is the first id absent, the break leaves it
    // set to R.id.item_line2 and item_line3 is not checked.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.item_line1;
      TextView itemLine1 = ViewBindings.findChildViewById(rootView, R.id.item_line1);
      if (itemLine1 == null) {
        break missingId;
      }

      id = R.id.item_line2;
      TextView itemLine2 = ViewBindings.findChildViewById(rootView, R.id.item_line2);
      if (itemLine2 == null) {
        break missingId;
      }

      id = R.id.item_line3;
      TextView itemLine3 = ViewBindings.findChildViewById(rootView, R.id.item_line3);
      if (itemLine3 == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a LinearLayout.
      return new ChildViewBinding((LinearLayout) rootView, itemLine1, itemLine2, itemLine3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
