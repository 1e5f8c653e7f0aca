/*
 * Binds the item_form_item_header layout, whose root is itself the header TextView. There are no
 * child lookups, so there is no missing-id path.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ItemFormItemHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView header;

  private ItemFormItemHeaderBinding(@NonNull TextView rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params. Attaching is done by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_form_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormItemHeaderBinding bind(@NonNull View rootView) {
    // No child lookup runs first that would fail on a null root, so a null root is checked here
    // and reported under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // header and the root are the same object. A root that is not a TextView throws
    // ClassCastException here.
    TextView header = (TextView) rootView;

    return new ItemFormItemHeaderBinding((TextView) rootView, header);
  }
}
