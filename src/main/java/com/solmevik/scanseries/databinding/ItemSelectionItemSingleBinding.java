/*
 * Wraps the item_selection_item_single layout, a single CheckedTextView that is both the root and
 * text1. bind performs no id lookups. It rejects null and casts the given view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

@SuppressWarnings("ALL")
public final class ItemSelectionItemSingleBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Alias of rootView: both fields hold the one CheckedTextView.
   */
  @NonNull
  public final CheckedTextView text1;

  private ItemSelectionItemSingleBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectionItemSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectionItemSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, and attaching happens via addView. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_selection_item_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectionItemSingleBinding bind(@NonNull View rootView) {
    // Guards null input directly, since the cast below would pass null through unchanged.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ItemSelectionItemSingleBinding((CheckedTextView) rootView, text1);
  }
}
