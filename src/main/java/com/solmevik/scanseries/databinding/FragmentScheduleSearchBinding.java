/*
 * Binds the fragment_schedule_search layout: two buttons, a schedule list and a nested toolbar
 * binding under a LinearLayout root. Callers either inflate through the inflate methods or hand an
 * existing view to bind. bind looks up the four children in a fixed order and builds the binding
 * only when all are present. Otherwise it throws a NullPointerException naming the first absent
 * ID.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentScheduleSearchBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the root to LinearLayout, so a different root
   * type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnScheduleDate1;

  @NonNull
  public final Button btnScheduleDate2;

  @NonNull
  public final ListView listSchedules;

  /**
   * A nested binding made from the view with ID my_toolbar, so the toolbar's own views are reached
   * through it.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  private FragmentScheduleSearchBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnScheduleDate1, @NonNull Button btnScheduleDate2,
      @NonNull ListView listSchedules, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.btnScheduleDate1 = btnScheduleDate1;
    this.btnScheduleDate2 = btnScheduleDate2;
    this.listSchedules = listSchedules;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root receives no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the inflater returns the layout root that bind needs instead of
    // the parent; attaching follows only on request.
    View root = inflater.inflate(R.layout.fragment_schedule_search, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each search and left unchanged on a break. If btnScheduleDate2 and the list
    // were both missing, the message names btnScheduleDate2, since it is checked first.
    missingId: {
      id = R.id.btnScheduleDate1;
      Button btnScheduleDate1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleDate1 == null) {
        break missingId;
      }

      id = R.id.btnScheduleDate2;
      Button btnScheduleDate2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleDate2 == null) {
        break missingId;
      }

      id = R.id.listSchedules;
      ListView listSchedules = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listSchedules == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Called only once the toolbar view is known to exist.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      return new FragmentScheduleSearchBinding((LinearLayout) rootView, btnScheduleDate1,
          btnScheduleDate2, listSchedules, binding_myToolbar);
    }
    // Converts the failing integer ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
