/*
 * Wraps the views of the activity_misc_test layout so callers reach its one button through a typed
 * field. The inflate methods build the view tree from the layout and hand it to bind. bind looks
 * up the required child and returns a binding, or throws if the child is absent.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMiscTestBinding {
  private final RelativeLayout rootView;

  public final Button button1;

  private ActivityMiscTestBinding(RelativeLayout rootView, Button button1) {
    this.rootView = rootView;
    this.button1 = button1;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static ActivityMiscTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMiscTestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. Passing false means
    // attaching happens only below, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_misc_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMiscTestBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button1;
      Button button1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      return new ActivityMiscTestBinding((RelativeLayout) rootView, button1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
