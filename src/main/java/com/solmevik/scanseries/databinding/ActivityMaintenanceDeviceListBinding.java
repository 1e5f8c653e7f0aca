/*
 * Gives typed access to activity_maintenance_device_list: the root CoordinatorLayout, the included
 * toolbar and a type label. bind checks the toolbar and then the label, stopping at the first
 * absent id and naming it in a NullPointerException. When both views are present, it wraps the
 * toolbar in MyToolbarBinding and builds the holder.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMaintenanceDeviceListBinding {
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout constraintLayoutMaintenanceDeviceList;

  public final MyToolbarBinding myToolbar;

  public final TextView textViewMaintenanceTypeLabel;

  private ActivityMaintenanceDeviceListBinding(CoordinatorLayout rootView,
      CoordinatorLayout constraintLayoutMaintenanceDeviceList, MyToolbarBinding myToolbar,
      TextView textViewMaintenanceTypeLabel) {
    this.rootView = rootView;
    this.constraintLayoutMaintenanceDeviceList = constraintLayoutMaintenanceDeviceList;
    this.myToolbar = myToolbar;
    this.textViewMaintenanceTypeLabel = textViewMaintenanceTypeLabel;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMaintenanceDeviceListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMaintenanceDeviceListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached, then adding by hand, keeps root as the layout's own top view; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_maintenance_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMaintenanceDeviceListBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root itself serves as this field, so it needs no lookup and can never be the reported
      // missing id; the cast requires a CoordinatorLayout root.
      CoordinatorLayout constraintLayoutMaintenanceDeviceList = (CoordinatorLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Binding the nested toolbar checks its own children too, so a gap inside it also aborts
      // this bind.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.textViewMaintenanceTypeLabel;
      TextView textViewMaintenanceTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaintenanceTypeLabel == null) {
        break missingId;
      }

      // rootView and constraintLayoutMaintenanceDeviceList refer to the same view.
      return new ActivityMaintenanceDeviceListBinding((CoordinatorLayout) rootView,
          constraintLayoutMaintenanceDeviceList, binding_myToolbar, textViewMaintenanceTypeLabel);
    }
    // id is my_toolbar if the toolbar was absent, otherwise textViewMaintenanceTypeLabel, since
    // only these two lookups can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
