/*
 * Binds a LinearLayout popup with a header TextView and a ListView named items, both required.
 * Either inflate overload hands the new view to bind, which finds header_title and then items by
 * id below the root. It throws at the first one missing, naming the id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class PopupMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ListView items;

  private PopupMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView headerTitle,
      @NonNull ListView items) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.items = items;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For example, inflate(inflater) arrives with a null parent and false, so the popup content is
    // inflated detached with no parent layout params.
    View root = inflater.inflate(R.layout.popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuBinding bind(@NonNull View rootView) {
    TextView headerTitle = ViewBindings.findChildViewById(rootView, R.id.header_title);
    if (headerTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.header_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Reached only if header_title was found. The result is assigned to ListView, so another view
    // type under this id throws ClassCastException.
    ListView items = ViewBindings.findChildViewById(rootView, R.id.items);
    if (items == null) {
      String missingId = rootView.getResources().getResourceName(R.id.items);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout happens last, after both children are found.
    return new PopupMenuBinding((LinearLayout) rootView, headerTitle, items);
  }
}
