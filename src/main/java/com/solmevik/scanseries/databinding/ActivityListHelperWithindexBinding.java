/*
 * Binds activity_list_helper_withindex, whose only required view is an IndexableListView under a
 * RelativeLayout root. inflate creates the tree without attaching, adds it to the parent when
 * asked, and hands it to bind. bind throws if the listview id is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.widget.IndexableListView;

import androidx.viewbinding.ViewBindings;

public final class ActivityListHelperWithindexBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's IndexableListView, so the view under listview must be of that class or the
   * cast in bind fails.
   */
  @NonNull
  public final IndexableListView listview;

  private ActivityListHelperWithindexBinding(@NonNull RelativeLayout rootView,
      @NonNull IndexableListView listview) {
    this.rootView = rootView;
    this.listview = listview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListHelperWithindexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListHelperWithindexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root goes in through addView,
    // so parent must be non-null then.
    View root = inflater.inflate(R.layout.activity_list_helper_withindex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListHelperWithindexBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // There is a single lookup, so any break from this block means listview was not found.
    missingId: {
      id = R.id.listview;
      IndexableListView listview =
          (IndexableListView) ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // Reached only with a non-null listview. The root must be a RelativeLayout for the cast to
      // succeed.
      return new ActivityListHelperWithindexBinding((RelativeLayout) rootView, listview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
