/*
 * Gives typed access to list_itemchecked_location_smalltext, a layout made of a single
 * CheckedTextView at its root. Creation always ends in bind, whether the caller inflates here or
 * passes an existing view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ListItemcheckedLocationSmalltextBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Alias of the root: bind casts the same view for both constructor arguments, so text1 ==
   * getRoot().
   */
  @NonNull
  public final CheckedTextView text1;

  private ListItemcheckedLocationSmalltextBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemcheckedLocationSmalltextBinding inflate(@NonNull LayoutInflater inflater) {
    // For example, inflate(inflater) calls inflate(inflater, null, false), so the view gets no
    // parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemcheckedLocationSmalltextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_itemchecked_location_smalltext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemcheckedLocationSmalltextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ListItemcheckedLocationSmalltextBinding((CheckedTextView) rootView, text1);
  }
}
