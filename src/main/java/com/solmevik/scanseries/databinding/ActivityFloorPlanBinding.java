/*
 * Binds the floor-plan layout, whose ConstraintLayout root holds a TouchImageView and an included
 * toolbar. inflate builds the tree and passes its root to bind, which requires the image and
 * toolbar ids and throws naming the first one missing. The constraintLayout field and the private
 * rootView refer to the same root object.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.floorplan.TouchImageView;

import androidx.viewbinding.ViewBindings;

public final class ActivityFloorPlanBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TouchImageView imageFloorPlan;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityFloorPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TouchImageView imageFloorPlan,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.imageFloorPlan = imageFloorPlan;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloorPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloorPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_floor_plan, parent, false);
    // parent is used only when attachToParent is true; true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloorPlanBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id and is reported below.
    int id;
    missingId: {
      // No lookup for this field: the root is cast and reused, so it can never be reported
      // missing, and a root that is not a ConstraintLayout fails here with ClassCastException
      // before any lookup.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.imageFloorPlan;
      // TouchImageView comes from the app's floorplan package; the view with this id must be that
      // class for the cast to succeed.
      TouchImageView imageFloorPlan = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageFloorPlan == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding so its children are reached through the
      // myToolbar field.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityFloorPlanBinding((ConstraintLayout) rootView, constraintLayout,
          imageFloorPlan, binding_myToolbar);
    }
    // Only imageFloorPlan or my_toolbar can reach here, for example R.id.my_toolbar when the
    // toolbar include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
