/*
 * Exposes the image button, edit field and label of the fragment_britem_combo layout, whose root
 * is a LinearLayout, as final fields. Construction always runs through bind. The inflate overloads
 * inflate the layout, optionally add it to a parent, then call bind, which resolves the three
 * children in order and fails on the first missing one.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemComboBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final EditText editAnswerCombo;

  @NonNull
  public final TextView tvLabel;

  /**
   * Assigns the views bind has already resolved; nothing is checked here, so the non-null
   * guarantee depends on bind.
   */
  private FragmentBritemComboBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAction, @NonNull EditText editAnswerCombo,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.editAnswerCombo = editAnswerCombo;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemComboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_britem_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemComboBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.editAnswerCombo;
      EditText editAnswerCombo = ViewBindings.findChildViewById(rootView, id);
      if (editAnswerCombo == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new FragmentBritemComboBinding((LinearLayout) rootView, btnAction, editAnswerCombo,
          tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message names the first unresolved ID; the view tree
    // from inflate is not returned to the caller in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
