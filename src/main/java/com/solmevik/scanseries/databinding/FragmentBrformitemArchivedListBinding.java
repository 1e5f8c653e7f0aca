/*
 * Holds direct references to the required empty-state text view and list view of a layout whose
 * root is a FrameLayout. Both inflate overloads build the view tree and hand it to bind. bind
 * finds each child, casts the root and returns a populated instance, or throws.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBrformitemArchivedListBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the platform ID android.R.id.empty rather than an app ID, so the layout must
   * declare that framework ID; list likewise uses android.R.id.list.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  private FragmentBrformitemArchivedListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView empty, @NonNull ListView list) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrformitemArchivedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrformitemArchivedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_brformitem_archived_list, parent, false);
    // The inflater always gets false and the view is added here instead; passing true with a null
    // parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrformitemArchivedListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentBrformitemArchivedListBinding((FrameLayout) rootView, empty, list);
    }
    // Reached only after a break, so id still holds the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
