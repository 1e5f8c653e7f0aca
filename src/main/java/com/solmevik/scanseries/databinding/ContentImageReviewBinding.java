/*
 * Wraps the root of the content_image_review layout, which must be a ConstraintLayout. No child
 * views are bound, so the holder only exposes that root through getRoot.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

public final class ContentImageReviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentImageReviewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentImageReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentImageReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than the parent, which matters because
    // bind casts that root. Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.content_image_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentImageReviewBinding bind(@NonNull View rootView) {
    // An explicit null check, since @NonNull alone does not reject null at run time. Past it, the
    // cast below still throws ClassCastException for a root that is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentImageReviewBinding((ConstraintLayout) rootView);
  }
}
