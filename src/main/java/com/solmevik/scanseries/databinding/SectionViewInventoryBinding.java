/*
 * Binds the section_view_inventory layout, a LinearLayout root with a single required text view.
 * inflate reads the layout, attaches it to the parent only on request, and passes the root to
 * bind. bind finds the text view by id and either builds the instance or throws an exception that
 * names the missing id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class SectionViewInventoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listInventoryTextView;

  private SectionViewInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listInventoryTextView) {
    this.rootView = rootView;
    this.listInventoryTextView = listInventoryTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionViewInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionViewInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here gives the root layout parameters that match it; attaching is left to
    // the explicit addView.
    View root = inflater.inflate(R.layout.section_view_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionViewInventoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The id is recorded before the search so that the failure path below can name the missing
      // view.
      id = R.id.listInventoryTextView;
      TextView listInventoryTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listInventoryTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than with
      // the missing-id error.
      return new SectionViewInventoryBinding((LinearLayout) rootView, listInventoryTextView);
    }
    // Reached only if the text view was not found; id still holds R.id.listInventoryTextView at
    // that point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
