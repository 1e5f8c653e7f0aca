/*
 * Binds the activity_list_helper layout: a list view and a toolbar sub-layout found below a
 * RelativeLayout root. Both inflate overloads inflate without attaching and then call bind. bind
 * checks each required id in turn and throws naming the first one absent, so a returned binding
 * never holds a null looked-up view.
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

public final class ActivityListHelperBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listHelper;

  /**
   * Holds a binding for the toolbar sub-layout rather than the raw view found under my_toolbar.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityListHelperBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityListHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true the root is added through
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_list_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListHelperBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so that, after a break, it names the missing view. listHelper
    // is checked before my_toolbar, so if both are absent only listHelper is reported.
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
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // The root is cast to RelativeLayout, so a layout whose root has another type fails here
      // with ClassCastException.
      return new ActivityListHelperBinding((RelativeLayout) rootView, listHelper,
          binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
