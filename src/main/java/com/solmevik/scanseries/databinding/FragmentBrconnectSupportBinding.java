/*
 * Binds the support screen layout, a FrameLayout root holding three Buttons, an ImageView and
 * three TextViews. Both inflate overloads route into bind, which finds the seven children in field
 * order and constructs the binding only when all are present. The first absent id stops the search
 * and is named in a NullPointerException. The fields are final and public, so callers read the
 * views directly and nothing changes after construction.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentBrconnectSupportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Checked first in bind, so its absence is reported ahead of any other missing child.
   */
  @NonNull
  public final Button btnClearForms;

  @NonNull
  public final Button btnGetForms;

  @NonNull
  public final Button btnGetLatestForms;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvVersionInfo;

  @NonNull
  public final TextView tvWarning;

  /**
   * Private, so every instance has passed bind's checks and holds seven non-null child views plus
   * the root.
   */
  private FragmentBrconnectSupportBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnClearForms, @NonNull Button btnGetForms,
      @NonNull Button btnGetLatestForms, @NonNull ImageView imageView1,
      @NonNull TextView tvCopyright, @NonNull TextView tvVersionInfo, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.btnClearForms = btnClearForms;
    this.btnGetForms = btnGetForms;
    this.btnGetLatestForms = btnGetLatestForms;
    this.imageView1 = imageView1;
    this.tvCopyright = tvCopyright;
    this.tvVersionInfo = tvVersionInfo;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrconnectSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrconnectSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false during inflation, and parent only shapes the layout parameters. The
    // explicit addView afterwards requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_brconnect_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrconnectSupportBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btnClearForms;
      Button btnClearForms = ViewBindings.findChildViewById(rootView, id);
      if (btnClearForms == null) {
        break missingId;
      }

      id = R.id.btnGetForms;
      Button btnGetForms = ViewBindings.findChildViewById(rootView, id);
      if (btnGetForms == null) {
        break missingId;
      }

      id = R.id.btnGetLatestForms;
      Button btnGetLatestForms = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLatestForms == null) {
        break missingId;
      }

      id = R.id.imageView1;
      // This is a typed lookup: a view of another class under imageView1 throws ClassCastException
      // at this assignment instead of taking the missing-id path.
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.tvCopyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tvVersionInfo;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // The FrameLayout cast is the final check and runs only after all seven lookups succeed.
      return new FragmentBrconnectSupportBinding((FrameLayout) rootView, btnClearForms, btnGetForms,
          btnGetLatestForms, imageView1, tvCopyright, tvVersionInfo, tvWarning);
    }
    // Example: with btnGetLatestForms missing, id holds R.id.btnGetLatestForms and the four later
    // lookups were skipped, so the message names only that button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
