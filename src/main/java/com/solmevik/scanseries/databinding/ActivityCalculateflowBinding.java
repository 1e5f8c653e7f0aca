/*
 * Binds the activity_calculateflow layout, whose only exposed view is its FrameLayout root.
 * inflate builds the tree, and bind checks that the root is non-null and then casts it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ActivityCalculateflowBinding implements ViewBinding {

  @NonNull
  public final FrameLayout container;

  @NonNull
  private final FrameLayout rootView;

  private ActivityCalculateflowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalculateflowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalculateflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_calculateflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalculateflowBinding bind(@NonNull View rootView) {
    // A null root is rejected at run time despite the NonNull annotation, before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is not looked up; it is the root itself cast to FrameLayout, so container and
    // getRoot return the same object. A root of another type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityCalculateflowBinding((FrameLayout) rootView, container);
  }
}
