/*
 * Gives typed access to the views of the dialog_enter_scan_number layout: a ScrollView root
 * holding an EditText, six buttons (one an ImageButton) and a LinearLayout. The inflate overloads
 * build the hierarchy and pass its root to bind, which looks up each required child by ID and
 * builds the binding only if every lookup succeeds. The fields are set once in the private
 * constructor and never reassigned, so a binding stays tied to the view tree it was created from.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class DialogEnterScanNumberBinding {
  private final ScrollView rootView;

  public final Button btnCameraScan;

  public final ImageButton btnChangeDelay;

  public final Button btnDelayScan;

  public final Button btnEnterScanCancel;

  public final Button btnEnterScanOk;

  public final Button btnRemoteScan;

  public final EditText editScanNumberEdit;

  public final LinearLayout llDelayScan;

  private DialogEnterScanNumberBinding(ScrollView rootView, Button btnCameraScan,
      ImageButton btnChangeDelay, Button btnDelayScan, Button btnEnterScanCancel,
      Button btnEnterScanOk, Button btnRemoteScan, EditText editScanNumberEdit,
      LinearLayout llDelayScan) {
    this.rootView = rootView;
    this.btnCameraScan = btnCameraScan;
    this.btnChangeDelay = btnChangeDelay;
    this.btnDelayScan = btnDelayScan;
    this.btnEnterScanCancel = btnEnterScanCancel;
    this.btnEnterScanOk = btnEnterScanOk;
    this.btnRemoteScan = btnRemoteScan;
    this.editScanNumberEdit = editScanNumberEdit;
    this.llDelayScan = llDelayScan;
  }

  public View getRoot() {
    return rootView;
  }

  public ScrollView getRootLayout() {
    return rootView;
  }

  public static DialogEnterScanNumberBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogEnterScanNumberBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the ScrollView itself; when
    // attachToParent is true, addView does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_enter_scan_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogEnterScanNumberBinding bind(View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the error code after it while id still holds
    // the ID that was not found; on success, the return inside the block skips that code. Lookups
    // run in field order, so if several views are missing, the first one checked is the one
    // reported.
    missingId: {
      id = R.id.btnCameraScan;
      Button btnCameraScan = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraScan == null) {
        break missingId;
      }

      id = R.id.btnChangeDelay;
      ImageButton btnChangeDelay = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDelay == null) {
        break missingId;
      }

      id = R.id.btnDelayScan;
      Button btnDelayScan = ViewBindings.findChildViewById(rootView, id);
      if (btnDelayScan == null) {
        break missingId;
      }

      id = R.id.btnEnterScanCancel;
      Button btnEnterScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterScanCancel == null) {
        break missingId;
      }

      id = R.id.btnEnterScanOk;
      Button btnEnterScanOk = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterScanOk == null) {
        break missingId;
      }

      id = R.id.btnRemoteScan;
      Button btnRemoteScan = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteScan == null) {
        break missingId;
      }

      id = R.id.editScanNumberEdit;
      EditText editScanNumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (editScanNumberEdit == null) {
        break missingId;
      }

      id = R.id.llDelayScan;
      LinearLayout llDelayScan = ViewBindings.findChildViewById(rootView, id);
      if (llDelayScan == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new DialogEnterScanNumberBinding((ScrollView) rootView, btnCameraScan, btnChangeDelay,
          btnDelayScan, btnEnterScanCancel, btnEnterScanOk, btnRemoteScan, editScanNumberEdit,
          llDelayScan);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
