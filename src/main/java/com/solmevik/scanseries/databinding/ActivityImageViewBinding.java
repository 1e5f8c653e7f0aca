/*
 * Binds the image-view layout: three image buttons, an image view and an included toolbar under a
 * RelativeLayout root. bind looks up the five ids in order and stops at the first one that is
 * absent. It wraps the toolbar view in its own MyToolbarBinding before building this object. Both
 * inflate overloads create the layout and end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityImageViewBinding {
  private final RelativeLayout rootView;

  public final ImageButton imageButtonDelete;

  public final ImageButton imageButtonNote;

  public final ImageButton imageButtonRotate;

  public final ImageView imageView;

  /**
   * Nested binding for the included toolbar, built from the view found under R.id.my_toolbar
   * instead of being held as a plain view field.
   */
  public final MyToolbarBinding myToolbar;

  private ActivityImageViewBinding(RelativeLayout rootView,
      ImageButton imageButtonDelete, ImageButton imageButtonNote,
      ImageButton imageButtonRotate, ImageView imageView,
      MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.imageButtonDelete = imageButtonDelete;
    this.imageButtonNote = imageButtonNote;
    this.imageButtonRotate = imageButtonRotate;
    this.imageView = imageView;
    this.myToolbar = myToolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityImageViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityImageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Passing true for attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityImageViewBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.imageButtonDelete;
      ImageButton imageButtonDelete = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDelete == null) {
        break missingId;
      }

      id = R.id.imageButtonNote;
      ImageButton imageButtonNote = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNote == null) {
        break missingId;
      }

      id = R.id.imageButtonRotate;
      ImageButton imageButtonRotate = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonRotate == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The toolbar is fetched as a plain View because only its presence is checked here. That
      // view is then given to MyToolbarBinding.bind, so its inner views are bound from it and not
      // from rootView.
      id = R.id.my_toolbar;
      View my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding myToolbar = MyToolbarBinding.bind(my_toolbar);

      // The cast requires a RelativeLayout root, and any other root type throws
      // ClassCastException.
      return new ActivityImageViewBinding((RelativeLayout) rootView, imageButtonDelete,
          imageButtonNote, imageButtonRotate, imageView, myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
