/*
 * Binds the activity_list_helper_br layout. It holds an empty-state text view and a list view
 * under the framework ids android.R.id.empty and android.R.id.list, plus a search view, all below
 * a RelativeLayout root. inflate inflates without attaching, adds the root to the parent only when
 * asked, then calls bind. bind looks up each view in turn and throws if any is absent.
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

public final class ActivityListHelperBrBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the platform id android.R.id.empty, not an id from the app's R class.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final SearchView searchTemplates;

  private ActivityListHelperBrBinding(@NonNull RelativeLayout rootView, @NonNull TextView empty,
      @NonNull ListView list, @NonNull SearchView searchTemplates) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.searchTemplates = searchTemplates;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListHelperBrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListHelperBrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A true attachToParent calls addView on parent, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_list_helper_br, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListHelperBrBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Framework ids resolve through getResourceName just as app ids do, so a missing empty view
      // is reported as android:id/empty.
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Checked last. If only this view is missing, the message is "Missing required view with ID:
      // " followed by the app's package and :id/searchTemplates.
      id = R.id.searchTemplates;
      SearchView searchTemplates = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchTemplates == null) {
        break missingId;
      }

      // All three views are non-null at this point. The root must be a RelativeLayout or this cast
      // throws.
      return new ActivityListHelperBrBinding((RelativeLayout) rootView, empty, list,
          searchTemplates);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
