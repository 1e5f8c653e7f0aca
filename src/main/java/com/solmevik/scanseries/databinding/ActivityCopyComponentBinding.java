/*
 * Gives typed access to the component-copy form under a RelativeLayout root. The form holds an app
 * bar, two EditText entries with their LinearLayout containers, a capture ImageButton, a copy
 * Button and the nested toolbar binding. The inflate overloads build the tree and call bind. bind
 * verifies eight children in a fixed order before casting the root and constructing the instance.
 * The first absent child aborts with a NullPointerException naming it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class ActivityCopyComponentBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * AppBarLayout comes from the Material components library; the cast accepts only that widget or
   * a subclass.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton btnActionCaptureDeviceID;

  @NonNull
  public final Button btnCopyComponent;

  /**
   * Both entries are cast as EditText, so a plain TextView under either ID fails with
   * ClassCastException.
   */
  @NonNull
  public final EditText editEntryTextDeviceID;

  @NonNull
  public final EditText editEntryTextDeviceType;

  @NonNull
  public final LinearLayout lldeviceid;

  @NonNull
  public final LinearLayout lldevicetype;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityCopyComponentBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ImageButton btnActionCaptureDeviceID,
      @NonNull Button btnCopyComponent, @NonNull EditText editEntryTextDeviceID,
      @NonNull EditText editEntryTextDeviceType, @NonNull LinearLayout lldeviceid,
      @NonNull LinearLayout lldevicetype, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnActionCaptureDeviceID = btnActionCaptureDeviceID;
    this.btnCopyComponent = btnCopyComponent;
    this.editEntryTextDeviceID = editEntryTextDeviceID;
    this.editEntryTextDeviceType = editEntryTextDeviceType;
    this.lldeviceid = lldeviceid;
    this.lldevicetype = lldevicetype;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCopyComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCopyComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false always returns the RelativeLayout root, which bind casts;
    // the parent's only role here is to supply layout params.
    View root = inflater.inflate(R.layout.activity_copy_component, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCopyComponentBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order: app bar, capture button, copy button, both entries, both
      // containers, toolbar.
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnActionCaptureDeviceID;
      ImageButton btnActionCaptureDeviceID = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnActionCaptureDeviceID == null) {
        break missingId;
      }

      id = R.id.btnCopyComponent;
      Button btnCopyComponent = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCopyComponent == null) {
        break missingId;
      }

      id = R.id.editEntryTextDeviceID;
      EditText editEntryTextDeviceID = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editEntryTextDeviceID == null) {
        break missingId;
      }

      id = R.id.editEntryTextDeviceType;
      EditText editEntryTextDeviceType = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editEntryTextDeviceType == null) {
        break missingId;
      }

      id = R.id.lldeviceid;
      LinearLayout lldeviceid = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lldeviceid == null) {
        break missingId;
      }

      id = R.id.lldevicetype;
      LinearLayout lldevicetype = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lldevicetype == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The nested binding resolves the toolbar's own children; this method only checks that the
      // toolbar view exists.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The RelativeLayout cast follows all eight checks, so a wrong root type shows up only once
      // every child has been found.
      return new ActivityCopyComponentBinding((RelativeLayout) rootView, appbar,
          btnActionCaptureDeviceID, btnCopyComponent, editEntryTextDeviceID,
          editEntryTextDeviceType, lldeviceid, lldevicetype, binding_myToolbar);
    }
    // With both entries absent, the message names editEntryTextDeviceID, the earlier of the two in
    // check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
