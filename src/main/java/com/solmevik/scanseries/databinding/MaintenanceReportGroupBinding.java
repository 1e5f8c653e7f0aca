/*
 * Binds a LinearLayout row that carries a heading TextView and an ImageView, both required. bind
 * is the shared end point of both inflate overloads and of callers holding an existing view. It
 * finds heading, then ivGroupIndicator, by id below the root and throws on the first that is
 * missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class MaintenanceReportGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView heading;

  /**
   * The second required child; its lookup runs only once heading has been found.
   */
  @NonNull
  public final ImageView ivGroupIndicator;

  private MaintenanceReportGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView heading,
      @NonNull ImageView ivGroupIndicator) {
    this.rootView = rootView;
    this.heading = heading;
    this.ivGroupIndicator = ivGroupIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceReportGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceReportGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params. addView below
    // does the attaching, so a non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.maintenance_report_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceReportGroupBinding bind(@NonNull View rootView) {
    TextView heading = ViewBindings.findChildViewById(rootView, R.id.heading);
    if (heading == null) {
      String missingId = rootView.getResources().getResourceName(R.id.heading);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The result is assigned to ImageView, so a view of another type under this id fails with
    // ClassCastException.
    ImageView ivGroupIndicator = ViewBindings.findChildViewById(rootView, R.id.ivGroupIndicator);
    if (ivGroupIndicator == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ivGroupIndicator);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new MaintenanceReportGroupBinding((LinearLayout) rootView, heading, ivGroupIndicator);
  }
}
