/*
 * Gives typed access to the intro screen, whose only bound child is the included toolbar under a
 * CoordinatorLayout root. inflate builds the tree and bind checks for the toolbar. bind then wraps
 * the toolbar in its nested binding, or throws with its ID when it is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCopyComponentIntroBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityCopyComponentIntroBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCopyComponentIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCopyComponentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the return value as the layout root, which bind casts
    // to CoordinatorLayout.
    View root = inflater.inflate(R.layout.activity_copy_component_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCopyComponentIntroBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // With a single lookup, any missing-view error from this method names my_toolbar.
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // A root of another type throws ClassCastException here, after the toolbar has been found.
      return new ActivityCopyComponentIntroBinding((CoordinatorLayout) rootView, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
