/*
 * Binds activity_loc_sub_direction: an ImageMap under the compass id, a linear layout and a list
 * view, all below a RelativeLayout root. inflate creates the tree without attaching, adds it to
 * the parent when asked, and calls bind. bind checks the three ids in order and throws naming the
 * first one missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.ImageMap;

import androidx.viewbinding.ViewBindings;

public final class ActivityLocSubDirectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's ImageMap, so the view under compass must be that class or the cast in bind
   * throws.
   */
  @NonNull
  public final ImageMap compass;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ListView listDirection1;

  private ActivityLocSubDirectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageMap compass, @NonNull LinearLayout linearLayout2,
      @NonNull ListView listDirection1) {
    this.rootView = rootView;
    this.compass = compass;
    this.linearLayout2 = linearLayout2;
    this.listDirection1 = listDirection1;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocSubDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocSubDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. A true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.activity_loc_sub_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocSubDirectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run compass, then linearLayout2, then listDirection1. If compass and
    // listDirection1 are both absent, the break happens at compass and the message names it.
    missingId: {
      id = R.id.compass;
      ImageMap compass = (ImageMap) ViewBindings.findChildViewById(rootView, id);
      if (compass == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.listDirection1;
      ListView listDirection1 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listDirection1 == null) {
        break missingId;
      }

      // Reached with all three views non-null. The root must be a RelativeLayout.
      return new ActivityLocSubDirectionBinding((RelativeLayout) rootView, compass, linearLayout2,
          listDirection1);
    }
    // Runs only after a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
