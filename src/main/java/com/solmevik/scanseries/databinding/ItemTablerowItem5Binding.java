/*
 * Maps a table row of six text cells to typed fields for R.layout.item_tablerow_item5. Inflating
 * and binding are split: the inflate methods create the view tree, and bind, also usable on a row
 * that already exists, checks that each of the six cells is present before creating the binding.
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

public final class ItemTablerowItem5Binding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvTableItem0;

  @NonNull
  public final TextView tvTableItem1;

  @NonNull
  public final TextView tvTableItem2;

  @NonNull
  public final TextView tvTableItem3;

  @NonNull
  public final TextView tvTableItem4;

  @NonNull
  public final TextView tvTableItem5;

  /**
   * Private, so bind, which has checked every argument for null, is the only way to create an
   * instance.
   */
  private ItemTablerowItem5Binding(@NonNull TableRow rootView, @NonNull TextView tvTableItem0,
      @NonNull TextView tvTableItem1, @NonNull TextView tvTableItem2, @NonNull TextView tvTableItem3,
      @NonNull TextView tvTableItem4, @NonNull TextView tvTableItem5) {
    this.rootView = rootView;
    this.tvTableItem0 = tvTableItem0;
    this.tvTableItem1 = tvTableItem1;
    this.tvTableItem2 = tvTableItem2;
    this.tvTableItem3 = tvTableItem3;
    this.tvTableItem4 = tvTableItem4;
    this.tvTableItem5 = tvTableItem5;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating a detached row; the caller must attach getRoot itself.
   */
  @NonNull
  public static ItemTablerowItem5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTablerowItem5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row itself. Passing parent still lets the
    // row's layout attributes be resolved against it before addView attaches it.
    View root = inflater.inflate(R.layout.item_tablerow_item5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTablerowItem5Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.tvTableItem0;
      TextView tvTableItem0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem0 == null) {
        break missingId;
      }

      id = R.id.tvTableItem1;
      TextView tvTableItem1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem1 == null) {
        break missingId;
      }

      id = R.id.tvTableItem2;
      TextView tvTableItem2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem2 == null) {
        break missingId;
      }

      id = R.id.tvTableItem3;
      TextView tvTableItem3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem3 == null) {
        break missingId;
      }

      id = R.id.tvTableItem4;
      TextView tvTableItem4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem4 == null) {
        break missingId;
      }

      // This is the last lookup; if it succeeds, all six cells exist and the binding is created
      // below.
      id = R.id.tvTableItem5;
      TextView tvTableItem5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTableItem5 == null) {
        break missingId;
      }

      return new ItemTablerowItem5Binding((TableRow) rootView, tvTableItem0, tvTableItem1,
          tvTableItem2, tvTableItem3, tvTableItem4, tvTableItem5);
    }
    // getResourceName turns the numeric ID back into its resource name for the message, such as
    // one ending in id/tvTableItem5 when the sixth cell is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
