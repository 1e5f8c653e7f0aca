/*
 * Gives typed access to the views of the fragment_pumptest layout: a header row, a list, five text
 * views and a nested toolbar binding. Both inflate methods end in bind, and bind can also be
 * called on a view inflated elsewhere. bind finds each required child by ID and passes all of them
 * to the private constructor, so any object it returns holds every view. If a view is missing,
 * binding stops with a NullPointerException that names the missing resource.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPumptestBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the given view to RelativeLayout, so a
   * layout whose top view has another type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerPumpTests;

  @NonNull
  public final ListView listPumpTests;

  /**
   * Holds the binding that MyToolbarBinding.bind builds from the view with ID my_toolbar, not that
   * view itself.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvDischarge;

  @NonNull
  public final TextView tvGpm;

  @NonNull
  public final TextView tvNet;

  @NonNull
  public final TextView tvRpm;

  @NonNull
  public final TextView tvSuction;

  private FragmentPumptestBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerPumpTests, @NonNull ListView listPumpTests,
      @NonNull MyToolbarBinding myToolbar, @NonNull TextView tvDischarge, @NonNull TextView tvGpm,
      @NonNull TextView tvNet, @NonNull TextView tvRpm, @NonNull TextView tvSuction) {
    this.rootView = rootView;
    this.headerPumpTests = headerPumpTests;
    this.listPumpTests = listPumpTests;
    this.myToolbar = myToolbar;
    this.tvDischarge = tvDischarge;
    this.tvGpm = tvGpm;
    this.tvNet = tvNet;
    this.tvRpm = tvRpm;
    this.tvSuction = tvSuction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPumptestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPumptestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root instead of
    // the parent. Attaching is done separately below. Passing parent still lets the root take
    // layout parameters that suit that parent.
    View root = inflater.inflate(R.layout.fragment_pumptest, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPumptestBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id holds the lookup
    // that failed. The order of checks decides which ID is reported: if tvGpm and tvRpm were both
    // missing, tvGpm is checked first and is the one named.
    missingId: {
      id = R.id.headerPumpTests;
      LinearLayout headerPumpTests = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerPumpTests == null) {
        break missingId;
      }

      id = R.id.listPumpTests;
      ListView listPumpTests = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listPumpTests == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view has been found, so the nested bind is never given null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvDischarge;
      TextView tvDischarge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDischarge == null) {
        break missingId;
      }

      id = R.id.tvGpm;
      TextView tvGpm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGpm == null) {
        break missingId;
      }

      id = R.id.tvNet;
      TextView tvNet = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNet == null) {
        break missingId;
      }

      id = R.id.tvRpm;
      TextView tvRpm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRpm == null) {
        break missingId;
      }

      id = R.id.tvSuction;
      TextView tvSuction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuction == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new FragmentPumptestBinding((RelativeLayout) rootView, headerPumpTests, listPumpTests,
          binding_myToolbar, tvDischarge, tvGpm, tvNet, tvRpm, tvSuction);
    }
    // Turns the integer ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
