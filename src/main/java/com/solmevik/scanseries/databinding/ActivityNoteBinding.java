/*
 * Binds the activity_note layout, which holds an editable note field, a read-only note text view
 * and an included toolbar. inflate produces the view tree, and bind resolves each required child
 * by id, wrapping the toolbar view in MyToolbarBinding. If any child is missing, bind throws
 * instead of returning a partial binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNoteBinding {
  private final RelativeLayout rootView;

  public final EditText editNote;

  public final MyToolbarBinding myToolbar;

  public final TextView tvReadOnlyNote;

  private ActivityNoteBinding(RelativeLayout rootView, EditText editNote,
      MyToolbarBinding myToolbar, TextView tvReadOnlyNote) {
    this.rootView = rootView;
    this.editNote = editNote;
    this.myToolbar = myToolbar;
    this.tvReadOnlyNote = tvReadOnlyNote;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static ActivityNoteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNoteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * editNote is checked before the toolbar and tvReadOnlyNote after it. Only the first absent id
   * reaches the error, since the block is left at once.
   */
  public static ActivityNoteBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.editNote;
      EditText editNote = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped only after its view is known to exist, so MyToolbarBinding.bind
      // never receives null from this path.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvReadOnlyNote;
      TextView tvReadOnlyNote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReadOnlyNote == null) {
        break missingId;
      }

      return new ActivityNoteBinding((RelativeLayout) rootView, editNote, binding_myToolbar,
          tvReadOnlyNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing layout child is reported as a NullPointerException carrying the resource name,
    // rather than left as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
