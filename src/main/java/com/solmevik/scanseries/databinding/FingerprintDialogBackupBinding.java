/*
 * Gives typed access to the fingerprint_dialog_backup layout: a RelativeLayout root with a
 * FrameLayout, two TextViews, an EditText and a CheckBox. The inflate overloads build the
 * hierarchy and pass its root to bind. bind resolves the five children by ID and constructs the
 * binding only when all are present; otherwise it throws NullPointerException with the first
 * missing ID's name. The backupContainer field is the root view itself, not a separate child.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FingerprintDialogBackupBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout backupContainer;

  public final FrameLayout description;

  public final TextView newFingerprintEnrolledDescription;

  public final EditText password;

  public final TextView passwordDescription;

  public final CheckBox useFingerprintInFutureCheck;

  private FingerprintDialogBackupBinding(RelativeLayout rootView, RelativeLayout backupContainer,
      FrameLayout description, TextView newFingerprintEnrolledDescription, EditText password,
      TextView passwordDescription, CheckBox useFingerprintInFutureCheck) {
    this.rootView = rootView;
    this.backupContainer = backupContainer;
    this.description = description;
    this.newFingerprintEnrolledDescription = newFingerprintEnrolledDescription;
    this.password = password;
    this.passwordDescription = passwordDescription;
    this.useFingerprintInFutureCheck = useFingerprintInFutureCheck;
  }

  public View getRoot() {
    return rootView;
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static FingerprintDialogBackupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FingerprintDialogBackupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fingerprint_dialog_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FingerprintDialogBackupBinding bind(View rootView) {
    int id;
    missingId: {
      // backupContainer is rootView cast, not looked up, so it is the same object getRoot returns.
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with a missing-ID error.
      RelativeLayout backupContainer = (RelativeLayout) rootView;

      // From here on, each null lookup leaves id set to that view's ID and breaks to the message
      // code after the block.
      id = R.id.description;
      FrameLayout description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.new_fingerprint_enrolled_description;
      TextView newFingerprintEnrolledDescription = ViewBindings.findChildViewById(rootView, id);
      if (newFingerprintEnrolledDescription == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_description;
      TextView passwordDescription = ViewBindings.findChildViewById(rootView, id);
      if (passwordDescription == null) {
        break missingId;
      }

      id = R.id.use_fingerprint_in_future_check;
      CheckBox useFingerprintInFutureCheck = ViewBindings.findChildViewById(rootView, id);
      if (useFingerprintInFutureCheck == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as backupContainer, so both fields point to the
      // same RelativeLayout.
      return new FingerprintDialogBackupBinding((RelativeLayout) rootView, backupContainer,
          description, newFingerprintEnrolledDescription, password, passwordDescription,
          useFingerprintInFutureCheck);
    }
    // Reached only after a failed lookup; getResourceName gives the full name of id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
