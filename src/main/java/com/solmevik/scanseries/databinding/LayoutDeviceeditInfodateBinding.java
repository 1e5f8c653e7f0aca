/*
 * Wraps the layout_deviceedit_infodate view tree: its root LinearLayout, the imageInfoDate
 * ImageButton and two TextViews, tvEntryDetailRowInfoDate and tvLabelDetailRowInfoDate. Callers
 * either inflate the layout here or pass an existing root to bind. In both cases bind resolves all
 * three children before a binding exists. A missing child ends in an exception instead of a partly
 * filled object.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditInfodateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageInfoDate;

  @NonNull
  public final TextView tvEntryDetailRowInfoDate;

  @NonNull
  public final TextView tvLabelDetailRowInfoDate;

  private LayoutDeviceeditInfodateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageInfoDate, @NonNull TextView tvEntryDetailRowInfoDate,
      @NonNull TextView tvLabelDetailRowInfoDate) {
    this.rootView = rootView;
    this.imageInfoDate = imageInfoDate;
    this.tvEntryDetailRowInfoDate = tvEntryDetailRowInfoDate;
    this.tvLabelDetailRowInfoDate = tvLabelDetailRowInfoDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout object that bind received, not a new inflation.
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditInfodateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditInfodateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_deviceedit_infodate, parent, false);
    if (attachToParent) {
      // addView runs after inflation and before bind, so the views are already inside the parent
      // when bind looks them up.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditInfodateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this block to the error path below; the return inside is
    // reached only when all three ids resolved.
    missingId: {
      id = R.id.imageInfoDate;
      ImageButton imageInfoDate = ViewBindings.findChildViewById(rootView, id);
      if (imageInfoDate == null) {
        break missingId;
      }

      id = R.id.tvEntryDetailRowInfoDate;
      TextView tvEntryDetailRowInfoDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryDetailRowInfoDate == null) {
        break missingId;
      }

      id = R.id.tvLabelDetailRowInfoDate;
      TextView tvLabelDetailRowInfoDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDetailRowInfoDate == null) {
        break missingId;
      }

      // Both TextView parameters share a type, so their argument order here must match the
      // constructor's or the label and entry fields would be swapped without a compile error.
      return new LayoutDeviceeditInfodateBinding((LinearLayout) rootView, imageInfoDate,
          tvEntryDetailRowInfoDate, tvLabelDetailRowInfoDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
