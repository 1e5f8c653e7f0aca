/*
 * Binds the layout_deviceedit_scannumber view tree: the buttonScanHistory ImageButton plus the
 * tvLabelScanNumber and tvScanNumberEntry TextViews under a LinearLayout root. Both inflate
 * overloads end in bind, which finds the three children by id and returns a binding that holds
 * them. If any child is missing, no binding is made and the exception names the first missing id.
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

public final class LayoutDeviceeditScannumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonScanHistory;

  @NonNull
  public final TextView tvLabelScanNumber;

  @NonNull
  public final TextView tvScanNumberEntry;

  /**
   * Private, so bind, which null-checks every view, is the only way to build one.
   */
  private LayoutDeviceeditScannumberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonScanHistory, @NonNull TextView tvLabelScanNumber,
      @NonNull TextView tvScanNumberEntry) {
    this.rootView = rootView;
    this.buttonScanHistory = buttonScanHistory;
    this.tvLabelScanNumber = tvLabelScanNumber;
    this.tvScanNumberEntry = tvScanNumberEntry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditScannumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root stays detached until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditScannumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so attachToParent alone controls whether the root
    // joins parent.
    View root = inflater.inflate(R.layout.layout_deviceedit_scannumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditScannumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the lines after this block and a full run returns from inside it,
    // so the error path is reached only by a break.
    missingId: {
      id = R.id.buttonScanHistory;
      ImageButton buttonScanHistory = ViewBindings.findChildViewById(rootView, id);
      if (buttonScanHistory == null) {
        break missingId;
      }

      id = R.id.tvLabelScanNumber;
      TextView tvLabelScanNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelScanNumber == null) {
        break missingId;
      }

      id = R.id.tvScanNumberEntry;
      TextView tvScanNumberEntry = ViewBindings.findChildViewById(rootView, id);
      if (tvScanNumberEntry == null) {
        break missingId;
      }

      // The two TextView arguments must stay in this order, because the compiler cannot catch a
      // swap between parameters of the same type.
      return new LayoutDeviceeditScannumberBinding((LinearLayout) rootView, buttonScanHistory,
          tvLabelScanNumber, tvScanNumberEntry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
