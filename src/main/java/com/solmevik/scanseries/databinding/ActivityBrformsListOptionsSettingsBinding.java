/*
 * Binds the activity_brforms_list_options_settings layout to typed fields. inflate builds the view
 * tree and passes its root to bind. bind finds the switch and the toolbar under that root and
 * wraps the toolbar in its own MyToolbarBinding. Callers keep the returned object and reach the
 * views through its fields instead of looking them up again, and getRoot gives the top
 * ConstraintLayout for placing on screen.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityBrformsListOptionsSettingsBinding implements ViewBinding {

  @NonNull
  public final SwitchCompat checkBoxShowAnswerInBlue;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  private final ConstraintLayout rootView;

  private ActivityBrformsListOptionsSettingsBinding(
      @NonNull ConstraintLayout rootView, @NonNull SwitchCompat checkBoxShowAnswerInBlue,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.checkBoxShowAnswerInBlue = checkBoxShowAnswerInBlue;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrformsListOptionsSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrformsListOptionsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it. Attaching is left
    // false here and done by addView below, so the inflater returns the new root rather than the
    // parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_brforms_list_options_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrformsListOptionsSettingsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.checkBoxShowAnswerInBlue;
      SwitchCompat checkBoxShowAnswerInBlue = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowAnswerInBlue == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // Reaching this return means both lookups succeeded. The cast needs the layout's top view to
      // be a ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityBrformsListOptionsSettingsBinding((ConstraintLayout) rootView,
          checkBoxShowAnswerInBlue, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
