/*
 * Wraps the ezpairrow layout, whose root is itself a CheckedTextView. The inflate overloads build
 * it and pass it to bind, which checks only for null and then casts, with no child lookups.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.solmevik.scanseries.R;

public final class EzpairrowBinding {
  private final CheckedTextView rootView;

  public final CheckedTextView text1;

  private EzpairrowBinding(CheckedTextView rootView, CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  public View getRoot() {
    return rootView;
  }

  public CheckedTextView getRootLayout() {
    return rootView;
  }

  public static EzpairrowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EzpairrowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ezpairrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EzpairrowBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to find: text1 is the root view itself, so text1, getRoot() and
    // getRootLayout() all refer to the same object.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new EzpairrowBinding((CheckedTextView) rootView, text1);
  }
}
