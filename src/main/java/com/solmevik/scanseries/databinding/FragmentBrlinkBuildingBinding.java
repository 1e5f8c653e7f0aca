/*
 * Wraps the fragment_brlink_building layout, a RelativeLayout root holding a SearchView, a
 * ListView and an empty-text view, in one object with a final field per view. Both inflate methods
 * feed the new root into bind, which checks empty, listView and searchView in that order. It
 * throws NullPointerException naming the first absent id, so an instance exists only when all
 * three views were found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBrlinkBuildingBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SearchView searchView;

  private FragmentBrlinkBuildingBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull ListView listView, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.empty = empty;
    this.listView = listView;
    this.searchView = searchView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrlinkBuildingBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached, so the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrlinkBuildingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching happens through addView, which throws
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_brlink_building, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrlinkBuildingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is a framework id, so a missing view is reported as android:id/empty, while the other
      // two ids belong to the app.
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchView;
      // The cast expects the platform android.widget.SearchView; a view of another SearchView
      // class under this id throws ClassCastException.
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentBrlinkBuildingBinding((RelativeLayout) rootView, empty, listView,
          searchView);
    }
    // id is the lookup that failed, so a missing searchView gives a message ending in a name of
    // the form package:id/searchView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
