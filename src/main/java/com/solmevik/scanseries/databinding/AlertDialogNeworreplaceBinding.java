/*
 * Binds alert_dialog_neworreplace, a LinearLayout containing two RadioButtons, a RadioGroup and
 * the TextView tvDeviceDetail. bind resolves the four children in the order radioNew,
 * radioNewOrReplace, radioReplace, tvDeviceDetail and builds the holder only when all are present.
 * Otherwise it throws a NullPointerException with the resource name of the first missing id.
 * inflate creates the tree detached, attaches it when asked and routes through bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AlertDialogNeworreplaceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioNew;

  /**
   * Bound independently of the two RadioButtons, and bind does not check how they are nested.
   */
  @NonNull
  public final RadioGroup radioNewOrReplace;

  @NonNull
  public final RadioButton radioReplace;

  @NonNull
  public final TextView tvDeviceDetail;

  private AlertDialogNeworreplaceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioNew, @NonNull RadioGroup radioNewOrReplace,
      @NonNull RadioButton radioReplace, @NonNull TextView tvDeviceDetail) {
    this.rootView = rootView;
    this.radioNew = radioNew;
    this.radioNewOrReplace = radioNewOrReplace;
    this.radioReplace = radioReplace;
    this.tvDeviceDetail = tvDeviceDetail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogNeworreplaceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root comes back detached and without parent-supplied layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogNeworreplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.alert_dialog_neworreplace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogNeworreplaceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // A missing radioNew is reported even if every later id is also absent, because checking
      // stops at the first null.
      id = R.id.radioNew;
      RadioButton radioNew = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioNew == null) {
        break missingId;
      }

      id = R.id.radioNewOrReplace;
      RadioGroup radioNewOrReplace = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioNewOrReplace == null) {
        break missingId;
      }

      id = R.id.radioReplace;
      RadioButton radioReplace = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioReplace == null) {
        break missingId;
      }

      id = R.id.tvDeviceDetail;
      TextView tvDeviceDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceDetail == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout, and another root type throws ClassCastException.
      return new AlertDialogNeworreplaceBinding((LinearLayout) rootView, radioNew, radioNewOrReplace,
          radioReplace, tvDeviceDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
