/*
 * Exposes a layout consisting of one RecyclerView, available both as the root and as list.
 * Inflating creates the view, and bind wraps it after a null check and a cast.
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

public final class FragmentServicetimeListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentServicetimeListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicetimeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicetimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is decided below rather than by the inflater. With attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_servicetime_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicetimeListBinding bind(@NonNull View rootView) {
    // Without this check, the casts below would accept null and produce a binding holding null
    // views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is made, so a root that is not a RecyclerView throws ClassCastException here.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentServicetimeListBinding((RecyclerView) rootView, list);
  }
}
