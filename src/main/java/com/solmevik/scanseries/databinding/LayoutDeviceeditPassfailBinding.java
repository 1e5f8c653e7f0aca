/*
 * Binds the layout_deviceedit_passfail view tree: a RadioGroup, segmentPassFail, and three
 * RadioButtons, failButton, passButton and untestedButton, under a LinearLayout root. bind looks
 * each one up by id in a fixed order. It builds the binding only when all four exist, and
 * otherwise throws with the name of the first id not found. The buttons and the group are found
 * separately, so nothing here checks that the buttons sit inside that group.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditPassfailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton failButton;

  @NonNull
  public final RadioButton passButton;

  @NonNull
  public final RadioGroup segmentPassFail;

  /**
   * Last of the four lookups in bind, so it is named in the exception only when the other three
   * were found.
   */
  @NonNull
  public final RadioButton untestedButton;

  private LayoutDeviceeditPassfailBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton failButton, @NonNull RadioButton passButton,
      @NonNull RadioGroup segmentPassFail, @NonNull RadioButton untestedButton) {
    this.rootView = rootView;
    this.failButton = failButton;
    this.passButton = passButton;
    this.segmentPassFail = segmentPassFail;
    this.untestedButton = untestedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditPassfailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditPassfailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches here; attachToParent decides
    // that next.
    View root = inflater.inflate(R.layout.layout_deviceedit_passfail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditPassfailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the order fail, pass, group, untested, so with passButton and
      // untestedButton both missing the message names passButton.
      id = R.id.failButton;
      RadioButton failButton = ViewBindings.findChildViewById(rootView, id);
      if (failButton == null) {
        break missingId;
      }

      id = R.id.passButton;
      RadioButton passButton = ViewBindings.findChildViewById(rootView, id);
      if (passButton == null) {
        break missingId;
      }

      id = R.id.segmentPassFail;
      RadioGroup segmentPassFail = ViewBindings.findChildViewById(rootView, id);
      if (segmentPassFail == null) {
        break missingId;
      }

      id = R.id.untestedButton;
      RadioButton untestedButton = ViewBindings.findChildViewById(rootView, id);
      if (untestedButton == null) {
        break missingId;
      }

      // The three RadioButton arguments share a type, so swapping failButton and passButton here
      // would compile and bind the wrong buttons.
      return new LayoutDeviceeditPassfailBinding((LinearLayout) rootView, failButton, passButton,
          segmentPassFail, untestedButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers never
    // receive a half-built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
