/*
 * Wraps the content_service_ticket_signatures layout, whose ConstraintLayout root is the only view
 * it holds. There are no child lookups: inflate builds the tree and bind checks the root, casts it
 * and stores it. Callers reach the views only through getRoot().
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

public final class ContentServiceTicketSignaturesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private ContentServiceTicketSignaturesBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceTicketSignaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceTicketSignaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_service_ticket_signatures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceTicketSignaturesBinding bind(@NonNull View rootView) {
    // Nothing in bind dereferences rootView, and casting null to ConstraintLayout succeeds.
    // Without this check, bind(null) would return a holder whose getRoot() is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a ConstraintLayout.
    return new ContentServiceTicketSignaturesBinding((ConstraintLayout) rootView);
  }
}
