/*
 * Holds a LinearLayout container, a label and a second text view from the
 * fragment_britem_signature layout, whose root is also a LinearLayout. inflate creates the view
 * tree, adds it to a parent only on request, and calls bind. bind resolves the three children in
 * order and either returns the binding or throws naming the first absent ID.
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

public final class FragmentBritemSignatureBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a LinearLayout, so callers get the container itself rather than any view inside it.
   */
  @NonNull
  public final LinearLayout llSignature;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvSignatureDate;

  private FragmentBritemSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSignature, @NonNull TextView tvLabel,
      @NonNull TextView tvSignatureDate) {
    this.rootView = rootView;
    this.llSignature = llSignature;
    this.tvLabel = tvLabel;
    this.tvSignatureDate = tvSignatureDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's root because attachToRoot is false; with true it would
    // return the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_britem_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemSignatureBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      // Checked first; if the container is missing, tvLabel and tvSignatureDate are never looked
      // up.
      id = R.id.llSignature;
      LinearLayout llSignature = ViewBindings.findChildViewById(rootView, id);
      if (llSignature == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvSignatureDate;
      TextView tvSignatureDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureDate == null) {
        break missingId;
      }

      return new FragmentBritemSignatureBinding((LinearLayout) rootView, llSignature, tvLabel,
          tvSignatureDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
