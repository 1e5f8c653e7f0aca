/*
 * Binds the checkbuildinglistlayout layout, a RelativeLayout row with a CheckBox and three
 * TextViews. Either inflate overload leads to bind. bind resolves check, label1, label2 and label3
 * in that order and returns the holder only when none is missing. Callers read and set the row's
 * views through the public final fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class CheckbuildinglistlayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  private CheckbuildinglistlayoutBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox check,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3) {
    this.rootView = rootView;
    this.check = check;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckbuildinglistlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckbuildinglistlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the row's root, not the parent.
    // Attachment is then done by hand when requested, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.checkbuildinglistlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckbuildinglistlayoutBinding bind(@NonNull View rootView) {
    // This is updated ahead of each lookup so the error path knows which one failed. For example,
    // with label1 and label3 both absent, the second check breaks, id holds R.id.label1, and
    // label3 is never looked up.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, R.id.check);
      if (check == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, R.id.label1);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, R.id.label2);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, R.id.label3);
      if (label3 == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException.
      return new CheckbuildinglistlayoutBinding((RelativeLayout) rootView, check, label1, label2,
          label3);
    }
    // Turns the int id into a readable name, e.g. "com.solmevik.scanseries:id/label2", for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
