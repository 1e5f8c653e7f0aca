/*
 * Binds the fragment_serviceticketdiscrepancy_list layout, whose root view is itself the
 * RecyclerView. bind looks nothing up by ID; it casts the root and stores the same object as both
 * the root and the discrepancylist field. The inflate methods inflate the layout and pass its root
 * to bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class FragmentServiceticketdiscrepancyListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView; the name matches the layout's list rather than a child lookup.
   */
  @NonNull
  public final RecyclerView discrepancylist;

  private FragmentServiceticketdiscrepancyListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView discrepancylist) {
    this.rootView = rootView;
    this.discrepancylist = discrepancylist;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyListBinding inflate(@NonNull
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root RecyclerView is returned; a true attachToParent
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_serviceticketdiscrepancy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketdiscrepancyListBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so null is rejected here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws a ClassCastException if the given view is not a RecyclerView.
    RecyclerView discrepancylist = (RecyclerView) rootView;

    return new FragmentServiceticketdiscrepancyListBinding((RecyclerView) rootView,
        discrepancylist);
  }
}
