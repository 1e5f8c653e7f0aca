/*
 * Binds the layout_deviceedit_sectiontitle view tree, a LinearLayout root with one required
 * TextView, tvSectionTitleEntryLabel. bind finds that view by id and returns a binding, or throws
 * with the id's name when it is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditSectiontitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSectionTitleEntryLabel;

  private LayoutDeviceeditSectiontitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSectionTitleEntryLabel) {
    this.rootView = rootView;
    this.tvSectionTitleEntryLabel = tvSectionTitleEntryLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditSectiontitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditSectiontitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the next step.
    View root = inflater.inflate(R.layout.layout_deviceedit_sectiontitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditSectiontitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tvSectionTitleEntryLabel;
      TextView tvSectionTitleEntryLabel = ViewBindings.findChildViewById(rootView, id);
      // When the TextView is missing, control breaks to the error path with id still holding its
      // id.
      if (tvSectionTitleEntryLabel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even though the child was
      // found.
      return new LayoutDeviceeditSectiontitleBinding((LinearLayout) rootView,
          tvSectionTitleEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, for example package:id/tvSectionTitleEntryLabel.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
