/*
 * Binds the horz_scroll_app layout to typed fields: a LinearLayout root holding a ListView and an
 * included toolbar. The inflate overloads build the tree and pass it to bind. bind finds the list,
 * then finds the toolbar view and wraps it in a MyToolbarBinding of its own. The root is exposed
 * twice, through getRoot and as the app field.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class HorzScrollAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout app;

  @NonNull
  public final ListView list;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private HorzScrollAppBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout app,
      @NonNull ListView list, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.app = app;
    this.list = list;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorzScrollAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorzScrollAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. Attaching is left to addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.horz_scroll_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorzScrollAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself is the app view, so no lookup is needed and there is nothing to report as
      // missing. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout app = (LinearLayout) rootView;

      id = R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The toolbar is first fetched as a plain View so the null check above can report its id.
      // Its inner views are then resolved by MyToolbarBinding.bind, and any exception from that
      // call passes straight out of this method.
      MyToolbarBinding bindingMyToolbar = MyToolbarBinding.bind(myToolbar);

      return new HorzScrollAppBinding((LinearLayout) rootView, app, list, bindingMyToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
