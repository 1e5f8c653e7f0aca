/*
 * Wraps the LinearLayout root of the dummy_menu layout in a typed object. The inflate overloads
 * build the hierarchy and hand it to bind, which resolves no child views; getRoot and
 * getRootLayout return the same object, typed as View and LinearLayout respectively.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solmevik.scanseries.R;

public final class DummyMenuBinding {
  private final LinearLayout rootView;

  private DummyMenuBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return rootView;
  }

  public static DummyMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DummyMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dummy_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DummyMenuBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
    return new DummyMenuBinding((LinearLayout) rootView);
  }
}
