/*
 * Gives typed access to five views of the fragment_britem_image_entry layout, an edit field, an
 * image view and three text views, under a LinearLayout root. The inflate overloads inflate the
 * layout, attach it only when asked, and delegate to bind. bind resolves the children one at a
 * time in a fixed order and throws at the first gap, so a returned binding always has every field
 * set.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemImageEntryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editAnswer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textTapHere;

  @NonNull
  public final TextView tvCustomTitle;

  @NonNull
  public final TextView tvLabel;

  /**
   * Takes the root and the five views in the order bind resolves them; several share the TextView
   * type, so a swapped argument would still compile and bind the wrong view.
   */
  private FragmentBritemImageEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editAnswer, @NonNull ImageView imageView, @NonNull TextView textTapHere,
      @NonNull TextView tvCustomTitle, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.editAnswer = editAnswer;
    this.imageView = imageView;
    this.textTapHere = textTapHere;
    this.tvCustomTitle = tvCustomTitle;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemImageEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemImageEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_britem_image_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemImageEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // Order of checks is editAnswer, imageView, textTapHere, tvCustomTitle, tvLabel; with
    // imageView and tvLabel both missing, only imageView is reported.
    missingId: {
      id = R.id.editAnswer;
      EditText editAnswer = ViewBindings.findChildViewById(rootView, id);
      if (editAnswer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textTapHere;
      TextView textTapHere = ViewBindings.findChildViewById(rootView, id);
      if (textTapHere == null) {
        break missingId;
      }

      id = R.id.tvCustomTitle;
      TextView tvCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTitle == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new FragmentBritemImageEntryBinding((LinearLayout) rootView, editAnswer, imageView,
          textTapHere, tvCustomTitle, tvLabel);
    }
    // The resource name replaces the bare integer so the message identifies which of the five
    // views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
