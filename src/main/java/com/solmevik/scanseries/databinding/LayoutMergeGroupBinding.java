/*
 * Binds a merge-group layout: two radio buttons, a SegmentedRadioGroup and two text views under a
 * LinearLayout root. inflate creates the view tree from its resource and passes the root to bind.
 * bind resolves all five children by ID in a fixed order and constructs the binding only when each
 * was found. Otherwise it throws a NullPointerException naming the first absent ID, so callers
 * never receive a partly filled binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;

import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and public, so callers read views directly but cannot swap them after binding.
 */
public final class LayoutMergeGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton primaryButton;

  @NonNull
  public final RadioButton secondaryButton;

  @NonNull
  public final SegmentedRadioGroup segmentPassFail;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Private, so bind is the only way in, and bind reaches this only after every lookup returned a
   * view.
   */
  private LayoutMergeGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton primaryButton, @NonNull RadioButton secondaryButton,
      @NonNull SegmentedRadioGroup segmentPassFail, @NonNull TextView tvGroup,
      @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.segmentPassFail = segmentPassFail;
    this.tvGroup = tvGroup;
    this.tvGroupTitle = tvGroupTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMergeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMergeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when the caller wants attaching; that is done by addView
    // below, so bind always receives the root this layout produced.
    View root = inflater.inflate(R.layout.layout_merge_group, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMergeGroupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // The order primaryButton, secondaryButton, segmentPassFail, tvGroup, tvGroupTitle decides
      // which ID the error reports when several are missing.
      id = R.id.primaryButton;
      RadioButton primaryButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      RadioButton secondaryButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.segmentPassFail;
      // The cast needs the view with this ID to be a SegmentedRadioGroup; any other class throws a
      // ClassCastException here rather than reaching the missing-view path.
      SegmentedRadioGroup segmentPassFail = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentPassFail == null) {
        break missingId;
      }

      id = R.id.tvGroup;
      TextView tvGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      TextView tvGroupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      return new LayoutMergeGroupBinding((LinearLayout) rootView, primaryButton, secondaryButton,
          segmentPassFail, tvGroup, tvGroupTitle);
    }
    // With only tvGroup missing, id is R.id.tvGroup and the message ends in
    // "<package>:id/tvGroup".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
