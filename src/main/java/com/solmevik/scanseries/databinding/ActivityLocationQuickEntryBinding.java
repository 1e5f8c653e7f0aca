/*
 * Gives typed access to the views of the activity_location_quick_entry layout. Either inflate
 * overload builds the view tree and passes it to bind. bind looks up each required child by id,
 * wraps the included toolbar in its own MyToolbarBinding, and builds the holder only when every
 * lookup succeeds. If an id is absent, bind stops there and reports that id's resource name in a
 * NullPointerException.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityLocationQuickEntryBinding {
  /**
   * The layout's outermost view, returned by getRoot; bind casts it to LinearLayout, so a
   * different root type fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final EditText editLocationSummary;

  public final LinearLayout linearLayout1;

  /**
   * A nested binding rather than a raw view, so the toolbar's children are reached through
   * myToolbar's own fields.
   */
  public final MyToolbarBinding myToolbar;

  public final ViewPager pager;

  public final PagerTabStrip pagerTitleStrip;

  public final TextView tvLocationLabel;

  private ActivityLocationQuickEntryBinding(LinearLayout rootView, EditText editLocationSummary,
      LinearLayout linearLayout1, MyToolbarBinding myToolbar, ViewPager pager,
      PagerTabStrip pagerTitleStrip, TextView tvLocationLabel) {
    this.rootView = rootView;
    this.editLocationSummary = editLocationSummary;
    this.linearLayout1 = linearLayout1;
    this.myToolbar = myToolbar;
    this.pager = pager;
    this.pagerTitleStrip = pagerTitleStrip;
    this.tvLocationLabel = tvLocationLabel;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLocationQuickEntryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLocationQuickEntryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned View the layout's own root, which is
    // then attached by hand; with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_location_quick_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLocationQuickEntryBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.editLocationSummary;
      EditText editLocationSummary = ViewBindings.findChildViewById(rootView, id);
      if (editLocationSummary == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // MyToolbarBinding.bind checks the toolbar's own required children, so a gap inside the
      // included toolbar also aborts this bind before the holder exists.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_title_strip;
      PagerTabStrip pagerTitleStrip = ViewBindings.findChildViewById(rootView, id);
      if (pagerTitleStrip == null) {
        break missingId;
      }

      id = R.id.tvLocationLabel;
      TextView tvLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      return new ActivityLocationQuickEntryBinding((LinearLayout) rootView, editLocationSummary,
          linearLayout1, binding_myToolbar, pager, pagerTitleStrip, tvLocationLabel);
    }
    // Reached only through a break, so id still holds the lookup that just returned null; for
    // example, a missing pager reports the pager id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
