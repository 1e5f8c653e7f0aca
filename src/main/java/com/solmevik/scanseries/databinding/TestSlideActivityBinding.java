/*
 * Wraps the test_slide_activity layout, a LinearLayout root holding a button, two LinearLayouts
 * and a RelativeLayout, in one object whose fields give direct access to those views. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up each child by id in a fixed
 * order and either returns a complete binding or throws.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances are made only through bind, which returns only after every lookup succeeds, so every
 * public field is non-null once construction completes.
 */
public final class TestSlideActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button BtnSlide;

  @NonNull
  public final LinearLayout Layout1;

  @NonNull
  public final LinearLayout Layout2;

  @NonNull
  public final RelativeLayout ParentLayout;

  private TestSlideActivityBinding(@NonNull LinearLayout rootView, @NonNull Button BtnSlide,
      @NonNull LinearLayout Layout1, @NonNull LinearLayout Layout2,
      @NonNull RelativeLayout ParentLayout) {
    this.rootView = rootView;
    this.BtnSlide = BtnSlide;
    this.Layout1 = Layout1;
    this.Layout2 = Layout2;
    this.ParentLayout = ParentLayout;
  }

/**
 * The root is the view passed to bind, cast to LinearLayout; it is the view to attach to a window
 * or container.
 */
@NonNull
public LinearLayout getRoot() {
  return rootView;
}


/**
 * The parent goes to LayoutInflater with attachToRoot false, so it only supplies layout params.
 * Attaching, when asked, is done separately by addView, which needs a non-null parent whenever
 * attachToParent is true.
 */
public static TestSlideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_slide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

@NonNull
  public static TestSlideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestSlideActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookups run in the order BtnSlide, Layout1, Layout2, ParentLayout, and id is updated before
    // each one. So if Layout2 is missing, the exception names Layout2 even though Layout1 was
    // already found.
    missingId: {
      id = R.id.BtnSlide;
      Button BtnSlide = ViewBindings.findChildViewById(rootView, id);
      if (BtnSlide == null) {
        break missingId;
      }

      id = R.id.Layout1;
      LinearLayout Layout1 = ViewBindings.findChildViewById(rootView, id);
      if (Layout1 == null) {
        break missingId;
      }

      id = R.id.Layout2;
      LinearLayout Layout2 = ViewBindings.findChildViewById(rootView, id);
      if (Layout2 == null) {
        break missingId;
      }

      id = R.id.ParentLayout;
      RelativeLayout ParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ParentLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type fails here
      // with ClassCastException rather than the missing-view message.
      return new TestSlideActivityBinding((LinearLayout) rootView, BtnSlide, Layout1, Layout2,
          ParentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
