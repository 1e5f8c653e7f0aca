/*
 * Connects the alert_dialog_stacked_buttons layout to typed fields for a message TextView and top
 * and bottom Buttons under a ConstraintLayout root. Both inflate overloads end in bind. bind looks
 * up each view by id, stops at the first one that is absent, and builds the holder only when all
 * three are found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogStackedButtonsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bottomDialogButton;

  @NonNull
  public final TextView dialogStackedButtonMessage;

  @NonNull
  public final Button topDialogButton;

  private AlertDialogStackedButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bottomDialogButton, @NonNull TextView dialogStackedButtonMessage,
      @NonNull Button topDialogButton) {
    this.rootView = rootView;
    this.bottomDialogButton = bottomDialogButton;
    this.dialogStackedButtonMessage = dialogStackedButtonMessage;
    this.topDialogButton = topDialogButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogStackedButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogStackedButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout parameters, but attachToParent is false so the
    // call returns the layout's own root; with true, LayoutInflater would return the parent, and
    // bind would then cast the wrong view.
    View root = inflater.inflate(R.layout.alert_dialog_stacked_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogStackedButtonsBinding bind(@NonNull View rootView) {
    // This is assigned before each lookup so that after a break it still names the view that
    // failed. When several views are absent, the check order decides which one is reported:
    // bottomDialogButton before the message, and the message before topDialogButton.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.bottomDialogButton;
      Button bottomDialogButton = ViewBindings.findChildViewById(rootView, R.id.bottomDialogButton);
      if (bottomDialogButton == null) {
        break missingId;
      }

      id = R.id.dialog_stacked_button_message;
      TextView dialogStackedButtonMessage = ViewBindings.findChildViewById(rootView, R.id.dialog_stacked_button_message);
      if (dialogStackedButtonMessage == null) {
        break missingId;
      }

      id = R.id.topDialogButton;
      Button topDialogButton = ViewBindings.findChildViewById(rootView, R.id.topDialogButton);
      if (topDialogButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new AlertDialogStackedButtonsBinding((ConstraintLayout) rootView, bottomDialogButton,
          dialogStackedButtonMessage, topDialogButton);
    }
    // This is reached only through a break. getResourceName turns the int into a name such as
    // "com.solmevik.scanseries:id/topDialogButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
