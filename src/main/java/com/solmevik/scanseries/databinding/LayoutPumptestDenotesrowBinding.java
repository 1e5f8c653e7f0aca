/*
 * Binds a one-line row whose only child is the tvDenotesPumpRating text view under a LinearLayout
 * root. The inflate overloads build the row and hand it to bind, which finds that text view by ID
 * before constructing the binding. If the text view is absent, bind throws a NullPointerException
 * carrying its resource name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutPumptestDenotesrowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDenotesPumpRating;

  private LayoutPumptestDenotesrowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDenotesPumpRating) {
    this.rootView = rootView;
    this.tvDenotesPumpRating = tvDenotesPumpRating;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPumptestDenotesrowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPumptestDenotesrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams for the root; attaching is done below on request.
    View root = inflater.inflate(R.layout.layout_pumptest_denotesrow, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPumptestDenotesrowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // With a single child, this lookup is the only one that can fail, so the message can only
      // name tvDenotesPumpRating.
      id = R.id.tvDenotesPumpRating;
      TextView tvDenotesPumpRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDenotesPumpRating == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's top view is not a LinearLayout.
      return new LayoutPumptestDenotesrowBinding((LinearLayout) rootView, tvDenotesPumpRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
