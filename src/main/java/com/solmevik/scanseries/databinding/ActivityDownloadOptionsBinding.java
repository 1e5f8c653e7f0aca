/*
 * Holds direct references to the views of the download-options layout, whose root is a ScrollView.
 * A binding is made either by inflate, which builds the layout and passes its root on, or by bind
 * on a root that already exists. bind looks up each required child by id and throws naming the
 * first one it cannot find, so a returned binding has every field set. The buttons, checkboxes and
 * text views are public final fields assigned once in the private constructor; the root is reached
 * through getRoot.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityDownloadOptionsBinding {
  /**
   * Kept private and returned only by getRoot; bind casts the view it receives to ScrollView, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnDownloadNew;

  @NonNull
  public final Button btnDownloadPrevious;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final CheckBox checkBoxDefault;

  @NonNull
  public final CheckBox checkBoxDeviceNotes;

  @NonNull
  public final CheckBox checkBoxInspectionComments;

  @NonNull
  public final CheckBox checkBoxInspectionNotes;

  @NonNull
  public final TextView optionalText;

  @NonNull
  public final TextView previousTextView;

  @NonNull
  public final TextView textView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is what makes the
   * non-null annotations on the fields hold.
   */
  private ActivityDownloadOptionsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnDownloadNew, @NonNull Button btnDownloadPrevious,
      @NonNull Button buttonCancel, @NonNull CheckBox checkBoxDefault,
      @NonNull CheckBox checkBoxDeviceNotes, @NonNull CheckBox checkBoxInspectionComments,
      @NonNull CheckBox checkBoxInspectionNotes, @NonNull TextView optionalText,
      @NonNull TextView previousTextView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnDownloadNew = btnDownloadNew;
    this.btnDownloadPrevious = btnDownloadPrevious;
    this.buttonCancel = buttonCancel;
    this.checkBoxDefault = checkBoxDefault;
    this.checkBoxDeviceNotes = checkBoxDeviceNotes;
    this.checkBoxInspectionComments = checkBoxInspectionComments;
    this.checkBoxInspectionNotes = checkBoxInspectionNotes;
    this.optionalText = optionalText;
    this.previousTextView = previousTextView;
    this.textView = textView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build the root's layout
    // params from it; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_download_options, parent, false);
    // The parent is used here only when attachToParent is true, so true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadOptionsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id and is reported below.
    int id;
    missingId: {
      id = R.id.btnDownloadNew;
      // Lookups run in alphabetical order of id, so the id reported is the first missing one in
      // that order, not in the layout.
      Button btnDownloadNew = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadNew == null) {
        break missingId;
      }

      id = R.id.btnDownloadPrevious;
      Button btnDownloadPrevious = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadPrevious == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.checkBoxDefault;
      CheckBox checkBoxDefault = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDefault == null) {
        break missingId;
      }

      id = R.id.checkBoxDeviceNotes;
      CheckBox checkBoxDeviceNotes = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDeviceNotes == null) {
        break missingId;
      }

      id = R.id.checkBoxInspectionComments;
      CheckBox checkBoxInspectionComments = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxInspectionComments == null) {
        break missingId;
      }

      id = R.id.checkBoxInspectionNotes;
      CheckBox checkBoxInspectionNotes = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxInspectionNotes == null) {
        break missingId;
      }

      id = R.id.optionalText;
      TextView optionalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionalText == null) {
        break missingId;
      }

      id = R.id.previousTextView;
      TextView previousTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (previousTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the ScrollView cast of the root happens here,
      // after the lookups.
      return new ActivityDownloadOptionsBinding((ScrollView) rootView, btnDownloadNew,
          btnDownloadPrevious, buttonCancel, checkBoxDefault, checkBoxDeviceNotes,
          checkBoxInspectionComments, checkBoxInspectionNotes, optionalText, previousTextView,
          textView);
    }
    // id still holds the lookup that failed, for example R.id.btnDownloadPrevious if that view is
    // absent, and getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
