/*
 * Binds a RelativeLayout row holding two required TextViews, summaryCount and summaryInfo. Both
 * inflate overloads hand the new view to bind, which looks each child up by id in turn. It stops
 * at the first one missing with an exception naming it; only when both exist is the holder built.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class MaintenanceReportDetailRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView summaryCount;

  @NonNull
  public final TextView summaryInfo;

  private MaintenanceReportDetailRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView summaryCount, @NonNull TextView summaryInfo) {
    this.rootView = rootView;
    this.summaryCount = summaryCount;
    this.summaryInfo = summaryInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceReportDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceReportDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For example, inflate(inflater) arrives here with parent null and attachToParent false, so
    // the row is inflated detached with no parent layout params.
    View root = inflater.inflate(R.layout.maintenance_report_detail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceReportDetailRowBinding bind(@NonNull View rootView) {
    TextView summaryCount = ViewBindings.findChildViewById(rootView, R.id.summaryCount);
    if (summaryCount == null) {
      String missingId = rootView.getResources().getResourceName(R.id.summaryCount);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached only after summaryCount was found, so when both views are absent the message names
    // summaryCount.
    TextView summaryInfo = ViewBindings.findChildViewById(rootView, R.id.summaryInfo);
    if (summaryInfo == null) {
      String missingId = rootView.getResources().getResourceName(R.id.summaryInfo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast to RelativeLayout comes last, after both lookups succeed; a root of another
    // type throws ClassCastException.
    return new MaintenanceReportDetailRowBinding((RelativeLayout) rootView, summaryCount,
        summaryInfo);
  }
}
