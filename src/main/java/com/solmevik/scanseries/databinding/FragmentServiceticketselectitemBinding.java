/*
 * Binds a layout with a LinearLayout root that holds two TextViews, serviceticket_line1 and
 * serviceticket_line2. The inflate overloads create the view tree and pass its root to bind. bind
 * resolves both text views under that root and only then builds the holder, whose fields are
 * final. getRoot returns the LinearLayout itself.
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
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentServiceticketselectitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceticketLine1;

  @NonNull
  public final TextView serviceticketLine2;

  private FragmentServiceticketselectitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView serviceticketLine1, @NonNull TextView serviceticketLine2) {
    this.rootView = rootView;
    this.serviceticketLine1 = serviceticketLine1;
    this.serviceticketLine2 = serviceticketLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceticketselectitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceticketselectitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps attaching optional. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_serviceticketselectitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceticketselectitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block, so the constructor call at its end
    // runs only when both views were found.
    missingId: {
      id = R.id.serviceticket_line1;
      TextView serviceticketLine1 = ViewBindings.findChildViewById(rootView, id);
      if (serviceticketLine1 == null) {
        break missingId;
      }

      id = R.id.serviceticket_line2;
      TextView serviceticketLine2 = ViewBindings.findChildViewById(rootView, id);
      if (serviceticketLine2 == null) {
        break missingId;
      }

      return new FragmentServiceticketselectitemBinding((LinearLayout) rootView, serviceticketLine1,
          serviceticketLine2);
    }
    // id still holds the lookup that failed. For example, if line1 is found but line2 is not, this
    // names serviceticket_line2 through its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
