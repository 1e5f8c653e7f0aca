/*
 * Wraps the item_layout_level2 view tree, exposing its root LinearLayout and eight required
 * children under the same ids as the other item_layout bindings. The inflate overloads only differ
 * in whether a parent is supplied and whether the view is attached. Both then delegate to bind.
 * bind resolves each child once into final fields and throws on the first missing one, so a
 * binding only exists for a complete tree.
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
public final class ItemLayoutLevel2Binding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from casting the bound view, so it is the same instance the
   * caller inflated or passed in.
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

  private ItemLayoutLevel2Binding(@NonNull LinearLayout rootView,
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
  public static ItemLayoutLevel2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and its layout_* attributes are not applied
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutLevel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. Attaching, when requested, is a separate addView call, so
    // the parent is used for layout params and the child is added once. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_layout_level2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutLevel2Binding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Every lookup sets id before searching, so a break leaves id pointing at the first view not
    // found. Example: with front_image missing, id equals R.id.front_image and the remaining six
    // lookups are skipped.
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

      // All eight lookups succeeded at this point. A non-LinearLayout root would still fail here
      // with ClassCastException.
      return new ItemLayoutLevel2Binding(((LinearLayout) rootView), expandField, frontImage,
          imageIcon, imageView, subtitle, subtitle1, textBox, title);
    }
    // The resource name replaces the bare integer in the message. The exception type is
    // NullPointerException regardless of which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
