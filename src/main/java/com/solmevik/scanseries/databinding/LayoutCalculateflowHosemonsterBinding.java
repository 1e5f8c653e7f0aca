/*
 * Binds a calculation row with two ImageButtons, two EditTexts and the TextView tvHMRowTotal:
 * inflate builds the tree from R.layout.layout_calculateflow_hosemonster and hands the root to
 * bind. bind looks each view up and constructs the binding. The class only holds references;
 * reading the entries or writing the total is done by whoever holds the binding.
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

public final class LayoutCalculateflowHosemonsterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnHoseMonster1;

  @NonNull
  public final ImageButton btnHoseMonster2;

  @NonNull
  public final EditText editHMEntryText1;

  @NonNull
  public final EditText editHMEntryText2;

  /**
   * Typed as TextView rather than EditText, so the cast in bind accepts any TextView subclass with
   * this ID.
   */
  @NonNull
  public final TextView tvHMRowTotal;

  /**
   * Private: bind is the only caller, and it passes each argument only after a null check, so no
   * field can be null.
   */
  private LayoutCalculateflowHosemonsterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnHoseMonster1, @NonNull ImageButton btnHoseMonster2,
      @NonNull EditText editHMEntryText1, @NonNull EditText editHMEntryText2,
      @NonNull TextView tvHMRowTotal) {
    this.rootView = rootView;
    this.btnHoseMonster1 = btnHoseMonster1;
    this.btnHoseMonster2 = btnHoseMonster2;
    this.editHMEntryText1 = editHMEntryText1;
    this.editHMEntryText2 = editHMEntryText2;
    this.tvHMRowTotal = tvHMRowTotal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalculateflowHosemonsterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalculateflowHosemonsterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and then added by hand so that the returned root, not
    // parent, reaches bind. attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_calculateflow_hosemonster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalculateflowHosemonsterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The block exits early on the first null lookup. For example, if editHMEntryText1 is absent,
    // id stays R.id.editHMEntryText1 and the later checks never run.
    missingId: {
      id = R.id.btnHoseMonster1;
      ImageButton btnHoseMonster1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnHoseMonster1 == null) {
        break missingId;
      }

      id = R.id.btnHoseMonster2;
      ImageButton btnHoseMonster2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnHoseMonster2 == null) {
        break missingId;
      }

      id = R.id.editHMEntryText1;
      EditText editHMEntryText1 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editHMEntryText1 == null) {
        break missingId;
      }

      id = R.id.editHMEntryText2;
      EditText editHMEntryText2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editHMEntryText2 == null) {
        break missingId;
      }

      id = R.id.tvHMRowTotal;
      TextView tvHMRowTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHMRowTotal == null) {
        break missingId;
      }

      return new LayoutCalculateflowHosemonsterBinding((LinearLayout) rootView, btnHoseMonster1,
          btnHoseMonster2, editHMEntryText1, editHMEntryText2, tvHMRowTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
