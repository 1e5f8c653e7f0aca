/*
 * Wraps the item_selection_item_multiple layout, whose root is itself a CheckedTextView with no
 * children to look up. bind therefore only checks for null and casts, so the root and text1 refer
 * to the same view.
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
public final class ItemSelectionItemMultipleBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same instance as rootView, exposed under a child-style name.
   */
  @NonNull
  public final CheckedTextView text1;

  private ItemSelectionItemMultipleBinding(@NonNull CheckedTextView rootView,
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
  public static ItemSelectionItemMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectionItemMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; addView attaches it only when requested, and throws NullPointerException
    // on a null parent.
    View root = inflater.inflate(R.layout.item_selection_item_multiple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectionItemMultipleBinding bind(@NonNull View rootView) {
    // Explicit null check, because no child lookup exists here to fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root doubles as validation: a root that is not a CheckedTextView throws
    // ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ItemSelectionItemMultipleBinding((CheckedTextView) rootView, text1);
  }
}
