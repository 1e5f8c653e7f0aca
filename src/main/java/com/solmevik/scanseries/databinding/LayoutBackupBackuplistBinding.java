/*
 * Holds a linear layout with an icon and two text views in typed fields for
 * R.layout.layout_backup_backuplist. The inflate methods build the layout and pass it to bind.
 * bind finds the icon, then textApplication, then textLastUpdated, and creates the binding only
 * when all three exist.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutBackupBackuplistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other fields, this is an ImageView, so bind casts its lookup result to that type.
   */
  @NonNull
  public final ImageView iconBackupType;

  @NonNull
  public final TextView textApplication;

  @NonNull
  public final TextView textLastUpdated;

  private LayoutBackupBackuplistBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconBackupType, @NonNull TextView textApplication,
      @NonNull TextView textLastUpdated) {
    this.rootView = rootView;
    this.iconBackupType = iconBackupType;
    this.textApplication = textApplication;
    this.textLastUpdated = textLastUpdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackupBackuplistBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackupBackuplistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated layout, not parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_backup_backuplist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackupBackuplistBinding bind(@NonNull View rootView) {
    int id;
    // Any miss breaks out with id left on that view. With textApplication missing, textLastUpdated
    // is not searched and the message names textApplication.
    missingId: {
      id = R.id.iconBackupType;
      ImageView iconBackupType = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconBackupType == null) {
        break missingId;
      }

      id = R.id.textApplication;
      TextView textApplication = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textApplication == null) {
        break missingId;
      }

      id = R.id.textLastUpdated;
      TextView textLastUpdated = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLastUpdated == null) {
        break missingId;
      }

      return new LayoutBackupBackuplistBinding((LinearLayout) rootView, iconBackupType,
          textApplication, textLastUpdated);
    }
    // getResourceName converts the numeric ID into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
