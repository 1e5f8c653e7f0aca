/*
 * Binds the download list layout: a LinearLayout root with a SearchView, a ListView and a
 * TextView. The TextView uses the framework id android.R.id.empty, while the other two use the
 * app's own ids. bind checks all three in turn before building the binding.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentBrconnectDownloadListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the platform id android.R.id.empty, not an id from this app's R class.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView listSearch;

  @NonNull
  public final SearchView searchView;

  private FragmentBrconnectDownloadListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView empty, @NonNull ListView listSearch, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.empty = empty;
    this.listSearch = listSearch;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrconnectDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrconnectDownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent for layout parameters only. When attachToParent is true, addView
    // below attaches the root, and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_brconnect_download_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrconnectDownloadListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id belongs to the android package, so the error message for a missing view names it
      // with that package rather than this app's.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listSearch;
      ListView listSearch = ViewBindings.findChildViewById(rootView, id);
      if (listSearch == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // All three children were found by this point. The root cast to LinearLayout is the last
      // check and throws ClassCastException for a root of another type.
      return new FragmentBrconnectDownloadListBinding((LinearLayout) rootView, empty, listSearch,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
