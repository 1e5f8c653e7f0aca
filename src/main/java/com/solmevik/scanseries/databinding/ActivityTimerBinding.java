/*
 * Holds the views of activity_timer: a ConstraintLayout root with a start/stop Button and two
 * TextViews, elapsedLabel and textViewTimer. inflate creates the tree detached and hands it to
 * bind. bind fetches the three children in declaration order and stops at the first one missing,
 * reporting its resource name in a NullPointerException. The resulting instance is immutable,
 * since every field is final and fixed at construction.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityTimerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartStopTimer;

  @NonNull
  public final TextView elapsedLabel;

  @NonNull
  public final TextView textViewTimer;

  private ActivityTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnStartStopTimer, @NonNull TextView elapsedLabel,
      @NonNull TextView textViewTimer) {
    this.rootView = rootView;
    this.btnStartStopTimer = btnStartStopTimer;
    this.elapsedLabel = elapsedLabel;
    this.textViewTimer = textViewTimer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate keeps the parent's layout parameters on the root while leaving
    // attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order is button, elapsed label, then timer text. If both labels are absent, the
      // message names elapsedLabel because it is checked first.
      id = R.id.btnStartStopTimer;
      Button btnStartStopTimer = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnStartStopTimer == null) {
        break missingId;
      }

      id = R.id.elapsedLabel;
      TextView elapsedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (elapsedLabel == null) {
        break missingId;
      }

      id = R.id.textViewTimer;
      TextView textViewTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTimer == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout, and any other root type throws
      // ClassCastException.
      return new ActivityTimerBinding((ConstraintLayout) rootView, btnStartStopTimer, elapsedLabel,
          textViewTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
