/*
 * Binds the comment_list_row layout, a ConstraintLayout row with a comment TextView and a
 * timestamp TextView. bind resolves both by id and returns the holder only when both exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class CommentListRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewComment;

  @NonNull
  public final TextView textViewTimeStamp;

  private CommentListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewComment, @NonNull TextView textViewTimeStamp) {
    this.rootView = rootView;
    this.textViewComment = textViewComment;
    this.textViewTimeStamp = textViewTimeStamp;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row's ConstraintLayout root, which bind needs. The
    // parent still supplies layout parameters, and attachment is done by addView with a non-null
    // parent.
    View root = inflater.inflate(R.layout.comment_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentListRowBinding bind(@NonNull View rootView) {
    // This stores the id of each lookup in turn, so a break reports the one that failed. With both
    // views absent, textViewComment is reported, since it is checked first.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.textViewComment;
      TextView textViewComment = ViewBindings.findChildViewById(rootView, R.id.textViewComment);
      if (textViewComment == null) {
        break missingId;
      }

      id = R.id.textViewTimeStamp;
      TextView textViewTimeStamp = ViewBindings.findChildViewById(rootView, R.id.textViewTimeStamp);
      if (textViewTimeStamp == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new CommentListRowBinding((ConstraintLayout) rootView, textViewComment,
          textViewTimeStamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
