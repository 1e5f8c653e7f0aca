/*
 * Binds the layout_deviceedit_parentrow view tree and gives typed access to its root LinearLayout,
 * the listChildren ListView and the parentControlLabel TextView. bind is the single place where
 * views are located, and both inflate overloads end in it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

/**
 * All fields are final and set once, so a binding keeps pointing at the views found when bind ran.
 */
public final class LayoutDeviceeditParentrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listChildren;

  @NonNull
  public final TextView parentControlLabel;

  private LayoutDeviceeditParentrowBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listChildren, @NonNull TextView parentControlLabel) {
    this.rootView = rootView;
    this.listChildren = listChildren;
    this.parentControlLabel = parentControlLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditParentrowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container: a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditParentrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_deviceedit_parentrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditParentrowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listChildren;
      // The search covers the views below rootView, so an id carried only by rootView itself does
      // not satisfy this lookup.
      ListView listChildren = ViewBindings.findChildViewById(rootView, id);
      if (listChildren == null) {
        break missingId;
      }

      id = R.id.parentControlLabel;
      TextView parentControlLabel = ViewBindings.findChildViewById(rootView, id);
      if (parentControlLabel == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; a root that is not a LinearLayout fails at
      // this cast with ClassCastException.
      return new LayoutDeviceeditParentrowBinding((LinearLayout) rootView, listChildren,
          parentControlLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of whichever lookup set id last, which is the first
    // view in order that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
