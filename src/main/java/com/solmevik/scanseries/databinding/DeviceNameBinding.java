/*
 * Binds the device_name layout, which is a single TextView; the binding holds only that root,
 * reached through getRoot, and has no child fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

/**
 * A view data class backing the <code>device_name.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DeviceNameBinding {
  /**
   * The only reference held; bind stores the cast root view here.
   */
  @NonNull
  private final TextView rootView;

  private DeviceNameBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceNameBinding bind(@NonNull View rootView) {
    // A null root is rejected here with a NullPointerException carrying the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; bind makes no other check.
    TextView textView = (TextView) rootView;
    return new DeviceNameBinding(textView);
  }
}
