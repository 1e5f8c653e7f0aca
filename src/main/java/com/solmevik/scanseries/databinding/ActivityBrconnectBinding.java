/*
 * Binds the activity_brconnect layout, whose root is a ViewPager that is also exposed as pager.
 * bind only checks the root for null and does no lookups. Both inflate overloads end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.scanseries.R;

public final class ActivityBrconnectBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager pager;

  private ActivityBrconnectBinding(@NonNull ViewPager rootView, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_brconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrconnectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // One object fills both fields, so getRoot() and pager are the same ViewPager. A root of
    // another type fails with a ClassCastException.
    return new ActivityBrconnectBinding((ViewPager) rootView, (ViewPager) rootView);
  }
}
