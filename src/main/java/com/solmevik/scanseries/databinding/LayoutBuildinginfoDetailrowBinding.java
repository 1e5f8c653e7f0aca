/*
 * Binds a linear layout with two text views to typed fields for
 * R.layout.layout_buildinginfo_detailrow. The inflate methods build the layout and hand it to
 * bind. bind finds tvBuildingInfoDetailRow, then tvBuildingInfoEntryDetailRow, and creates the
 * binding only when both are present.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutBuildinginfoDetailrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBuildingInfoDetailRow;

  @NonNull
  public final TextView tvBuildingInfoEntryDetailRow;

  private LayoutBuildinginfoDetailrowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBuildingInfoDetailRow,
      @NonNull TextView tvBuildingInfoEntryDetailRow) {
    this.rootView = rootView;
    this.tvBuildingInfoDetailRow = tvBuildingInfoDetailRow;
    this.tvBuildingInfoEntryDetailRow = tvBuildingInfoEntryDetailRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBuildinginfoDetailrowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBuildinginfoDetailrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout rather than parent, which bind
    // requires. addView attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_buildinginfo_detailrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBuildinginfoDetailrowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves it on the missing view; if only
    // tvBuildingInfoEntryDetailRow is absent, the message names it.
    missingId: {
      id = R.id.tvBuildingInfoDetailRow;
      TextView tvBuildingInfoDetailRow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingInfoDetailRow == null) {
        break missingId;
      }

      id = R.id.tvBuildingInfoEntryDetailRow;
      TextView tvBuildingInfoEntryDetailRow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingInfoEntryDetailRow == null) {
        break missingId;
      }

      return new LayoutBuildinginfoDetailrowBinding((LinearLayout) rootView,
          tvBuildingInfoDetailRow, tvBuildingInfoEntryDetailRow);
    }
    // Reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
