/*
 * Gives typed access to the expandable_list_detail layout: a LinearLayout root holding an
 * ImageView and two TextViews. The inflate overloads build the hierarchy and pass its root to
 * bind, which resolves each child by ID in turn and constructs the binding only when all three
 * exist. A missing child ends binding with a NullPointerException naming its ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ExpandableListDetailBinding {
  private final LinearLayout rootView;

  public final ImageView formCheckbox;

  public final TextView lItemAnswer;

  public final TextView lItemName;

  private ExpandableListDetailBinding(LinearLayout rootView, ImageView formCheckbox,
      TextView lItemAnswer, TextView lItemName) {
    this.rootView = rootView;
    this.formCheckbox = formCheckbox;
    this.lItemAnswer = lItemAnswer;
    this.lItemName = lItemName;
  }

  public View getRoot() {
    return rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static ExpandableListDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExpandableListDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.expandable_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExpandableListDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // The lookup uses the resource ID form_checkbox, while the field is formCheckbox; renaming
      // that ID in the layout means changing this line, not the field.
      id = R.id.form_checkbox;
      ImageView formCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (formCheckbox == null) {
        break missingId;
      }

      id = R.id.lItemAnswer;
      TextView lItemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (lItemAnswer == null) {
        break missingId;
      }

      id = R.id.lItemName;
      TextView lItemName = ViewBindings.findChildViewById(rootView, id);
      if (lItemName == null) {
        break missingId;
      }

      // The root and all three fields come from the view tree passed in, so the binding stays tied
      // to that tree.
      return new ExpandableListDetailBinding((LinearLayout) rootView, formCheckbox, lItemAnswer,
          lItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
