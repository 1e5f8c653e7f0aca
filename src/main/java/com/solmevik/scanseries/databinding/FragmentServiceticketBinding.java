/*
 * Binds the fragment_serviceticket layout, a ConstraintLayout root holding one section label. bind
 * stores the root twice, as the root and as the constraintLayout field, and finds the label by ID.
 * If the label is missing, bind throws a NullPointerException naming its resource. The inflate
 * methods inflate the layout and then call bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentServiceticketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because the layout's top view is this ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView sectionLabel;

  private FragmentServiceticketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView sectionLabel) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.sectionLabel = sectionLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root; parent only supplies
    // layout parameters, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_serviceticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Taken from the root by a cast rather than by ID lookup. A root that is not a
      // ConstraintLayout throws a ClassCastException before the label is searched.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // The only lookup, so a break always reports section_label.
      id = R.id.section_label;
      TextView sectionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      return new FragmentServiceticketBinding((ConstraintLayout) rootView, constraintLayout,
          sectionLabel);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
