/*
 * Binds the fragment_schedule_list layout, a LinearLayout root holding a single list of schedules.
 * The inflate methods inflate the layout and pass its root to bind. bind finds the list by ID and
 * throws a NullPointerException naming the resource if the list is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentScheduleListBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts to LinearLayout, so another root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listSchedules;

  private FragmentScheduleListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listSchedules) {
    this.rootView = rootView;
    this.listSchedules = listSchedules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the result is the layout root; it is added to parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // With one lookup, breaking out always means listSchedules was not found under the root.
    missingId: {
      id = R.id.listSchedules;
      ListView listSchedules = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listSchedules == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing list is reported before any
      // cast problem.
      return new FragmentScheduleListBinding((LinearLayout) rootView, listSchedules);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
