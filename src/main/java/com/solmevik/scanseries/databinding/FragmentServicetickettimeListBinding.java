/*
 * Gives typed access to a layout made of a single RecyclerView, which serves as both the root and
 * timelist. The inflate overloads build the view and pass it to bind, which rejects a null root
 * and casts it.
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

public final class FragmentServicetickettimeListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView timelist;

  private FragmentServicetickettimeListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView timelist) {
    this.rootView = rootView;
    this.timelist = timelist;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicetickettimeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicetickettimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. The root is added to it separately when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_servicetickettime_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicetickettimeListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView timelist = (RecyclerView) rootView;

    // rootView and timelist are the same object, so getRoot and the field can be used
    // interchangeably.
    return new FragmentServicetickettimeListBinding((RecyclerView) rootView, timelist);
  }
}
