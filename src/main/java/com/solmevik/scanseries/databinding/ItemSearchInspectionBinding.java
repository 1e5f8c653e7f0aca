/*
 * Wraps the item_search_inspection layout, whose root is a CheckableLinearLayout holding one
 * CheckedTextView, notext, and three TextViews. Both inflate methods route the inflated tree into
 * bind. bind looks up the four children in a fixed order and stores them in final fields, or
 * throws naming the first missing id. The binding keeps only these references.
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
public final class ItemSearchInspectionBinding implements ViewBinding {
  /**
   * The root is typed as CheckableLinearLayout, not a plain LinearLayout. bind casts to that
   * class, so a layout rooted in any other type fails with ClassCastException.
   */
  @NonNull
  private final CheckableLinearLayout rootView;

  /**
   * Looked up as a CheckedTextView. A view with this id of an incompatible type would fail when
   * the lookup result is assigned to this type.
   */
  @NonNull
  public final CheckedTextView notext;

  @NonNull
  public final TextView textTitle1;

  @NonNull
  public final TextView textTitle2;

  @NonNull
  public final TextView textTitle3;

  private ItemSearchInspectionBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull CheckedTextView notext, @NonNull TextView textTitle1, @NonNull TextView textTitle2,
      @NonNull TextView textTitle3) {
    this.rootView = rootView;
    this.notext = notext;
    this.textTitle1 = textTitle1;
    this.textTitle2 = textTitle2;
    this.textTitle3 = textTitle3;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by addView only when requested. A null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_search_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchInspectionBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups run notext, textTitle1, textTitle2, textTitle3. If textTitle1 and textTitle3 are
    // both missing, id is left at textTitle1 and that is the name reported.
    missingId: {
      id = R.id.notext;
      CheckedTextView notext = ViewBindings.findChildViewById(rootView, id);
      if (notext == null) {
        break missingId;
      }

      id = R.id.textTitle1;
      TextView textTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle1 == null) {
        break missingId;
      }

      id = R.id.textTitle2;
      TextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) {
        break missingId;
      }

      id = R.id.textTitle3;
      TextView textTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle3 == null) {
        break missingId;
      }

      // Reached only when all four children were found.
      return new ItemSearchInspectionBinding(((CheckableLinearLayout) rootView), notext,
          textTitle1, textTitle2, textTitle3);
    }
    // Reports the missing view by resource name through a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
