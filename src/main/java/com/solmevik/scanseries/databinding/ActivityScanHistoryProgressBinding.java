/*
 * Gives typed access to a progress overlay: a FrameLayout holding a ProgressWheel and a TextView.
 * inflate builds the layout and hands it to bind, and bind checks the two child views in order
 * before calling the private constructor. The overlay field is not looked up at all, because it is
 * the root itself.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class ActivityScanHistoryProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView and getRoot; it is exposed under its own name as a
   * separate field.
   */
  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final TextView textviewProgress;

  private ActivityScanHistoryProgressBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progressOverlay, @NonNull ProgressWheel progressWheel,
      @NonNull TextView textviewProgress) {
    this.rootView = rootView;
    this.progressOverlay = progressOverlay;
    this.progressWheel = progressWheel;
    this.textviewProgress = textviewProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanHistoryProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanHistoryProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so attachToParent set to true with a null parent fails
    // there. The parent argument here only shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_scan_history_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanHistoryProgressBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // No lookup is made for the overlay because it is the root view itself. A missing-view error
      // can therefore only name the wheel or the text view, and a root that is not a FrameLayout
      // throws ClassCastException here, before any lookup.
      FrameLayout progressOverlay = (FrameLayout) rootView;

      // The wheel is checked before the text, so if both are absent the error names
      // progress_wheel.
      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.textview_progress;
      TextView textviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textviewProgress == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter; both arguments refer to one
      // view.
      return new ActivityScanHistoryProgressBinding((FrameLayout) rootView, progressOverlay,
          progressWheel, textviewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
