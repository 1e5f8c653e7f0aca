/*
 * Gives typed access to the chooser layout's image and list under its LinearLayout root. inflate
 * builds the tree and passes it to bind, which finds the image and then the list, returning an
 * instance only when both exist.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityChooserVisionBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ListView testActivityListView;

  private ActivityChooserVisionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView, @NonNull ListView testActivityListView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.testActivityListView = testActivityListView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooserVisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooserVisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; whether to add the root to it is
    // decided by attachToParent below.
    View root = inflater.inflate(R.layout.activity_chooser_vision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooserVisionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.test_activity_list_view;
      ListView testActivityListView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (testActivityListView == null) {
        break missingId;
      }

      // The root cast runs only after both children are found, so a root that is not a
      // LinearLayout fails with ClassCastException rather than the missing-view message.
      return new ActivityChooserVisionBinding((LinearLayout) rootView, imageView,
          testActivityListView);
    }
    // For a missing list, id is R.id.test_activity_list_view and the message ends with that
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
