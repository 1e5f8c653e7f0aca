/*
 * Wraps a layout whose only bound element is the root FrameLayout, exposed both through getRoot
 * and as the container field. There are no child lookups, so bind can fail only on a null root or
 * a root of the wrong type.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityScanSeriesMainBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; other content is expected to be placed inside it by code
   * that holds this binding.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityScanSeriesMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanSeriesMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanSeriesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_series_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanSeriesMainBinding bind(@NonNull View rootView) {
    // The parameter is annotated non-null, but this explicit check makes a null argument fail here
    // with a named NullPointerException rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a FrameLayout; both fields
    // then share the one object.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityScanSeriesMainBinding((FrameLayout) rootView, container);
  }
}
