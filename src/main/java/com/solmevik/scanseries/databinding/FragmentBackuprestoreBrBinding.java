/*
 * Binds a restore layout whose views are those of FragmentBackuprestoreBinding plus a Button and a
 * TextView named tvError, all inside a RelativeLayout root. Callers get an instance through
 * inflate or bind, and inflate always ends in bind. bind resolves seven children in field order
 * and builds the binding only if each one is present. Otherwise it reports the first missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentBackuprestoreBrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * First of the seven children resolved in bind. Its id is checked before the list, so a layout
   * missing both reports buttonRestore.
   */
  @NonNull
  public final Button buttonRestore;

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

  @NonNull
  public final TextView tvError;

  /**
   * Private, so only bind can supply the seven views, after checking every lookup.
   */
  private FragmentBackuprestoreBrBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonRestore, @NonNull ListView listBackupRestoreBuildings,
      @NonNull LinearLayout llBackupButtons, @NonNull TextView tvApplication,
      @NonNull TextView tvBackupDateTime, @NonNull TextView tvBackupType,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.buttonRestore = buttonRestore;
    this.listBackupRestoreBuildings = listBackupRestoreBuildings;
    this.llBackupButtons = llBackupButtons;
    this.tvApplication = tvApplication;
    this.tvBackupDateTime = tvBackupDateTime;
    this.tvBackupType = tvBackupType;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackuprestoreBrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackuprestoreBrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only. Attaching waits for the explicit addView, which
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_backuprestore_br, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackuprestoreBrBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.buttonRestore;
      Button buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.listBackupRestoreBuildings;
      ListView listBackupRestoreBuildings = ViewBindings.findChildViewById(rootView, id);
      if (listBackupRestoreBuildings == null) {
        break missingId;
      }

      id = R.id.llBackupButtons;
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

      id = R.id.tvError;
      // This is the last lookup. If it fails, all six earlier views were found, and the message
      // names tvError.
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new FragmentBackuprestoreBrBinding((RelativeLayout) rootView, buttonRestore,
          listBackupRestoreBuildings, llBackupButtons, tvApplication, tvBackupDateTime, tvBackupType,
          tvError);
    }
    // getResourceName turns the integer id into its resource name. The message therefore shows a
    // readable package, type and entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
