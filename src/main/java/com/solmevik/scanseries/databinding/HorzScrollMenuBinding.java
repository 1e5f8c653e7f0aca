/*
 * Binds the horz_scroll_menu layout: a LinearLayout root with a back Button, a ListView and an
 * included toolbar. Both inflate overloads end in bind, which checks the back button, then the
 * list, then the toolbar, and stops at the first one that is absent. The root also serves as the
 * menu field. The toolbar gets its own nested MyToolbarBinding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class HorzScrollMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private HorzScrollMenuBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull ListView list, @NonNull LinearLayout menu, @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.list = list;
    this.menu = menu;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorzScrollMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorzScrollMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here. addView does the attaching, and it needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.horz_scroll_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorzScrollMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so the message after this block names the view whose
    // lookup failed. For example, if the button is found but the list is not, R.id.list is
    // reported.
    missingId: {
      id = R.id.backButton;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // menu is the root cast again, so menu and getRoot() return the same object.
      LinearLayout menu = (LinearLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The nested binding resolves the toolbar's own children. Any exception it throws passes out
      // of this bind unchanged.
      MyToolbarBinding bindingMyToolbar = MyToolbarBinding.bind(myToolbar);

      return new HorzScrollMenuBinding((LinearLayout) rootView, backButton, list, menu,
          bindingMyToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
