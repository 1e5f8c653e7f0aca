/*
 * Binds activity_map_search, exposing only the included toolbar besides its RelativeLayout root.
 * bind looks up my_toolbar and throws a NullPointerException naming that resource when it is
 * absent. Otherwise it wraps the toolbar in MyToolbarBinding before building the holder.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMapSearchBinding {
  private final RelativeLayout rootView;

  public final MyToolbarBinding myToolbar;

  private ActivityMapSearchBinding(RelativeLayout rootView, MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMapSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMapSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps root as the layout's top view; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_map_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMapSearchBinding bind(View rootView) {

        int id;

        // my_toolbar
        id=R.id.my_toolbar;
        MyToolbarBinding myToolbar;

        View my_toolbar = ViewBindings.findChildViewById(rootView, id);
        if (my_toolbar == null) {
            // Uses the same message form as the other layout bindings, with the resource name
            // resolved from the id just searched.
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(rootView.getResources().getResourceName(id))
            );
        }else {
          // MyToolbarBinding.bind validates the toolbar's own children, so a missing view inside
          // the toolbar surfaces here as well.
          myToolbar = MyToolbarBinding.bind(my_toolbar);
        }


            // The cast requires the layout root to be a RelativeLayout.
            return new ActivityMapSearchBinding(
                   (RelativeLayout) rootView
                   , myToolbar
                   );
  }
}
