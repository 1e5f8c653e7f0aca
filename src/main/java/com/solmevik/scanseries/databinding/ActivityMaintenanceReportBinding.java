/*
 * Wraps activity_maintenance_report, whose only exposed view is its root FrameLayout, available
 * both as getRoot() and as container. No child lookups are made, so bind only checks for a null
 * argument and casts.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmevik.scanseries.R;

public final class ActivityMaintenanceReportBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  private ActivityMaintenanceReportBinding(FrameLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMaintenanceReportBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMaintenanceReportBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_maintenance_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMaintenanceReportBinding bind(View rootView) {
    // With no child lookups, this explicit check is the only null guard; a null rootView is
    // rejected with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is the root itself; a layout whose root is not a FrameLayout fails this cast with
    // ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityMaintenanceReportBinding((FrameLayout) rootView, container);
  }
}
