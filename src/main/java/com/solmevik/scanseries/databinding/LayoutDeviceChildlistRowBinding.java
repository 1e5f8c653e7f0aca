/*
 * Binds a device list row holding the ImageView childStatus and the TextViews deviceid and
 * devicetype: inflate builds the tree from R.layout.layout_device_childlist_row and passes the
 * root to bind. bind finds all three views and creates the instance through the private
 * constructor, or throws if one is missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDeviceChildlistRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView childStatus;

  @NonNull
  public final TextView deviceid;

  @NonNull
  public final TextView devicetype;

  private LayoutDeviceChildlistRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView childStatus, @NonNull TextView deviceid, @NonNull TextView devicetype) {
    this.rootView = rootView;
    this.childStatus = childStatus;
    this.deviceid = deviceid;
    this.devicetype = devicetype;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceChildlistRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceChildlistRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the row's own LinearLayout; if the inflater
    // attached it, inflate would return parent instead. A null parent with attachToParent true
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_device_childlist_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceChildlistRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // childStatus is checked first, so if it and deviceid are both missing, the message names
    // childStatus.
    missingId: {
      id = R.id.childStatus;
      ImageView childStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (childStatus == null) {
        break missingId;
      }

      id = R.id.deviceid;
      TextView deviceid = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceid == null) {
        break missingId;
      }

      id = R.id.devicetype;
      TextView devicetype = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (devicetype == null) {
        break missingId;
      }

      return new LayoutDeviceChildlistRowBinding((LinearLayout) rootView, childStatus, deviceid,
          devicetype);
    }
    // Reached only through a break, with id on the missing view's ID; the exception is thrown
    // instead of a null binding being returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
