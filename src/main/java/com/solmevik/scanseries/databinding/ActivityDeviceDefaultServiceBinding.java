/*
 * Creates or wraps the activity_device_default_service layout and exposes its list view and
 * toolbar sub-binding through final fields. The inflate overloads inflate the layout and pass it
 * to bind. bind looks up the list first and then the toolbar, and builds the toolbar's nested
 * binding. The first view it cannot find stops it with a NullPointerException carrying that view's
 * resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDeviceDefaultServiceBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listDeviceDefService;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDeviceDefaultServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listDeviceDefService, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listDeviceDefService = listDeviceDefService;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDefaultServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDefaultServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params available without attaching, and makes the
    // call return the inflated root that bind needs.
    View root = inflater.inflate(R.layout.activity_device_default_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDefaultServiceBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    missingId: {
      id = R.id.listDeviceDefService;
      // findChildViewById searches the root's descendants. Assigning to ListView inserts a cast,
      // so a view with this id but another widget type throws ClassCastException here instead of
      // returning null.
      ListView listDeviceDefService = ViewBindings.findChildViewById(rootView, id);
      if (listDeviceDefService == null) {
        break missingId;
      }

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new ActivityDeviceDefaultServiceBinding((RelativeLayout) rootView,
          listDeviceDefService, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
