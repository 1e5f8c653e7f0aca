/*
 * Binds a layout in which the toolbar is the only required view. inflate creates the LinearLayout
 * root, and bind wraps the toolbar as a nested MyToolbarBinding and returns it, or throws if the
 * toolbar id is absent. Any other views in the layout get no fields here and must be reached
 * through getRoot().
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityServiceTicketSignaturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityServiceTicketSignaturesBinding(@NonNull LinearLayout rootView,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceTicketSignaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketSignaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the LinearLayout root rather than parent, which
    // bind casts; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_service_ticket_signatures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketSignaturesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The only lookup, so when bind throws, the message always names my_toolbar.
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // A root that is not a LinearLayout fails this cast with ClassCastException after the
      // toolbar has already been found.
      return new ActivityServiceTicketSignaturesBinding((LinearLayout) rootView, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
