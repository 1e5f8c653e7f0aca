/*
 * Binds the inspectionarchivelayout layout, a LinearLayout with one CheckBox and four TextViews,
 * to typed fields. inflate builds the tree and hands it to bind. bind finds the five children one
 * after another and builds the binding only when all are present. The fields are final and set
 * once in the private constructor, so a binding keeps the views of the tree it was made from.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class InspectionarchivelayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkInspectArchive;

  @NonNull
  public final TextView tvArchiveDate;

  @NonNull
  public final TextView tvBuildingAddress;

  @NonNull
  public final TextView tvBuildingId;

  @NonNull
  public final TextView tvBuildingName;

  private InspectionarchivelayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkInspectArchive, @NonNull TextView tvArchiveDate,
      @NonNull TextView tvBuildingAddress, @NonNull TextView tvBuildingId,
      @NonNull TextView tvBuildingName) {
    this.rootView = rootView;
    this.chkInspectArchive = chkInspectArchive;
    this.tvArchiveDate = tvArchiveDate;
    this.tvBuildingAddress = tvBuildingAddress;
    this.tvBuildingId = tvBuildingId;
    this.tvBuildingName = tvBuildingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InspectionarchivelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InspectionarchivelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves attaching to addView and uses parent only for layout params. attachToParent
    // true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.inspectionarchivelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InspectionarchivelayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order: chkInspectArchive, tvArchiveDate, tvBuildingAddress,
    // tvBuildingId, tvBuildingName. If two are missing, only the earlier one is named, because the
    // break leaves at the first null.
    missingId: {
      id = R.id.chkInspectArchive;
      CheckBox chkInspectArchive = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkInspectArchive == null) {
        break missingId;
      }

      id = R.id.tvArchiveDate;
      TextView tvArchiveDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvArchiveDate == null) {
        break missingId;
      }

      id = R.id.tvBuildingAddress;
      TextView tvBuildingAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingAddress == null) {
        break missingId;
      }

      id = R.id.tvBuildingId;
      TextView tvBuildingId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingId == null) {
        break missingId;
      }

      id = R.id.tvBuildingName;
      TextView tvBuildingName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuildingName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast needs the layout root to be a
      // LinearLayout, or it throws ClassCastException.
      return new InspectionarchivelayoutBinding((LinearLayout) rootView, chkInspectArchive,
          tvArchiveDate, tvBuildingAddress, tvBuildingId, tvBuildingName);
    }
    // id is the last value assigned before the break, so getResourceName yields the name of the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
