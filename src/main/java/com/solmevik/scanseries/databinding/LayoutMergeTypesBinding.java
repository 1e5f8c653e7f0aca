/*
 * Binds a merge-types entry with a thumbnail image plus a title and a subtitle text view under a
 * LinearLayout root. inflate creates the tree and passes the root to bind, which looks up the
 * three children by ID and builds the binding only when all are present. Its imageThumbnail ID is
 * also used by LayoutImagelistBinding, but each lookup searches only beneath the root it is given.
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

public final class LayoutMergeTypesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageThumbnail;

  @NonNull
  public final TextView subTitleEntry;

  @NonNull
  public final TextView titleEntry;

  /**
   * Called only by bind, after every lookup has returned a view.
   */
  private LayoutMergeTypesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageThumbnail, @NonNull TextView subTitleEntry,
      @NonNull TextView titleEntry) {
    this.rootView = rootView;
    this.imageThumbnail = imageThumbnail;
    this.subTitleEntry = subTitleEntry;
    this.titleEntry = titleEntry;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMergeTypesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMergeTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes only the root's LayoutParams; attaching happens in the next step.
    View root = inflater.inflate(R.layout.layout_merge_types, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMergeTypesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // The thumbnail is checked first, then subtitle, then title, and the first miss is the one
      // reported.
      id = R.id.imageThumbnail;
      ImageView imageThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      id = R.id.subTitleEntry;
      TextView subTitleEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitleEntry == null) {
        break missingId;
      }

      id = R.id.titleEntry;
      TextView titleEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleEntry == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout, or a ClassCastException is
      // thrown.
      return new LayoutMergeTypesBinding((LinearLayout) rootView, imageThumbnail, subTitleEntry,
          titleEntry);
    }
    // With titleEntry missing, the message ends in "<package>:id/titleEntry".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
