/*
 * Binds the service summary device list layout, rooted in a CoordinatorLayout. inflate loads the
 * layout and bind fills three fields. The root is exposed twice, through getRoot() and through
 * constraintLayoutServiceSummaryDeviceList, while the toolbar and the maintenance type label are
 * looked up by id. The toolbar is checked first, so a layout missing both reports my_toolbar.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityServicesummaryDeviceListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as CoordinatorLayout and set to the root itself, so it and getRoot() return the same
   * object.
   */
  @NonNull
  public final CoordinatorLayout constraintLayoutServiceSummaryDeviceList;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * The one plain child view bound here; it must be present, or bind throws naming it.
   */
  @NonNull
  public final TextView textViewMaintenanceTypeLabel;

  private ActivityServicesummaryDeviceListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout constraintLayoutServiceSummaryDeviceList,
      @NonNull MyToolbarBinding myToolbar, @NonNull TextView textViewMaintenanceTypeLabel) {
    this.rootView = rootView;
    this.constraintLayoutServiceSummaryDeviceList = constraintLayoutServiceSummaryDeviceList;
    this.myToolbar = myToolbar;
    this.textViewMaintenanceTypeLabel = textViewMaintenanceTypeLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicesummaryDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicesummaryDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CoordinatorLayout root the casts in
    // bind need, even when a parent is given.
    View root = inflater.inflate(R.layout.activity_servicesummary_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServicesummaryDeviceListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Taken from the root by cast, not by id lookup; a root of another type throws
      // ClassCastException here, before any view is searched for.
      CoordinatorLayout constraintLayoutServiceSummaryDeviceList = (CoordinatorLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Only reached with a non-null toolbar view, so the nested bind never sees null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.textViewMaintenanceTypeLabel;
      TextView textViewMaintenanceTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaintenanceTypeLabel == null) {
        break missingId;
      }

      // Both lookups passed; the same root object is passed in both the rootView and
      // constraintLayoutServiceSummaryDeviceList positions.
      return new ActivityServicesummaryDeviceListBinding((CoordinatorLayout) rootView,
          constraintLayoutServiceSummaryDeviceList, binding_myToolbar, textViewMaintenanceTypeLabel);
    }
    // Converts the id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
