/*
 * Binds the layout_deviceedit_pumptest view tree, which needs only a LinearLayout root and one
 * TextView, tvEntryLabel. The single lookup in bind decides between returning a binding and
 * throwing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditPumptestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view this binding exposes.
   */
  @NonNull
  public final TextView tvEntryLabel;

  private LayoutDeviceeditPumptestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.tvEntryLabel = tvEntryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditPumptestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditPumptestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the next branch does any attaching.
    View root = inflater.inflate(R.layout.layout_deviceedit_pumptest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditPumptestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, the error path below can only ever report tvEntryLabel.
    missingId: {
      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root even though only one child is checked.
      return new LayoutDeviceeditPumptestBinding((LinearLayout) rootView, tvEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
