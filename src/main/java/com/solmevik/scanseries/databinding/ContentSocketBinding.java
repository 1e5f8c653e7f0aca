/*
 * Wraps the inflated content_socket layout in an object holding typed references to its ScrollView
 * root and nine child views: one button, five linear layouts and three switches. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing view to bind, and
 * both paths end in bind. bind looks up each child once and passes them to the private
 * constructor. The fields are final, so they keep pointing at the views found at bind time. A
 * required child that cannot be found makes bind throw instead of returning a partial binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view data class backing the <code>content_socket.xml</code> layout.
 *
 * <p>This class contains references to views defined in the layout XML file based on their
 * <code>id</code>.
 */
public final class ContentSocketBinding {
  /** The root view. */
  @NonNull
  private final ScrollView rootView;

  /** A Button view. */
  @NonNull
  public final Button btnGetSocketCompanion;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout llPairInstructions1;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout llPairTitle;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout llSwitch;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout llSwitchBeep;

  /** A LinearLayout view. */
  @NonNull
  public final LinearLayout llSwitchVibrate;

  /** A Switch view. */
  @NonNull
  public final Switch switchBeepOnScan;

  /** A Switch view. */
  @NonNull
  public final Switch switchUseSocket;

  /** A Switch view. */
  @NonNull
  public final Switch switchVibrateOnScan;

  /**
   * Only bind calls this constructor, after each lookup has returned a non-null view, so every
   * public field is set.
   */
  private ContentSocketBinding(@NonNull ScrollView rootView, @NonNull Button btnGetSocketCompanion,
      @NonNull LinearLayout llPairInstructions1, @NonNull LinearLayout llPairTitle,
      @NonNull LinearLayout llSwitch, @NonNull LinearLayout llSwitchBeep,
      @NonNull LinearLayout llSwitchVibrate, @NonNull Switch switchBeepOnScan,
      @NonNull Switch switchUseSocket, @NonNull Switch switchVibrateOnScan) {
    this.rootView = rootView;
    this.btnGetSocketCompanion = btnGetSocketCompanion;
    this.llPairInstructions1 = llPairInstructions1;
    this.llPairTitle = llPairTitle;
    this.llSwitch = llSwitch;
    this.llSwitchBeep = llSwitchBeep;
    this.llSwitchVibrate = llSwitchVibrate;
    this.switchBeepOnScan = switchBeepOnScan;
    this.switchUseSocket = switchUseSocket;
    this.switchVibrateOnScan = switchVibrateOnScan;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is left detached for the caller to place.
   */
  @NonNull
  public static ContentSocketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters;
   * attaching happens through a separate addView call. With attachToParent true the parent must
   * not be null, because addView on it would throw NullPointerException.
   */
  @NonNull
  public static ContentSocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_socket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSocketBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. id is
    // assigned before every lookup so that, after a break, it still names the view that was
    // missing. Lookups run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.btnGetSocketCompanion;
      // The cast throws ClassCastException if the view under this id has another type.
      Button btnGetSocketCompanion = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnGetSocketCompanion == null) {
        break missingId;
      }

      id = R.id.llPairInstructions1;
      LinearLayout llPairInstructions1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPairInstructions1 == null) {
        break missingId;
      }

      id = R.id.llPairTitle;
      LinearLayout llPairTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPairTitle == null) {
        break missingId;
      }

      id = R.id.llSwitch;
      LinearLayout llSwitch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSwitch == null) {
        break missingId;
      }

      id = R.id.llSwitchBeep;
      LinearLayout llSwitchBeep = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSwitchBeep == null) {
        break missingId;
      }

      id = R.id.llSwitchVibrate;
      LinearLayout llSwitchVibrate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSwitchVibrate == null) {
        break missingId;
      }

      id = R.id.switchBeepOnScan;
      Switch switchBeepOnScan = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchBeepOnScan == null) {
        break missingId;
      }

      id = R.id.switchUseSocket;
      Switch switchUseSocket = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchUseSocket == null) {
        break missingId;
      }

      id = R.id.switchVibrateOnScan;
      Switch switchVibrateOnScan = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchVibrateOnScan == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a ScrollView; it
      // runs only after all nine children were found.
      return new ContentSocketBinding((ScrollView) rootView, btnGetSocketCompanion,
          llPairInstructions1, llPairTitle, llSwitch, llSwitchBeep, llSwitchVibrate,
          switchBeepOnScan, switchUseSocket, switchVibrateOnScan);
    }
    // Turns the numeric id into its package-qualified resource name, so the message ends in
    // id/llSwitch when llSwitch was the first lookup to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
