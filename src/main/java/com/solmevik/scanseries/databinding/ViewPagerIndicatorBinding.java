/*
 * Binds view_pager_indicator, a LinearLayout root with an image view and a title text view. bind
 * resolves imageViewDownload and tvIconTitle by id and exposes the root a second time as
 * pagerIndicatorContainer. inflate builds the tree and calls bind, optionally adding the root to a
 * parent.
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

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ViewPagerIndicatorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewDownload;

  /**
   * Refers to the same LinearLayout as rootView, so changes through either field affect one view.
   */
  @NonNull
  public final LinearLayout pagerIndicatorContainer;

  @NonNull
  public final TextView tvIconTitle;

  private ViewPagerIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewDownload, @NonNull LinearLayout pagerIndicatorContainer,
      @NonNull TextView tvIconTitle) {
    this.rootView = rootView;
    this.imageViewDownload = imageViewDownload;
    this.pagerIndicatorContainer = pagerIndicatorContainer;
    this.tvIconTitle = tvIconTitle;
  }

@NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


/**
 * parent only lends layout params. It is attached by addView only when attachToParent is true,
 * which then requires a non-null parent.
 */
public static ViewPagerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pager_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerIndicatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.imageViewDownload;
      ImageView imageViewDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownload == null) {
        break missingId;
      }

      // Taken from the root rather than by lookup, and id is left untouched. The next line
      // replaces id before tvIconTitle is checked, so a missing title still reports its own id.
      LinearLayout pagerIndicatorContainer = (LinearLayout) rootView;

      id = R.id.tvIconTitle;
      TextView tvIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIconTitle == null) {
        break missingId;
      }

      // The root and pagerIndicatorContainer arguments come from the same cast; a root that is not
      // a LinearLayout throws ClassCastException.
      return new ViewPagerIndicatorBinding((LinearLayout) rootView, imageViewDownload,
          pagerIndicatorContainer, tvIconTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
