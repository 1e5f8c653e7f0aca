/*
 * Binds the maintenance report layout. Under a RelativeLayout root it holds an action button, an
 * entry text field with its label, an expandable list with its empty-state text, the LinearLayout
 * llYear and the shared toolbar. Callers inflate through either overload or pass an existing root
 * to bind. bind checks seven children in order and builds the holder only when all are present.
 * The toolbar view is wrapped in its own MyToolbarBinding first, so the myToolbar field exposes
 * that nested binding rather than a view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMaintenanceReportBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final EditText editComboEntryText;

  /**
   * This list sits under the app's own R.id.list, not the platform android.R.id.list that the
   * list-helper binding uses.
   */
  @NonNull
  public final ExpandableListView list;

  @NonNull
  public final TextView listMaintenanceReportEmpty;

  @NonNull
  public final LinearLayout llYear;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvEntryLabel;

  private FragmentMaintenanceReportBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAction, @NonNull EditText editComboEntryText,
      @NonNull ExpandableListView list, @NonNull TextView listMaintenanceReportEmpty,
      @NonNull LinearLayout llYear, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.editComboEntryText = editComboEntryText;
    this.list = list;
    this.listMaintenanceReportEmpty = listMaintenanceReportEmpty;
    this.llYear = llYear;
    this.myToolbar = myToolbar;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout's own RelativeLayout,
   * which bind casts. Attaching afterwards with addView needs a non-null parent.
   */
  @NonNull
  public static FragmentMaintenanceReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_maintenance_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.editComboEntryText;
      EditText editComboEntryText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editComboEntryText == null) {
        break missingId;
      }

      id = R.id.list;
      ExpandableListView list = (ExpandableListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listMaintenanceReportEmpty;
      TextView listMaintenanceReportEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listMaintenanceReportEmpty == null) {
        break missingId;
      }

      id = R.id.llYear;
      LinearLayout llYear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llYear == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Only its presence is checked here. The nested bind then runs before tvEntryLabel is looked
      // up, so that lookup is skipped if the nested bind throws.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      return new FragmentMaintenanceReportBinding((RelativeLayout) rootView, btnAction,
          editComboEntryText, list, listMaintenanceReportEmpty, llYear, binding_myToolbar,
          tvEntryLabel);
    }
    // Example: with every view present except tvEntryLabel, id ends as R.id.tvEntryLabel and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
