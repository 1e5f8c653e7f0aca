/*
 * Connects the activity_scan_history_list layout, a ConstraintLayout root with two included bars
 * and a MultiLevelRecyclerView, to typed fields. bind resolves each by ID and converts the scan
 * bar and toolbar views into their own binding objects. Only then does it construct the instance;
 * any missing view ends in an exception naming its ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.scanhistory.multilevel.MultiLevelRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class ActivityScanHistoryListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A binding, not a view: MyScanbarBinding.bind builds it from the view with ID my_scanbar.
   */
  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * Found under the ID rv_list; the layout spells it differently from this field name.
   */
  @NonNull
  public final MultiLevelRecyclerView rvList;

  private ActivityScanHistoryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyScanbarBinding myScanbar, @NonNull MyToolbarBinding myToolbar,
      @NonNull MultiLevelRecyclerView rvList) {
    this.rootView = rootView;
    this.myScanbar = myScanbar;
    this.myToolbar = myToolbar;
    this.rvList = rvList;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityScanHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the layout root. When attachToParent is true, the root
    // is added by hand and parent must not be null.
    View root = inflater.inflate(R.layout.activity_scan_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanHistoryListBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its ID set for the error message.
    int id;
    missingId: {
      id = R.id.my_scanbar;
      View myScanbar = ViewBindings.findChildViewById(rootView, id);
      if (myScanbar == null) {
        break missingId;
      }
      // The scan bar binding is built before the toolbar is looked up, so this work happens even
      // if a later lookup fails.
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(myScanbar);

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.rv_list;
      // Throws a ClassCastException if the view under rv_list is not a MultiLevelRecyclerView.
      MultiLevelRecyclerView rvList = (MultiLevelRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ActivityScanHistoryListBinding((ConstraintLayout) rootView, binding_myScanbar,
          binding_myToolbar, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
