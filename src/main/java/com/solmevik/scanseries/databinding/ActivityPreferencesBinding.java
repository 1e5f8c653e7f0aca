/*
 * Gives typed access to the activity_preferences layout, a RelativeLayout root holding a list and
 * the toolbar. bind looks both up by ID and passes them to a private constructor; inflate creates
 * the layout first and then defers to bind.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPreferencesBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the framework ID android.R.id.list, not under an ID from this app's R class.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final MyToolbarBinding myToolbar;

  private ActivityPreferencesBinding(@NonNull RelativeLayout rootView, @NonNull ListView list,
      @NonNull MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.list = list;
    this.myToolbar = myToolbar;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its ID set for the error message.
    int id;
    missingId: {
      // The list is checked first, so if both views are missing the error names the list. Its ID
      // resolves to a name in the android package, android:id/list.
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // Reached only after both lookups succeed. Casting the root to RelativeLayout throws a
      // ClassCastException for any other root type.
      return new ActivityPreferencesBinding((RelativeLayout) rootView, list, binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
