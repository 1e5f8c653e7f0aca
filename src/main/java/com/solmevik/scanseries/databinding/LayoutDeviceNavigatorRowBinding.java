/*
 * Binds a device navigator row of three TextViews, firstLevel, secondLevel and thirdLevel, under a
 * LinearLayout root: inflate builds the tree from R.layout.layout_device_navigator_row and passes
 * the root to bind. bind checks each view and only then calls the private constructor.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDeviceNavigatorRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstLevel;

  @NonNull
  public final TextView secondLevel;

  @NonNull
  public final TextView thirdLevel;

  /**
   * Only bind calls this, after null-checking each view, so all three fields are set and never
   * null.
   */
  private LayoutDeviceNavigatorRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView firstLevel, @NonNull TextView secondLevel, @NonNull TextView thirdLevel) {
    this.rootView = rootView;
    this.firstLevel = firstLevel;
    this.secondLevel = secondLevel;
    this.thirdLevel = thirdLevel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceNavigatorRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceNavigatorRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's LayoutParams. Attaching through addView instead of the
    // inflater keeps the returned view the row root for bind.
    View root = inflater.inflate(R.layout.layout_device_navigator_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceNavigatorRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Example: with secondLevel missing, firstLevel passes, id becomes R.id.secondLevel, the break
    // skips the thirdLevel lookup and the constructor, and the message names secondLevel.
    missingId: {
      id = R.id.firstLevel;
      TextView firstLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLevel == null) {
        break missingId;
      }

      id = R.id.secondLevel;
      TextView secondLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLevel == null) {
        break missingId;
      }

      id = R.id.thirdLevel;
      TextView thirdLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdLevel == null) {
        break missingId;
      }

      return new LayoutDeviceNavigatorRowBinding((LinearLayout) rootView, firstLevel, secondLevel,
          thirdLevel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
