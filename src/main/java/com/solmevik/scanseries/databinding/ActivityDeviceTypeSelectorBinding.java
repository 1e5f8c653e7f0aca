/*
 * Wraps the activity_device_type_selector layout, keeping only its root, because bind looks up no
 * child views. inflate creates the tree and passes it to bind, which checks for null and casts.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityDeviceTypeSelectorBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityDeviceTypeSelectorBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceTypeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceTypeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_type_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceTypeSelectorBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException whose message is just rootView, since
    // there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The only possible failure beyond null is a ClassCastException when the root is not a
    // RelativeLayout.
    return new ActivityDeviceTypeSelectorBinding((RelativeLayout) rootView);
  }
}
