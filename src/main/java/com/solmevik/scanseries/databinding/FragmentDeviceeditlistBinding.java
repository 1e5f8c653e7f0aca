/*
 * Wraps the fragment_deviceeditlist layout, a LinearLayout root holding one ListView, in an object
 * that exposes that list and the root. Both inflate methods hand the root to bind, which returns
 * the binding only when listDeviceEdit is found and otherwise throws NullPointerException naming
 * that id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentDeviceeditlistBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listDeviceEdit;

  private FragmentDeviceeditlistBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listDeviceEdit) {
    this.rootView = rootView;
    this.listDeviceEdit = listDeviceEdit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceeditlistBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root's layout_ attributes are not resolved against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceeditlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the addView below does that and throws
    // NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.fragment_deviceeditlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceeditlistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.listDeviceEdit;
      ListView listDeviceEdit = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listDeviceEdit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, unlike the RelativeLayout roots of several sibling
      // layouts, or this cast throws ClassCastException.
      return new FragmentDeviceeditlistBinding((LinearLayout) rootView, listDeviceEdit);
    }
    // Only one lookup can fail, so the message always ends in a name of the form
    // package:id/listDeviceEdit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
