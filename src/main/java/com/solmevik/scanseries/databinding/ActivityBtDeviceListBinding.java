/*
 * Binds the activity_bt_device_list layout: a LinearLayout root holding a scan button, two list
 * views each with a title text view, and an included toolbar. inflate builds the tree and calls
 * bind. bind checks the children one by one in a fixed order and stops at the first absent one, so
 * the exception names only that view even if several are missing. The toolbar is found as a plain
 * View and then wrapped in its own MyToolbarBinding, exposed here as myToolbar.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityBtDeviceListBinding implements ViewBinding {

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final ListView newDevices;

  @NonNull
  public final ListView pairedDevices;

  @NonNull
  public final TextView titleNewDevices;

  @NonNull
  public final TextView titlePairedDevices;

  @NonNull
  private final LinearLayout rootView;

  private ActivityBtDeviceListBinding(@NonNull LinearLayout rootView, @NonNull Button buttonScan,
      @NonNull MyToolbarBinding myToolbar, @NonNull ListView newDevices,
      @NonNull ListView pairedDevices, @NonNull TextView titleNewDevices,
      @NonNull TextView titlePairedDevices) {
    this.rootView = rootView;
    this.buttonScan = buttonScan;
    this.myToolbar = myToolbar;
    this.newDevices = newDevices;
    this.pairedDevices = pairedDevices;
    this.titleNewDevices = titleNewDevices;
    this.titlePairedDevices = titlePairedDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBtDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBtDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to set the root's layout parameters. attachToRoot
    // stays false so the call returns the new root, and addView then attaches it when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bt_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBtDeviceListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      // The toolbar is looked up as a plain View because its child fields live in
      // MyToolbarBinding. That binding is made only once the view is known to exist.
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.new_devices;
      ListView newDevices = ViewBindings.findChildViewById(rootView, id);
      if (newDevices == null) {
        break missingId;
      }

      id = R.id.paired_devices;
      ListView pairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevices == null) {
        break missingId;
      }

      id = R.id.title_new_devices;
      TextView titleNewDevices = ViewBindings.findChildViewById(rootView, id);
      if (titleNewDevices == null) {
        break missingId;
      }

      id = R.id.title_paired_devices;
      TextView titlePairedDevices = ViewBindings.findChildViewById(rootView, id);
      if (titlePairedDevices == null) {
        break missingId;
      }

      // All six lookups succeeded to reach this point. The root must be a LinearLayout, or the
      // cast throws ClassCastException.
      return new ActivityBtDeviceListBinding((LinearLayout) rootView, buttonScan,
          binding_myToolbar, newDevices, pairedDevices, titleNewDevices, titlePairedDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
