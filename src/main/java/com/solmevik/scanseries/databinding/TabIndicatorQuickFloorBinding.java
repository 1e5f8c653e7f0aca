/*
 * Binds the tab_indicator_quick_floor layout, a LinearLayout root with one required title text
 * view. inflate reads the layout, attaches it to a parent only when asked, and hands the root to
 * bind. bind looks up the title by id; a hit produces the binding, while a miss raises a
 * NullPointerException naming that id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class TabIndicatorQuickFloorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvIconTitle;

  private TabIndicatorQuickFloorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvIconTitle) {
    this.rootView = rootView;
    this.tvIconTitle = tvIconTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIndicatorQuickFloorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndicatorQuickFloorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout parameters only; the root joins it through addView and only on
    // request.
    View root = inflater.inflate(R.layout.tab_indicator_quick_floor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIndicatorQuickFloorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is recorded first so that a failed lookup can be reported by resource name.
      id = R.id.tvIconTitle;
      TextView tvIconTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIconTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TabIndicatorQuickFloorBinding((LinearLayout) rootView, tvIconTitle);
    }
    // Reached only when the title lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
