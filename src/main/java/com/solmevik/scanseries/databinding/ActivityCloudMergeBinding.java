/*
 * Gives typed access to the cloud-merge screen under a ScrollView root. The screen holds an action
 * button, a selection button, two radio buttons, instruction texts, three LinearLayout groups and
 * the toolbar. The inflate overloads build the tree and delegate to bind, which checks eleven
 * children one by one in a fixed order and stops at the first absent one. Only when all are
 * present does it cast the root and call the private constructor, so no looked-up view in a
 * returned instance is null. The toolbar is exposed as its own nested binding rather than as a raw
 * view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCloudMergeBinding {
  /**
   * Returned by getRoot; bind fills it by casting the view it was given.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnPrimaryAction;

  @NonNull
  public final Button btnSelectBuildingToReceive;

  /**
   * Bound as a plain TextView; bind's cast requires the layout element under this ID to be a
   * TextView or a subclass of it.
   */
  @NonNull
  public final TextView editPrimaryComboEntryText;

  @NonNull
  public final LinearLayout llPrimary;

  @NonNull
  public final LinearLayout llSecondary;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final LinearLayout primaryCombo;

  @NonNull
  public final RadioButton radioReceiveCloud;

  @NonNull
  public final RadioButton radioTransferCloud;

  @NonNull
  public final TextView tvPrimaryInstruction;

  @NonNull
  public final TextView tvWhatToDo;

  private ActivityCloudMergeBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnPrimaryAction, @NonNull Button btnSelectBuildingToReceive,
      @NonNull TextView editPrimaryComboEntryText, @NonNull LinearLayout llPrimary,
      @NonNull LinearLayout llSecondary, @NonNull MyToolbarBinding myToolbar,
      @NonNull LinearLayout primaryCombo, @NonNull RadioButton radioReceiveCloud,
      @NonNull RadioButton radioTransferCloud, @NonNull TextView tvPrimaryInstruction,
      @NonNull TextView tvWhatToDo) {
    this.rootView = rootView;
    this.btnPrimaryAction = btnPrimaryAction;
    this.btnSelectBuildingToReceive = btnSelectBuildingToReceive;
    this.editPrimaryComboEntryText = editPrimaryComboEntryText;
    this.llPrimary = llPrimary;
    this.llSecondary = llSecondary;
    this.myToolbar = myToolbar;
    this.primaryCombo = primaryCombo;
    this.radioReceiveCloud = radioReceiveCloud;
    this.radioTransferCloud = radioTransferCloud;
    this.tvPrimaryInstruction = tvPrimaryInstruction;
    this.tvWhatToDo = tvWhatToDo;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudMergeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so this call returns the ScrollView root itself rather
    // than the parent, which is what bind requires.
    View root = inflater.inflate(R.layout.activity_cloud_merge, parent, false);
    // A null parent with attachToParent true throws NullPointerException here, before any binding
    // happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudMergeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btnPrimaryAction;
      // findChildViewById returns a plain View; each cast assumes the layout declares that widget
      // type for the ID, and any other class raises ClassCastException.
      ImageButton btnPrimaryAction = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.btnSelectBuildingToReceive;
      Button btnSelectBuildingToReceive = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBuildingToReceive == null) {
        break missingId;
      }

      id = R.id.editPrimaryComboEntryText;
      TextView editPrimaryComboEntryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editPrimaryComboEntryText == null) {
        break missingId;
      }

      id = R.id.llPrimary;
      LinearLayout llPrimary = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPrimary == null) {
        break missingId;
      }

      id = R.id.llSecondary;
      LinearLayout llSecondary = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSecondary == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Only the toolbar's presence is verified here; lookups inside it belong to the nested
      // binding.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.primaryCombo;
      LinearLayout primaryCombo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (primaryCombo == null) {
        break missingId;
      }

      id = R.id.radioReceiveCloud;
      RadioButton radioReceiveCloud = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioReceiveCloud == null) {
        break missingId;
      }

      id = R.id.radioTransferCloud;
      RadioButton radioTransferCloud = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioTransferCloud == null) {
        break missingId;
      }

      id = R.id.tvPrimaryInstruction;
      TextView tvPrimaryInstruction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrimaryInstruction == null) {
        break missingId;
      }

      id = R.id.tvWhatToDo;
      TextView tvWhatToDo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWhatToDo == null) {
        break missingId;
      }

      // The ScrollView cast comes last, after all eleven lookups succeed.
      return new ActivityCloudMergeBinding((ScrollView) rootView, btnPrimaryAction,
          btnSelectBuildingToReceive, editPrimaryComboEntryText, llPrimary, llSecondary,
          binding_myToolbar, primaryCombo, radioReceiveCloud, radioTransferCloud,
          tvPrimaryInstruction, tvWhatToDo);
    }
    // Example: if both radio buttons are absent, the check for radioReceiveCloud breaks out first,
    // so only that ID is reported and radioTransferCloud is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
