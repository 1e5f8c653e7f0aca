/*
 * Wraps the fragment_connector layout, a RelativeLayout root holding one TextView, in an object
 * that exposes that label and the root. Both inflate methods route the new root through bind,
 * which builds the instance or throws NullPointerException naming the missing section_label id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentConnectorBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field is camel case while the layout id it comes from is section_label.
   */
  @NonNull
  public final TextView sectionLabel;

  private FragmentConnectorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView sectionLabel) {
    this.rootView = rootView;
    this.sectionLabel = sectionLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectorBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached, so the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by addView, which throws NullPointerException when attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.fragment_connector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectorBinding bind(@NonNull View rootView) {
    int id;
    // The only break comes from the section_label lookup, so any error message names that id.
    missingId: {
      id = R.id.section_label;
      TextView sectionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new FragmentConnectorBinding((RelativeLayout) rootView, sectionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
