/*
 * Binds the item_form_item layout to typed fields. The layout is a LinearLayout holding an
 * ImageView whose id is form_checkbox and a TextView with id lItemName. inflate passes the new
 * tree to bind, which looks up the image first and the label second. Either one missing stops
 * binding with a NullPointerException that names the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ItemFormItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView formCheckbox;

  @NonNull
  public final TextView lItemName;

  private ItemFormItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView formCheckbox,
      @NonNull TextView lItemName) {
    this.rootView = rootView;
    this.formCheckbox = formCheckbox;
    this.lItemName = lItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params at this step. The addView that follows needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_form_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it on the view that was absent.
    missingId: {
      id = R.id.form_checkbox;
      ImageView formCheckbox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (formCheckbox == null) {
        break missingId;
      }

      id = R.id.lItemName;
      TextView lItemName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lItemName == null) {
        break missingId;
      }

      return new ItemFormItemBinding((LinearLayout) rootView, formCheckbox, lItemName);
    }
    // Reached only through a break. getResourceName converts the stored id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
