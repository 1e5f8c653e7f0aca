/*
 * Binds the ticket lookup layout, whose root is a CoordinatorLayout. inflate loads the layout and
 * bind fills two fields: the root again under a second name, and the toolbar wrapped as a nested
 * MyToolbarBinding. Only the toolbar is searched for, so it is the only view whose absence makes
 * bind throw.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityServiceTicketLookupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root by cast, not by lookup.
   */
  @NonNull
  public final CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityServiceTicketLookupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.constraintLayoutDeviceSelectItemDeviceList = constraintLayoutDeviceSelectItemDeviceList;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceTicketLookupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the CoordinatorLayout itself, which the casts in
    // bind rely on.
    View root = inflater.inflate(R.layout.activity_service_ticket_lookup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketLookupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // A root that is not a CoordinatorLayout fails here with ClassCastException, before the
      // toolbar is checked.
      CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList = (CoordinatorLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Reached only after the null check above, so the nested bind never receives null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityServiceTicketLookupBinding((CoordinatorLayout) rootView,
          constraintLayoutDeviceSelectItemDeviceList, binding_myToolbar);
    }
    // Reached only when the toolbar is missing, so the message always names my_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
