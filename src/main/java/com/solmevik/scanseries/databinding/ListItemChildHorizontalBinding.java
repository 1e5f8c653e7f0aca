/*
 * Holds the list_item_child_horizontal layout, whose whole tree is one TextView, so
 * listItemHorizontalChildTextView and getRoot point at the same instance. inflate creates the view
 * and then calls bind. bind checks for null and casts, and it never searches for children.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ListItemChildHorizontalBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView listItemHorizontalChildTextView;

  private ListItemChildHorizontalBinding(@NonNull TextView rootView,
      @NonNull TextView listItemHorizontalChildTextView) {
    this.rootView = rootView;
    this.listItemHorizontalChildTextView = listItemHorizontalChildTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChildHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChildHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent without attaching gives the view parent-based layout params. When
    // attachToParent is true, parent cannot be null for the addView that follows.
    View root = inflater.inflate(R.layout.list_item_child_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChildHorizontalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast and the one below act on the same object, and a non-TextView root throws
    // ClassCastException.
    TextView listItemHorizontalChildTextView = (TextView) rootView;

    return new ListItemChildHorizontalBinding((TextView) rootView,
        listItemHorizontalChildTextView);
  }
}
