/*
 * Binds the fragment_scanseries_main layout, a RelativeLayout holding a list and a nested toolbar
 * binding. The inflate methods inflate the layout and then call bind, which looks up both children
 * by ID before building the object. A child that cannot be found makes bind throw a
 * NullPointerException naming its resource, so a returned binding never holds null views.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentScanseriesMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to RelativeLayout, so a root of any other type fails with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listApplications;

  /**
   * Holds the result of MyToolbarBinding.bind on the my_toolbar view, not the raw view.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private FragmentScanseriesMainBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentScanseriesMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanseriesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root;
    // parent only supplies layout parameters. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_scanseries_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanseriesMainBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The list is checked before the toolbar, so if both are missing the message names
    // listApplications.
    missingId: {
      id = R.id.listApplications;
      ListView listApplications = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listApplications == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Only reached with a found toolbar view, so the nested binding is never built from null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new FragmentScanseriesMainBinding((RelativeLayout) rootView, listApplications,
          binding_myToolbar);
    }
    // id still holds the lookup that broke out of the block, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
