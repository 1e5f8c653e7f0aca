/*
 * Binds the combo edit-row layout, whose LinearLayout root holds an action image button, a text
 * entry field and a label, and exposes each as a final field. inflate builds the view tree from
 * the layout resource and hands it to bind. bind looks up the three children in a fixed order and
 * constructs the binding only when all of them are found, so callers never see a partly filled
 * binding.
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
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditComboBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final EditText editComboEntryText;

  @NonNull
  public final TextView tvEntryLabel;

  private LayoutDeviceeditComboBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAction, @NonNull EditText editComboEntryText,
      @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.editComboEntryText = editComboEntryText;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditComboBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the resource are not applied, and the
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_deviceedit_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditComboBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The lookups run btnAction, editComboEntryText, then tvEntryLabel. Only the first missing
    // view is reported, even when later ones are also absent.
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.editComboEntryText;
      EditText editComboEntryText = ViewBindings.findChildViewById(rootView, id);
      if (editComboEntryText == null) {
        break missingId;
      }

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new LayoutDeviceeditComboBinding((LinearLayout) rootView, btnAction, editComboEntryText,
          tvEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
