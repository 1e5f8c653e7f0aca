/*
 * Binds activity_loc_sub_floor: one linear layout and three list views below a RelativeLayout
 * root. Both inflate overloads inflate without attaching and then call bind. bind looks up the
 * four ids in a fixed order, returns a binding when all exist, and otherwise throws naming the
 * first one not found.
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

import androidx.viewbinding.ViewBindings;

public final class ActivityLocSubFloorBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * The three floor lists are separate ListView fields, each found under its own id and cast in
   * bind.
   */
  @NonNull
  public final ListView listFloor1;

  @NonNull
  public final ListView listFloor2;

  @NonNull
  public final ListView listFloor3;

  private ActivityLocSubFloorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout2, @NonNull ListView listFloor1,
      @NonNull ListView listFloor2, @NonNull ListView listFloor3) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.listFloor1 = listFloor1;
    this.listFloor2 = listFloor2;
    this.listFloor3 = listFloor3;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocSubFloorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocSubFloorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. Attaching happens through addView, which requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_loc_sub_floor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocSubFloorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id tracks the current lookup. If only listFloor3 is missing, three checks pass and the break
    // leaves id equal to R.id.listFloor3, so the message names listFloor3.
    missingId: {
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.listFloor1;
      // The cast runs before the null check. A missing view gives null and reaches the check,
      // while a view of another class throws ClassCastException here.
      ListView listFloor1 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listFloor1 == null) {
        break missingId;
      }

      id = R.id.listFloor2;
      ListView listFloor2 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listFloor2 == null) {
        break missingId;
      }

      id = R.id.listFloor3;
      ListView listFloor3 = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listFloor3 == null) {
        break missingId;
      }

      // All four views are non-null here. The root must be a RelativeLayout for the cast.
      return new ActivityLocSubFloorBinding((RelativeLayout) rootView, linearLayout2, listFloor1,
          listFloor2, listFloor3);
    }
    // Reached only through a break from the labeled block. getResourceName gives the readable
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
