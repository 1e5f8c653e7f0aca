/*
 * Wraps the list_item_parent_horizontal layout, a LinearLayout containing an ImageView and two
 * TextViews, and keeps all three as final fields. inflate creates the tree from the resource and
 * delegates to bind. bind looks up the image first and then the two text views, each by its own
 * id. Only when all three are found does it build the binding; otherwise it throws a
 * NullPointerException naming the first id that was not found.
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
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ListItemParentHorizontalBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the id list_item_parent_horizontal_arrow_imageView. It is the only child of ImageView
   * type, so that id must belong to an ImageView in the layout.
   */
  @NonNull
  public final ImageView listItemParentHorizontalArrowImageView;

  @NonNull
  public final TextView listItemParentHorizontalNumberTextView;

  @NonNull
  public final TextView listItemParentHorizontalParentTextView;

  private ListItemParentHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView listItemParentHorizontalArrowImageView,
      @NonNull TextView listItemParentHorizontalNumberTextView,
      @NonNull TextView listItemParentHorizontalParentTextView) {
    this.rootView = rootView;
    this.listItemParentHorizontalArrowImageView = listItemParentHorizontalArrowImageView;
    this.listItemParentHorizontalNumberTextView = listItemParentHorizontalNumberTextView;
    this.listItemParentHorizontalParentTextView = listItemParentHorizontalParentTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemParentHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemParentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_parent_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemParentHorizontalBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before searching, so a break carries the id of the view that failed. If
    // the arrow and number views exist but the parent text view does not, the message names
    // list_item_parent_horizontal_parent_textView.
    missingId: {
      id = R.id.list_item_parent_horizontal_arrow_imageView;
      ImageView listItemParentHorizontalArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentHorizontalArrowImageView == null) {
        break missingId;
      }

      id = R.id.list_item_parent_horizontal_number_textView;
      TextView listItemParentHorizontalNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentHorizontalNumberTextView == null) {
        break missingId;
      }

      id = R.id.list_item_parent_horizontal_parent_textView;
      TextView listItemParentHorizontalParentTextView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentHorizontalParentTextView == null) {
        break missingId;
      }

      // The three children are passed in the same order the constructor declares them. A root that
      // is not a LinearLayout throws ClassCastException on this cast.
      return new ListItemParentHorizontalBinding((LinearLayout) rootView,
          listItemParentHorizontalArrowImageView, listItemParentHorizontalNumberTextView,
          listItemParentHorizontalParentTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
