/*
 * Builds or wraps the view tree of the activity_de_two layout and gives typed access to its scan
 * bar and toolbar sub-bindings. Both inflate overloads create the tree and pass it to bind. bind
 * finds each child under the root and hands it to that child's own binding. If a child is missing,
 * bind throws a NullPointerException that names the child's resource entry. The fields are final,
 * so an instance never changes.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDeTwoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDeTwoBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityDeTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false, so it returns the layout's own root and not the
    // parent, which is what bind expects. Attaching to the parent is done by hand just below.
    View root = inflater.inflate(R.layout.activity_de_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeTwoBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // Each lookup sets id before it searches, so a break reports the first absent view in field
    // order. For example, a missing toolbar gives a message ending in :id/my_toolbar.
    missingId: {
      View my_scanbar;
      id = R.id.my_scanbar;
      my_scanbar = ViewBindings.findChildViewById(rootView, id);
      if (my_scanbar == null) {
        break missingId;
      }
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(my_scanbar);

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityDeTwoBinding((ConstraintLayout) rootView, binding_myScanbar,
          binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
