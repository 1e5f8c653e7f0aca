/*
 * Wraps the fragment_calculateflow layout in one object: a RelativeLayout root holding two
 * LinearLayout headers, a list of flow entries, six labels and an included toolbar. Both inflate
 * methods pass their root to bind, which checks the ids in a fixed order and throws
 * NullPointerException naming the first one it cannot find. The toolbar is not stored as a plain
 * view. Its root is handed to MyToolbarBinding.bind, and the nested binding that results is kept,
 * so the toolbar's own children are reached through myToolbar.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentCalculateflowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerCalculateFlow;

  @NonNull
  public final LinearLayout headerCalculateFlowTotals;

  @NonNull
  public final ListView listFlowEntries;

  /**
   * This holds a nested binding rather than a view; the layout id it comes from is my_toolbar.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabel4;

  @NonNull
  public final TextView tvLabelTotal;

  @NonNull
  public final TextView tvLabelTotalValue;

  private FragmentCalculateflowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerCalculateFlow, @NonNull LinearLayout headerCalculateFlowTotals,
      @NonNull ListView listFlowEntries, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull TextView tvLabel4, @NonNull TextView tvLabelTotal,
      @NonNull TextView tvLabelTotalValue) {
    this.rootView = rootView;
    this.headerCalculateFlow = headerCalculateFlow;
    this.headerCalculateFlowTotals = headerCalculateFlowTotals;
    this.listFlowEntries = listFlowEntries;
    this.myToolbar = myToolbar;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabel4 = tvLabel4;
    this.tvLabelTotal = tvLabelTotal;
    this.tvLabelTotalValue = tvLabelTotalValue;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalculateflowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root's layout_ attributes are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalculateflowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach; addView does the attaching and throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_calculateflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalculateflowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.headerCalculateFlow;
      LinearLayout headerCalculateFlow =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerCalculateFlow == null) {
        break missingId;
      }

      id = R.id.headerCalculateFlowTotals;
      LinearLayout headerCalculateFlowTotals =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerCalculateFlowTotals == null) {
        break missingId;
      }

      id = R.id.listFlowEntries;
      ListView listFlowEntries = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listFlowEntries == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // The result is left as a plain View because only its subtree is needed, and it is handed on
      // to the nested binding.
      View my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind escapes before the label checks below, so a fault
      // inside the toolbar is reported ahead of a missing tvLabel1.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // The four numbered labels are checked in order 1 to 4, so when several are missing the
      // lowest-numbered one is reported.
      id = R.id.tvLabel1;
      TextView tvLabel1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvLabel3;
      TextView tvLabel3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.tvLabel4;
      TextView tvLabel4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel4 == null) {
        break missingId;
      }

      id = R.id.tvLabelTotal;
      TextView tvLabelTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTotal == null) {
        break missingId;
      }

      id = R.id.tvLabelTotalValue;
      TextView tvLabelTotalValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTotalValue == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException after
      // every child has been found.
      return new FragmentCalculateflowBinding((RelativeLayout) rootView, headerCalculateFlow,
          headerCalculateFlowTotals, listFlowEntries, binding_myToolbar, tvLabel1, tvLabel2,
          tvLabel3, tvLabel4, tvLabelTotal, tvLabelTotalValue);
    }
    // id holds the lookup that failed, for example a name of the form package:id/my_toolbar when
    // the included toolbar view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
