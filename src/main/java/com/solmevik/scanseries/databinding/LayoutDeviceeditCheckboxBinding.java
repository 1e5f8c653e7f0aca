/*
 * Wraps the LinearLayout root of the checkbox edit-row layout and keeps direct references to its
 * checkbox and label. Both inflate overloads build the view tree from the layout resource and pass
 * it to bind. bind checks every required child before constructing, so each public field is set
 * once and is never null afterwards.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditCheckboxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox deviceEditCheckBox;

  @NonNull
  public final TextView tvEntryLabel;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument
   * exists.
   */
  private LayoutDeviceeditCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox deviceEditCheckBox, @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.deviceEditCheckBox = deviceEditCheckBox;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here; attaching happens separately
    // below, so attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.layout_deviceedit_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditCheckboxBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A null lookup breaks out to the throw with id still naming that view, and the block ends
    // normally only through the return. For example, with the checkbox present and the label
    // absent, the message ends in the label's full resource name, such as
    // com.solmevik.scanseries:id/tvEntryLabel.
    missingId: {
      id = R.id.deviceEditCheckBox;
      CheckBox deviceEditCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (deviceEditCheckBox == null) {
        break missingId;
      }

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      return new LayoutDeviceeditCheckboxBinding((LinearLayout) rootView, deviceEditCheckBox,
          tvEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
