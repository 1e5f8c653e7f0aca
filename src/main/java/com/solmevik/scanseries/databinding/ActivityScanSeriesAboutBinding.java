/*
 * Binds the about screen: a ScrollView root whose descendants are a relative layout, five buttons,
 * an image, a linear layout, four text views and an included toolbar. inflate builds the tree and
 * passes it to bind. bind checks every required view in a fixed order and, on the first one
 * missing, throws with that view's resource name, so a returned binding never holds a null field.
 * Only bind can create an instance, because the constructor is private and just stores the
 * references it is given.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityScanSeriesAboutBinding {
  /**
   * This is the ScrollView root, which getRoot returns; every other field is found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout aboutLayout;

  @NonNull
  public final Button btnCallMemberServices;

  @NonNull
  public final Button btnCheckForUpdate;

  @NonNull
  public final Button btnEmailMemberServices;

  @NonNull
  public final Button btnRescuePayload;

  @NonNull
  public final Button btnTeamViewer;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout llMemberServices;

  /**
   * This field holds a binding, not a view, so views inside the toolbar are reached through its
   * own fields. The included view itself is wrapped by MyToolbarBinding.bind during bind below.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvCopyRight;

  @NonNull
  public final TextView tvMemberServices;

  @NonNull
  public final TextView tvScanSeriesVersion;

  @NonNull
  public final TextView tvScanSeriesXmlVersion;

  /**
   * The constructor takes fourteen references in the same order that bind resolves them, with the
   * root first. It performs no checks of its own and relies on bind having rejected nulls.
   */
  private ActivityScanSeriesAboutBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout aboutLayout, @NonNull Button btnCallMemberServices,
      @NonNull Button btnCheckForUpdate, @NonNull Button btnEmailMemberServices,
      @NonNull Button btnRescuePayload, @NonNull Button btnTeamViewer,
      @NonNull ImageView imageView1, @NonNull LinearLayout llMemberServices,
      @NonNull MyToolbarBinding myToolbar, @NonNull TextView tvCopyRight,
      @NonNull TextView tvMemberServices, @NonNull TextView tvScanSeriesVersion,
      @NonNull TextView tvScanSeriesXmlVersion) {
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.btnCallMemberServices = btnCallMemberServices;
    this.btnCheckForUpdate = btnCheckForUpdate;
    this.btnEmailMemberServices = btnEmailMemberServices;
    this.btnRescuePayload = btnRescuePayload;
    this.btnTeamViewer = btnTeamViewer;
    this.imageView1 = imageView1;
    this.llMemberServices = llMemberServices;
    this.myToolbar = myToolbar;
    this.tvCopyRight = tvCopyRight;
    this.tvMemberServices = tvMemberServices;
    this.tvScanSeriesVersion = tvScanSeriesVersion;
    this.tvScanSeriesXmlVersion = tvScanSeriesXmlVersion;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanSeriesAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanSeriesAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build the root's layout params; attachment happens
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_series_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also works on a tree that was inflated elsewhere, as long as every id below exists
   * somewhere under rootView.
   */
  @NonNull
  public static ActivityScanSeriesAboutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, and the first failure wins. For example, if
      // btnRescuePayload and tvCopyRight are both absent, the loop stops at btnRescuePayload, id
      // holds its value, and only that name appears in the error.
      id = R.id.about_layout;
      RelativeLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.btnCallMemberServices;
      Button btnCallMemberServices = ViewBindings.findChildViewById(rootView, id);
      if (btnCallMemberServices == null) {
        break missingId;
      }

      id = R.id.btnCheckForUpdate;
      Button btnCheckForUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckForUpdate == null) {
        break missingId;
      }

      id = R.id.btnEmailMemberServices;
      Button btnEmailMemberServices = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailMemberServices == null) {
        break missingId;
      }

      id = R.id.btnRescuePayload;
      Button btnRescuePayload = ViewBindings.findChildViewById(rootView, id);
      if (btnRescuePayload == null) {
        break missingId;
      }

      id = R.id.btnTeamViewer;
      Button btnTeamViewer = ViewBindings.findChildViewById(rootView, id);
      if (btnTeamViewer == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.llMemberServices;
      LinearLayout llMemberServices = ViewBindings.findChildViewById(rootView, id);
      if (llMemberServices == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped as soon as it is found, so any failure inside
      // MyToolbarBinding.bind happens before the text views are checked.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvCopyRight;
      TextView tvCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyRight == null) {
        break missingId;
      }

      id = R.id.tvMemberServices;
      TextView tvMemberServices = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberServices == null) {
        break missingId;
      }

      id = R.id.tvScanSeriesVersion;
      TextView tvScanSeriesVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSeriesVersion == null) {
        break missingId;
      }

      id = R.id.tvScanSeriesXmlVersion;
      TextView tvScanSeriesXmlVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSeriesXmlVersion == null) {
        break missingId;
      }

      // The root must be a ScrollView; another root type throws ClassCastException here, and only
      // after all thirteen lookups succeed.
      return new ActivityScanSeriesAboutBinding((ScrollView) rootView, aboutLayout,
          btnCallMemberServices, btnCheckForUpdate, btnEmailMemberServices, btnRescuePayload,
          btnTeamViewer, imageView1, llMemberServices, binding_myToolbar, tvCopyRight,
          tvMemberServices, tvScanSeriesVersion, tvScanSeriesXmlVersion);
    }
    // Here id still holds the last value assigned before the break, which is the view that could
    // not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
