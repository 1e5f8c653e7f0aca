/*
 * Binds a calculation row with three ImageButtons, three EditTexts and the TextView
 * tvOtherRowTotal: inflate builds the tree from R.layout.layout_calculateflow_other and passes the
 * root to bind. bind looks each of the seven views up and calls the private constructor only when
 * all of them exist. Callers reach the views through the public final fields and the LinearLayout
 * root through getRoot.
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

public final class LayoutCalculateflowOtherBinding {
  /**
   * Private, final and readable only through getRoot, so the root a binding was built from cannot
   * be swapped.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction1;

  @NonNull
  public final ImageButton btnAction2;

  @NonNull
  public final ImageButton btnAction3;

  @NonNull
  public final EditText editOtherEntryText1;

  @NonNull
  public final EditText editOtherEntryText2;

  @NonNull
  public final EditText editOtherEntryText3;

  @NonNull
  public final TextView tvOtherRowTotal;

  private LayoutCalculateflowOtherBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAction1, @NonNull ImageButton btnAction2,
      @NonNull ImageButton btnAction3, @NonNull EditText editOtherEntryText1,
      @NonNull EditText editOtherEntryText2, @NonNull EditText editOtherEntryText3,
      @NonNull TextView tvOtherRowTotal) {
    this.rootView = rootView;
    this.btnAction1 = btnAction1;
    this.btnAction2 = btnAction2;
    this.btnAction3 = btnAction3;
    this.editOtherEntryText1 = editOtherEntryText1;
    this.editOtherEntryText2 = editOtherEntryText2;
    this.editOtherEntryText3 = editOtherEntryText3;
    this.tvOtherRowTotal = tvOtherRowTotal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalculateflowOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot build LayoutParams from the root's layout
    // attributes, and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalculateflowOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. Attaching through the inflater would make it return
    // parent, so attachment is done by addView and bind gets the new root.
    View root = inflater.inflate(R.layout.layout_calculateflow_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalculateflowOtherBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // All seven lookups share the local id, which each step overwrites before its lookup so that a
    // break leaves the failing ID for the message below.
    missingId: {
      id = R.id.btnAction1;
      ImageButton btnAction1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAction1 == null) {
        break missingId;
      }

      id = R.id.btnAction2;
      ImageButton btnAction2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAction2 == null) {
        break missingId;
      }

      id = R.id.btnAction3;
      ImageButton btnAction3 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAction3 == null) {
        break missingId;
      }

      id = R.id.editOtherEntryText1;
      EditText editOtherEntryText1 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editOtherEntryText1 == null) {
        break missingId;
      }

      id = R.id.editOtherEntryText2;
      EditText editOtherEntryText2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editOtherEntryText2 == null) {
        break missingId;
      }

      id = R.id.editOtherEntryText3;
      EditText editOtherEntryText3 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editOtherEntryText3 == null) {
        break missingId;
      }

      id = R.id.tvOtherRowTotal;
      TextView tvOtherRowTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOtherRowTotal == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is also the lookup order.
      // Swapping two EditText arguments would still compile but bind the wrong fields.
      return new LayoutCalculateflowOtherBinding((LinearLayout) rootView, btnAction1, btnAction2,
          btnAction3, editOtherEntryText1, editOtherEntryText2, editOtherEntryText3, tvOtherRowTotal);
    }
    // Example: with btnAction3 absent, btnAction1 and btnAction2 pass, id is R.id.btnAction3, and
    // the message ends with a name of the form package:id/btnAction3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
