/*
 * Wraps the item_layout view tree so callers get typed references to its root LinearLayout and
 * eight named child views instead of repeated id lookups. Either inflate method builds the tree
 * and then hands it to bind, and callers holding an already inflated view call bind directly. bind
 * resolves every child once and stores it in a final field, so the object keeps no other state and
 * never searches the tree again.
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

@SuppressWarnings("ALL")
public final class ItemLayoutBinding implements ViewBinding {
  /**
   * Same object that getRoot returns. bind casts the root view to LinearLayout, so a layout whose
   * top element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout expandField;

  @NonNull
  public final LinearLayout frontImage;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final LinearLayout textBox;

  @NonNull
  public final TextView title;

  private ItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout expandField, @NonNull LinearLayout frontImage,
      @NonNull ImageView imageIcon, @NonNull ImageView imageView, @NonNull TextView subtitle,
      @NonNull TextView subtitle1, @NonNull LinearLayout textBox, @NonNull TextView title) {
    this.rootView = rootView;
    this.expandField = expandField;
    this.frontImage = frontImage;
    this.imageIcon = imageIcon;
    this.imageView = imageView;
    this.subtitle = subtitle;
    this.subtitle1 = subtitle1;
    this.textBox = textBox;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes have no container to resolve against and
    // the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it. Attaching is always
    // deferred with false and done below with addView, so the view is added at most once. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the view that was
    // missing. Lookups run in a fixed order and only the first absent view is reported: if
    // subtitle and title are both missing, the block stops at subtitle and never tries title.
    missingId: {
      id = R.id.expand_field;
      LinearLayout expandField = ViewBindings.findChildViewById(rootView, id);
      if (expandField == null) {
        break missingId;
      }

      id = R.id.front_image;
      LinearLayout frontImage = ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.text_box;
      LinearLayout textBox = ViewBindings.findChildViewById(rootView, id);
      if (textBox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view. The root itself is cast, not looked
      // up.
      return new ItemLayoutBinding(((LinearLayout) rootView), expandField, frontImage, imageIcon,
          imageView, subtitle, subtitle1, textBox, title);
    }
    // Turns the numeric id back into its resource name so the message names the missing view.
    // Failure is reported as a NullPointerException instead of building a binding with a null
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
