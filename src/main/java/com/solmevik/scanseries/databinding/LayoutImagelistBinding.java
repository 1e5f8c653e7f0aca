/*
 * Binds an image-list entry made of a note text view and a thumbnail image under a LinearLayout
 * root. The inflate overloads create the tree and delegate to bind, which resolves both children
 * by ID and fails with the name of the first one it cannot find. Callers then use getRoot to place
 * the entry and the two public fields to fill it.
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

public final class LayoutImagelistBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView imageNote;

  @NonNull
  public final ImageView imageThumbnail;

  private LayoutImagelistBinding(@NonNull LinearLayout rootView, @NonNull TextView imageNote,
      @NonNull ImageView imageThumbnail) {
    this.rootView = rootView;
    this.imageNote = imageNote;
    this.imageThumbnail = imageThumbnail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImagelistBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImagelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's LayoutParams; it is attached below only if the caller asks.
    View root = inflater.inflate(R.layout.layout_imagelist, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImagelistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // imageNote is looked up before imageThumbnail, so when both are absent the error names
      // imageNote.
      id = R.id.imageNote;
      TextView imageNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (imageNote == null) {
        break missingId;
      }

      id = R.id.imageThumbnail;
      ImageView imageThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout.
      return new LayoutImagelistBinding((LinearLayout) rootView, imageNote, imageThumbnail);
    }
    // For a missing thumbnail, id is R.id.imageThumbnail and the message ends in
    // "<package>:id/imageThumbnail".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
