/*
 * Wraps the LinearLayout root of the dialog_backupdb_layout resource in a typed object. The
 * inflate overloads build the view hierarchy and hand it to bind, which looks up no child views
 * and checks only that the root is non-null before casting it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solmevik.scanseries.R;

public final class DialogBackupdbLayoutBinding {
  private final LinearLayout rootView;

  private DialogBackupdbLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return rootView;
  }

  public static DialogBackupdbLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBackupdbLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout's own root view;
    // attaching happens in addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_backupdb_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogBackupdbLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogBackupdbLayoutBinding((LinearLayout) rootView);
  }
}
