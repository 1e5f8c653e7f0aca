/*
 * Gives typed access to the expandable_list_header layout, a LinearLayout root with one TextView.
 * The inflate overloads build the hierarchy and pass it to bind, which finds the TextView by ID.
 * bind returns the binding, or throws NullPointerException with that ID's resource name when the
 * TextView is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ExpandableListHeaderBinding {
  private final LinearLayout rootView;

  public final TextView tvExpandableListHeader;

  private ExpandableListHeaderBinding(LinearLayout rootView, TextView tvExpandableListHeader) {
    this.rootView = rootView;
    this.tvExpandableListHeader = tvExpandableListHeader;
  }

  public View getRoot() {
    return rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static ExpandableListHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExpandableListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.expandable_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExpandableListHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below rootView for this ID; if it returns null, id still holds
      // this ID for the error message after the block.
      id = R.id.tvExpandableListHeader;
      TextView tvExpandableListHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandableListHeader == null) {
        break missingId;
      }

      return new ExpandableListHeaderBinding((LinearLayout) rootView, tvExpandableListHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
