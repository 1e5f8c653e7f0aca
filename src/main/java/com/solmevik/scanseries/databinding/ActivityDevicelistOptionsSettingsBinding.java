/*
 * Inflates or wraps the activity_devicelist_options_settings layout, exposing four SwitchCompat
 * toggles and a toolbar sub-binding. The inflate overloads build the tree and hand it to bind.
 * bind resolves the four switches in declaration order and then the toolbar, which gets its own
 * nested binding. The first id that is not found ends bind with a NullPointerException carrying
 * that id's resource entry name. Because the fields are final and filled only after every lookup
 * succeeds, callers can read them directly without null checks.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDevicelistOptionsSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as SwitchCompat, so the view with this id must be that widget or a subclass of it, or
   * binding fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat checkBoxHideTypeOnDeviceList;

  @NonNull
  public final SwitchCompat checkBoxPromptInspectionFrequency;

  @NonNull
  public final SwitchCompat checkBoxShowDevicesWithNotes;

  @NonNull
  public final SwitchCompat checkBoxShowPanelScan;

  /**
   * This is a nested binding, not a raw view. The toolbar's own children are reached through it.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityDevicelistOptionsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat checkBoxHideTypeOnDeviceList,
      @NonNull SwitchCompat checkBoxPromptInspectionFrequency,
      @NonNull SwitchCompat checkBoxShowDevicesWithNotes,
      @NonNull SwitchCompat checkBoxShowPanelScan, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.checkBoxHideTypeOnDeviceList = checkBoxHideTypeOnDeviceList;
    this.checkBoxPromptInspectionFrequency = checkBoxPromptInspectionFrequency;
    this.checkBoxShowDevicesWithNotes = checkBoxShowDevicesWithNotes;
    this.checkBoxShowPanelScan = checkBoxShowPanelScan;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicelistOptionsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicelistOptionsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the inflated root and not the
    // parent. addView then attaches it when attachToParent is set.
    View root = inflater.inflate(R.layout.activity_devicelist_options_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicelistOptionsSettingsBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // Each step assigns id before it searches and breaks on null, so the error path below always
    // names the first of the five children that is absent.
    missingId: {
      id = R.id.checkBoxHideTypeOnDeviceList;
      SwitchCompat checkBoxHideTypeOnDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHideTypeOnDeviceList == null) {
        break missingId;
      }

      id = R.id.checkBoxPromptInspectionFrequency;
      // findChildViewById searches all descendants of rootView, not only its direct children, so
      // the switch may sit inside nested containers.
      SwitchCompat checkBoxPromptInspectionFrequency = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPromptInspectionFrequency == null) {
        break missingId;
      }

      id = R.id.checkBoxShowDevicesWithNotes;
      SwitchCompat checkBoxShowDevicesWithNotes = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowDevicesWithNotes == null) {
        break missingId;
      }

      id = R.id.checkBoxShowPanelScan;
      SwitchCompat checkBoxShowPanelScan = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowPanelScan == null) {
        break missingId;
      }

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      // The toolbar is resolved last. If any switch is missing, MyToolbarBinding.bind never runs.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityDevicelistOptionsSettingsBinding((ConstraintLayout) rootView,
          checkBoxHideTypeOnDeviceList, checkBoxPromptInspectionFrequency,
          checkBoxShowDevicesWithNotes, checkBoxShowPanelScan, binding_myToolbar);
    }
    // getResourceName returns the package-qualified form such as package:id/entry, which is
    // appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
