/*
 * Binds a LinearLayout root holding three TextViews, item_line1 to item_line3. Both inflate
 * overloads create the tree and end in bind. bind finds the three text views by id in order and
 * builds the binding only when all of them exist. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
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
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentServicetimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemLine1;

  @NonNull
  public final TextView itemLine2;

  @NonNull
  public final TextView itemLine3;

  private FragmentServicetimeBinding(@NonNull LinearLayout rootView, @NonNull TextView itemLine1,
      @NonNull TextView itemLine2, @NonNull TextView itemLine3) {
    this.rootView = rootView;
    this.itemLine1 = itemLine1;
    this.itemLine2 = itemLine2;
    this.itemLine3 = itemLine3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServicetimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServicetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. The optional attach below needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_servicetime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServicetimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check below leaves the block early and skips the return, so the code after
    // the block runs only when a view is missing.
    missingId: {
      id = R.id.item_line1;
      TextView itemLine1 = ViewBindings.findChildViewById(rootView, id);
      if (itemLine1 == null) {
        break missingId;
      }

      id = R.id.item_line2;
      TextView itemLine2 = ViewBindings.findChildViewById(rootView, id);
      if (itemLine2 == null) {
        break missingId;
      }

      id = R.id.item_line3;
      TextView itemLine3 = ViewBindings.findChildViewById(rootView, id);
      if (itemLine3 == null) {
        break missingId;
      }

      return new FragmentServicetimeBinding((LinearLayout) rootView, itemLine1, itemLine2,
          itemLine3);
    }
    // Trace: item_line1 and item_line2 are found but item_line3 is null, so id equals
    // R.id.item_line3, and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
