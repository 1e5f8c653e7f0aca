/*
 * Binds the device-type edit row: a LinearLayout root holding a text Button and a label. inflate
 * builds the views from the layout resource and passes the root to bind. bind resolves both
 * children and constructs the binding only when both exist.
 */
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

public final class LayoutDeviceeditDevicetypeBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This btnAction is a plain Button, unlike the ImageButton with the same id in the combo
   * bindings.
   */
  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView tvEntryLabel;

  private LayoutDeviceeditDevicetypeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAction, @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditDevicetypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditDevicetypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached by addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_deviceedit_devicetype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditDevicetypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnAction;
      // findChildViewById is generic, so a view with this id that is not a Button fails here with
      // ClassCastException rather than with the missing-view error.
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      return new LayoutDeviceeditDevicetypeBinding((LinearLayout) rootView, btnAction,
          tvEntryLabel);
    }
    // id holds whichever lookup returned null, so the message names that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
