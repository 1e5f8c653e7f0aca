/*
 * Binds the inspection-archive layout under a RelativeLayout root. It holds a ListView, two
 * TextViews, a Spinner, two RadioButtons, a SegmentedRadioGroup, a LinearLayout and an included
 * toolbar. bind checks these nine ids in order, wraps the toolbar view in MyToolbarBinding, and
 * builds this object only when every lookup succeeds. Both inflate overloads create the layout and
 * end in bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;

import androidx.viewbinding.ViewBindings;

public final class ActivityInspectionArchiveBinding {
  private final RelativeLayout rootView;

  /**
   * Field names are the layout ids in camel case, as bind shows: button_asc becomes buttonAsc and
   * segment_sort_direction becomes segmentSortDirection.
   */
  public final RadioButton buttonAsc;

  public final RadioButton buttonDesc;

  public final LinearLayout linearLayout1;

  public final ListView listInspectionArchive;

  public final TextView listInspectionArchiveEmpty;

  /**
   * Nested binding built from the included toolbar view, not the view itself.
   */
  public final MyToolbarBinding myToolbar;

  public final SegmentedRadioGroup segmentSortDirection;

  public final Spinner spinnerSortArchiveList;

  public final TextView tvSortBy;

  private ActivityInspectionArchiveBinding(RelativeLayout rootView,
      RadioButton buttonAsc, RadioButton buttonDesc,
      LinearLayout linearLayout1, ListView listInspectionArchive,
      TextView listInspectionArchiveEmpty, MyToolbarBinding myToolbar,
      SegmentedRadioGroup segmentSortDirection, Spinner spinnerSortArchiveList,
      TextView tvSortBy) {
    this.rootView = rootView;
    this.buttonAsc = buttonAsc;
    this.buttonDesc = buttonDesc;
    this.linearLayout1 = linearLayout1;
    this.listInspectionArchive = listInspectionArchive;
    this.listInspectionArchiveEmpty = listInspectionArchiveEmpty;
    this.myToolbar = myToolbar;
    this.segmentSortDirection = segmentSortDirection;
    this.spinnerSortArchiveList = spinnerSortArchiveList;
    this.tvSortBy = tvSortBy;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityInspectionArchiveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityInspectionArchiveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent is passed for LayoutParams only. Attaching is a separate step so that bind gets the
    // layout root.
    View root = inflater.inflate(R.layout.activity_inspection_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInspectionArchiveBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. For example, if only tvSortBy is missing, all
      // eight earlier checks pass and the message names tvSortBy.
      id = R.id.button_asc;
      RadioButton buttonAsc = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonAsc == null) {
        break missingId;
      }

      id = R.id.button_desc;
      RadioButton buttonDesc = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDesc == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.listInspectionArchive;
      ListView listInspectionArchive = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listInspectionArchive == null) {
        break missingId;
      }

      id = R.id.listInspectionArchiveEmpty;
      TextView listInspectionArchiveEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listInspectionArchiveEmpty == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Fetched as a plain View, and only its presence is checked before MyToolbarBinding.bind
      // receives it.
      View my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding myToolbar = MyToolbarBinding.bind(my_toolbar);

      id = R.id.segment_sort_direction;
      // Cast to the app's own SegmentedRadioGroup class, so the layout must use that class at this
      // id or a ClassCastException follows.
      SegmentedRadioGroup segmentSortDirection = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentSortDirection == null) {
        break missingId;
      }

      id = R.id.spinnerSortArchiveList;
      Spinner spinnerSortArchiveList = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerSortArchiveList == null) {
        break missingId;
      }

      id = R.id.tvSortBy;
      TextView tvSortBy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSortBy == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityInspectionArchiveBinding((RelativeLayout) rootView, buttonAsc, buttonDesc,
          linearLayout1, listInspectionArchive, listInspectionArchiveEmpty, myToolbar,
          segmentSortDirection, spinnerSortArchiveList, tvSortBy);
    }
    // Turns the id of the first missing view into its package:id/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
