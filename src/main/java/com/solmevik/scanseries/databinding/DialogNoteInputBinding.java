/*
 * Gives typed access to the dialog_note_input layout: a RelativeLayout root with OK and Cancel
 * buttons, an EditText and a TextView. Either inflate overload builds the hierarchy and passes its
 * root to bind. bind resolves every child by ID and returns a binding only when all four are
 * found; otherwise it throws NullPointerException naming the first missing ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class DialogNoteInputBinding {
  private final RelativeLayout rootView;

  public final Button btnCancel;

  public final Button btnOk;

  public final EditText editNote;

  public final TextView tvNote;

  private DialogNoteInputBinding(RelativeLayout rootView, Button btnCancel, Button btnOk,
      EditText editNote, TextView tvNote) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.editNote = editNote;
    this.tvNote = tvNote;
  }

  public View getRoot() {
    return rootView;
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static DialogNoteInputBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogNoteInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_note_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogNoteInputBinding bind(View rootView) {
    int id;
    // Lookups run btnCancel, btnOk, editNote, tvNote in that order; the first null breaks out with
    // id still set to that view's ID, which the code after the block reports.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.editNote;
      EditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      return new DialogNoteInputBinding((RelativeLayout) rootView, btnCancel, btnOk, editNote,
          tvNote);
    }
    // Reached only after a failed lookup, since a complete set of views returns from inside the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
