/*
 * Holds typed references to the views of the activity_pass_inspection layout so callers reach them
 * without their own ID lookups. Either inflate overload creates the layout and hands its root to
 * bind, or a caller passes an already inflated root straight to bind. bind looks up each required
 * child by ID, turns the toolbar view into its own binding object, and only then calls the private
 * constructor. Every field is final and set once, so an instance never changes after bind returns
 * it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPassInspectionBinding {
  /**
   * The layout's outermost view. getRoot returns it as a View and getRootLayout returns it as a
   * RelativeLayout, and both return the same object. bind casts to RelativeLayout, so any other
   * root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnServiceLookup;

  @NonNull
  public final SwitchCompat chkApplyToAllTestedDevices;

  @NonNull
  public final SwitchCompat chkMakeDefaultService;

  @NonNull
  public final EditText editPassService;

  @NonNull
  public final ImageButton imageCaptureButton;

  @NonNull
  public final ListView imageList;

  @NonNull
  public final LinearLayout llImageLayout;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final LinearLayout llPassService;

  @NonNull
  public final LinearLayout llSwitches;

  /**
   * Holds a binding rather than a view: MyToolbarBinding.bind builds it from the view with ID
   * my_toolbar before the constructor runs.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvPassService;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityPassInspectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnServiceLookup, @NonNull SwitchCompat chkApplyToAllTestedDevices,
      @NonNull SwitchCompat chkMakeDefaultService, @NonNull EditText editPassService,
      @NonNull ImageButton imageCaptureButton, @NonNull ListView imageList,
      @NonNull LinearLayout llImageLayout, @NonNull LinearLayout llImageList,
      @NonNull LinearLayout llPassService, @NonNull LinearLayout llSwitches,
      @NonNull MyToolbarBinding myToolbar, @NonNull TextView tvPassService) {
    this.rootView = rootView;
    this.btnServiceLookup = btnServiceLookup;
    this.chkApplyToAllTestedDevices = chkApplyToAllTestedDevices;
    this.chkMakeDefaultService = chkMakeDefaultService;
    this.editPassService = editPassService;
    this.imageCaptureButton = imageCaptureButton;
    this.imageList = imageList;
    this.llImageLayout = llImageLayout;
    this.llImageList = llImageList;
    this.llPassService = llPassService;
    this.llSwitches = llSwitches;
    this.myToolbar = myToolbar;
    this.tvPassService = tvPassService;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static ActivityPassInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while parent can still supply
    // layout parameters. With true, inflate would return parent instead, and bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.activity_pass_inspection, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassInspectionBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its ID set for the error message.
    int id;
    // Lookups run in a fixed order, so when several views are missing, the error names the first
    // one checked; btnServiceLookup comes before chkApplyToAllTestedDevices, and so on.
    missingId: {
      id = R.id.btnServiceLookup;
      // If the view with this ID is not an ImageButton, the cast throws a ClassCastException
      // instead of the missing-view error. The same holds for each typed lookup below.
      ImageButton btnServiceLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnServiceLookup == null) {
        break missingId;
      }

      id = R.id.chkApplyToAllTestedDevices;
      SwitchCompat chkApplyToAllTestedDevices = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (chkApplyToAllTestedDevices == null) {
        break missingId;
      }

      id = R.id.chkMakeDefaultService;
      SwitchCompat chkMakeDefaultService = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (chkMakeDefaultService == null) {
        break missingId;
      }

      id = R.id.editPassService;
      EditText editPassService = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editPassService == null) {
        break missingId;
      }

      id = R.id.imageCaptureButton;
      ImageButton imageCaptureButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.imageList;
      ListView imageList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.llImageLayout;
      LinearLayout llImageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llImageLayout == null) {
        break missingId;
      }

      id = R.id.llImageList;
      LinearLayout llImageList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llImageList == null) {
        break missingId;
      }

      id = R.id.llPassService;
      LinearLayout llPassService = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPassService == null) {
        break missingId;
      }

      id = R.id.llSwitches;
      LinearLayout llSwitches = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSwitches == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Runs before tvPassService is looked up, so anything MyToolbarBinding.bind throws surfaces
      // ahead of a missing tvPassService.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvPassService;
      TextView tvPassService = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPassService == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The unchecked cast assumes the layout's
      // root is a RelativeLayout.
      return new ActivityPassInspectionBinding((RelativeLayout) rootView, btnServiceLookup,
          chkApplyToAllTestedDevices, chkMakeDefaultService, editPassService, imageCaptureButton,
          imageList, llImageLayout, llImageList, llPassService, llSwitches, binding_myToolbar,
          tvPassService);
    }
    // getResourceName turns the int ID back into its full name, such as
    // com.solmevik.scanseries:id/btnServiceLookup, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it also propagates out of either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
