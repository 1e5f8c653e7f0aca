/*
 * Binds the comment-editing layout: an included toolbar and a CustomEditText under a
 * ConstraintLayout root. bind checks the toolbar first and wraps it in MyToolbarBinding, then
 * checks the edit field. Both inflate overloads create the layout and end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.widget.CustomEditText;

import androidx.viewbinding.ViewBindings;

public final class ActivityInspectionCommentEditBinding {
  private final ConstraintLayout rootView;

  public final MyToolbarBinding myToolbar;

  public final CustomEditText textViewEditComment;

  private ActivityInspectionCommentEditBinding(ConstraintLayout rootView,
      MyToolbarBinding myToolbar, CustomEditText textViewEditComment) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.textViewEditComment = textViewEditComment;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityInspectionCommentEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityInspectionCommentEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent is used only for LayoutParams. The optional attach follows and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_inspection_comment_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInspectionCommentEditBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The toolbar is checked first, so when both views are missing the message names my_toolbar.
      id = R.id.my_toolbar;
      View my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding myToolbar = MyToolbarBinding.bind(my_toolbar);

      id = R.id.textViewEditComment;
      // Cast to the app's CustomEditText class, so a plain EditText at this id throws
      // ClassCastException.
      CustomEditText textViewEditComment = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (textViewEditComment == null) {
        break missingId;
      }

      // Reached only with both views found. A root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ActivityInspectionCommentEditBinding((ConstraintLayout) rootView, myToolbar,
          textViewEditComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
