/*
 * Binds the image-review layout. Both inflate overloads inflate it and hand the root to bind,
 * which requires a Button and a Toolbar by id and returns an object that exposes them beside the
 * CoordinatorLayout root.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityImageReviewBinding {
  private final CoordinatorLayout rootView;

  public final Button buttonDone;

  public final Toolbar toolbar;

  private ActivityImageReviewBinding(CoordinatorLayout rootView,
      Button buttonDone, Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityImageReviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityImageReviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for LayoutParams. Attaching happens separately so that bind gets the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_image_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityImageReviewBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // buttonDone is checked before toolbar, so when both are missing the error names buttonDone.
    missingId: {
      id = R.id.buttonDone;
      Button buttonDone = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityImageReviewBinding((CoordinatorLayout) rootView, buttonDone, toolbar);
    }
    // id names the view that was not found, and getResourceName turns it into package:id/name text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
