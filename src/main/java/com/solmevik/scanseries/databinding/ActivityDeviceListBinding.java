/*
 * Inflates or wraps the activity_device_list layout and exposes nine required children: a frame,
 * an expandable list, an empty-state row with its texts, a progress bar, a filter label and the
 * scan bar and toolbar sub-bindings. Both inflate overloads end in bind. bind resolves the
 * children strictly in field order and builds each nested binding as soon as its view is found.
 * When a lookup fails, control leaves the labelled block, and id, which still holds the failed id,
 * is turned into the resource name reported by a NullPointerException.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityDeviceListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameDeviceListView;

  @NonNull
  public final ExpandableListView listDeviceList;

  /**
   * Bound as a LinearLayout. A view with this id of another widget type makes bind throw
   * ClassCastException rather than report it as missing.
   */
  @NonNull
  public final LinearLayout llNoDevices;

  @NonNull
  public final MyScanbarBinding myScanbar;

  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * Like every field here, it is non-null once construction succeeds, because bind returns an
   * instance only after all nine lookups have found a view.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textFilterApplied;

  @NonNull
  public final TextView textNoDevicesFound;

  @NonNull
  public final TextView textTapToClear;

  private ActivityDeviceListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameDeviceListView, @NonNull ExpandableListView listDeviceList,
      @NonNull LinearLayout llNoDevices, @NonNull MyScanbarBinding myScanbar,
      @NonNull MyToolbarBinding myToolbar, @NonNull ProgressBar progressBar,
      @NonNull TextView textFilterApplied, @NonNull TextView textNoDevicesFound,
      @NonNull TextView textTapToClear) {
    this.rootView = rootView;
    this.frameDeviceListView = frameDeviceListView;
    this.listDeviceList = listDeviceList;
    this.llNoDevices = llNoDevices;
    this.myScanbar = myScanbar;
    this.myToolbar = myToolbar;
    this.progressBar = progressBar;
    this.textFilterApplied = textFilterApplied;
    this.textNoDevicesFound = textNoDevicesFound;
    this.textTapToClear = textTapToClear;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call uses attachToRoot false, so the inflater returns the layout root even when a parent
    // is given. Attaching happens afterwards only if the caller asked for it.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // The lookups fail fast in declaration order. For example, if both progressBar and
    // textTapToClear are absent, only progressBar is reported, because the search stops there and
    // textTapToClear is never searched for.
    missingId: {
      id = R.id.frameDeviceListView;
      FrameLayout frameDeviceListView = ViewBindings.findChildViewById(rootView, id);
      if (frameDeviceListView == null) {
        break missingId;
      }

      id = R.id.listDeviceList;
      ExpandableListView listDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (listDeviceList == null) {
        break missingId;
      }

      id = R.id.llNoDevices;
      LinearLayout llNoDevices = ViewBindings.findChildViewById(rootView, id);
      if (llNoDevices == null) {
        break missingId;
      }

      View my_scanbar;
      id = R.id.my_scanbar;
      my_scanbar = ViewBindings.findChildViewById(rootView, id);
      if (my_scanbar == null) {
        break missingId;
      }
      // The nested scan bar binding is created before the later lookups run. Any exception from
      // MyScanbarBinding.bind takes precedence over a missing progress bar or text view.
      MyScanbarBinding binding_myScanbar = MyScanbarBinding.bind(my_scanbar);

      View my_toolbar;
      id = R.id.my_toolbar;
      my_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (my_toolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(my_toolbar);

      // From here on, only plain widgets are looked up. Each lookup reassigns id first, so the
      // message in the error path stays accurate.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textFilterApplied;
      TextView textFilterApplied = ViewBindings.findChildViewById(rootView, id);
      if (textFilterApplied == null) {
        break missingId;
      }

      id = R.id.textNoDevicesFound;
      TextView textNoDevicesFound = ViewBindings.findChildViewById(rootView, id);
      if (textNoDevicesFound == null) {
        break missingId;
      }

      id = R.id.textTapToClear;
      TextView textTapToClear = ViewBindings.findChildViewById(rootView, id);
      if (textTapToClear == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and this throws ClassCastException if the layout's
      // top element has another type.
      return new ActivityDeviceListBinding((ConstraintLayout) rootView, frameDeviceListView,
          listDeviceList, llNoDevices, binding_myScanbar, binding_myToolbar, progressBar,
          textFilterApplied, textNoDevicesFound, textTapToClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
