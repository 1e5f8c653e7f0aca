/*
 * Binds a RelativeLayout whose only required child is the ListView listCombos. bind checks for it
 * and builds the holder, or throws a NullPointerException naming the id when it is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMultiComboBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listCombos;

  private FragmentMultiComboBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listCombos) {
    this.rootView = rootView;
    this.listCombos = listCombos;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiComboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so bind gets this layout's root, then attaches by hand when asked;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentMultiComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_multi_combo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiComboBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.listCombos;
      ListView listCombos = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listCombos == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of the wrong type throws
      // ClassCastException only once listCombos has been found.
      return new FragmentMultiComboBinding((RelativeLayout) rootView, listCombos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
