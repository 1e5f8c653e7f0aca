/*
 * Wraps the content_select_btscanner layout in a typed holder. inflate builds the view tree from
 * that resource and hands it to bind, which looks up the single required ListView and stores it
 * with the RelativeLayout root. Callers read listViewScanners directly and attach getRoot() to the
 * screen.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ContentSelectBtscannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listViewScanners;

  private ContentSelectBtscannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listViewScanners) {
    this.rootView = rootView;
    this.listViewScanners = listViewScanners;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSelectBtscannerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root's XML layout attributes are not turned into
    // LayoutParams; whatever container later adds the root supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSelectBtscannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here in every case, so the inflater never attaches the view itself. The
    // parent only lends LayoutParams, and attaching happens just below.
    View root = inflater.inflate(R.layout.content_select_btscanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSelectBtscannerBinding bind(@NonNull View rootView) {
    // A missing required child view ends in an exception naming its resource ID.
    int id;
    missingId: {
      id = R.id.listViewScanners;
      ListView listViewScanners = ViewBindings.findChildViewById(rootView, id);
      if (listViewScanners == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ContentSelectBtscannerBinding((RelativeLayout) rootView, listViewScanners);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
