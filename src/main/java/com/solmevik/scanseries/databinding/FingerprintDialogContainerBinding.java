/*
 * Gives typed access to the fingerprint_dialog_container layout: a LinearLayout root holding a
 * LinearLayout button panel, two Buttons and a Space. Both inflate overloads build the hierarchy
 * and pass it to bind. bind finds the four children by ID in field order and builds the binding
 * only when all exist; otherwise it throws NullPointerException naming the first missing one.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FingerprintDialogContainerBinding {
  private final LinearLayout rootView;

  public final LinearLayout buttonPanel;

  public final Button cancelButton;

  public final Button secondDialogButton;

  public final Space spacer;

  private FingerprintDialogContainerBinding(LinearLayout rootView, LinearLayout buttonPanel,
      Button cancelButton, Button secondDialogButton, Space spacer) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.cancelButton = cancelButton;
    this.secondDialogButton = secondDialogButton;
    this.spacer = spacer;
  }

  public View getRoot() {
    return rootView;
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static FingerprintDialogContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FingerprintDialogContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fingerprint_dialog_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FingerprintDialogContainerBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups go buttonPanel, cancel_button, second_dialog_button, spacer; the snake_case
      // resource IDs feed camelCase fields, and the first null breaks out with id holding that
      // view's ID.
      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.second_dialog_button;
      Button secondDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (secondDialogButton == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; buttonPanel is a separate
      // LinearLayout found below it.
      return new FingerprintDialogContainerBinding((LinearLayout) rootView, buttonPanel,
          cancelButton, secondDialogButton, spacer);
    }
    // Turns the failed numeric ID into its resource name, so the NullPointerException message
    // points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
