/*
 * Wraps the content_serviceticket_list layout and keeps only its root view. inflate builds the
 * tree and hands it to bind, which rejects a null root and stores it untyped. Callers get the
 * views through getRoot().
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ContentServiceticketListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private ContentServiceticketListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceticketListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceticketListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.content_serviceticket_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceticketListBinding bind(@NonNull View rootView) {
    // Nothing else in bind touches rootView, so without this check a null root would be stored and
    // later returned by getRoot().
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentServiceticketListBinding(rootView);
  }
}
