/*
 * Gives typed access to the activity_multi_combo layout: a frame container and an included
 * toolbar, whose view is wrapped in its own MyToolbarBinding. inflate builds the tree and passes
 * it to bind. bind checks the children in a fixed order and either returns a filled binding or
 * throws, naming the first id it could not find.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMultiComboBinding {
  private final LinearLayout rootView;

  public final FrameLayout container;

  public final MyToolbarBinding myToolbar;

  private ActivityMultiComboBinding(LinearLayout rootView,
      FrameLayout container, MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static ActivityMultiComboBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMultiComboBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_multi_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets any failed lookup jump to the shared error path. id is set before each
   * search, so it still names the missing view there.
   */
  public static ActivityMultiComboBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar is fetched as a plain View, so it is handed to MyToolbarBinding.bind and the
      // nested binding is kept.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new ActivityMultiComboBinding((LinearLayout) rootView, container, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
