/*
 * Binds the activity_panel_scan layout, whose root is a ScrollView holding four linear-layout
 * sections, four buttons, seven text views and an included toolbar. inflate creates the tree and
 * passes it to bind, which finds all sixteen children by id in a fixed order. The binding is built
 * only after the last child is found. The toolbar view is wrapped in MyToolbarBinding, and every
 * other child is stored with the cast type its field declares. Any missing child stops the process
 * with an exception naming it, so callers never get a binding with null fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPanelScanBinding {
  /**
   * Private root of type ScrollView, so bind's cast requires the layout's outermost element to be
   * one.
   */
  private final ScrollView rootView;

  public final LinearLayout llReconcile;

  public final LinearLayout llStartInspection;

  public final LinearLayout llSync;

  public final LinearLayout llinstructions;

  /**
   * Holds the toolbar's nested binding rather than the raw view that bind found.
   */
  public final MyToolbarBinding myToolbar;

  public final Button reconcileInspectionButton;

  public final Button startInspectionButton;

  public final Button syncInspectionButton;

  public final TextView textInstructionSteps;

  public final TextView textInstructions;

  public final TextView textReconcileInspection;

  public final TextView textStartInspection;

  public final TextView textStartStatus;

  public final TextView textSyncInspection;

  public final TextView textSyncStatus;

  public final Button wifiSetupButton;

  /**
   * Private, so instances come only from bind, which has checked that each argument was found.
   * Argument order matches the field order used in bind.
   */
  private ActivityPanelScanBinding(ScrollView rootView, LinearLayout llReconcile,
      LinearLayout llStartInspection, LinearLayout llSync,
      LinearLayout llinstructions, MyToolbarBinding myToolbar,
      Button reconcileInspectionButton, Button startInspectionButton,
      Button syncInspectionButton, TextView textInstructionSteps,
      TextView textInstructions, TextView textReconcileInspection,
      TextView textStartInspection, TextView textStartStatus,
      TextView textSyncInspection, TextView textSyncStatus,
      Button wifiSetupButton) {
    this.rootView = rootView;
    this.llReconcile = llReconcile;
    this.llStartInspection = llStartInspection;
    this.llSync = llSync;
    this.llinstructions = llinstructions;
    this.myToolbar = myToolbar;
    this.reconcileInspectionButton = reconcileInspectionButton;
    this.startInspectionButton = startInspectionButton;
    this.syncInspectionButton = syncInspectionButton;
    this.textInstructionSteps = textInstructionSteps;
    this.textInstructions = textInstructions;
    this.textReconcileInspection = textReconcileInspection;
    this.textStartInspection = textStartInspection;
    this.textStartStatus = textStartStatus;
    this.textSyncInspection = textSyncInspection;
    this.textSyncStatus = textSyncStatus;
    this.wifiSetupButton = wifiSetupButton;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ScrollView getRootLayout() {
    return rootView;
  }

  public static ActivityPanelScanBinding inflate(LayoutInflater inflater) {
    // Short form with no parent and no attach. The caller places getRoot wherever it is needed.
    return inflate(inflater, null, false);
  }

  public static ActivityPanelScanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when a parent is given. The inflater then returns the
    // layout root itself, which is what bind needs, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_panel_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id before searching, so at the break id always names the view just found
   * missing. Trace: if the first twelve children are present and textStartStatus is absent, the
   * thirteenth search returns null. Control then jumps past the return, and
   * getResourceName(R.id.textStartStatus) forms the message.
   */
  public static ActivityPanelScanBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.llReconcile;
      LinearLayout llReconcile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llReconcile == null) {
        break missingId;
      }

      id = R.id.llStartInspection;
      LinearLayout llStartInspection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llStartInspection == null) {
        break missingId;
      }

      id = R.id.llSync;
      LinearLayout llSync = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSync == null) {
        break missingId;
      }

      id = R.id.llinstructions;
      LinearLayout llinstructions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llinstructions == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped as soon as its view is found, before the remaining lookups. A later
      // missing view discards this nested binding along with everything else.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.reconcileInspectionButton;
      Button reconcileInspectionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reconcileInspectionButton == null) {
        break missingId;
      }

      id = R.id.startInspectionButton;
      Button startInspectionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startInspectionButton == null) {
        break missingId;
      }

      id = R.id.syncInspectionButton;
      Button syncInspectionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (syncInspectionButton == null) {
        break missingId;
      }

      id = R.id.textInstructionSteps;
      TextView textInstructionSteps = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textInstructionSteps == null) {
        break missingId;
      }

      id = R.id.textInstructions;
      TextView textInstructions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textInstructions == null) {
        break missingId;
      }

      id = R.id.textReconcileInspection;
      TextView textReconcileInspection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textReconcileInspection == null) {
        break missingId;
      }

      id = R.id.textStartInspection;
      TextView textStartInspection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textStartInspection == null) {
        break missingId;
      }

      id = R.id.textStartStatus;
      TextView textStartStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textStartStatus == null) {
        break missingId;
      }

      id = R.id.textSyncInspection;
      TextView textSyncInspection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSyncInspection == null) {
        break missingId;
      }

      id = R.id.textSyncStatus;
      TextView textSyncStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSyncStatus == null) {
        break missingId;
      }

      // Last of the sixteen lookups; once it passes, every field value is known.
      id = R.id.wifiSetupButton;
      Button wifiSetupButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupButton == null) {
        break missingId;
      }

      return new ActivityPanelScanBinding((ScrollView) rootView, llReconcile, llStartInspection,
          llSync, llinstructions, binding_myToolbar, reconcileInspectionButton, startInspectionButton,
          syncInspectionButton, textInstructionSteps, textInstructions, textReconcileInspection,
          textStartInspection, textStartStatus, textSyncInspection, textSyncStatus, wifiSetupButton);
    }
    // Reached only through break, because the block's only normal exit is the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
