/*
 * Holds the edit field and label of the fragment_britem_free_entry layout, whose root is a
 * LinearLayout. inflate produces the tree and hands it to bind, which requires both children,
 * casts the root and returns an instance. No binding is ever built with a missing view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemFreeEntryBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ID R.id.editAnswer is also used by other layouts bound in this package, so each binding
   * resolves it only within its own root.
   */
  @NonNull
  public final EditText editAnswer;

  @NonNull
  public final TextView tvLabel;

  private FragmentBritemFreeEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editAnswer, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.editAnswer = editAnswer;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemFreeEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemFreeEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_britem_free_entry, parent, false);
    // With attachToParent true and a null parent, this addView call throws a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemFreeEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.editAnswer;
      EditText editAnswer = ViewBindings.findChildViewById(rootView, id);
      if (editAnswer == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here even though both
      // children were found.
      return new FragmentBritemFreeEntryBinding((LinearLayout) rootView, editAnswer, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
