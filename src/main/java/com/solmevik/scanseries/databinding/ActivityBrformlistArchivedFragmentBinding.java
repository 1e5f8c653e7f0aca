/*
 * Binds the activity_brformlist_archived_fragment layout and exposes only its root as a plain
 * View. No child references are kept, and both inflate overloads delegate to bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

public final class ActivityBrformlistArchivedFragmentBinding {
  @NonNull
  private final View rootView;

  private ActivityBrformlistArchivedFragmentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrformlistArchivedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrformlistArchivedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation. Attaching happens separately and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_brformlist_archived_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrformlistArchivedFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is kept as a View with no cast, so any root widget type is accepted.
    return new ActivityBrformlistArchivedFragmentBinding(rootView);
  }
}
