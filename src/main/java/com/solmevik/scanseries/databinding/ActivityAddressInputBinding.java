/*
 * Holds typed, final references to eleven views of the activity_address_input layout under a
 * RelativeLayout root: three EditTexts, a Button, three TextViews, three container layouts and a
 * nested toolbar binding. inflate builds the view tree and hands it to bind. bind looks up each
 * view by id in a fixed order and either returns a binding with every field set or throws an
 * exception naming the first id it could not find. The private constructor only stores what bind
 * found, so every binding comes from a complete lookup.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityAddressInputBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editAddress;

  /**
   * Typed as a Button, unlike the EditText fields beside it. A layout that declares this id as
   * another widget type fails with a ClassCastException when bind assigns it.
   */
  @NonNull
  public final Button editControlPanel;

  @NonNull
  public final EditText editMACAddress;

  @NonNull
  public final EditText editZoneCircuit;

  @NonNull
  public final LinearLayout llAddress;

  /**
   * Typed as a RelativeLayout, while the other two container fields are LinearLayouts. The layout
   * must declare this id with a matching type.
   */
  @NonNull
  public final RelativeLayout llControlPanel;

  @NonNull
  public final LinearLayout llZone;

  /**
   * A nested binding, not a view, so the toolbar's own children are reached through its fields.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvControlPanel;

  @NonNull
  public final TextView tvZoneCircuit;

  private ActivityAddressInputBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editAddress, @NonNull Button editControlPanel,
      @NonNull EditText editMACAddress, @NonNull EditText editZoneCircuit,
      @NonNull LinearLayout llAddress, @NonNull RelativeLayout llControlPanel,
      @NonNull LinearLayout llZone, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvAddress, @NonNull TextView tvControlPanel,
      @NonNull TextView tvZoneCircuit) {
    this.rootView = rootView;
    this.editAddress = editAddress;
    this.editControlPanel = editControlPanel;
    this.editMACAddress = editMACAddress;
    this.editZoneCircuit = editZoneCircuit;
    this.llAddress = llAddress;
    this.llControlPanel = llControlPanel;
    this.llZone = llZone;
    this.myToolbar = myToolbar;
    this.tvAddress = tvAddress;
    this.tvControlPanel = tvControlPanel;
    this.tvZoneCircuit = tvZoneCircuit;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's top view while parent still supplies layout params.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_address_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressInputBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still naming
    // that lookup. Reaching the return means all eleven views were found. For example, if only
    // tvAddress is absent, the seven earlier lookups and the toolbar bind succeed, id is left as
    // R.id.tvAddress, and the message names that id.
    missingId: {
      id = R.id.editAddress;
      EditText editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.editControlPanel;
      Button editControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (editControlPanel == null) {
        break missingId;
      }

      id = R.id.editMACAddress;
      EditText editMACAddress = ViewBindings.findChildViewById(rootView, id);
      if (editMACAddress == null) {
        break missingId;
      }

      id = R.id.editZoneCircuit;
      EditText editZoneCircuit = ViewBindings.findChildViewById(rootView, id);
      if (editZoneCircuit == null) {
        break missingId;
      }

      id = R.id.llAddress;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.llControlPanel;
      RelativeLayout llControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (llControlPanel == null) {
        break missingId;
      }

      id = R.id.llZone;
      LinearLayout llZone = ViewBindings.findChildViewById(rootView, id);
      if (llZone == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Looked up as a plain View because it is passed to MyToolbarBinding.bind, which wraps it
      // before the remaining lookups continue.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvControlPanel;
      TextView tvControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (tvControlPanel == null) {
        break missingId;
      }

      id = R.id.tvZoneCircuit;
      TextView tvZoneCircuit = ViewBindings.findChildViewById(rootView, id);
      if (tvZoneCircuit == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ActivityAddressInputBinding((RelativeLayout) rootView, editAddress,
          editControlPanel, editMACAddress, editZoneCircuit, llAddress, llControlPanel, llZone,
          binding_myToolbar, tvAddress, tvControlPanel, tvZoneCircuit);
    }
    // getResourceName turns the int id into its full resource name, in package:type/entry form,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
