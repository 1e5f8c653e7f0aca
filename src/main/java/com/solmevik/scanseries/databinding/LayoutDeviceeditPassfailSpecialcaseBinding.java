/*
 * Binds the layout_deviceedit_passfail_specialcase view tree, whose LinearLayout root holds a
 * RadioGroup named segmentPassFailSpecialCase and two RadioButtons, failButtonSpecialCase and
 * passButtonSpecialCase. Both inflate overloads go through bind, which resolves the three ids in
 * turn and throws on the first one that is absent. Unlike the pass/fail binding with
 * untestedButton, this one exposes no third button.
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

/**
 * Every field refers to a view that bind found under the same root.
 */
public final class LayoutDeviceeditPassfailSpecialcaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton failButtonSpecialCase;

  @NonNull
  public final RadioButton passButtonSpecialCase;

  @NonNull
  public final RadioGroup segmentPassFailSpecialCase;

  private LayoutDeviceeditPassfailSpecialcaseBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton failButtonSpecialCase, @NonNull RadioButton passButtonSpecialCase,
      @NonNull RadioGroup segmentPassFailSpecialCase) {
    this.rootView = rootView;
    this.failButtonSpecialCase = failButtonSpecialCase;
    this.passButtonSpecialCase = passButtonSpecialCase;
    this.segmentPassFailSpecialCase = segmentPassFailSpecialCase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditPassfailSpecialcaseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the result has no container and no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditPassfailSpecialcaseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_deviceedit_passfail_specialcase, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditPassfailSpecialcaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked first, so with all three views missing the message names only
      // failButtonSpecialCase.
      id = R.id.failButtonSpecialCase;
      RadioButton failButtonSpecialCase = ViewBindings.findChildViewById(rootView, id);
      if (failButtonSpecialCase == null) {
        break missingId;
      }

      id = R.id.passButtonSpecialCase;
      RadioButton passButtonSpecialCase = ViewBindings.findChildViewById(rootView, id);
      if (passButtonSpecialCase == null) {
        break missingId;
      }

      id = R.id.segmentPassFailSpecialCase;
      RadioGroup segmentPassFailSpecialCase = ViewBindings.findChildViewById(rootView, id);
      if (segmentPassFailSpecialCase == null) {
        break missingId;
      }

      // Built only after all three checks pass, so no constructor argument is ever null.
      return new LayoutDeviceeditPassfailSpecialcaseBinding((LinearLayout) rootView,
          failButtonSpecialCase, passButtonSpecialCase, segmentPassFailSpecialCase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from rootView's own Resources, so when the group is absent the message reads
    // like package:id/segmentPassFailSpecialCase.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
