/*
 * Binds the item_building_search layout, rooted at a CheckableLinearLayout, to typed fields for a
 * CheckedTextView and two TextViews. inflate creates the tree and passes it to bind. bind finds
 * notext, text1 and text2 in that order and throws on the first one absent. getRoot keeps the
 * CheckableLinearLayout type, so callers can use the root without casting.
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

public final class ItemBuildingSearchBinding implements ViewBinding {
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final CheckedTextView notext;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private ItemBuildingSearchBinding(@NonNull CheckableLinearLayout rootView,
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
  public static ItemBuildingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBuildingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. addView attaches afterwards, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_building_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBuildingSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so the code after this block can name the view that was not
    // found. If notext exists but text1 does not, text1 is reported.
    missingId: {
      id = R.id.notext;
      CheckedTextView notext = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (notext == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // Built only after all three children were found. The cast throws ClassCastException unless
      // the root is a CheckableLinearLayout.
      return new ItemBuildingSearchBinding((CheckableLinearLayout) rootView, notext, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
