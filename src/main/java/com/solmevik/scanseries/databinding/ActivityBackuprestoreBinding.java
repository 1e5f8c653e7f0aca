/*
 * Binds the activity_backuprestore layout, with a LinearLayout root, to a FrameLayout container
 * and a nested toolbar binding. inflate builds the tree and calls bind. bind finds the container,
 * then the toolbar, and wraps the toolbar in its own binding. The first missing id ends the
 * process with an exception that names it.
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

public final class ActivityBackuprestoreBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * A nested binding object, not a raw view, so the toolbar's children are accessed through it.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityBackuprestoreBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackuprestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackuprestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent only lends layout params. Attaching afterwards requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_backuprestore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackuprestoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null result at either lookup breaks straight to the throw, so the toolbar is only bound
    // when both views exist.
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
      // The toolbar binding is built before the outer binding, so any failure there happens before
      // construction.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityBackuprestoreBinding((LinearLayout) rootView, container,
          binding_myToolbar);
    }
    // id still holds the failing lookup, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
