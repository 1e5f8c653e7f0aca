/*
 * Binds a layout whose CoordinatorLayout root contains an appcompat Toolbar. inflate builds the
 * tree and passes it to bind. bind finds the toolbar or throws naming its id, then casts the root
 * and stores both references through the private constructor.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivitySelectBtscannerBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the androidx appcompat Toolbar found by R.id.toolbar, which is a different id from the
   * my_toolbar include used by other bindings.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectBtscannerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectBtscannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectBtscannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachToParent set to true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_select_btscanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectBtscannerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.toolbar;
      // The toolbar is the only required lookup here, so it is the only id a missing-view error
      // from this class can name.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException after the
      // toolbar has been found.
      return new ActivitySelectBtscannerBinding((CoordinatorLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
