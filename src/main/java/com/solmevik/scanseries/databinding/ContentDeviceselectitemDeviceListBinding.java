/*
 * Holds the root of the content_deviceselectitem_device_list layout as an untyped View. The layout
 * has no named child views, so bind checks only that the root is not null.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ContentDeviceselectitemDeviceListBinding {
  @NonNull
  private final View rootView;

  private ContentDeviceselectitemDeviceListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDeviceselectitemDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDeviceselectitemDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false so that the layout root, not the parent, reaches bind. A
    // requested attachment then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.content_deviceselectitem_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDeviceselectitemDeviceListBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time. Without this check, a null root would be
    // stored and would fail only later, in getRoot's callers.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentDeviceselectitemDeviceListBinding(rootView);
  }
}
