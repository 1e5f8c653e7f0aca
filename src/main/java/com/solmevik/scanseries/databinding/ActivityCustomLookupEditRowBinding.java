/*
 * Gives typed access to one row of the lookup-editing list: a text item with delete and favorite
 * image buttons under a LinearLayout root. inflate builds a row and bind checks delete, favorite
 * and text in that order, throwing with the first absent ID. Each successful call creates a new
 * instance tied to that row's root.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCustomLookupEditRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonDelete;

  @NonNull
  public final ImageButton imageButtonFavorite;

  @NonNull
  public final TextView tvItem;

  private ActivityCustomLookupEditRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageButtonDelete, @NonNull ImageButton imageButtonFavorite,
      @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.imageButtonDelete = imageButtonDelete;
    this.imageButtonFavorite = imageButtonFavorite;
    this.tvItem = tvItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomLookupEditRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomLookupEditRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the row receives layout params from the parent but
    // stays unattached, leaving the parent to add it later.
    View root = inflater.inflate(R.layout.activity_custom_lookup_edit_row, parent, false);
    // A null parent together with true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomLookupEditRowBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.imageButtonDelete;
      // Both buttons are cast to ImageButton; an element of another class under these IDs raises
      // ClassCastException.
      ImageButton imageButtonDelete = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDelete == null) {
        break missingId;
      }

      id = R.id.imageButtonFavorite;
      ImageButton imageButtonFavorite = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButtonFavorite == null) {
        break missingId;
      }

      id = R.id.tvItem;
      TextView tvItem = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three children are found.
      return new ActivityCustomLookupEditRowBinding((LinearLayout) rootView, imageButtonDelete,
          imageButtonFavorite, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
