/*
 * Binds the comment-list layout: a ListView and an included toolbar under a ConstraintLayout root.
 * bind checks the list and then the toolbar, wrapping the toolbar in MyToolbarBinding. Both
 * inflate overloads create the layout and end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityInspectionCommentsBinding {
  private final ConstraintLayout rootView;

  public final ListView listViewCommentList;

  public final MyToolbarBinding myToolbar;

  private ActivityInspectionCommentsBinding(ConstraintLayout rootView,
      ListView listViewCommentList, MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listViewCommentList = listViewCommentList;
    this.myToolbar = myToolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityInspectionCommentsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityInspectionCommentsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root. Attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_inspection_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInspectionCommentsBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The list is checked before the toolbar, so when both are missing the message names
      // listViewCommentList.
      id = R.id.listViewCommentList;
      ListView listViewCommentList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listViewCommentList == null) {
        break missingId;
      }

      // Only the toolbar view's presence is checked here. MyToolbarBinding.bind then receives that
      // found view.
      id = R.id.my_toolbar;
      View my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding myToolbar = MyToolbarBinding.bind(my_toolbar);

      // Reached only with both views found. The cast requires a ConstraintLayout root, and other
      // root types throw ClassCastException.
      return new ActivityInspectionCommentsBinding((ConstraintLayout) rootView, listViewCommentList,
          myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
