/*
 * Gives typed, non-null access to the twenty child views of the sort-and-filter layout, so callers
 * use fields instead of ID lookups. inflate builds R.layout.fragment_devicelist_sortfilter and
 * hands its root to bind, and bind can also be called on a root that already exists. bind finds
 * each child by ID in a fixed order and wraps the toolbar child in its own MyToolbarBinding. It
 * calls the private constructor only after every lookup has succeeded, so a half-filled instance
 * never exists. Once built, the object holds only final references and changes nothing.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.SegmentedRadioGroup;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

public final class FragmentDevicelistSortfilterBinding {
  /**
   * Private and typed as LinearLayout; bind casts its argument to that type, so a layout with any
   * other root fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnActionCamera;

  @NonNull
  public final RadioButton buttonAll;

  @NonNull
  public final RadioButton buttonDevicelistSortAsc;

  @NonNull
  public final RadioButton buttonDevicelistSortDesc;

  @NonNull
  public final RadioButton buttonFailed;

  @NonNull
  public final RadioButton buttonPassed;

  @NonNull
  public final RadioButton buttonUntested;

  @NonNull
  public final SwitchCompat checkBoxFilterNotes;

  @NonNull
  public final SwitchCompat checkBoxFilterWithPhotos;

  @NonNull
  public final SwitchCompat checkBoxFilterWithoutPhotos;

  @NonNull
  public final SwitchCompat checkBoxSpecialCase;

  @NonNull
  public final SwitchCompat checkBoxSystemSort;

  @NonNull
  public final TextInputEditText editTextCustomSearch;

  /**
   * A nested binding, not a view: the toolbar's own children are reached through it, and it is
   * built by MyToolbarBinding.bind from the view found under R.id.my_toolbar.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final SegmentedRadioGroup segmentSortDirection;

  @NonNull
  public final SegmentedRadioGroup segmentSortItem;

  @NonNull
  public final Spinner spinnerSortDeviceList;

  @NonNull
  public final TextView tvDirection;

  @NonNull
  public final TextView tvFilterSearch;

  @NonNull
  public final TextView tvSort;

  /**
   * Private, so the only way in is bind, which calls this after every lookup returned a view; no
   * checks happen here.
   */
  private FragmentDevicelistSortfilterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnActionCamera, @NonNull RadioButton buttonAll,
      @NonNull RadioButton buttonDevicelistSortAsc, @NonNull RadioButton buttonDevicelistSortDesc,
      @NonNull RadioButton buttonFailed, @NonNull RadioButton buttonPassed,
      @NonNull RadioButton buttonUntested, @NonNull SwitchCompat checkBoxFilterNotes,
      @NonNull SwitchCompat checkBoxFilterWithPhotos,
      @NonNull SwitchCompat checkBoxFilterWithoutPhotos, @NonNull SwitchCompat checkBoxSpecialCase,
      @NonNull SwitchCompat checkBoxSystemSort, @NonNull TextInputEditText editTextCustomSearch,
      @NonNull MyToolbarBinding myToolbar, @NonNull SegmentedRadioGroup segmentSortDirection,
      @NonNull SegmentedRadioGroup segmentSortItem, @NonNull Spinner spinnerSortDeviceList,
      @NonNull TextView tvDirection, @NonNull TextView tvFilterSearch, @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.btnActionCamera = btnActionCamera;
    this.buttonAll = buttonAll;
    this.buttonDevicelistSortAsc = buttonDevicelistSortAsc;
    this.buttonDevicelistSortDesc = buttonDevicelistSortDesc;
    this.buttonFailed = buttonFailed;
    this.buttonPassed = buttonPassed;
    this.buttonUntested = buttonUntested;
    this.checkBoxFilterNotes = checkBoxFilterNotes;
    this.checkBoxFilterWithPhotos = checkBoxFilterWithPhotos;
    this.checkBoxFilterWithoutPhotos = checkBoxFilterWithoutPhotos;
    this.checkBoxSpecialCase = checkBoxSpecialCase;
    this.checkBoxSystemSort = checkBoxSystemSort;
    this.editTextCustomSearch = editTextCustomSearch;
    this.myToolbar = myToolbar;
    this.segmentSortDirection = segmentSortDirection;
    this.segmentSortItem = segmentSortItem;
    this.spinnerSortDeviceList = spinnerSortDeviceList;
    this.tvDirection = tvDirection;
    this.tvFilterSearch = tvFilterSearch;
    this.tvSort = tvSort;
  }

  /**
   * Always the same root that was passed to bind.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; without a parent the inflater cannot resolve the
   * root's layout params against a container.
   */
  @NonNull
  public static FragmentDevicelistSortfilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicelistSortfilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attachToParent is true, so the inflater returns the layout root
    // rather than the parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_devicelist_sortfilter, parent, false);
    if (attachToParent) {
      // Attachment is done by hand, so attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicelistSortfilterBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; the code after the labelled block reads it to name
    // the view that was not found.
    int id;
    // Any null lookup breaks out of this block, skipping the return at its end and falling through
    // to the throw.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so only that one ID is
      // reported even if several are missing.
      id = R.id.btnActionCamera;
      // The cast assumes the view with this ID is an ImageButton; a view of another type throws
      // ClassCastException rather than the missing-view error.
      ImageButton btnActionCamera = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnActionCamera == null) {
        break missingId;
      }

      id = R.id.button_all;
      RadioButton buttonAll = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.button_devicelist_sort_asc;
      RadioButton buttonDevicelistSortAsc = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDevicelistSortAsc == null) {
        break missingId;
      }

      id = R.id.button_devicelist_sort_desc;
      RadioButton buttonDevicelistSortDesc = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDevicelistSortDesc == null) {
        break missingId;
      }

      id = R.id.button_failed;
      RadioButton buttonFailed = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonFailed == null) {
        break missingId;
      }

      id = R.id.button_passed;
      RadioButton buttonPassed = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonPassed == null) {
        break missingId;
      }

      id = R.id.button_untested;
      RadioButton buttonUntested = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonUntested == null) {
        break missingId;
      }

      id = R.id.checkBoxFilterNotes;
      SwitchCompat checkBoxFilterNotes = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFilterNotes == null) {
        break missingId;
      }

      id = R.id.checkBoxFilterWithPhotos;
      SwitchCompat checkBoxFilterWithPhotos = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFilterWithPhotos == null) {
        break missingId;
      }

      id = R.id.checkBoxFilterWithoutPhotos;
      SwitchCompat checkBoxFilterWithoutPhotos = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFilterWithoutPhotos == null) {
        break missingId;
      }

      id = R.id.checkBoxSpecialCase;
      SwitchCompat checkBoxSpecialCase = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSpecialCase == null) {
        break missingId;
      }

      id = R.id.checkBoxSystemSort;
      SwitchCompat checkBoxSystemSort = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSystemSort == null) {
        break missingId;
      }

      id = R.id.editTextCustomSearch;
      TextInputEditText editTextCustomSearch = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextCustomSearch == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Kept as a plain View and not stored: only the MyToolbarBinding made from it goes into the
      // field.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.segment_sort_direction;
      SegmentedRadioGroup segmentSortDirection = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentSortDirection == null) {
        break missingId;
      }

      id = R.id.segment_sort_item;
      SegmentedRadioGroup segmentSortItem = (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentSortItem == null) {
        break missingId;
      }

      id = R.id.spinnerSortDeviceList;
      Spinner spinnerSortDeviceList = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerSortDeviceList == null) {
        break missingId;
      }

      id = R.id.tvDirection;
      TextView tvDirection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDirection == null) {
        break missingId;
      }

      id = R.id.tvFilterSearch;
      TextView tvFilterSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFilterSearch == null) {
        break missingId;
      }

      id = R.id.tvSort;
      TextView tvSort = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the root is cast to LinearLayout only at
      // this point.
      return new FragmentDevicelistSortfilterBinding((LinearLayout) rootView, btnActionCamera,
          buttonAll, buttonDevicelistSortAsc, buttonDevicelistSortDesc, buttonFailed, buttonPassed,
          buttonUntested, checkBoxFilterNotes, checkBoxFilterWithPhotos,
          checkBoxFilterWithoutPhotos, checkBoxSpecialCase, checkBoxSystemSort, editTextCustomSearch,
          binding_myToolbar, segmentSortDirection, segmentSortItem, spinnerSortDeviceList,
          tvDirection, tvFilterSearch, tvSort);
    }
    // Reached only by a break; for example, if the spinner is absent, id still holds
    // R.id.spinnerSortDeviceList and this yields its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; it reports a layout that lacks a view
    // this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
