/*
 * Gives typed access to a relative layout with left and right title text views for
 * R.layout.kt_simple_demo_window_title. The inflate methods build the layout, and bind finds both
 * title views before creating the binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class KtSimpleDemoWindowTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvWindowTitleLeft;

  @NonNull
  public final TextView tvWindowTitleRight;

  private KtSimpleDemoWindowTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvWindowTitleLeft, @NonNull TextView tvWindowTitleRight) {
    this.rootView = rootView;
    this.tvWindowTitleLeft = tvWindowTitleLeft;
    this.tvWindowTitleRight = tvWindowTitleRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtSimpleDemoWindowTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached layout; the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtSimpleDemoWindowTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the layout's attributes use parent while the
    // returned view is the title layout itself. addView then attaches it and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.kt_simple_demo_window_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtSimpleDemoWindowTitleBinding bind(@NonNull View rootView) {
    int id;
    // Left is searched before right, so if both are missing the exception names tvWindowTitleLeft.
    missingId: {
      id = R.id.tvWindowTitleLeft;
      TextView tvWindowTitleLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWindowTitleLeft == null) {
        break missingId;
      }

      id = R.id.tvWindowTitleRight;
      TextView tvWindowTitleRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWindowTitleRight == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both views are found.
      return new KtSimpleDemoWindowTitleBinding((RelativeLayout) rootView, tvWindowTitleLeft,
          tvWindowTitleRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
