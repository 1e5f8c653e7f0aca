/*
 * Binds the listhelperfav_entryitem layout, whose root is itself a CheckedTextView, and exposes
 * that view twice: as the root and as text1. inflate builds the view and leaves the casting to
 * bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ListhelperfavEntryitemBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private ListhelperfavEntryitemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListhelperfavEntryitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListhelperfavEntryitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. addView then
    // attaches only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.listhelperfav_entryitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListhelperfavEntryitemBinding bind(@NonNull View rootView) {
    // A null view is reported with the message "rootView" before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ListhelperfavEntryitemBinding((CheckedTextView) rootView, text1);
  }
}
