/*
 * Inflates or wraps the activity_deviceselect_device_list layout, whose CoordinatorLayout root is
 * exposed both through getRoot and as a named field, alongside a toolbar sub-binding. The inflate
 * overloads hand the tree to bind. bind casts the root and then needs one lookup, for the toolbar.
 * If that lookup fails, bind throws a NullPointerException naming the toolbar id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDeviceselectDeviceListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This field and the private root are the same CoordinatorLayout instance.
   */
  @NonNull
  public final CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDeviceselectDeviceListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.constraintLayoutDeviceSelectItemDeviceList = constraintLayoutDeviceSelectItemDeviceList;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceselectDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceselectDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_deviceselect_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceselectDeviceListBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    missingId: {
      // No lookup is needed because this view is the root. A root of another type throws
      // ClassCastException here, before the toolbar search.
      CoordinatorLayout constraintLayoutDeviceSelectItemDeviceList = (CoordinatorLayout) rootView;

      View my_toolbar;
      id = R.id.my_toolbar;
      // The toolbar is the only view that can be missing, so the error path below can only report
      // my_toolbar.
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      return new ActivityDeviceselectDeviceListBinding((CoordinatorLayout) rootView,
          constraintLayoutDeviceSelectItemDeviceList, binding_myToolbar);
    }
    // The id holds R.id.my_toolbar whenever control reaches this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
