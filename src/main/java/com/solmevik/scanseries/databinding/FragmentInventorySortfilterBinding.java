/*
 * Holds typed references to the views of the inventory sort and filter layout, built from a
 * LinearLayout root. Both inflate overloads end in bind, and a caller may also pass an already
 * inflated root to bind directly. bind looks up fifteen required children in a fixed order and
 * wraps the toolbar view in its own MyToolbarBinding. Only then does it build the instance through
 * the private constructor, so every public field is set and non-null once an object exists. The
 * first absent view ends binding with an exception naming that view's resource.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and assigned once in the private constructor, whose only caller is bind, so
 * no instance can exist with only part of its views.
 */
public final class FragmentInventorySortfilterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton buttonAllInventory;

  @NonNull
  public final RadioButton buttonDevicelistSortAscInventory;

  @NonNull
  public final RadioButton buttonDevicelistSortDescInventory;

  @NonNull
  public final RadioButton buttonFailedInventory;

  @NonNull
  public final RadioButton buttonPassedInventory;

  @NonNull
  public final RadioButton buttonUntestedInventory;

  @NonNull
  public final SwitchCompat checkBoxSpecialCaseInventory;

  @NonNull
  public final SwitchCompat checkBoxSystemSortInventory;

  /**
   * This field is a nested binding built from the view with id my_toolbar, not a view, so the
   * toolbar's own members are defined by MyToolbarBinding.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final SegmentedRadioGroup segmentSortDirectionInventory;

  @NonNull
  public final SegmentedRadioGroup segmentSortItemInventory;

  @NonNull
  public final Spinner spinnerSortDeviceListInventory;

  @NonNull
  public final TextView tvDeviceListFilter;

  @NonNull
  public final TextView tvDirectionInventory;

  @NonNull
  public final TextView tvSortInventory;

  private FragmentInventorySortfilterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton buttonAllInventory, @NonNull RadioButton buttonDevicelistSortAscInventory,
      @NonNull RadioButton buttonDevicelistSortDescInventory,
      @NonNull RadioButton buttonFailedInventory, @NonNull RadioButton buttonPassedInventory,
      @NonNull RadioButton buttonUntestedInventory,
      @NonNull SwitchCompat checkBoxSpecialCaseInventory,
      @NonNull SwitchCompat checkBoxSystemSortInventory, @NonNull MyToolbarBinding myToolbar,
      @NonNull SegmentedRadioGroup segmentSortDirectionInventory,
      @NonNull SegmentedRadioGroup segmentSortItemInventory,
      @NonNull Spinner spinnerSortDeviceListInventory, @NonNull TextView tvDeviceListFilter,
      @NonNull TextView tvDirectionInventory, @NonNull TextView tvSortInventory) {
    this.rootView = rootView;
    this.buttonAllInventory = buttonAllInventory;
    this.buttonDevicelistSortAscInventory = buttonDevicelistSortAscInventory;
    this.buttonDevicelistSortDescInventory = buttonDevicelistSortDescInventory;
    this.buttonFailedInventory = buttonFailedInventory;
    this.buttonPassedInventory = buttonPassedInventory;
    this.buttonUntestedInventory = buttonUntestedInventory;
    this.checkBoxSpecialCaseInventory = checkBoxSpecialCaseInventory;
    this.checkBoxSystemSortInventory = checkBoxSystemSortInventory;
    this.myToolbar = myToolbar;
    this.segmentSortDirectionInventory = segmentSortDirectionInventory;
    this.segmentSortItemInventory = segmentSortItemInventory;
    this.spinnerSortDeviceListInventory = spinnerSortDeviceListInventory;
    this.tvDeviceListFilter = tvDeviceListFilter;
    this.tvDirectionInventory = tvDirectionInventory;
    this.tvSortInventory = tvSortInventory;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container, and the
   * result is left detached.
   */
  @NonNull
  public static FragmentInventorySortfilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static FragmentInventorySortfilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the layout's own root rather than
    // parent, which is what bind must receive. Passing parent still lets the inflater build layout
    // parameters for it.
    View root = inflater.inflate(R.layout.fragment_inventory_sortfilter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first failure, so when several views are absent only the earliest in this
   * sequence is named. A view found under the right id but of another class throws
   * ClassCastException at its cast instead.
   */
  @NonNull
  public static FragmentInventorySortfilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_all_inventory;
      RadioButton buttonAllInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonAllInventory == null) {
        break missingId;
      }

      id = R.id.button_devicelist_sort_asc_inventory;
      RadioButton buttonDevicelistSortAscInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDevicelistSortAscInventory == null) {
        break missingId;
      }

      id = R.id.button_devicelist_sort_desc_inventory;
      RadioButton buttonDevicelistSortDescInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDevicelistSortDescInventory == null) {
        break missingId;
      }

      id = R.id.button_failed_inventory;
      RadioButton buttonFailedInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonFailedInventory == null) {
        break missingId;
      }

      id = R.id.button_passed_inventory;
      RadioButton buttonPassedInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonPassedInventory == null) {
        break missingId;
      }

      id = R.id.button_untested_inventory;
      RadioButton buttonUntestedInventory = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonUntestedInventory == null) {
        break missingId;
      }

      id = R.id.checkBoxSpecialCase_inventory;
      SwitchCompat checkBoxSpecialCaseInventory = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSpecialCaseInventory == null) {
        break missingId;
      }

      id = R.id.checkBoxSystemSort_inventory;
      SwitchCompat checkBoxSystemSortInventory = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSystemSortInventory == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws escapes without
      // going through the missing-id report below.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.segment_sort_direction_inventory;
      SegmentedRadioGroup segmentSortDirectionInventory = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentSortDirectionInventory == null) {
        break missingId;
      }

      id = R.id.segment_sort_item_inventory;
      SegmentedRadioGroup segmentSortItemInventory = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentSortItemInventory == null) {
        break missingId;
      }

      id = R.id.spinnerSortDeviceList_inventory;
      Spinner spinnerSortDeviceListInventory = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerSortDeviceListInventory == null) {
        break missingId;
      }

      id = R.id.tvDeviceListFilter;
      TextView tvDeviceListFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListFilter == null) {
        break missingId;
      }

      id = R.id.tvDirection_inventory;
      TextView tvDirectionInventory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDirectionInventory == null) {
        break missingId;
      }

      id = R.id.tvSort_inventory;
      TextView tvSortInventory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSortInventory == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. Several parameters share a type
      // (six RadioButtons, two SwitchCompats, two SegmentedRadioGroups, three TextViews), so a
      // swap would compile and assign views to the wrong fields. A root that is not a LinearLayout
      // fails at this cast only after all lookups pass.
      return new FragmentInventorySortfilterBinding((LinearLayout) rootView, buttonAllInventory,
          buttonDevicelistSortAscInventory, buttonDevicelistSortDescInventory, buttonFailedInventory,
          buttonPassedInventory, buttonUntestedInventory, checkBoxSpecialCaseInventory,
          checkBoxSystemSortInventory, binding_myToolbar, segmentSortDirectionInventory,
          segmentSortItemInventory, spinnerSortDeviceListInventory, tvDeviceListFilter,
          tvDirectionInventory, tvSortInventory);
    }
    // Reached only through a break, while id still holds the failing lookup's id. Example: if
    // button_all_inventory is found but button_devicelist_sort_asc_inventory is not, id is
    // R.id.button_devicelist_sort_asc_inventory and the message ends with a name in the
    // package:id/button_devicelist_sort_asc_inventory form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
