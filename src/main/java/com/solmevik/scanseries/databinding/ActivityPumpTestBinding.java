/*
 * Wraps the activity_pump_test layout, whose FrameLayout root is also its only exposed view,
 * container.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityPumpTestBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView: bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityPumpTestBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityPumpTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPumpTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pump_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPumpTestBinding bind(@NonNull View rootView) {
    // With no child lookup here, this null check and the two casts below are the only checks on
    // the root. A root that is not a FrameLayout throws a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout container = (FrameLayout) rootView;

    return new ActivityPumpTestBinding((FrameLayout) rootView, container);
  }
}
