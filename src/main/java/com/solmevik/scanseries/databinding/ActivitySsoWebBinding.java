/*
 * Exposes the RelativeLayout root of activity_sso_web and the WebView with id webViewSSO inside
 * it. inflate creates the tree detached, attaches it only when asked, and defers to bind. bind is
 * the single place the WebView is looked up and checked for presence.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySsoWebBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webViewSSO;

  private ActivitySsoWebBinding(@NonNull RelativeLayout rootView, @NonNull WebView webViewSSO) {
    this.rootView = rootView;
    this.webViewSSO = webViewSSO;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySsoWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, so the root gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySsoWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sso_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySsoWebBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.webViewSSO;
      // The lookup result is cast to WebView. If the id is present on a view of another type, the
      // cast throws ClassCastException rather than the missing-view NullPointerException.
      WebView webViewSSO = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webViewSSO == null) {
        break missingId;
      }

      return new ActivitySsoWebBinding((RelativeLayout) rootView, webViewSSO);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
