/*
 * Wraps the fragment_britem_yesno layout, a LinearLayout root holding a label, two radio buttons
 * and a SegmentedRadioGroup, in one object with a final field per view. Creation always runs
 * through bind, either directly or after one of the inflate methods. bind checks noButton,
 * tvLabel, yesButton and yesNoSegmentedControl in that order and builds the instance only if all
 * four are found. The radio buttons and the group are bound as separate fields, so callers can
 * reach each button without going through the group.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.brforms.util.SegmentedRadioGroup;
import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemYesnoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton noButton;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final RadioButton yesButton;

  @NonNull
  public final SegmentedRadioGroup yesNoSegmentedControl;

  private FragmentBritemYesnoBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton noButton, @NonNull TextView tvLabel, @NonNull RadioButton yesButton,
      @NonNull SegmentedRadioGroup yesNoSegmentedControl) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.tvLabel = tvLabel;
    this.yesButton = yesButton;
    this.yesNoSegmentedControl = yesNoSegmentedControl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemYesnoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemYesnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only supplies layout params, and addView
    // does the attaching. A null parent combined with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_britem_yesno, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemYesnoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.noButton;
      // Each lookup searches the views under rootView, and a view with this id that is not a
      // RadioButton makes the cast throw ClassCastException.
      RadioButton noButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.yesButton;
      RadioButton yesButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      id = R.id.yesNoSegmentedControl;
      // The group type comes from the com.solmevik.brforms.util package, so the view found under
      // this id must be an instance of that class or the cast fails.
      SegmentedRadioGroup yesNoSegmentedControl =
          (SegmentedRadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (yesNoSegmentedControl == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentBritemYesnoBinding((LinearLayout) rootView, noButton, tvLabel, yesButton,
          yesNoSegmentedControl);
    }
    // Only reached after a break, so id names the first view that was missing, for example
    // package:id/yesButton when only the yes button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
