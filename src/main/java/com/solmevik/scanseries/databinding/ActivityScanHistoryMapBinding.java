/*
 * Wraps the scan-history map layout in typed fields: a progress bar, plus two nested bindings for
 * the scan bar and the toolbar. There are two ways in. The inflate methods build the view tree and
 * then call bind. Callers that already hold a tree call bind directly. Both routes end in the
 * private constructor, which only stores references. bind looks up each required view in a fixed
 * order and throws on the first one that is absent, so a returned binding never carries a null
 * field.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityScanHistoryMapBinding {
  /**
   * The constructor stores the root as is, and getRoot returns that same object for the caller to
   * display or attach.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar getBuildingsProgress;

  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityScanHistoryMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar getBuildingsProgress, @NonNull MyScanbarBinding myScanbar,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.getBuildingsProgress = getBuildingsProgress;
    this.myScanbar = myScanbar;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanHistoryMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to resolve the root's layout_ attributes
    // against, so the root's layout params come only from its eventual container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanHistoryMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by addView below. So when attachToParent is true, the parent must not be null.
    View root = inflater.inflate(R.layout.activity_scan_history_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanHistoryMapBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.getBuildingsProgress;
      ProgressBar getBuildingsProgress = ViewBindings.findChildViewById(rootView, id);
      if (getBuildingsProgress == null) {
        break missingId;
      }

      id = R.id.my_scanbar;
      View myScanbar = ViewBindings.findChildViewById(rootView, id);
      if (myScanbar == null) {
        break missingId;
      }
      // The included view is bound before the toolbar is looked up, so any failure inside
      // MyScanbarBinding.bind surfaces ahead of a missing toolbar.
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(myScanbar);

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The cast requires the layout's root to be a ConstraintLayout; a root of any other type
      // throws ClassCastException here, after all lookups have passed.
      return new ActivityScanHistoryMapBinding((ConstraintLayout) rootView, getBuildingsProgress,
          binding_myScanbar, binding_myToolbar);
    }
    // id still holds the lookup that failed, giving names such as
    // "com.solmevik.scanseries:id/my_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
