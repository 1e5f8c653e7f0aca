/*
 * Binds the activity_panel_list layout: a list view, a header linear layout and an included
 * toolbar under a ConstraintLayout root. inflate builds the tree, and bind collects the three
 * children by id, wrapping the toolbar in MyToolbarBinding. The binding is built only when all
 * three are found; otherwise an exception reports the first missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPanelListBinding {
  /**
   * Typed as ConstraintLayout, so bind casts the root to that class. A root of another type makes
   * bind throw ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ListView listViewPanelList;

  public final LinearLayout llHeader;

  public final MyToolbarBinding myToolbar;

  private ActivityPanelListBinding(ConstraintLayout rootView,
      ListView listViewPanelList, LinearLayout llHeader,
      MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.listViewPanelList = listViewPanelList;
    this.llHeader = llHeader;
    this.myToolbar = myToolbar;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static ActivityPanelListBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent. attachToParent is false, so the parent.addView branch is never
    // reached with that null.
    return inflate(inflater, null, false);
  }

  public static ActivityPanelListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_panel_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPanelListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.listViewPanelList;
      // This list is searched first, so if it is absent the error names it even when other views
      // are missing too.
      ListView listViewPanelList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listViewPanelList == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityPanelListBinding((ConstraintLayout) rootView, listViewPanelList, llHeader,
          binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
