/*
 * Wraps activity_merge_inspection, whose only exposed view is its root FrameLayout, reachable both
 * through getRoot() and container. bind makes no child lookups; it rejects a null view and casts
 * the root.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmevik.scanseries.R;

public final class ActivityMergeInspectionBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  private ActivityMergeInspectionBinding(FrameLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMergeInspectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMergeInspectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached, then adding by hand, keeps root as the layout's own top view; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_merge_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMergeInspectionBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and rootView are the same object; a root that is not a FrameLayout fails this cast
    // with ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityMergeInspectionBinding((FrameLayout) rootView, container);
  }
}
