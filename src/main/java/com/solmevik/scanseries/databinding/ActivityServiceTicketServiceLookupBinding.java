/*
 * Binds the service lookup layout: a RelativeLayout root holding an app bar, the shared toolbar
 * wrapped as MyToolbarBinding, an AppCompat SearchView and a FrameLayout. inflate loads the layout
 * and delegates to bind. bind finds these four by id in the order app bar, toolbar, search view,
 * content, and throws naming the first one missing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityServiceTicketServiceLookupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * The androidx.appcompat SearchView, not android.widget.SearchView; a layout that uses the
   * framework class under this id fails the cast in bind.
   */
  @NonNull
  public final SearchView serviceItemSearch;

  /**
   * No children of this FrameLayout are bound here, so anything placed inside it cannot be reached
   * through this binding's fields.
   */
  @NonNull
  public final FrameLayout servicelookupContent;

  private ActivityServiceTicketServiceLookupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull MyToolbarBinding myToolbar,
      @NonNull SearchView serviceItemSearch, @NonNull FrameLayout servicelookupContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.myToolbar = myToolbar;
    this.serviceItemSearch = serviceItemSearch;
    this.servicelookupContent = servicelookupContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceTicketServiceLookupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketServiceLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the RelativeLayout root needed by bind,
    // even when a parent is given.
    View root = inflater.inflate(R.layout.activity_service_ticket_service_lookup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketServiceLookupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Order matters for the message: if appbar and serviceItemSearch were both missing, only
    // appbar would be reported.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The null check above guarantees MyToolbarBinding.bind is never handed null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.serviceItemSearch;
      SearchView serviceItemSearch = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemSearch == null) {
        break missingId;
      }

      id = R.id.servicelookupContent;
      FrameLayout servicelookupContent = ViewBindings.findChildViewById(rootView, id);
      if (servicelookupContent == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type throws ClassCastException
      // after all four lookups have passed.
      return new ActivityServiceTicketServiceLookupBinding((RelativeLayout) rootView, appbar,
          binding_myToolbar, serviceItemSearch, servicelookupContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
