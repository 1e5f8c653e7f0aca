/*
 * Provides a binding whose single field, container, is the root FrameLayout itself, with no child
 * views looked up. inflate builds the layout and hands it to bind, and bind checks only for a null
 * root and casts it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityScheduleSearchBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This holds the same view as rootView and getRoot, not a child of it.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityScheduleSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so a true attachToParent needs a non-null parent. The
    // inflater uses the parent only for the root's layout params.
    View root = inflater.inflate(R.layout.activity_schedule_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduleSearchBinding bind(@NonNull View rootView) {
    // A null root stops here with the message "rootView" before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FrameLayout makes this cast throw ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityScheduleSearchBinding((FrameLayout) rootView, container);
  }
}
