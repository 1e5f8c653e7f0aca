/*
 * Wraps the activity_britem_fragment layout, whose top view is a LinearLayout holding a ViewPager.
 * inflate builds the tree and passes its root to bind, which checks that the pager exists beneath
 * the root and returns an object holding both views.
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
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;

public final class ActivityBritemFragmentBinding implements ViewBinding {

  @NonNull
  public final LinearLayout llBRItemFragment;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  private final LinearLayout rootView;

  private ActivityBritemFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBRItemFragment, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.llBRItemFragment = llBRItemFragment;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBritemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBritemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_britem_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBritemFragmentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      // llBRItemFragment is not looked up, because it is the root itself, so this field and
      // getRoot return the same object. The cast runs before the pager lookup, so a root of
      // another type fails with ClassCastException first.
      LinearLayout llBRItemFragment = (LinearLayout) rootView;

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityBritemFragmentBinding((LinearLayout) rootView, llBRItemFragment,
          viewPager);
    }
    // Only the view_pager lookup can break out of the block, so id here is always R.id.view_pager
    // and the message ends in its full name, of the form package:id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
