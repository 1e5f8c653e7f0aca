/*
 * Binds the tab_indicator_download layout, a LinearLayout root holding an image view and a title
 * text view. inflate reads the layout and passes the root to bind. bind looks up the image first
 * and the title second, and a miss on either ends the search with an exception that names that id.
 * The private constructor runs only after both lookups succeed, so both public fields are always
 * set on a returned instance.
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

public final class TabIndicatorDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewDownload;

  @NonNull
  public final TextView tvIconTitle;

  private TabIndicatorDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewDownload, @NonNull TextView tvIconTitle) {
    this.rootView = rootView;
    this.imageViewDownload = imageViewDownload;
    this.tvIconTitle = tvIconTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIndicatorDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndicatorDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters; the root is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_indicator_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIndicatorDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookup order matters for the error message. If the image view is missing, the title is never
    // searched and id stays R.id.imageViewDownload.
    missingId: {
      id = R.id.imageViewDownload;
      ImageView imageViewDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownload == null) {
        break missingId;
      }

      id = R.id.tvIconTitle;
      TextView tvIconTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIconTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TabIndicatorDownloadBinding((LinearLayout) rootView, imageViewDownload,
          tvIconTitle);
    }
    // Converts whichever id failed into its resource name so the exception identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
