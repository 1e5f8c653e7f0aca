/*
 * Wraps a layout whose root view is itself a RecyclerView and gives callers typed access to it.
 * Both inflate overloads create the view from the layout resource and pass it to bind. bind
 * rejects a null root, casts it, and stores the same object as both the root and the materiallist
 * field.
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

public final class FragmentServiceticketmaterialListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView materiallist;

  private FragmentServiceticketmaterialListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView materiallist) {
    this.rootView = rootView;
    this.materiallist = materiallist;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketmaterialListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketmaterialListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout parameters. Attaching
    // happens below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_serviceticketmaterial_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketmaterialListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here because the list is the root itself, so a root of another type
    // fails at this cast with a ClassCastException.
    RecyclerView materiallist = (RecyclerView) rootView;

    return new FragmentServiceticketmaterialListBinding((RecyclerView) rootView, materiallist);
  }
}
