/*
 * Wraps the layout_schedulesearch_event layout, a LinearLayout holding two TextViews, and keeps
 * those views in final fields so callers reach them without repeated id lookups. An instance comes
 * either from inflate, which builds the view tree and then hands it to bind, or from bind alone
 * for a tree inflated elsewhere. bind is the one place that resolves the children, and it fails at
 * once if either is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutSchedulesearchEventBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView scheduleBuildingName;

  @NonNull
  public final TextView scheduleInformation;

  private LayoutSchedulesearchEventBinding(@NonNull LinearLayout rootView,
      @NonNull TextView scheduleBuildingName, @NonNull TextView scheduleInformation) {
    this.rootView = rootView;
    this.scheduleBuildingName = scheduleBuildingName;
    this.scheduleInformation = scheduleInformation;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSchedulesearchEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSchedulesearchEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without adding the view to it. Attaching is done by hand just below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_schedulesearch_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSchedulesearchEventBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in field order. The first absent child breaks out of this labelled block with id
    // still holding its resource id, so the exception names only that view; for example, a missing
    // schedule_information is reported even though schedule_building_name was found.
    missingId: {
      id = R.id.schedule_building_name;
      TextView scheduleBuildingName = ViewBindings.findChildViewById(rootView, id);
      if (scheduleBuildingName == null) {
        break missingId;
      }

      id = R.id.schedule_information;
      TextView scheduleInformation = ViewBindings.findChildViewById(rootView, id);
      if (scheduleInformation == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout.
      return new LayoutSchedulesearchEventBinding((LinearLayout) rootView, scheduleBuildingName,
          scheduleInformation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
