/*
 * Wraps the content_servicesummary_device_list layout, keeping only its root view and no children.
 * inflate builds the tree and passes it to bind, which checks the root for null and stores it.
 * Callers get the view tree only through getRoot().
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ContentServicesummaryDeviceListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private ContentServicesummaryDeviceListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServicesummaryDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServicesummaryDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies LayoutParams, and
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.content_servicesummary_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServicesummaryDeviceListBinding bind(@NonNull View rootView) {
    // The root is stored as a plain View with no cast, so any root type is accepted. This check is
    // what keeps a null root out of the holder.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentServicesummaryDeviceListBinding(rootView);
  }
}
