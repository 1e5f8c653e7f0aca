/*
 * Gives typed access to the connector screen, a CoordinatorLayout root that holds the toolbar, a
 * ViewPager and its tab strip. bind treats the root itself as coordinatorConnector. It then checks
 * the toolbar, the pager and the strip in that order, throwing with the first absent ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityConnectorBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Refers to the same CoordinatorLayout as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorConnector;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PagerTabStrip pagerTitleStrip;

  private ActivityConnectorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorConnector, @NonNull MyToolbarBinding myToolbar,
      @NonNull ViewPager pager, @NonNull PagerTabStrip pagerTitleStrip) {
    this.rootView = rootView;
    this.coordinatorConnector = coordinatorConnector;
    this.myToolbar = myToolbar;
    this.pager = pager;
    this.pagerTitleStrip = pagerTitleStrip;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, if requested, is done next through
    // addView.
    View root = inflater.inflate(R.layout.activity_connector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectorBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The root doubles as coordinatorConnector and is cast before any lookup, so a root of
      // another type fails with ClassCastException even if children are also missing.
      CoordinatorLayout coordinatorConnector = (CoordinatorLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_title_strip;
      PagerTabStrip pagerTitleStrip = (PagerTabStrip) ViewBindings.findChildViewById(rootView, id);
      if (pagerTitleStrip == null) {
        break missingId;
      }

      // Casting rootView again here yields the same object already held as coordinatorConnector.
      return new ActivityConnectorBinding((CoordinatorLayout) rootView, coordinatorConnector,
          binding_myToolbar, pager, pagerTitleStrip);
    }
    // If the pager is absent, the strip is never searched and the message names the pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
