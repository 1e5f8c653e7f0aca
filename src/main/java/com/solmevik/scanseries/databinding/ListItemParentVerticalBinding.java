/*
 * Wraps the list_item_parent_vertical layout, a LinearLayout with an ImageView and two TextViews,
 * and keeps those children as final fields. inflate builds the tree and hands it to bind. bind
 * resolves the image and then the two text views in order, and builds the binding only when all
 * three exist. The image field and its id both carry the horizontal naming, so this layout must
 * declare that same id.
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

public final class ListItemParentVerticalBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by list_item_parent_horizontal_arrow_imageView, the same id the horizontal binding
   * uses, even though this layout is list_item_parent_vertical.
   */
  @NonNull
  public final ImageView listItemParentHorizontalArrowImageView;

  @NonNull
  public final TextView listItemParentVerticalNumberTextView;

  @NonNull
  public final TextView listItemParentVerticalParentTextView;

  private ListItemParentVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView listItemParentHorizontalArrowImageView,
      @NonNull TextView listItemParentVerticalNumberTextView,
      @NonNull TextView listItemParentVerticalParentTextView) {
    this.rootView = rootView;
    this.listItemParentHorizontalArrowImageView = listItemParentHorizontalArrowImageView;
    this.listItemParentVerticalNumberTextView = listItemParentVerticalNumberTextView;
    this.listItemParentVerticalParentTextView = listItemParentVerticalParentTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemParentVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemParentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with layout params taken from parent. The addView below
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_parent_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemParentVerticalBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // On the first null the block is left with id unchanged. For example, a missing arrow image is
    // reported by the name list_item_parent_horizontal_arrow_imageView, and neither vertical text
    // view is searched.
    missingId: {
      id = R.id.list_item_parent_horizontal_arrow_imageView;
      ImageView listItemParentHorizontalArrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentHorizontalArrowImageView == null) {
        break missingId;
      }

      id = R.id.list_item_parent_vertical_number_textView;
      TextView listItemParentVerticalNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentVerticalNumberTextView == null) {
        break missingId;
      }

      id = R.id.list_item_parent_vertical_parent_textView;
      TextView listItemParentVerticalParentTextView = ViewBindings.findChildViewById(rootView, id);
      if (listItemParentVerticalParentTextView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ListItemParentVerticalBinding((LinearLayout) rootView,
          listItemParentHorizontalArrowImageView, listItemParentVerticalNumberTextView,
          listItemParentVerticalParentTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
