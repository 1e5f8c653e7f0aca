/*
 * Holds only the root ScrollView of activity_menu. No child views are exposed, so inflate builds
 * the tree and passes it to bind, which checks for null and casts.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solmevik.scanseries.R;

public final class ActivityMenuBinding {
  private final ScrollView rootView;

  private ActivityMenuBinding(ScrollView rootView) {
    this.rootView = rootView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMenuBinding bind(View rootView) {
    // A null rootView is rejected here; a non-null root that is not a ScrollView fails the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityMenuBinding((ScrollView) rootView);
  }
}
