/*
 * Binds the combo edit-row layout that carries an extra info button, exposing its root
 * LinearLayout and four children as final fields. The inflate overloads create the view tree and
 * delegate to bind. bind resolves each child by id and constructs the binding only when all four
 * are present, otherwise it throws naming the first view it could not find.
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
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditComboInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  /**
   * This is the only field that the plain combo binding lacks; the other three children use the
   * same ids.
   */
  @NonNull
  public final ImageButton btnInfo;

  @NonNull
  public final EditText editComboEntryText;

  @NonNull
  public final TextView tvEntryLabel;

  private LayoutDeviceeditComboInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAction, @NonNull ImageButton btnInfo,
      @NonNull EditText editComboEntryText, @NonNull TextView tvEntryLabel) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnInfo = btnInfo;
    this.editComboEntryText = editComboEntryText;
    this.tvEntryLabel = tvEntryLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditComboInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditComboInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied afterwards with addView, so
    // the parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_deviceedit_combo_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditComboInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The order of checks is btnAction, btnInfo, editComboEntryText, tvEntryLabel. If btnInfo and
    // tvEntryLabel are both missing, id holds btnInfo's id at the break, and only that view is
    // named.
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageButton btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.editComboEntryText;
      EditText editComboEntryText = ViewBindings.findChildViewById(rootView, id);
      if (editComboEntryText == null) {
        break missingId;
      }

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every lookup
      // has already succeeded.
      return new LayoutDeviceeditComboInfoBinding((LinearLayout) rootView, btnAction, btnInfo,
          editComboEntryText, tvEntryLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
