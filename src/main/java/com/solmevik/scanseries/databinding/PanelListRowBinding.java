/*
 * Binds a ConstraintLayout row holding six required TextViews, from textViewDeviceType to
 * textViewTimeStamp. Both inflate overloads end in bind, which can also be used on an existing row
 * view. bind looks up each child by id below the root in field order and throws at the first one
 * missing, naming its id. The holder is built only when all six are present.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class PanelListRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The fields are declared in the same order that bind looks them up. So when several views are
   * missing, the first one in this order is the one reported.
   */
  @NonNull
  public final TextView textViewDeviceType;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewPanelData;

  @NonNull
  public final TextView textViewPanelDate;

  @NonNull
  public final TextView textViewScanNumber;

  @NonNull
  public final TextView textViewTimeStamp;

  /**
   * Only stores references; every check happens in bind before this is called.
   */
  private PanelListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewDeviceType, @NonNull TextView textViewLocation,
      @NonNull TextView textViewPanelData, @NonNull TextView textViewPanelDate,
      @NonNull TextView textViewScanNumber, @NonNull TextView textViewTimeStamp) {
    this.rootView = rootView;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewLocation = textViewLocation;
    this.textViewPanelData = textViewPanelData;
    this.textViewPanelDate = textViewPanelDate;
    this.textViewScanNumber = textViewScanNumber;
    this.textViewTimeStamp = textViewTimeStamp;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For example, inflate(inflater) reaches here as inflate(inflater, null, false): the row is
    // inflated with no parent layout params and left detached.
    View root = inflater.inflate(R.layout.panel_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelListRowBinding bind(@NonNull View rootView) {
    // findChildViewById returns null when no view below the root has this id. The result is
    // assigned to TextView, so a view of another type under the id throws ClassCastException
    // instead.
    TextView textViewDeviceType = ViewBindings.findChildViewById(rootView, R.id.textViewDeviceType);
    if (textViewDeviceType == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewDeviceType);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView textViewLocation = ViewBindings.findChildViewById(rootView, R.id.textViewLocation);
    if (textViewLocation == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewLocation);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // textViewPanelData and textViewPanelDate are distinct ids that differ by one letter; each is
    // checked on its own.
    TextView textViewPanelData = ViewBindings.findChildViewById(rootView, R.id.textViewPanelData);
    if (textViewPanelData == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewPanelData);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView textViewPanelDate = ViewBindings.findChildViewById(rootView, R.id.textViewPanelDate);
    if (textViewPanelDate == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewPanelDate);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView textViewScanNumber = ViewBindings.findChildViewById(rootView, R.id.textViewScanNumber);
    if (textViewScanNumber == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewScanNumber);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Last lookup: if only this view is missing, the five before it have already resolved and the
    // exception names id/textViewTimeStamp.
    TextView textViewTimeStamp = ViewBindings.findChildViewById(rootView, R.id.textViewTimeStamp);
    if (textViewTimeStamp == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewTimeStamp);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout only after all six lookups succeed; a root of another
    // type throws ClassCastException.
    return new PanelListRowBinding((ConstraintLayout) rootView, textViewDeviceType,
        textViewLocation, textViewPanelData, textViewPanelDate, textViewScanNumber,
        textViewTimeStamp);
  }
}
