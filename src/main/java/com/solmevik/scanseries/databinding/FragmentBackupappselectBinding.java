/*
 * Binds the application selection layout: a RelativeLayout root with a ListView and a toolbar
 * view. bind finds the list first, then the view under my_toolbar. It hands that view to
 * MyToolbarBinding.bind and stores the result in the myToolbar field.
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

public final class FragmentBackupappselectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listApplications;

  /**
   * A nested binding rather than a view, built from the view found under my_toolbar.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private FragmentBackupappselectBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listApplications, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listApplications = listApplications;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupappselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupappselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_backupappselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupappselectBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.listApplications;
      ListView listApplications = ViewBindings.findChildViewById(rootView, id);
      if (listApplications == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Typed as a plain View because only its presence is checked here. The typed work is left to
      // MyToolbarBinding.bind.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Runs only after both lookups succeed. Any exception it throws is not caught here, so it
      // leaves this method without reaching the missing-id path below.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new FragmentBackupappselectBinding((RelativeLayout) rootView, listApplications,
          binding_myToolbar);
    }
    // Names listApplications or my_toolbar, whichever lookup came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
