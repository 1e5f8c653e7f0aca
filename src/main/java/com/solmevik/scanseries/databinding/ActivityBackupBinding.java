/*
 * Binds the activity_backup layout, with a LinearLayout root, to a FrameLayout container and a
 * nested toolbar binding. inflate produces the tree and passes it to bind. bind checks the
 * container first and then the toolbar, and throws an exception naming whichever id is missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityBackupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds a nested binding built from the toolbar view, so toolbar children are reached through
   * this object.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityBackupBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout's own top view. Attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A missing container breaks out at once, so the toolbar is looked up only after the container
    // is found.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding before the outer binding is built.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityBackupBinding((LinearLayout) rootView, container, binding_myToolbar);
    }
    // Reached only through a break, and id then holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
