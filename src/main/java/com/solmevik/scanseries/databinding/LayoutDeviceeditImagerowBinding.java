/*
 * Turns the layout_deviceedit_imagerow view tree into an object holding its root LinearLayout, the
 * namePlateImage ImageView and the tvLabelDetailRow TextView. Both inflate overloads go through
 * bind, which checks both children and fails at once with the missing id's resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditImagerowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView namePlateImage;

  @NonNull
  public final TextView tvLabelDetailRow;

  /**
   * Stores the references it is given; bind is the only caller and has already checked each one
   * for null.
   */
  private LayoutDeviceeditImagerowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView namePlateImage, @NonNull TextView tvLabelDetailRow) {
    this.rootView = rootView;
    this.namePlateImage = namePlateImage;
    this.tvLabelDetailRow = tvLabelDetailRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditImagerowBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is built with no parent, so it gets no container layout params until a caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditImagerowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching, if asked for, happens in the next
    // step.
    View root = inflater.inflate(R.layout.layout_deviceedit_imagerow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditImagerowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // namePlateImage is checked first, so if both children are absent the exception names
      // namePlateImage rather than tvLabelDetailRow.
      id = R.id.namePlateImage;
      ImageView namePlateImage = ViewBindings.findChildViewById(rootView, id);
      if (namePlateImage == null) {
        break missingId;
      }

      id = R.id.tvLabelDetailRow;
      TextView tvLabelDetailRow = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDetailRow == null) {
        break missingId;
      }

      return new LayoutDeviceeditImagerowBinding((LinearLayout) rootView, namePlateImage,
          tvLabelDetailRow);
    }
    // getResourceName turns the integer held in id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
