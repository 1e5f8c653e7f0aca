/*
 * Wraps the item_tablerow_item2 layout: a TableRow root with three TextView cells, tvTableItem0 to
 * tvTableItem2, one more than ItemTablerowItem1Binding. Both inflate overloads hand the inflated
 * row to bind. bind looks up the cells in index order and stores each once in a final field. If
 * any cell is missing it throws, naming the first one absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("ALL")
public final class ItemTablerowItem2Binding implements ViewBinding {
  /**
   * Cast from the bound view, so a layout not rooted in TableRow makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvTableItem0;

  @NonNull
  public final TextView tvTableItem1;

  @NonNull
  public final TextView tvTableItem2;

  private ItemTablerowItem2Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem0,
      @NonNull TextView tvTableItem1, @NonNull TextView tvTableItem2) {
    this.rootView = rootView;
    this.tvTableItem0 = tvTableItem0;
    this.tvTableItem1 = tvTableItem1;
    this.tvTableItem2 = tvTableItem2;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTablerowItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params, because attachToRoot is false. Attaching, if
    // requested, is a later addView, which throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.item_tablerow_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem2Binding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups go tvTableItem0, tvTableItem1, tvTableItem2. If only tvTableItem2 is missing, the
    // first two succeed, id is left at tvTableItem2, and that name is reported.
    missingId: {
      id = R.id.tvTableItem0;
      TextView tvTableItem0 = ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem0 == null) {
        break missingId;
      }

      id = R.id.tvTableItem1;
      TextView tvTableItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem1 == null) {
        break missingId;
      }

      id = R.id.tvTableItem2;
      TextView tvTableItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem2 == null) {
        break missingId;
      }

      // Reached only when all three cells were found.
      return new ItemTablerowItem2Binding(((TableRow) rootView), tvTableItem0, tvTableItem1,
          tvTableItem2);
    }
    // Maps the id to its resource name so the NullPointerException message identifies the missing
    // cell.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
