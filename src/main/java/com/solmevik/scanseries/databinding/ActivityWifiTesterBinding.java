/*
 * Gives typed access to activity_wifi_tester: a LinearLayout root containing a scan Button, a
 * ListView and a status TextView. The two inflate overloads both end in bind. bind resolves
 * buttonScan, list and textStatus by id in that order. It either constructs the holder with all
 * three or throws a NullPointerException naming the first id it could not find.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityWifiTesterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonScan;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView textStatus;

  private ActivityWifiTesterBinding(@NonNull LinearLayout rootView, @NonNull Button buttonScan,
      @NonNull ListView list, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.buttonScan = buttonScan;
    this.list = list;
    this.textStatus = textStatus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiTesterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiTesterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true it is added to parent afterwards,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_wifi_tester, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiTesterBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.buttonScan;
      Button buttonScan = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.list;
      // Each cast matches the type declared for the field. A view with the right id but another
      // class fails with ClassCastException here instead of the missing-view error.
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.textStatus;
      TextView textStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      return new ActivityWifiTesterBinding((LinearLayout) rootView, buttonScan, list, textStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
