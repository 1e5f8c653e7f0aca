/*
 * Binds a paged screen: a LinearLayout root holding a ViewPager, a PagerTabStrip and an included
 * toolbar, the last of which is wrapped in its own nested binding. inflate builds the tree and
 * hands it to bind. bind looks up container, then my_toolbar, then pager_title_strip, and throws
 * with the first missing view's id. A returned binding therefore has all three set, and the
 * private constructor only stores them.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;

public final class ActivityServiceTicketBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Although it is named container, this field is a ViewPager found by R.id.container, not the
   * root.
   */
  @NonNull
  public final ViewPager container;

  /**
   * This field holds a nested binding rather than a view; the views inside the toolbar are reached
   * through its own fields.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * The tab strip is bound as a separate field, although its id is looked up under the same root
   * as the pager.
   */
  @NonNull
  public final PagerTabStrip pagerTitleStrip;

  private ActivityServiceTicketBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager container, @NonNull MyToolbarBinding myToolbar,
      @NonNull PagerTabStrip pagerTitleStrip) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbar = myToolbar;
    this.pagerTitleStrip = pagerTitleStrip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching is done by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_service_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.container;
      ViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar is wrapped before the tab strip is looked up, so any failure inside
      // MyToolbarBinding.bind occurs ahead of a missing pager_title_strip.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.pager_title_strip;
      PagerTabStrip pagerTitleStrip = ViewBindings.findChildViewById(rootView, id);
      if (pagerTitleStrip == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException once all three
      // lookups have passed.
      return new ActivityServiceTicketBinding((LinearLayout) rootView, container,
          binding_myToolbar, pagerTitleStrip);
    }
    // The message then names the id, e.g. "com.solmevik.scanseries:id/pager_title_strip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
