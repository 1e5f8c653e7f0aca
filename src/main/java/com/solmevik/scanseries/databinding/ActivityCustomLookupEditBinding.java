/*
 * Gives typed access to the lookup-editing screen: the toolbar and a RecyclerView under a
 * RelativeLayout root. bind checks the toolbar first and then the list. It returns an instance
 * only when both exist; otherwise it throws naming the first absent ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCustomLookupEditBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * Bound as the bare RecyclerView; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerview;

  private ActivityCustomLookupEditBinding(@NonNull RelativeLayout rootView,
      @NonNull MyToolbarBinding myToolbar, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.recyclerview = recyclerview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomLookupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomLookupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes layout params only; adding happens through addView when
    // requested.
    View root = inflater.inflate(R.layout.activity_custom_lookup_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomLookupEditBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.recyclerview;
      // Not reached when the toolbar is missing, since the break leaves the labeled block first.
      RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new ActivityCustomLookupEditBinding((RelativeLayout) rootView, binding_myToolbar,
          recyclerview);
    }
    // Example: a layout that lacks the list yields a message ending in id/recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
