/*
 * Holds the root of the activity_brlink_inspection layout and nothing else. bind makes no child
 * lookups and no cast, so any view type is accepted. inflate only builds the tree, adds it to the
 * parent if asked, and then calls bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ActivityBrlinkInspectionBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  private ActivityBrlinkInspectionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrlinkInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrlinkInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_brlink_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrlinkInspectionBinding bind(@NonNull View rootView) {
    // This is the only check bind makes. Without it a null root would be stored, and getRoot would
    // break its NonNull promise.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityBrlinkInspectionBinding(rootView);
  }
}
