/*
 * Binds the backup screen layout, a RelativeLayout with one list of backups, and exposes that list
 * as a final field. Inflation goes through bind, so a layout that lacks the list throws instead of
 * producing a half-filled binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentBackupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listBackups;

  /**
   * Private, so instances come only from bind, which passes listBackups only after checking that
   * it is non-null.
   */
  private FragmentBackupBinding(@NonNull RelativeLayout rootView, @NonNull ListView listBackups) {
    this.rootView = rootView;
    this.listBackups = listBackups;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point parent is consulted only for layout parameters. attachToParent true also
    // requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.listBackups;
      ListView listBackups = ViewBindings.findChildViewById(rootView, id);
      if (listBackups == null) {
        break missingId;
      }

      return new FragmentBackupBinding((RelativeLayout) rootView, listBackups);
    }
    // The block has a single lookup, so this path always names listBackups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
