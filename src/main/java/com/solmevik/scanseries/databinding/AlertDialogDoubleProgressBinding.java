/*
 * Holds two parallel progress displays from alert_dialog_double_progress under a RelativeLayout
 * root. Each display is a ProgressBar with a number TextView and a percent TextView. inflate
 * builds the tree detached, optionally attaches it, and defers to bind, which resolves six ids in
 * a fixed order and returns only when every one was found. The first absent id stops the search
 * and is reported by resource name in a NullPointerException, so any earlier successful lookups
 * are discarded.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogDoubleProgressBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The primary bar with id progress, whose paired text views are progressNumber and
   * progressPercent.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progressNumber;

  @NonNull
  public final TextView progressPercent;

  /**
   * The second bar, paired with secondaryProgressNumber and secondaryProgressPercent. The two
   * triples are separate views.
   */
  @NonNull
  public final ProgressBar secondaryProgress;

  @NonNull
  public final TextView secondaryProgressNumber;

  @NonNull
  public final TextView secondaryProgressPercent;

  private AlertDialogDoubleProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progress, @NonNull TextView progressNumber,
      @NonNull TextView progressPercent, @NonNull ProgressBar secondaryProgress,
      @NonNull TextView secondaryProgressNumber, @NonNull TextView secondaryProgressPercent) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressNumber = progressNumber;
    this.progressPercent = progressPercent;
    this.secondaryProgress = secondaryProgress;
    this.secondaryProgressNumber = secondaryProgressNumber;
    this.secondaryProgressPercent = secondaryProgressPercent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogDoubleProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogDoubleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false. The explicit addView below attaches it and needs a non-null
    // parent when attaching is requested.
    View root = inflater.inflate(R.layout.alert_dialog_double_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogDoubleProgressBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Field names differ from resource ids here: progress_number binds to progressNumber, while
      // secondaryProgress keeps its id unchanged.
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_number;
      TextView progressNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressNumber == null) {
        break missingId;
      }

      id = R.id.progress_percent;
      TextView progressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressPercent == null) {
        break missingId;
      }

      // Lookups continue in declaration order. For instance, a layout without secondaryProgress
      // but with all later ids still reports secondaryProgress, since the search stops there.
      id = R.id.secondaryProgress;
      ProgressBar secondaryProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (secondaryProgress == null) {
        break missingId;
      }

      id = R.id.secondary_progress_number;
      TextView secondaryProgressNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryProgressNumber == null) {
        break missingId;
      }

      id = R.id.secondary_progress_percent;
      TextView secondaryProgressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryProgressPercent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException at this
      // cast.
      return new AlertDialogDoubleProgressBinding((RelativeLayout) rootView, progress,
          progressNumber, progressPercent, secondaryProgress, secondaryProgressNumber,
          secondaryProgressPercent);
    }
    // The message carries the full resource name, e.g.
    // "com.solmevik.scanseries:id/progress_number".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
