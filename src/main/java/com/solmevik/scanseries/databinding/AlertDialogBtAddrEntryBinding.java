/*
 * Binds alert_dialog_bt_addr_entry, a LinearLayout holding the EditText editTextBTAddress and the
 * TextView textViewBTAddress. Whichever inflate overload is used, bind looks up editTextBTAddress
 * and then textViewBTAddress. The instance exists only when both were found; otherwise a
 * NullPointerException names the first missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogBtAddrEntryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextBTAddress;

  @NonNull
  public final TextView textViewBTAddress;

  private AlertDialogBtAddrEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextBTAddress, @NonNull TextView textViewBTAddress) {
    this.rootView = rootView;
    this.editTextBTAddress = editTextBTAddress;
    this.textViewBTAddress = textViewBTAddress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBtAddrEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root is returned detached and without layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBtAddrEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps attachment under this method's control, and the root is added below
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_dialog_bt_addr_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogBtAddrEntryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The EditText is checked before the label, so a layout missing both reports
      // editTextBTAddress.
      id = R.id.editTextBTAddress;
      EditText editTextBTAddress = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextBTAddress == null) {
        break missingId;
      }

      id = R.id.textViewBTAddress;
      TextView textViewBTAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewBTAddress == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, and any other root type throws ClassCastException.
      return new AlertDialogBtAddrEntryBinding((LinearLayout) rootView, editTextBTAddress,
          textViewBTAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
