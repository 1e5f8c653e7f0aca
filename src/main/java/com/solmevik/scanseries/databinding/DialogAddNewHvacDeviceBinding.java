/*
 * Binds the dialog_add_new_hvac_device layout, keeping its ScrollView root, five buttons and two
 * text views. Both inflate methods hand the inflated view to bind. bind finds the six required
 * children in order and throws on the first one missing. textViewTitle is looked up last and may
 * be absent, in which case it is stored as null instead of causing an error. Callers must
 * null-check textViewTitle; every other field is non-null once a binding exists.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view data class backing the <code>dialog_add_new_hvac_device.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class DialogAddNewHvacDeviceBinding {
  /** The root view. */
  @NonNull
  private final ScrollView rootView;

  /** A Button view. */
  @NonNull
  public final Button btnEnterScanCancel;

  /** A Button view. */
  @NonNull
  public final Button btnHVACAssignScanID;

  /** A Button view. */
  @NonNull
  public final Button btnNewHVACComponent;

  /** A Button view. */
  @NonNull
  public final Button btnNewHVACComponentToParent;

  /** A Button view. */
  @NonNull
  public final Button btnNewHVACDevice;

  /** A TextView view. */
  @NonNull
  public final TextView textViewConfirmAddDevice;

  /** A TextView view; not present in every layout variant, so it may be null. */
  @Nullable
  public final TextView textViewTitle;

  /**
   * Called only from bind; every argument except textViewTitle has already been checked to be
   * non-null.
   */
  private DialogAddNewHvacDeviceBinding(@NonNull ScrollView rootView,
      @NonNull Button btnEnterScanCancel, @NonNull Button btnHVACAssignScanID,
      @NonNull Button btnNewHVACComponent, @NonNull Button btnNewHVACComponentToParent,
      @NonNull Button btnNewHVACDevice, @NonNull TextView textViewConfirmAddDevice,
      @Nullable TextView textViewTitle) {
    this.rootView = rootView;
    this.btnEnterScanCancel = btnEnterScanCancel;
    this.btnHVACAssignScanID = btnHVACAssignScanID;
    this.btnNewHVACComponent = btnNewHVACComponent;
    this.btnNewHVACComponentToParent = btnNewHVACComponentToParent;
    this.btnNewHVACDevice = btnNewHVACDevice;
    this.textViewConfirmAddDevice = textViewConfirmAddDevice;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddNewHvacDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddNewHvacDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView call below, not by the inflater; attachToParent true with a
    // null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_add_new_hvac_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddNewHvacDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id first and breaks on null, so the exception below names the
    // first missing view. For example, if only btnNewHVACDevice is absent, the first four lookups
    // pass and the message reports btnNewHVACDevice.
    missingId: {
      id = R.id.btnEnterScanCancel;
      Button btnEnterScanCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEnterScanCancel == null) {
        break missingId;
      }

      id = R.id.btnHVACAssignScanID;
      Button btnHVACAssignScanID = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnHVACAssignScanID == null) {
        break missingId;
      }

      id = R.id.btnNewHVACComponent;
      Button btnNewHVACComponent = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNewHVACComponent == null) {
        break missingId;
      }

      id = R.id.btnNewHVACComponentToParent;
      Button btnNewHVACComponentToParent = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNewHVACComponentToParent == null) {
        break missingId;
      }

      id = R.id.btnNewHVACDevice;
      Button btnNewHVACDevice = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNewHVACDevice == null) {
        break missingId;
      }

      id = R.id.textViewConfirmAddDevice;
      TextView textViewConfirmAddDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewConfirmAddDevice == null) {
        break missingId;
      }

      // This lookup neither assigns id nor checks for null, so a missing title never reaches the
      // error path and the field is simply null.
      TextView textViewTitle =
          (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewTitle);

      // The ScrollView cast runs after all lookups and throws ClassCastException for any other
      // root type.
      return new DialogAddNewHvacDeviceBinding((ScrollView) rootView, btnEnterScanCancel,
          btnHVACAssignScanID, btnNewHVACComponent, btnNewHVACComponentToParent, btnNewHVACDevice,
          textViewConfirmAddDevice, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
