/*
 * Wraps the activity_brlink_building layout with no child view fields, so the only view it exposes
 * is the root returned by getRoot. inflate builds the tree, and bind just stores the top view,
 * whatever its type.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ActivityBrlinkBuildingBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  private ActivityBrlinkBuildingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrlinkBuildingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrlinkBuildingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_brlink_building, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrlinkBuildingBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not checked at run time, so a null root is rejected here before it
    // could be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityBrlinkBuildingBinding(rootView);
  }
}
