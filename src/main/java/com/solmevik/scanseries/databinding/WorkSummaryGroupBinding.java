/*
 * Binds work_summary_group, a LinearLayout whose only required child is the heading text view.
 * bind finds heading by id and returns a binding holding it and the root, or throws
 * NullPointerException with the resource name of heading. inflate creates the tree and optionally
 * adds it to a parent before binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class WorkSummaryGroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView heading;

  private WorkSummaryGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView heading) {
    this.rootView = rootView;
    this.heading = heading;
  }

@NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

public static WorkSummaryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.work_summary_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkSummaryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkSummaryGroupBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any missing-view failure reports the id of heading.
    missingId:{
      id = R.id.heading;
      TextView heading=ViewBindings.findChildViewById(rootView,id);
      if (heading==null){
        break missingId;
      }
      // This fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout rootView1=(LinearLayout)rootView;
      return new WorkSummaryGroupBinding(rootView1,heading);
    }
    String missingId=rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
