/*
 * Binds the backup restore layout: a RelativeLayout root holding a ListView, a LinearLayout and
 * three TextViews. The inflate overloads feed into bind, which resolves the five children in field
 * order and constructs the binding only when each is found. A caller therefore gets either a
 * binding whose fields are all set or an exception naming the first absent id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentBackuprestoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listBackupRestoreBuildings;

  @NonNull
  public final LinearLayout llBackupButtons;

  @NonNull
  public final TextView tvApplication;

  @NonNull
  public final TextView tvBackupDateTime;

  @NonNull
  public final TextView tvBackupType;

  private FragmentBackuprestoreBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listBackupRestoreBuildings, @NonNull LinearLayout llBackupButtons,
      @NonNull TextView tvApplication, @NonNull TextView tvBackupDateTime,
      @NonNull TextView tvBackupType) {
    this.rootView = rootView;
    this.listBackupRestoreBuildings = listBackupRestoreBuildings;
    this.llBackupButtons = llBackupButtons;
    this.tvApplication = tvApplication;
    this.tvBackupDateTime = tvBackupDateTime;
    this.tvBackupType = tvBackupType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackuprestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackuprestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot false lets the inflater pick layout parameters
    // from parent. The manual addView keeps attachment under this method's control and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_backuprestore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackuprestoreBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.listBackupRestoreBuildings;
      ListView listBackupRestoreBuildings = ViewBindings.findChildViewById(rootView, id);
      if (listBackupRestoreBuildings == null) {
        break missingId;
      }

      id = R.id.llBackupButtons;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
      // view of another type under llBackupButtons throws ClassCastException rather than reaching
      // the missing-id path.
      LinearLayout llBackupButtons = ViewBindings.findChildViewById(rootView, id);
      if (llBackupButtons == null) {
        break missingId;
      }

      id = R.id.tvApplication;
      TextView tvApplication = ViewBindings.findChildViewById(rootView, id);
      if (tvApplication == null) {
        break missingId;
      }

      id = R.id.tvBackupDateTime;
      TextView tvBackupDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupDateTime == null) {
        break missingId;
      }

      id = R.id.tvBackupType;
      TextView tvBackupType = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupType == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, so the constructor never receives a
      // null child.
      return new FragmentBackuprestoreBinding((RelativeLayout) rootView,
          listBackupRestoreBuildings, llBackupButtons, tvApplication, tvBackupDateTime,
          tvBackupType);
    }
    // Example: if tvApplication is absent, id was last set to R.id.tvApplication and the two later
    // lookups never ran, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
