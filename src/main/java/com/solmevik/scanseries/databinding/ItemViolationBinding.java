/*
 * Exposes a linear layout holding a switch as typed fields for R.layout.item_violation. Inflate
 * builds the layout, and bind checks for the switch before creating the binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ItemViolationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same view as rootView: bind assigns the root itself to this field.
   */
  @NonNull
  public final LinearLayout llViolation;

  @NonNull
  public final Switch violationSwitch;

  private ItemViolationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llViolation,
      @NonNull Switch violationSwitch) {
    this.rootView = rootView;
    this.llViolation = llViolation;
    this.violationSwitch = violationSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViolationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViolationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the inflated layout. addView attaches it when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_violation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViolationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly rather than searched for, so this cannot be missing. A
      // non-LinearLayout root fails here with ClassCastException before the switch lookup.
      LinearLayout llViolation = (LinearLayout) rootView;

      id = R.id.violationSwitch;
      Switch violationSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (violationSwitch == null) {
        break missingId;
      }

      return new ItemViolationBinding((LinearLayout) rootView, llViolation, violationSwitch);
    }
    // Only violationSwitch can be missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
