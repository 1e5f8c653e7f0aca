/*
 * Wraps the spinner_style layout, whose root is itself a TextView with no children to resolve, so
 * bind only checks for null and casts. inflate reads the layout, attaches it only if asked, and
 * then binds.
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

public final class SpinnerStyleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerStyleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done separately and only on
    // request.
    View root = inflater.inflate(R.layout.spinner_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerStyleBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time. This explicit check turns a null
    // argument into a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a TextView.
    return new SpinnerStyleBinding((TextView) rootView);
  }
}
