/*
 * Wraps the fragment_britem_table layout, whose root is a LinearLayout holding a button, a label,
 * a list and its empty text, in one object with a final field per view. Both inflate methods hand
 * the new root to bind, which checks btnNewRow, empty, list and tvLabel in that order. The first
 * id it cannot find becomes the message of a NullPointerException, so no instance is built with a
 * missing view.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemTableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNewRow;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvLabel;

  private FragmentBritemTableBinding(@NonNull LinearLayout rootView, @NonNull Button btnNewRow,
      @NonNull TextView empty, @NonNull ListView list, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnNewRow = btnNewRow;
    this.empty = empty;
    this.list = list;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemTableBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and nothing is attached, so the root's layout_ attributes are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the addView below and never done by the inflater; attachToParent
    // true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_britem_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemTableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnNewRow;
      Button btnNewRow = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNewRow == null) {
        break missingId;
      }

      // empty and list use framework ids, so when either is missing the error shows the android:
      // package instead of the app's.
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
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

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException even though
      // every child was found.
      return new FragmentBritemTableBinding((LinearLayout) rootView, btnNewRow, empty, list,
          tvLabel);
    }
    // id still holds the lookup that failed, so a missing tvLabel yields a message ending in a
    // name of the form package:id/tvLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
