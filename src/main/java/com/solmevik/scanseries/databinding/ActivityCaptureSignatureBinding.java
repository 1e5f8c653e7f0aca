/*
 * Gives typed access to the views of the signature-capture layout. Either inflate overload builds
 * the view tree and hands its root to bind. bind looks up each required child in a fixed order and
 * either returns a populated instance or throws naming the first absent ID. The toolbar is wrapped
 * in its own nested binding, and linearLayout1 refers to the root itself. All fields are final and
 * set once by the private constructor.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCaptureSignatureBinding {
  /**
   * Root of the inflated layout, typed only as View, so getRoot gives callers no layout-specific
   * type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button clear;

  @NonNull
  public final Button getsign;

  /**
   * Same object as rootView; bind assigns it without any search.
   */
  @NonNull
  public final View linearLayout1;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llSignature;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvSignatureDate;

  private ActivityCaptureSignatureBinding(@NonNull View rootView, @NonNull Button clear,
      @NonNull Button getsign, @NonNull View linearLayout1, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llSignature, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvSignatureDate) {
    this.rootView = rootView;
    this.clear = clear;
    this.getsign = getsign;
    this.linearLayout1 = linearLayout1;
    this.llButtons = llButtons;
    this.llSignature = llSignature;
    this.myToolbar = myToolbar;
    this.tvSignatureDate = tvSignatureDate;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params while the
    // call still returns the layout's own root, which bind needs; any attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_capture_signature, parent, false);
    // Passing true with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureSignatureBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.clear;
      Button clear = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.getsign;
      Button getsign = (Button) ViewBindings.findChildViewById(rootView, id);
      if (getsign == null) {
        break missingId;
      }

      View linearLayout1;
      id = R.id.llButtons;
      LinearLayout llButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }
      // The root stands in for linearLayout1, so it has no lookup or null check and can never be
      // the ID reported as missing.
      linearLayout1 = rootView;

      id = R.id.llSignature;
      LinearLayout llSignature = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignature == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvSignatureDate;
      TextView tvSignatureDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureDate == null) {
        break missingId;
      }

      return new ActivityCaptureSignatureBinding(rootView, clear, getsign, linearLayout1,
          llButtons, llSignature, binding_myToolbar, tvSignatureDate);
    }
    // id still holds the failing lookup: if clear exists but getsign does not, the message names
    // getsign in the package:id/getsign form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
