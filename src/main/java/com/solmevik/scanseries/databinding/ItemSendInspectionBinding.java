/*
 * Wraps the item_send_inspection layout: a CheckableLinearLayout root holding a CheckedTextView,
 * notext, and two TextViews, text1 and text2. The inflate overloads build the tree and hand it to
 * bind. bind resolves the three children in order into final fields, or stops at the first missing
 * one and throws with its resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.brforms.util.CheckableLinearLayout;
import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("ALL")
public final class ItemSendInspectionBinding implements ViewBinding {
  /**
   * bind casts the root to CheckableLinearLayout, so the layout's top element must be that class
   * or a subclass.
   */
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final CheckedTextView notext;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private ItemSendInspectionBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull CheckedTextView notext, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.notext = notext;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSendInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSendInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the view is added once below. A null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_send_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSendInspectionBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Order is notext, text1, text2. With text1 and text2 both absent, the exception names text1.
    missingId: {
      id = R.id.notext;
      CheckedTextView notext = ViewBindings.findChildViewById(rootView, id);
      if (notext == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // All three children were found, so no field of the new binding is null.
      return new ItemSendInspectionBinding(((CheckableLinearLayout) rootView), notext, text1, text2
          );
    }
    // The numeric id is turned into a resource name so the failure identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
