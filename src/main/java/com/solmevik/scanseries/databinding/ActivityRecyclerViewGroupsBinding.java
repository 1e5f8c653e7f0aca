/*
 * Exposes the children of the activity_recycler_view_groups layout: a LinearLayout root holding an
 * app bar, the toolbar, a RecyclerView and a SearchView. inflate creates the layout and defers to
 * bind. bind finds each child by ID, wraps the toolbar in its own binding, and either builds the
 * instance or throws an exception naming the first missing ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ActivityRecyclerViewGroupsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * An androidx.appcompat SearchView, not the framework android.widget.SearchView, so a layout
   * using the framework class fails the cast in bind.
   */
  @NonNull
  public final SearchView serviceItemSearch;

  /**
   * Private; bind is its only caller and supplies all four children already checked.
   */
  private ActivityRecyclerViewGroupsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull MyToolbarBinding myToolbar,
      @NonNull RecyclerView recyclerview, @NonNull SearchView serviceItemSearch) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.myToolbar = myToolbar;
    this.recyclerview = recyclerview;
    this.serviceItemSearch = serviceItemSearch;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityRecyclerViewGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecyclerViewGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives it rather than parent, then added by
    // hand when asked. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_recycler_view_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecyclerViewGroupsBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its ID set for the error message.
    int id;
    missingId: {
      // appbar is looked up before my_toolbar, so when both are absent the error names appbar.
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.serviceItemSearch;
      SearchView serviceItemSearch = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (serviceItemSearch == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new ActivityRecyclerViewGroupsBinding((LinearLayout) rootView, appbar,
          binding_myToolbar, recyclerview, serviceItemSearch);
    }
    // The message carries the full name, for example com.solmevik.scanseries:id/recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
