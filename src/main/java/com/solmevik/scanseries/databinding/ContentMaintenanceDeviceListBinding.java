/*
 * Holds the root of the content_maintenance_device_list layout as a plain View. The layout has no
 * child views to bind, so bind only rejects a null root before wrapping it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ContentMaintenanceDeviceListBinding {
  @NonNull
  private final View rootView;

  private ContentMaintenanceDeviceListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMaintenanceDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMaintenanceDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, not the parent, because attachToParent is false. The optional
    // addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.content_maintenance_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMaintenanceDeviceListBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation. This check makes a null root fail at once with the message
    // "rootView" instead of being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentMaintenanceDeviceListBinding(rootView);
  }
}
