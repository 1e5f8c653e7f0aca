/*
 * Binds the horz_scroll_with_list_menu layout, whose root is the app's MyHorizontalScrollView. It
 * gives a typed field for the root's one LinearLayout child, whose id is top. Inflation passes
 * through bind, which checks only that child. When top is absent, bind throws a
 * NullPointerException naming it.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.ui.MyHorizontalScrollView;

import androidx.viewbinding.ViewBindings;

public final class HorzScrollWithListMenuBinding implements ViewBinding {
  @NonNull
  private final MyHorizontalScrollView rootView;

  @NonNull
  public final LinearLayout top;

  private HorzScrollWithListMenuBinding(@NonNull MyHorizontalScrollView rootView,
      @NonNull LinearLayout top) {
    this.rootView = rootView;
    this.top = top;
  }

  @Override
  @NonNull
  public MyHorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HorzScrollWithListMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorzScrollWithListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. The addView below needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.horz_scroll_with_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorzScrollWithListMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.top;
      LinearLayout top = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only when top was found. The root cast throws ClassCastException if bind is given
      // a view of another class.
      return new HorzScrollWithListMenuBinding((MyHorizontalScrollView) rootView, top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
