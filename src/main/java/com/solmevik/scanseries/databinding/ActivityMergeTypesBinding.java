/*
 * Gives typed access to activity_merge_types: a ListView and the included toolbar under a
 * RelativeLayout root. bind checks listMergeTypes first and then my_toolbar, breaking out at the
 * first absent id and reporting its resource name in a NullPointerException. When both views are
 * found, it wraps the toolbar in MyToolbarBinding and builds the holder.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMergeTypesBinding {
  private final RelativeLayout rootView;

  public final ListView listMergeTypes;

  public final MyToolbarBinding myToolbar;

  private ActivityMergeTypesBinding(RelativeLayout rootView, ListView listMergeTypes,
      MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listMergeTypes = listMergeTypes;
    this.myToolbar = myToolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMergeTypesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMergeTypesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes root the layout's own top view; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_merge_types, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMergeTypesBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so on a break id identifies the view that was not found.
    missingId: {
      id = R.id.listMergeTypes;
      ListView listMergeTypes = ViewBindings.findChildViewById(rootView, id);
      if (listMergeTypes == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Binding the nested toolbar checks its children too, so a gap inside it also stops this
      // bind before the holder is created.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The cast requires the layout root to be a RelativeLayout.
      return new ActivityMergeTypesBinding((RelativeLayout) rootView, listMergeTypes,
          binding_myToolbar);
    }
    // id is listMergeTypes if the list was absent, or my_toolbar if the list was found but the
    // toolbar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
