/*
 * Wraps the fragment_buildinginfo layout, a RelativeLayout root holding a single ListView, in one
 * object that exposes that list and the root. Both inflate methods route the new root through
 * bind, which either finds listBuildingInfo and builds the instance or throws NullPointerException
 * naming that id.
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

public final class FragmentBuildinginfoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listBuildingInfo;

  private FragmentBuildinginfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listBuildingInfo) {
    this.rootView = rootView;
    this.listBuildingInfo = listBuildingInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuildinginfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root's layout_ attributes unresolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuildinginfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_buildinginfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuildinginfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.listBuildingInfo;
      ListView listBuildingInfo = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listBuildingInfo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new FragmentBuildinginfoBinding((RelativeLayout) rootView, listBuildingInfo);
    }
    // With only one lookup, the message always names listBuildingInfo, as
    // package:id/listBuildingInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
