/*
 * Binds an entry row with title and subtitle TextViews, an EditText and an ImageButton: inflate
 * builds the tree from R.layout.layout_cloud_merge and passes the root to bind. bind finds the
 * four views and builds the instance through the private constructor. Because bind throws on any
 * missing view, every field of a returned binding is non-null.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutCloudMergeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final EditText editComboEntryText;

  @NonNull
  public final TextView subTitleEntry;

  @NonNull
  public final TextView titleEntry;

  private LayoutCloudMergeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAction,
      @NonNull EditText editComboEntryText, @NonNull TextView subTitleEntry,
      @NonNull TextView titleEntry) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.editComboEntryText = editComboEntryText;
    this.subTitleEntry = subTitleEntry;
    this.titleEntry = titleEntry;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCloudMergeBinding inflate(@NonNull LayoutInflater inflater) {
    // Unattached and with no parent; the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCloudMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the new root for bind. addView then
    // attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_cloud_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCloudMergeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The lookup order is btnAction, editComboEntryText, subTitleEntry, titleEntry, which decides
    // which ID is reported when more than one is missing.
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.editComboEntryText;
      EditText editComboEntryText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editComboEntryText == null) {
        break missingId;
      }

      id = R.id.subTitleEntry;
      TextView subTitleEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitleEntry == null) {
        break missingId;
      }

      id = R.id.titleEntry;
      TextView titleEntry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleEntry == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutCloudMergeBinding((LinearLayout) rootView, btnAction, editComboEntryText,
          subTitleEntry, titleEntry);
    }
    // getResourceName turns the int ID back into a readable name, for example
    // package:id/titleEntry for a missing title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
