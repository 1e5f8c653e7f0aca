/*
 * Binds the item_form_item_status layout, rooted at a CheckableLinearLayout, to typed fields for
 * an ImageView and a CheckedTextView. Both inflate overloads build the tree and pass it to bind.
 * bind finds imageStatus, then statustext, and builds the binding only if both exist. Otherwise it
 * throws a NullPointerException naming the first id not found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.brforms.util.CheckableLinearLayout;
import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ItemFormItemStatusBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ImageView imageStatus;

  @NonNull
  public final CheckedTextView statustext;

  private ItemFormItemStatusBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ImageView imageStatus, @NonNull CheckedTextView statustext) {
    this.rootView = rootView;
    this.imageStatus = imageStatus;
    this.statustext = statustext;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormItemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormItemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation. addView attaches afterwards and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_form_item_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormItemStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the id of the lookup in progress, so a break leaves the missing view's id for the
    // message below. If imageStatus is found but statustext is not, statustext is reported.
    missingId: {
      id = R.id.imageStatus;
      ImageView imageStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.statustext;
      CheckedTextView statustext = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (statustext == null) {
        break missingId;
      }

      // The cast needs the root to be a CheckableLinearLayout, or it throws ClassCastException.
      return new ItemFormItemStatusBinding((CheckableLinearLayout) rootView, imageStatus,
          statustext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
