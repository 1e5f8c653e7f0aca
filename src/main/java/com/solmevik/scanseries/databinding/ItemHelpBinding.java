/*
 * Binds the item_help layout, whose root is the help Button itself. The binding holds that one
 * view twice, as getRoot and as the help field.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ItemHelpBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button help;

  private ItemHelpBinding(@NonNull Button rootView, @NonNull Button help) {
    this.rootView = rootView;
    this.help = help;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes layout params from parent. addView then attaches the view, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHelpBinding bind(@NonNull View rootView) {
    // No lookup runs first that would fail on a null root, so a null root is rejected here by
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Button throws ClassCastException here, before any binding is built.
    Button help = (Button) rootView;

    return new ItemHelpBinding((Button) rootView, help);
  }
}
