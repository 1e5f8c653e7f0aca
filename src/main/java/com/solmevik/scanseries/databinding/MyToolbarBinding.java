/*
 * Holds only the Toolbar root of my_toolbar and does no child lookups. inflate produces the view,
 * and bind checks it for null and casts it to the androidx.appcompat Toolbar.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;

public final class MyToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  private MyToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MyToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The addView below attaches on request and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.my_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A platform android.widget.Toolbar root would not pass this cast, because the type here is
    // the appcompat one.
    return new MyToolbarBinding((Toolbar) rootView);
  }
}
