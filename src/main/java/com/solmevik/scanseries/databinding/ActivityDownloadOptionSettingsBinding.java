/*
 * Inflates or wraps the activity_download_option_settings layout, exposing three checkboxes, a
 * label and a toolbar sub-binding. Each inflate overload passes the tree to bind. bind looks up
 * the children one at a time in a fixed order and builds the toolbar's nested binding in between.
 * The first absent child stops it with a NullPointerException naming its resource entry. Once bind
 * returns, every field is non-null and final.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDownloadOptionSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBoxDeviceNotes;

  @NonNull
  public final CheckBox checkBoxInspectionComments;

  @NonNull
  public final CheckBox checkBoxInspectionNotes;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * The label is looked up after the toolbar, so a missing label is reported only when all four
   * earlier views were found.
   */
  @NonNull
  public final TextView textViewLabelSettings;

  private ActivityDownloadOptionSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxDeviceNotes, @NonNull CheckBox checkBoxInspectionComments,
      @NonNull CheckBox checkBoxInspectionNotes, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView textViewLabelSettings) {
    this.rootView = rootView;
    this.checkBoxDeviceNotes = checkBoxDeviceNotes;
    this.checkBoxInspectionComments = checkBoxInspectionComments;
    this.checkBoxInspectionNotes = checkBoxInspectionNotes;
    this.myToolbar = myToolbar;
    this.textViewLabelSettings = textViewLabelSettings;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadOptionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadOptionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root instead of the parent. The
    // explicit addView then applies attachToParent.
    View root = inflater.inflate(R.layout.activity_download_option_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadOptionSettingsBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // Lookup order is checkBoxDeviceNotes, checkBoxInspectionComments, checkBoxInspectionNotes,
    // my_toolbar, then textViewLabelSettings. The error names only the first gap in that order.
    missingId: {
      id = R.id.checkBoxDeviceNotes;
      CheckBox checkBoxDeviceNotes = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDeviceNotes == null) {
        break missingId;
      }

      id = R.id.checkBoxInspectionComments;
      CheckBox checkBoxInspectionComments = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxInspectionComments == null) {
        break missingId;
      }

      id = R.id.checkBoxInspectionNotes;
      CheckBox checkBoxInspectionNotes = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxInspectionNotes == null) {
        break missingId;
      }

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      // MyToolbarBinding.bind runs before the label lookup, so its failures surface ahead of a
      // missing label.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // Declared as TextView, so a view with this id of an unrelated type throws
      // ClassCastException instead of breaking to the missing-view path.
      id = R.id.textViewLabelSettings;
      TextView textViewLabelSettings = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelSettings == null) {
        break missingId;
      }

      // Throws ClassCastException if the root element is not a ConstraintLayout.
      return new ActivityDownloadOptionSettingsBinding((ConstraintLayout) rootView,
          checkBoxDeviceNotes, checkBoxInspectionComments, checkBoxInspectionNotes, binding_myToolbar,
          textViewLabelSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
