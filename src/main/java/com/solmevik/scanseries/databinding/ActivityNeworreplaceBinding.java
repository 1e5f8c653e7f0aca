/*
 * Binds the activity_neworreplace layout: a text entry, a lookup image button, two radio buttons,
 * a copy checkbox, two text views, two plain rule-line views, an inner linear layout and an
 * included toolbar. inflate creates the tree from the layout and forwards it to bind, which must
 * find every one of the eleven child ids before a binding exists. The toolbar is looked up as a
 * plain view and wrapped in MyToolbarBinding, so its own views are reached through myToolbar
 * rather than here.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNeworreplaceBinding {
  /**
   * Root of the inflated tree, kept private. getRoot and getRootLayout both return it, the latter
   * with its RelativeLayout type.
   */
  private final RelativeLayout rootView;

  public final ImageButton btnNewOrReplaceComboLookup;

  public final CheckBox checkCopyComponents;

  public final EditText editNewOrReplaceEntryText;

  public final LinearLayout linearLayout;

  public final MyToolbarBinding myToolbar;

  public final RadioButton radioNewDevice;

  public final RadioButton radioReplaceDevice;

  /**
   * Held as a plain View because bind takes it from findChildViewById without any cast.
   */
  public final View ruleLine;

  public final View ruleLine2;

  public final TextView tvNewOrReplaceDeviceID;

  public final TextView tvReplaceDeviceDescription;

  private ActivityNeworreplaceBinding(RelativeLayout rootView,
      ImageButton btnNewOrReplaceComboLookup, CheckBox checkCopyComponents,
      EditText editNewOrReplaceEntryText, LinearLayout linearLayout,
      MyToolbarBinding myToolbar, RadioButton radioNewDevice,
      RadioButton radioReplaceDevice, View ruleLine, View ruleLine2,
      TextView tvNewOrReplaceDeviceID, TextView tvReplaceDeviceDescription) {
    this.rootView = rootView;
    this.btnNewOrReplaceComboLookup = btnNewOrReplaceComboLookup;
    this.checkCopyComponents = checkCopyComponents;
    this.editNewOrReplaceEntryText = editNewOrReplaceEntryText;
    this.linearLayout = linearLayout;
    this.myToolbar = myToolbar;
    this.radioNewDevice = radioNewDevice;
    this.radioReplaceDevice = radioReplaceDevice;
    this.ruleLine = ruleLine;
    this.ruleLine2 = ruleLine2;
    this.tvNewOrReplaceDeviceID = tvNewOrReplaceDeviceID;
    this.tvReplaceDeviceDescription = tvReplaceDeviceDescription;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attach, so the root gets no layout params from a
   * parent.
   */
  public static ActivityNeworreplaceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNeworreplaceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout's own root. With true it would
    // return parent instead, and bind would then search and cast the wrong view, so attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_neworreplace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, btnNewOrReplaceComboLookup first and tvReplaceDeviceDescription
   * last. If radioNewDevice is absent, id still holds R.id.radioNewDevice at the break, the
   * message names that resource, and the remaining views are never searched.
   */
  public static ActivityNeworreplaceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnNewOrReplaceComboLookup;
      ImageButton btnNewOrReplaceComboLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnNewOrReplaceComboLookup == null) {
        break missingId;
      }

      id = R.id.checkCopyComponents;
      CheckBox checkCopyComponents = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkCopyComponents == null) {
        break missingId;
      }

      id = R.id.editNewOrReplaceEntryText;
      EditText editNewOrReplaceEntryText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editNewOrReplaceEntryText == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.radioNewDevice;
      RadioButton radioNewDevice = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioNewDevice == null) {
        break missingId;
      }

      id = R.id.radioReplaceDevice;
      RadioButton radioReplaceDevice = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioReplaceDevice == null) {
        break missingId;
      }

      id = R.id.ruleLine;
      View ruleLine = ViewBindings.findChildViewById(rootView, id);
      if (ruleLine == null) {
        break missingId;
      }

      id = R.id.ruleLine2;
      View ruleLine2 = ViewBindings.findChildViewById(rootView, id);
      if (ruleLine2 == null) {
        break missingId;
      }

      id = R.id.tvNewOrReplaceDeviceID;
      TextView tvNewOrReplaceDeviceID = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewOrReplaceDeviceID == null) {
        break missingId;
      }

      id = R.id.tvReplaceDeviceDescription;
      TextView tvReplaceDeviceDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplaceDeviceDescription == null) {
        break missingId;
      }

      // The cast assumes rootView is the root of this layout. Any other root type fails here with
      // ClassCastException, after all child checks have passed.
      return new ActivityNeworreplaceBinding((RelativeLayout) rootView, btnNewOrReplaceComboLookup,
          checkCopyComponents, editNewOrReplaceEntryText, linearLayout, binding_myToolbar,
          radioNewDevice, radioReplaceDevice, ruleLine, ruleLine2, tvNewOrReplaceDeviceID,
          tvReplaceDeviceDescription);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, such
    // as a name ending in id/ruleLine2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
