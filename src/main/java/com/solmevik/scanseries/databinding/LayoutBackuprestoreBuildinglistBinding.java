/*
 * Maps a linear layout with three text views (address, ID and name) to typed fields for
 * R.layout.layout_backuprestore_buildinglist. Both inflate methods end in bind, which searches the
 * three views in that order and builds the binding only when each is found. Otherwise it throws,
 * naming the first missing one.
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

public final class LayoutBackuprestoreBuildinglistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBackupRestoreBuildingAddress;

  @NonNull
  public final TextView tvBackupRestoreBuildingID;

  @NonNull
  public final TextView tvBackupRestoreBuildingName;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private LayoutBackuprestoreBuildinglistBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvBackupRestoreBuildingAddress,
      @NonNull TextView tvBackupRestoreBuildingID,
      @NonNull TextView tvBackupRestoreBuildingName) {
    this.rootView = rootView;
    this.tvBackupRestoreBuildingAddress = tvBackupRestoreBuildingAddress;
    this.tvBackupRestoreBuildingID = tvBackupRestoreBuildingID;
    this.tvBackupRestoreBuildingName = tvBackupRestoreBuildingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackuprestoreBuildinglistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and the caller must add getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackuprestoreBuildinglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated layout, not parent, is returned because attachToRoot is false. The layout is
    // then attached only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_backuprestore_buildinglist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackuprestoreBuildinglistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvBackupRestoreBuildingAddress;
      TextView tvBackupRestoreBuildingAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBackupRestoreBuildingAddress == null) {
        break missingId;
      }

      // Reached only when the address view was found; id is overwritten here so a failure below
      // names this view instead.
      id = R.id.tvBackupRestoreBuildingID;
      TextView tvBackupRestoreBuildingID = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBackupRestoreBuildingID == null) {
        break missingId;
      }

      id = R.id.tvBackupRestoreBuildingName;
      TextView tvBackupRestoreBuildingName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBackupRestoreBuildingName == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all three lookups, so a wrong root type is reported only
      // when every view exists.
      return new LayoutBackuprestoreBuildinglistBinding((LinearLayout) rootView,
          tvBackupRestoreBuildingAddress, tvBackupRestoreBuildingID, tvBackupRestoreBuildingName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
