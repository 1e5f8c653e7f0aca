/*
 * Binds a read-only detail row: a LinearLayout root holding two text views, one for the entry and
 * one for its label, with no editable field or button. inflate creates the views from the layout
 * resource and bind resolves both children, failing with a NullPointerException that names
 * whichever child is missing first.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditDetailrowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEntryDetailRow;

  @NonNull
  public final TextView tvLabelDetailRow;

  /**
   * Private, so instances come only from bind, after both text views have been found.
   */
  private LayoutDeviceeditDetailrowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvEntryDetailRow, @NonNull TextView tvLabelDetailRow) {
    this.rootView = rootView;
    this.tvEntryDetailRow = tvEntryDetailRow;
    this.tvLabelDetailRow = tvLabelDetailRow;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditDetailrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditDetailrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while inflating with attach false lets the root take layout params suited
    // to that parent before any addView call.
    View root = inflater.inflate(R.layout.layout_deviceedit_detailrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditDetailrowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // tvEntryDetailRow is checked before tvLabelDetailRow. If both are missing, the error names
    // tvEntryDetailRow, and the second lookup never runs.
    missingId: {
      id = R.id.tvEntryDetailRow;
      TextView tvEntryDetailRow = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryDetailRow == null) {
        break missingId;
      }

      id = R.id.tvLabelDetailRow;
      TextView tvLabelDetailRow = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDetailRow == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast requires the layout's root to be a
      // LinearLayout.
      return new LayoutDeviceeditDetailrowBinding((LinearLayout) rootView, tvEntryDetailRow,
          tvLabelDetailRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
