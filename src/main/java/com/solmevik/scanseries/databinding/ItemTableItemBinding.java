/*
 * Wraps the item_table_item layout, whose root is a TableLayout with no child views bound. bind
 * only rejects null and casts the root.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

@SuppressWarnings("ALL")
public final class ItemTableItemBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  private ItemTableItemBinding(@NonNull TableLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by addView only on request. A null parent with attachToParent
    // true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_table_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTableItemBinding bind(@NonNull View rootView) {
    // No child lookups exist, so null input is caught by this check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than TableLayout throws ClassCastException here.
    return new ItemTableItemBinding((TableLayout) rootView);
  }
}
