/*
 * Binds a layout of two buttons and an image view under a ConstraintLayout root. bind requires all
 * three child views by id and returns an object holding them. Both inflate overloads create the
 * layout and finish in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityImageViewMlBinding {
  private final ConstraintLayout rootView;

  public final Button buttonDiscard;

  public final Button buttonKeep;

  public final ImageView imageView;

  private ActivityImageViewMlBinding(ConstraintLayout rootView,
      Button buttonDiscard, Button buttonKeep, ImageView imageView) {
    this.rootView = rootView;
    this.buttonDiscard = buttonDiscard;
    this.buttonKeep = buttonKeep;
    this.imageView = imageView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityImageViewMlBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityImageViewMlBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams here. Attachment, if requested, follows and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_image_view_ml, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityImageViewMlBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The order checked is buttonDiscard, then buttonKeep, then imageView. For example, with only
    // imageView missing, both buttons are found first and id ends as R.id.imageView.
    missingId: {
      id = R.id.buttonDiscard;
      Button buttonDiscard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonDiscard == null) {
        break missingId;
      }

      id = R.id.buttonKeep;
      Button buttonKeep = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonKeep == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout, and other root types throw ClassCastException.
      return new ActivityImageViewMlBinding((ConstraintLayout) rootView, buttonDiscard, buttonKeep,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
