/*
 * Binds a RelativeLayout layout holding one ListView with the id listBackups. It matches
 * FragmentBackupBinding field for field but inflates a different layout resource. Every instance
 * is built in bind, which refuses a tree without that list.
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

public final class FragmentBackupBrformsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by R.id.listBackups, the same id that FragmentBackupBinding uses.
   */
  @NonNull
  public final ListView listBackups;

  private FragmentBackupBrformsBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listBackups) {
    this.rootView = rootView;
    this.listBackups = listBackups;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupBrformsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupBrformsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. The addView below does it when asked and needs a
    // non-null parent to do so.
    View root = inflater.inflate(R.layout.fragment_backup_brforms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupBrformsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.listBackups;
      ListView listBackups = ViewBindings.findChildViewById(rootView, id);
      if (listBackups == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after the lookup, so a tree that has the list but a
      // different root type fails with ClassCastException here.
      return new FragmentBackupBrformsBinding((RelativeLayout) rootView, listBackups);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
