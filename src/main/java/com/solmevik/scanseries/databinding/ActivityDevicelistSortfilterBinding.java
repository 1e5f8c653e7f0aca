/*
 * Wraps the activity_devicelist_sortfilter layout, whose root FrameLayout also serves as the
 * container field. inflate creates the tree and calls bind. bind performs no child lookup, only a
 * null check and a cast.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityDevicelistSortfilterBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field refers to the same object as the root returned by getRoot, not to a separate child
   * view.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityDevicelistSortfilterBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicelistSortfilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicelistSortfilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_devicelist_sortfilter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicelistSortfilterBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the container. A root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityDevicelistSortfilterBinding((FrameLayout) rootView, container);
  }
}
