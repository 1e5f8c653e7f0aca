/*
 * Holds a LinearLayout root and the one TextView inside it that must be present. Either inflate
 * path feeds the new view to bind, which searches below the root by id. If that view is absent,
 * bind throws an exception naming the id, so a layout that loses it fails at bind time rather than
 * later as a null field.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ListhelperfavSectionitemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listItemSectionText;

  private ListhelperfavSectionitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listItemSectionText) {
    this.rootView = rootView;
    this.listItemSectionText = listItemSectionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListhelperfavSectionitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListhelperfavSectionitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listhelperfav_sectionitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListhelperfavSectionitemBinding bind(@NonNull View rootView) {
    // The result is assigned to TextView, so a view of another type under this id throws
    // ClassCastException here.
    TextView listItemSectionText = ViewBindings.findChildViewById(rootView, R.id.list_item_section_text);
    if (listItemSectionText == null) {
      // getResourceName turns the numeric id into a readable name ending in
      // id/list_item_section_text for the message.
      String missingId = rootView.getResources().getResourceName(R.id.list_item_section_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ListhelperfavSectionitemBinding((LinearLayout) rootView, listItemSectionText);
  }
}
