/*
 * Binds the activity_buildinginfo layout to typed fields: its LinearLayout root, a FrameLayout
 * with id container, and the included toolbar as a MyToolbarBinding. inflate creates the tree and
 * defers to bind. bind finds both children under the root and throws a NullPointerException naming
 * the first one that is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityBuildinginfoBinding implements ViewBinding {

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  private final LinearLayout rootView;

  private ActivityBuildinginfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuildinginfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuildinginfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only. Leaving attachToRoot false makes the
    // inflater return the inflated root, which addView then attaches if asked. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_buildinginfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuildinginfoBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // This line is reached only when both the container and the toolbar were found. The cast
      // requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityBuildinginfoBinding((LinearLayout) rootView, container, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
