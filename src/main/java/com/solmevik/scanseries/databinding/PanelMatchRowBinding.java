/*
 * Binds a ConstraintLayout row holding a CheckBox and three TextViews, textViewDeviceType,
 * textViewScanNumber and textViewTimeStamp, all required. Both inflate overloads pass the new row
 * to bind, which looks each child up by id below the root in that order. It throws on the first
 * missing one with its resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class PanelMatchRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The CheckBox is looked up first, so a row lacking it is reported before any TextView is
   * checked.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView textViewDeviceType;

  @NonNull
  public final TextView textViewScanNumber;

  @NonNull
  public final TextView textViewTimeStamp;

  private PanelMatchRowBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView textViewDeviceType, @NonNull TextView textViewScanNumber,
      @NonNull TextView textViewTimeStamp) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewScanNumber = textViewScanNumber;
    this.textViewTimeStamp = textViewTimeStamp;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelMatchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelMatchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps its layout params without attaching. The addView below
    // attaches on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.panel_match_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelMatchRowBinding bind(@NonNull View rootView) {
    // The result is assigned to CheckBox, so a view of another type under this id throws
    // ClassCastException here.
    CheckBox checkBox = ViewBindings.findChildViewById(rootView, R.id.checkBox);
    if (checkBox == null) {
      String missingId = rootView.getResources().getResourceName(R.id.checkBox);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The same id names appear in PanelListRowBinding. This lookup searches only below this
    // rootView, so the two row types do not pick up each other's views.
    TextView textViewDeviceType = ViewBindings.findChildViewById(rootView, R.id.textViewDeviceType);
    if (textViewDeviceType == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewDeviceType);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView textViewScanNumber = ViewBindings.findChildViewById(rootView, R.id.textViewScanNumber);
    if (textViewScanNumber == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewScanNumber);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    TextView textViewTimeStamp = ViewBindings.findChildViewById(rootView, R.id.textViewTimeStamp);
    if (textViewTimeStamp == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textViewTimeStamp);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Built only after all four lookups succeed; the root must be a ConstraintLayout or the cast
    // throws ClassCastException.
    return new PanelMatchRowBinding((ConstraintLayout) rootView, checkBox, textViewDeviceType,
        textViewScanNumber, textViewTimeStamp);
  }
}
