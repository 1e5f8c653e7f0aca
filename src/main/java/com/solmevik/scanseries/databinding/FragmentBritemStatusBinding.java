/*
 * Wraps the fragment_britem_status layout, whose root is a RelativeLayout holding two image
 * buttons, three text views and a list, in one object with a final field per view. Both inflate
 * methods end in bind, and bind can also take a root that was inflated elsewhere. bind looks up
 * every required id in a fixed order and stops at the first one that is absent, so an instance is
 * built only when every view was found. The fields are never reassigned, so each binding stays
 * tied to the one view tree it was built from.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemStatusBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrevious;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView header;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvLabel;

  private FragmentBritemStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPrevious, @NonNull TextView empty,
      @NonNull TextView header, @NonNull ListView list, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.empty = empty;
    this.header = header;
    this.list = list;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's own layout_ attributes have no container to be resolved
    // against, so use the three-argument form when those params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent only supplies layout params;
    // attaching is done by the addView below. Passing attachToParent true with a null parent makes
    // that addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_britem_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnNext;
      // The lookup searches the views under rootView, and the cast throws ClassCastException if
      // the id belongs to a view that is not an ImageButton.
      ImageButton btnNext = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      ImageButton btnPrevious = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      // This is the framework id rather than an app id, so if it is missing the error names it as
      // android:id/empty.
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; a root of any other type throws
      // ClassCastException here, after every lookup has succeeded.
      return new FragmentBritemStatusBinding((RelativeLayout) rootView, btnNext, btnPrevious, empty,
          header, list, tvLabel);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, a
    // missing btnNext gives "Missing required view with ID: " followed by a name of the form
    // package:id/btnNext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
