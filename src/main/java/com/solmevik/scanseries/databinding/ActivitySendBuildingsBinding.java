/*
 * Binds a LinearLayout root that holds a list and an empty-state text view, both under framework
 * ids rather than app ids. inflate builds the tree and calls bind. bind requires both views,
 * checking empty first, and throws on the first one absent before calling the private constructor.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivitySendBuildingsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is found by the framework id android.R.id.empty, so ListView-based screens that look
   * up that id will locate it.
   */
  @NonNull
  public final TextView empty;

  /**
   * This view is found by the framework id android.R.id.list rather than an app-defined id.
   */
  @NonNull
  public final ListView list;

  private ActivitySendBuildingsBinding(@NonNull LinearLayout rootView, @NonNull TextView empty,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendBuildingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendBuildingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView below, so a true attachToParent requires a non-null
    // parent; the inflater uses the parent only to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_send_buildings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendBuildingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Because these ids belong to the framework package, a failure message names them as
      // "android:id/empty" or "android:id/list" instead of an app-package name.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // The list is checked only after empty has been found, so if both are absent the error names
      // empty.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new ActivitySendBuildingsBinding((LinearLayout) rootView, empty, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
