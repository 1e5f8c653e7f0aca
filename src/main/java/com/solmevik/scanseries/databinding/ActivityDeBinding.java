/*
 * Gives typed access to a ConstraintLayout screen that holds two included bars, a scan bar and the
 * toolbar, each exposed as its own nested binding. bind looks up the scan bar before the toolbar
 * and throws naming whichever is absent first.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityDeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyScanbarBinding myScanbar, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.myScanbar = myScanbar;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeBinding inflate(@NonNull LayoutInflater inflater) {
    // The root stays detached and receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which bind later casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_de, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.my_scanbar;
      View myScanbar = ViewBindings.findChildViewById(rootView, id);
      if (myScanbar == null) {
        break missingId;
      }
      // The nested binding handles lookups inside the scan bar; here only its presence is checked.
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(myScanbar);

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityDeBinding((ConstraintLayout) rootView, binding_myScanbar,
          binding_myToolbar);
    }
    // If both bars are missing, the message names my_scanbar, because its check runs first and the
    // toolbar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
