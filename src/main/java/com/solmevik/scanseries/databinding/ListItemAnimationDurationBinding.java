/*
 * Binds the list_item_animation_duration layout, whose root is itself a single TextView, so the
 * one public field and getRoot return the same object. inflate builds the layout and passes it to
 * bind. bind needs no lookup by id: it only null-checks the root and casts it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ListItemAnimationDurationBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView listItemAnimationDurationTextView;

  private ListItemAnimationDurationBinding(@NonNull TextView rootView,
      @NonNull TextView listItemAnimationDurationTextView) {
    this.rootView = rootView;
    this.listItemAnimationDurationTextView = listItemAnimationDurationTextView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAnimationDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAnimationDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching happens in the next step, and that step
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_animation_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAnimationDurationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view, so a root of any other type fails on this cast with
    // ClassCastException.
    TextView listItemAnimationDurationTextView = (TextView) rootView;

    return new ListItemAnimationDurationBinding((TextView) rootView,
        listItemAnimationDurationTextView);
  }
}
