/*
 * Binds a row layout that holds one image view and one text view. inflate builds the tree from its
 * layout resource, and bind finds both children by ID before the private constructor stores them
 * with the LinearLayout root. It looks up the same two IDs as LayoutScanseriesApplistBinding but
 * inflates a different layout resource.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutFailOtherImageRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationButton;

  @NonNull
  public final TextView text;

  private LayoutFailOtherImageRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView applicationButton, @NonNull TextView text) {
    this.rootView = rootView;
    this.applicationButton = applicationButton;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFailOtherImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFailOtherImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's LayoutParams here; attaching happens in the next step.
    View root = inflater.inflate(R.layout.layout_fail_other_image_row, parent, false);
    // Attaching requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFailOtherImageRowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // applicationButton is checked first, so if both children are missing the error names
      // applicationButton.
      id = R.id.applicationButton;
      ImageView applicationButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (applicationButton == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException if the layout's root is not a LinearLayout.
      return new LayoutFailOtherImageRowBinding((LinearLayout) rootView, applicationButton, text);
    }
    // If only the text view is missing, id is R.id.text and the message ends in
    // "<package>:id/text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
