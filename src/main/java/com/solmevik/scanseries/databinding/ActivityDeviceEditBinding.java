/*
 * Inflates or wraps the activity_device_edit layout, holding its frame container plus the scan bar
 * and toolbar sub-bindings. inflate always delegates to bind. bind checks the container, then the
 * scan bar, then the toolbar, and breaks to a single error path as soon as one is absent. That
 * path turns the last id tried into a resource name for the NullPointerException message.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDeviceEditBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDeviceEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull MyScanbarBinding myScanbar,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myScanbar = myScanbar;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's root. The attachToParent flag
    // is applied separately with addView before binding.
    View root = inflater.inflate(R.layout.activity_device_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceEditBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // The order of the steps matters: if the container and the toolbar are both missing, only the
    // container is named, because the search stops at the first failure.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      View my_scanbar;
      id = R.id.my_scanbar;
      my_scanbar = ViewBindings.findChildViewById(rootView, id);
      if (my_scanbar == null) {
        break missingId;
      }
      // The scan bar's nested binding is built before the toolbar is searched for. Any exception
      // thrown by MyScanbarBinding.bind therefore surfaces ahead of a missing-toolbar error.
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(my_scanbar);

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // Throws ClassCastException if the root element is not a ConstraintLayout.
      return new ActivityDeviceEditBinding((ConstraintLayout) rootView, container,
          binding_myScanbar, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
