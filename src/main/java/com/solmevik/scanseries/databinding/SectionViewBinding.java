/*
 * Holds typed references to the four text views in the section_view layout, whose root is a
 * LinearLayout. Both inflate overloads read the layout and pass its root to bind. bind looks up
 * each required child by id and calls the private constructor only after every lookup succeeds, so
 * any returned instance has all fields non-null. Callers that inflated the view tree themselves
 * can call bind directly.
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

public final class SectionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listCountTextView;

  @NonNull
  public final TextView listTextView;

  @NonNull
  public final TextView tvSortFilter;

  @NonNull
  public final TextView tvSortFilterMsg;

  private SectionViewBinding(@NonNull LinearLayout rootView, @NonNull TextView listCountTextView,
      @NonNull TextView listTextView, @NonNull TextView tvSortFilter,
      @NonNull TextView tvSortFilterMsg) {
    this.rootView = rootView;
    this.listCountTextView = listCountTextView;
    this.listTextView = listTextView;
    this.tvSortFilter = tvSortFilter;
    this.tvSortFilterMsg = tvSortFilterMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout
    // parameters that suit that parent. The addView below does the actual attaching, and only when
    // the caller asks for it.
    View root = inflater.inflate(R.layout.section_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first absent view.
    // For example, if listCountTextView is found but listTextView is not, id ends as
    // R.id.listTextView and the remaining two lookups never run.
    missingId: {
      id = R.id.listCountTextView;
      TextView listCountTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listCountTextView == null) {
        break missingId;
      }

      id = R.id.listTextView;
      TextView listTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listTextView == null) {
        break missingId;
      }

      id = R.id.tvSortFilter;
      TextView tvSortFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSortFilter == null) {
        break missingId;
      }

      id = R.id.tvSortFilterMsg;
      TextView tvSortFilterMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSortFilterMsg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new SectionViewBinding((LinearLayout) rootView, listCountTextView, listTextView,
          tvSortFilter, tvSortFilterMsg);
    }
    // This point is reached only through a break. getResourceName turns the numeric id into its
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
