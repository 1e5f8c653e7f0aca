/*
 * Binds the merge inspection layout under a RelativeLayout root. It holds an expandable list named
 * for merge conflicts, a text view named for items not found, and the shared toolbar wrapped as a
 * MyToolbarBinding. bind checks the three children in order and binds the toolbar as soon as it is
 * found. It creates the holder only after every check passes; the first absent view ends binding
 * with a NullPointerException naming it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMergeInspectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView listMergeConflicts;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvMergeItemsNotFound;

  private FragmentMergeInspectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView listMergeConflicts, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvMergeItemsNotFound) {
    this.rootView = rootView;
    this.listMergeConflicts = listMergeConflicts;
    this.myToolbar = myToolbar;
    this.tvMergeItemsNotFound = tvMergeItemsNotFound;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMergeInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMergeInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_merge_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMergeInspectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.listMergeConflicts;
      ExpandableListView listMergeConflicts = (ExpandableListView) ViewBindings.findChildViewById(rootView, id);
      if (listMergeConflicts == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // The toolbar is looked up as a plain View because only MyToolbarBinding.bind consumes it;
      // that nested bind runs before tvMergeItemsNotFound is checked.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvMergeItemsNotFound;
      TextView tvMergeItemsNotFound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMergeItemsNotFound == null) {
        break missingId;
      }

      return new FragmentMergeInspectionBinding((RelativeLayout) rootView, listMergeConflicts,
          binding_myToolbar, tvMergeItemsNotFound);
    }
    // Example: if only tvMergeItemsNotFound is absent, the first two lookups succeed and the
    // toolbar is already bound. id, now R.id.tvMergeItemsNotFound, is then turned into the
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
