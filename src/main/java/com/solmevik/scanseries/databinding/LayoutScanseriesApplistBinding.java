/*
 * Binds an app-list entry made of an image view and a text view under a LinearLayout root. inflate
 * creates the entry from its layout resource, and bind finds both children by ID before the
 * private constructor stores them. It uses the same child IDs as LayoutFailOtherImageRowBinding
 * but inflates its own layout resource, so the two are not interchangeable at inflate time.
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

public final class LayoutScanseriesApplistBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView applicationButton;

  @NonNull
  public final TextView text;

  private LayoutScanseriesApplistBinding(@NonNull LinearLayout rootView,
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
  public static LayoutScanseriesApplistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanseriesApplistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides the root's LayoutParams; whether to attach is handled below.
    View root = inflater.inflate(R.layout.layout_scanseries_applist, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanseriesApplistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // applicationButton is checked before text, so if both are absent the error names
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

      // The cast throws a ClassCastException unless the layout's top view is a LinearLayout.
      return new LayoutScanseriesApplistBinding((LinearLayout) rootView, applicationButton, text);
    }
    // With only the text view missing, id is R.id.text and the message ends in
    // "<package>:id/text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
