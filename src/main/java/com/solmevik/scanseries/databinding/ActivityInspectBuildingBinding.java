/*
 * Binds the building-inspection layout, a RelativeLayout holding a TabHost with three LinearLayout
 * pages. bind requires the app ids tab1 to tab3 and then the platform ids for the host, its tab
 * strip and its content frame, checked in that order. The resulting object exposes all six. Both
 * inflate overloads end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityInspectBuildingBinding {
  private final RelativeLayout rootView;

  public final LinearLayout tab1;

  public final LinearLayout tab2;

  public final LinearLayout tab3;

  /**
   * Found by android.R.id.tabcontent, the platform id under which TabHost looks for its content
   * frame, rather than by an app id.
   */
  public final FrameLayout tabcontent;

  public final TabHost tabhost;

  public final TabWidget tabs;

  private ActivityInspectBuildingBinding(RelativeLayout rootView,
      LinearLayout tab1, LinearLayout tab2, LinearLayout tab3,
      FrameLayout tabcontent, TabHost tabhost, TabWidget tabs) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityInspectBuildingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityInspectBuildingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. Any attach happens afterwards and only works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_inspect_building, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInspectBuildingBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.tab1;
      LinearLayout tab1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout tab2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      LinearLayout tab3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tab3 == null) {
        break missingId;
      }

      // From here on the ids come from android.R, so a layout that gives these views app ids
      // instead fails these lookups.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = (TabHost) ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = (TabWidget) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. A root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ActivityInspectBuildingBinding((RelativeLayout) rootView, tab1, tab2, tab3,
          tabcontent, tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
