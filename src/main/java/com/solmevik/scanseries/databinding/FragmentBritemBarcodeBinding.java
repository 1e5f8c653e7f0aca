/*
 * Binds the fragment_britem_barcode layout, a LinearLayout holding an image button, an editable
 * answer field and two labels, to typed fields. The inflate overloads create the tree and pass it
 * to bind, which checks the four children in declaration order and stops at the first one absent.
 * A successful bind sets every field to a non-null view; a failed one throws instead of returning
 * a partial binding.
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

public final class FragmentBritemBarcodeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBarcode;

  @NonNull
  public final EditText editAnswer;

  @NonNull
  public final TextView tvEntryLabel;

  @NonNull
  public final TextView tvLabel;

  /**
   * Private, so instances come only from bind, which has already found every view.
   */
  private FragmentBritemBarcodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBarcode, @NonNull EditText editAnswer,
      @NonNull TextView tvEntryLabel, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.btnBarcode = btnBarcode;
    this.editAnswer = editAnswer;
    this.tvEntryLabel = tvEntryLabel;
    this.tvLabel = tvLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static FragmentBritemBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_britem_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemBarcodeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // Example: if editAnswer and tvLabel are both absent, the break after editAnswer fires first
    // and the message names editAnswer only.
    missingId: {
      id = R.id.btnBarcode;
      ImageButton btnBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcode == null) {
        break missingId;
      }

      id = R.id.editAnswer;
      EditText editAnswer = ViewBindings.findChildViewById(rootView, id);
      if (editAnswer == null) {
        break missingId;
      }

      id = R.id.tvEntryLabel;
      TextView tvEntryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLabel == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root is cast, not searched, so a layout whose root is not a LinearLayout fails here
      // with a ClassCastException.
      return new FragmentBritemBarcodeBinding((LinearLayout) rootView, btnBarcode, editAnswer,
          tvEntryLabel, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
