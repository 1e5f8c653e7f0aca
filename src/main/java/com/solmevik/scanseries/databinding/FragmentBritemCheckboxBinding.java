/*
 * Provides typed fields for the check box and label of a layout rooted in a LinearLayout. inflate
 * builds the view tree and passes it to bind, which looks up both children, then casts the root
 * and returns the binding. If either child is absent, bind throws before anything is built.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemCheckboxBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvLabel;

  private FragmentBritemCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for callers with no container; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_britem_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a bind failure leaves the inflated view already
    // attached to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBritemCheckboxBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      // The check box is required first; if it is absent the message names checkbox even when
      // tvLabel is also missing.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new FragmentBritemCheckboxBinding((LinearLayout) rootView, checkbox, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
