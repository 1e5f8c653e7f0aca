/*
 * Binds the activity_panel_match layout: a ConstraintLayout root holding a list of match items, an
 * included toolbar and five text views named for device label, device type, location, scan number
 * and time stamp. Callers use inflate to create the tree, or bind to wrap one already inflated,
 * and both end in the same all-or-nothing lookup. The list and text views are stored as found,
 * while the toolbar view becomes a nested MyToolbarBinding reachable through myToolbar.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPanelMatchBinding {
  private final ConstraintLayout rootView;

  public final ListView listViewMatchItems;

  /**
   * Nested binding for the included toolbar layout. Its child views are not fields of this class
   * and are reached through this object.
   */
  public final MyToolbarBinding myToolbar;

  public final TextView textViewDeviceLabel;

  public final TextView textViewDeviceType;

  public final TextView textViewLocation;

  public final TextView textViewScanNumber;

  public final TextView textViewTimeStamp;

  private ActivityPanelMatchBinding(ConstraintLayout rootView,
      ListView listViewMatchItems, MyToolbarBinding myToolbar,
      TextView textViewDeviceLabel, TextView textViewDeviceType,
      TextView textViewLocation, TextView textViewScanNumber,
      TextView textViewTimeStamp) {
    this.rootView = rootView;
    this.listViewMatchItems = listViewMatchItems;
    this.myToolbar = myToolbar;
    this.textViewDeviceLabel = textViewDeviceLabel;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewLocation = textViewLocation;
    this.textViewScanNumber = textViewScanNumber;
    this.textViewTimeStamp = textViewTimeStamp;
  }

  public View getRoot() {
    // Returns the same object as getRootLayout, widened to View for code that only needs a generic
    // view.
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static ActivityPanelMatchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPanelMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_panel_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven lookups run in order, from listViewMatchItems to textViewTimeStamp. Example: if the
   * layout lacks textViewLocation, the first four succeed and id becomes R.id.textViewLocation.
   * The break then skips the scan number and time stamp searches, and the exception names
   * textViewLocation.
   */
  public static ActivityPanelMatchBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.listViewMatchItems;
      ListView listViewMatchItems = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listViewMatchItems == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.textViewDeviceLabel;
      TextView textViewDeviceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceLabel == null) {
        break missingId;
      }

      id = R.id.textViewDeviceType;
      TextView textViewDeviceType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceType == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewScanNumber;
      TextView textViewScanNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewScanNumber == null) {
        break missingId;
      }

      id = R.id.textViewTimeStamp;
      TextView textViewTimeStamp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeStamp == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so no field of the new binding is null.
      return new ActivityPanelMatchBinding((ConstraintLayout) rootView, listViewMatchItems,
          binding_myToolbar, textViewDeviceLabel, textViewDeviceType, textViewLocation,
          textViewScanNumber, textViewTimeStamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
