/*
 * Wraps the list_item_devicedefservice layout, a RelativeLayout with two TextViews, and holds
 * those views as final fields. inflate creates the tree from the resource and delegates to bind.
 * bind finds each child by id, in declaration order, and only builds the binding once both are
 * present. A missing child stops the binding with a NullPointerException that names that child's
 * resource id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ListItemDevicedefserviceBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAssociatedService;

  @NonNull
  public final TextView tvDefaultServiceDeviceType;

  private ListItemDevicedefserviceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvAssociatedService, @NonNull TextView tvDefaultServiceDeviceType) {
    this.rootView = rootView;
    this.tvAssociatedService = tvAssociatedService;
    this.tvDefaultServiceDeviceType = tvDefaultServiceDeviceType;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDevicedefserviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDevicedefserviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so it can produce matching layout params, but attaching is left to
    // the next lines. That is why parent has to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_devicedefservice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDevicedefserviceBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Breaking out at the first null leaves id at that view's resource. If tvAssociatedService is
    // present but tvDefaultServiceDeviceType is not, the message names tvDefaultServiceDeviceType.
    missingId: {
      id = R.id.tvAssociatedService;
      TextView tvAssociatedService = ViewBindings.findChildViewById(rootView, id);
      if (tvAssociatedService == null) {
        break missingId;
      }

      id = R.id.tvDefaultServiceDeviceType;
      TextView tvDefaultServiceDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultServiceDeviceType == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ListItemDevicedefserviceBinding((RelativeLayout) rootView, tvAssociatedService,
          tvDefaultServiceDeviceType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
