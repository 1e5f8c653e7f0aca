/*
 * Binds the text-entry edit row: a LinearLayout root holding a camera image button, an edit field
 * and a label. The inflate overloads create the view tree and pass it to bind. bind resolves the
 * children by id and builds the binding only when all of them are present. linearLayoutEditText is
 * not found by id but taken from the root itself.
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

public final class LayoutDeviceeditEdittextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnActionCamera;

  @NonNull
  public final EditText editEntryText;

  /**
   * The same object as the root, so changes made through this field and through getRoot() affect
   * one view.
   */
  @NonNull
  public final LinearLayout linearLayoutEditText;

  @NonNull
  public final TextView tvEntryLabel;

  private LayoutDeviceeditEdittextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnActionCamera, @NonNull EditText editEntryText,
      @NonNull LinearLayout linearLayoutEditText, @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.btnActionCamera = btnActionCamera;
    this.editEntryText = editEntryText;
    this.linearLayoutEditText = linearLayoutEditText;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_deviceedit_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditEdittextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run btnActionCamera, editEntryText, tvEntryLabel. The first one that returns null is
    // the one named in the error.
    missingId: {
      id = R.id.btnActionCamera;
      ImageButton btnActionCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCamera == null) {
        break missingId;
      }

      id = R.id.editEntryText;
      EditText editEntryText = ViewBindings.findChildViewById(rootView, id);
      if (editEntryText == null) {
        break missingId;
      }

      // The root is used directly with no lookup, so this step cannot fail on a missing id. It
      // fails only through the cast, which throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout linearLayoutEditText = (LinearLayout) rootView;

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      // rootView and linearLayoutEditText are passed as the same instance.
      return new LayoutDeviceeditEdittextBinding((LinearLayout) rootView, btnActionCamera,
          editEntryText, linearLayoutEditText, tvEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
