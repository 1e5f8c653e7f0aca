/*
 * Binds the group_view layout to typed fields, so callers need not look its views up one by one.
 * The layout is a LinearLayout holding an ImageView and a TextView. Either inflate overload builds
 * the view tree and passes it to bind, which finds both children by id and builds the instance.
 * bind can also wrap a view inflated elsewhere. A missing child stops binding with a
 * NullPointerException that names its id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class GroupViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowExpandImageview;

  @NonNull
  public final TextView groupTextview;

  private GroupViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowExpandImageview, @NonNull TextView groupTextview) {
    this.rootView = rootView;
    this.arrowExpandImageview = arrowExpandImageview;
    this.groupTextview = groupTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies layout params. Attaching is
    // done by the addView below, so passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.group_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break out of this labeled block leaves it holding
    // the id that returned null. The arrow image is checked before the text, so if both are absent
    // the arrow is the one reported.
    missingId: {
      id = R.id.arrow_expand_imageview;
      ImageView arrowExpandImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowExpandImageview == null) {
        break missingId;
      }

      id = R.id.group_textview;
      TextView groupTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupTextview == null) {
        break missingId;
      }

      return new GroupViewBinding((LinearLayout) rootView, arrowExpandImageview, groupTextview);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
