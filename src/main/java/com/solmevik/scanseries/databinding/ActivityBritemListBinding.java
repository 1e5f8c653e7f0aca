/*
 * Binds the activity_britem_list layout: a RelativeLayout root with an ExpandableListView and a
 * TextView. bind looks up the text view under the platform id android.R.id.empty and the list
 * under the app's own lsFormItem id. It fails with a NullPointerException naming whichever view is
 * missing first.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityBritemListBinding implements ViewBinding {

  @NonNull
  public final TextView empty;

  @NonNull
  public final ExpandableListView lsFormItem;

  @NonNull
  private final RelativeLayout rootView;

  private ActivityBritemListBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull ExpandableListView lsFormItem) {
    this.rootView = rootView;
    this.empty = empty;
    this.lsFormItem = lsFormItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBritemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBritemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so the returned view is the new root and not the
    // parent; addView attaches it instead. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_britem_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBritemListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      // This id belongs to the platform, so if the view is missing, getResourceName reports it as
      // android:id/empty rather than under the app's package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.lsFormItem;
      ExpandableListView lsFormItem = ViewBindings.findChildViewById(rootView, id);
      if (lsFormItem == null) {
        break missingId;
      }

      return new ActivityBritemListBinding((RelativeLayout) rootView, empty, lsFormItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
