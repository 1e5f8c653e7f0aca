/*
 * Binds the activity_building_list layout: a LinearLayout root containing a FrameLayout named
 * container and an included toolbar. inflate builds the tree and calls bind, which checks for the
 * container first and the toolbar second. bind then wraps the toolbar view in MyToolbarBinding and
 * returns an object holding both views and the root.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityBuildingListBinding implements ViewBinding {

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  private final LinearLayout rootView;

  private ActivityBuildingListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuildingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuildingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root. When attachToParent is
    // true, addView adds the root, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_building_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuildingListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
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
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityBuildingListBinding((LinearLayout) rootView, container,
          binding_myToolbar);
    }
    // id holds whichever lookup failed: R.id.container if the frame is absent, otherwise
    // R.id.my_toolbar. getResourceName turns it into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
