/*
 * Binds work_summary_detail_row, a LinearLayout row with count, info and service text views that
 * must exist, and comment and solution text views that may be absent. bind requires the three
 * mandatory views and throws, naming the first one missing. An absent optional view is stored as
 * null. Callers reading summaryComment or summarySolution must check for null; the other fields
 * are set whenever a binding exists.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class WorkSummaryDetailRowBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated tree has no view with the summaryComment id.
   */
  @Nullable
  public final TextView summaryComment;

  @NonNull
  public final TextView summaryCount;

  @NonNull
  public final TextView summaryInfo;

  @NonNull
  public final TextView summaryService;

  /**
   * Null when the inflated tree has no view with the summarySolution id.
   */
  @Nullable
  public final TextView summarySolution;

  private WorkSummaryDetailRowBinding(@NonNull LinearLayout rootView,
      @Nullable TextView summaryComment, @NonNull TextView summaryCount,
      @NonNull TextView summaryInfo, @NonNull TextView summaryService,
      @Nullable TextView summarySolution) {
    this.rootView = rootView;
    this.summaryComment = summaryComment;
    this.summaryCount = summaryCount;
    this.summaryInfo = summaryInfo;
    this.summaryService = summaryService;
    this.summarySolution = summarySolution;
  }

@NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

/**
 * The parent is used only for layout params during inflation. It is attached through addView when
 * attachToParent is true, which then requires a non-null parent.
 */
public static WorkSummaryDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.work_summary_detail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkSummaryDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkSummaryDetailRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view;
    // summaryComment and summarySolution are optional.
    int id;
    missingId: {
      // Optional lookups pass the id constant directly instead of assigning it to id, so they
      // never change which id the exception reports. Example: if summaryCount is missing, the
      // message names summaryCount even though summaryComment was looked up first.
      TextView summaryComment = ViewBindings.findChildViewById(rootView, R.id.summaryComment);

      id = R.id.summaryCount;
      TextView summaryCount = ViewBindings.findChildViewById(rootView, id);
      if (summaryCount == null) {
        break missingId;
      }

      id = R.id.summaryInfo;
      TextView summaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (summaryInfo == null) {
        break missingId;
      }

      id = R.id.summaryService;
      TextView summaryService = ViewBindings.findChildViewById(rootView, id);
      if (summaryService == null) {
        break missingId;
      }

      // This lookup runs only after the required views pass, and its result is not checked, so its
      // absence never stops construction.
      TextView summarySolution = ViewBindings.findChildViewById(rootView, R.id.summarySolution);

      // The cast requires the row's root to be a LinearLayout; otherwise ClassCastException is
      // thrown rather than the missing-view message.
      return new WorkSummaryDetailRowBinding((LinearLayout) rootView, summaryComment, summaryCount,
          summaryInfo, summaryService, summarySolution);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
