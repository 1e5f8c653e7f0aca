/*
 * Binds the work summary screen: a RelativeLayout root with a background ImageView, an
 * ExpandableListView and an included toolbar. The inflate overloads build the tree and pass its
 * root to bind. bind resolves the image and the list, then wraps the toolbar view in a nested
 * MyToolbarBinding. It returns a binding only when all three views were found.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentWorkSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageListBackground;

  @NonNull
  public final ExpandableListView list;

  /**
   * A nested binding for the included toolbar rather than the toolbar view itself.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private FragmentWorkSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageListBackground, @NonNull ExpandableListView list,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.imageListBackground = imageListBackground;
    this.list = list;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. When attachToParent is true, the root is added below and parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_work_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imageListBackground;
      ImageView imageListBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageListBackground == null) {
        break missingId;
      }

      id = R.id.list;
      ExpandableListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // The toolbar is taken as a plain View. MyToolbarBinding.bind, below, gives typed access to
      // its contents and is called only after this lookup succeeds.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new FragmentWorkSummaryBinding((RelativeLayout) rootView, imageListBackground, list,
          binding_myToolbar);
    }
    // Example: if imageListBackground is present but list is not, id is R.id.list and the toolbar
    // lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
