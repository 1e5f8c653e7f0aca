/*
 * Binds the fragment_serviceticket_list layout, whose root is itself the RecyclerView. bind
 * performs no ID lookups: it casts the root and uses that one object both as the root and as the
 * list. The inflate methods inflate the layout and hand its root to bind.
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

public final class FragmentServiceticketListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentServiceticketListBinding(@NonNull RecyclerView rootView,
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
  public static FragmentServiceticketListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater, so the root RecyclerView comes back; attaching later needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_serviceticket_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketListBinding bind(@NonNull View rootView) {
    // Annotations are not checked at run time, so a null view is rejected explicitly with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other type makes this cast throw a ClassCastException.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentServiceticketListBinding((RecyclerView) rootView, list);
  }
}
