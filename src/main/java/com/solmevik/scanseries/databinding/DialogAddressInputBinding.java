/*
 * Binds the dialog_address_input layout: a RelativeLayout root holding eight required child views,
 * namely two buttons, three EditText fields and three TextViews. Callers use one of the inflate
 * methods or bind an existing view. bind finds every child in a fixed order and stops at the first
 * missing one with an exception naming it. Every public field of a returned binding is non-null
 * and stays fixed to the view found at bind time.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view data class backing the <code>dialog_address_input.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DialogAddressInputBinding {
  /** The root view. */
  @NonNull
  private final RelativeLayout rootView;

  /** A Button view. */
  @NonNull
  public final Button btnCancel;

  /** A Button view. */
  @NonNull
  public final Button btnOk;

  /** A EditText view. */
  @NonNull
  public final EditText editAddress;

  /** A EditText view. */
  @NonNull
  public final EditText editControlPanel;

  /** A EditText view. */
  @NonNull
  public final EditText editZoneCircuit;

  /** A TextView view. */
  @NonNull
  public final TextView tvAddress;

  /** A TextView view. */
  @NonNull
  public final TextView tvControlPanel;

  /** A TextView view. */
  @NonNull
  public final TextView tvZoneCircuit;

  /**
   * Only bind calls this, after checking each child, so no argument is null here.
   */
  private DialogAddressInputBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull EditText editAddress, @NonNull EditText editControlPanel,
      @NonNull EditText editZoneCircuit, @NonNull TextView tvAddress,
      @NonNull TextView tvControlPanel, @NonNull TextView tvZoneCircuit) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.editAddress = editAddress;
    this.editControlPanel = editControlPanel;
    this.editZoneCircuit = editZoneCircuit;
    this.tvAddress = tvAddress;
    this.tvControlPanel = tvControlPanel;
    this.tvZoneCircuit = tvZoneCircuit;
  }

  /**
   * Returns the RelativeLayout that was passed to bind.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it only to build the root's layout parameters;
   * addView does the attaching. A true attachToParent with a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static DialogAddressInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_address_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnCancel, btnOk, the three edit fields, then the three text views, and id is
    // reassigned before each. So if both btnOk and tvAddress are missing, the message names btnOk,
    // the earlier one.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.editAddress;
      // Throws ClassCastException if the view with this id is not an EditText.
      EditText editAddress = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.editControlPanel;
      EditText editControlPanel = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editControlPanel == null) {
        break missingId;
      }

      id = R.id.editZoneCircuit;
      EditText editZoneCircuit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editZoneCircuit == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvControlPanel;
      TextView tvControlPanel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvControlPanel == null) {
        break missingId;
      }

      id = R.id.tvZoneCircuit;
      TextView tvZoneCircuit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoneCircuit == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the top view is a RelativeLayout.
      return new DialogAddressInputBinding((RelativeLayout) rootView, btnCancel, btnOk, editAddress,
          editControlPanel, editZoneCircuit, tvAddress, tvControlPanel, tvZoneCircuit);
    }
    // getResourceName turns the id left from the failed lookup into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
