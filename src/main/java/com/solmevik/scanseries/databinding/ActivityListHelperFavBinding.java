/*
 * Binds the activity_list_helper_fav layout, which requires the same two views as the plain list
 * helper layout: a list view and a toolbar sub-layout under a RelativeLayout root. bind looks them
 * up in order and returns a binding only when both exist. Otherwise it throws with the missing
 * id's resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityListHelperFavBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listHelper;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityListHelperFavBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listHelper, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listHelper = listHelper;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListHelperFavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListHelperFavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters. Attaching is done by the explicit
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_list_helper_fav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListHelperFavBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block ends by return or by break. A break leaves id holding the first id that was not
    // found, either listHelper or my_toolbar.
    missingId: {
      id = R.id.listHelper;
      ListView listHelper = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listHelper == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Wrapping happens after the null check, so the nested bind always receives a found view.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The cast requires a RelativeLayout root. Another root type throws ClassCastException here.
      return new ActivityListHelperFavBinding((RelativeLayout) rootView, listHelper,
          binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
