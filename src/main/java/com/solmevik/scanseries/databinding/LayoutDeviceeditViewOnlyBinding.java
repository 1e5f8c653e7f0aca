package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

/**
 * Binding for layout_deviceedit_view_only: a read-only value and its button under a LinearLayout
 * root, both required.
 */
public final class LayoutDeviceeditViewOnlyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deviceEditFieldNotEditButton;

  @NonNull
  public final TextView deviceEditFieldNotEditTextbox;

  private LayoutDeviceeditViewOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull Button deviceEditFieldNotEditButton,
      @NonNull TextView deviceEditFieldNotEditTextbox) {
    this.rootView = rootView;
    this.deviceEditFieldNotEditButton = deviceEditFieldNotEditButton;
    this.deviceEditFieldNotEditTextbox = deviceEditFieldNotEditTextbox;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditViewOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditViewOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_deviceedit_view_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditViewOnlyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.deviceEditFieldNotEditButton;
      Button deviceEditFieldNotEditButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceEditFieldNotEditButton == null) {
        break missingId;
      }

      id = R.id.deviceEditFieldNotEditTextbox;
      TextView deviceEditFieldNotEditTextbox = ViewBindings.findChildViewById(rootView, id);
      if (deviceEditFieldNotEditTextbox == null) {
        break missingId;
      }

      return new LayoutDeviceeditViewOnlyBinding((LinearLayout) rootView,
          deviceEditFieldNotEditButton, deviceEditFieldNotEditTextbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
