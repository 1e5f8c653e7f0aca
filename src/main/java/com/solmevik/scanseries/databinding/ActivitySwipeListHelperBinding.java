/*
 * Binds activity_swipe_list_helper, a RelativeLayout root holding a nested toolbar binding and a
 * RecyclerView. bind checks children in a fixed order, toolbar first and then the recycler, and
 * the first absent one decides which id is reported in the NullPointerException. inflate only
 * creates the view tree, optionally attaches it, and delegates to bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySwipeListHelperBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final RecyclerView recyclerview;

  private ActivitySwipeListHelperBinding(@NonNull RelativeLayout rootView,
      @NonNull MyToolbarBinding myToolbar, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.recyclerview = recyclerview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwipeListHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwipeListHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_swipe_list_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwipeListHelperBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar view is handed to MyToolbarBinding.bind and only that nested binding is kept,
      // so callers reach the toolbar through myToolbar rather than through a raw View.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The id variable is reassigned before each lookup so that, after a break, it still holds
      // the id that failed. For example, a layout lacking the list reports recyclerview, not
      // my_toolbar.
      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new ActivitySwipeListHelperBinding((RelativeLayout) rootView, binding_myToolbar,
          recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
