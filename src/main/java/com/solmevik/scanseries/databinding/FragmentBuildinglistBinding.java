/*
 * Wraps the fragment_buildinglist layout, a RelativeLayout root holding an empty-text view and a
 * SwipeListView, in one object with a final field per view. Both inflate methods hand their root
 * to bind, which checks empty and then listBuilding. bind builds the instance only when both views
 * are found and otherwise throws NullPointerException naming the first missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.swipelistview.SwipeListView;

import androidx.viewbinding.ViewBindings;

public final class FragmentBuildinglistBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final SwipeListView listBuilding;

  private FragmentBuildinglistBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull SwipeListView listBuilding) {
    this.rootView = rootView;
    this.empty = empty;
    this.listBuilding = listBuilding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuildinglistBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached, so the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuildinglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; addView does the attaching and throws
    // NullPointerException when attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_buildinglist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuildinglistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listBuilding;
      // The view under this id must be the app's own SwipeListView class; a plain ListView here
      // makes the cast throw ClassCastException.
      SwipeListView listBuilding = (SwipeListView) ViewBindings.findChildViewById(rootView, id);
      if (listBuilding == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentBuildinglistBinding((RelativeLayout) rootView, empty, listBuilding);
    }
    // id still holds the failed lookup, for example android:id/empty when the framework empty view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
