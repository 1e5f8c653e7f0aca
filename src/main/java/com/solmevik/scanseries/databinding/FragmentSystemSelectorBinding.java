/*
 * Binds the system selector screen: a LinearLayout root with three ImageButtons, three EditTexts,
 * a header LinearLayout, three TextViews and an included toolbar. Both inflate overloads create
 * the tree and end in bind. bind looks up each view by id in a fixed order and stops at the first
 * one missing. The toolbar is found as a plain View and handed to MyToolbarBinding.bind, and the
 * resulting nested binding is stored in myToolbar, so the toolbar's own views are reached through
 * that field. A binding is returned only once every lookup has succeeded.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentSystemSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSystemAction;

  @NonNull
  public final ImageButton btnSystemRiserAction;

  @NonNull
  public final ImageButton btnSystemTypeAction;

  @NonNull
  public final EditText editRiserText;

  @NonNull
  public final EditText editSystemHeaderText;

  @NonNull
  public final EditText editSystemTypeText;

  @NonNull
  public final LinearLayout llRoomHeader;

  /**
   * Holds a nested binding for the included toolbar rather than a view, so the toolbar's children
   * are reached through it.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView tvSystemHeader;

  @NonNull
  public final TextView tvSystemProtectedArea;

  @NonNull
  public final TextView tvSystemTypeText;

  /**
   * Private, so bindings come only from bind, after all lookups succeed.
   */
  private FragmentSystemSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSystemAction, @NonNull ImageButton btnSystemRiserAction,
      @NonNull ImageButton btnSystemTypeAction, @NonNull EditText editRiserText,
      @NonNull EditText editSystemHeaderText, @NonNull EditText editSystemTypeText,
      @NonNull LinearLayout llRoomHeader, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView tvSystemHeader, @NonNull TextView tvSystemProtectedArea,
      @NonNull TextView tvSystemTypeText) {
    this.rootView = rootView;
    this.btnSystemAction = btnSystemAction;
    this.btnSystemRiserAction = btnSystemRiserAction;
    this.btnSystemTypeAction = btnSystemTypeAction;
    this.editRiserText = editRiserText;
    this.editSystemHeaderText = editSystemHeaderText;
    this.editSystemTypeText = editSystemTypeText;
    this.llRoomHeader = llRoomHeader;
    this.myToolbar = myToolbar;
    this.tvSystemHeader = tvSystemHeader;
    this.tvSystemProtectedArea = tvSystemProtectedArea;
    this.tvSystemTypeText = tvSystemTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own root. addView below attaches it when asked, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_system_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemSelectorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order of the constructor's parameters. A break leaves id at the first
    // view that was not found.
    missingId: {
      id = R.id.btnSystemAction;
      ImageButton btnSystemAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemAction == null) {
        break missingId;
      }

      id = R.id.btnSystemRiserAction;
      ImageButton btnSystemRiserAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemRiserAction == null) {
        break missingId;
      }

      id = R.id.btnSystemTypeAction;
      ImageButton btnSystemTypeAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemTypeAction == null) {
        break missingId;
      }

      id = R.id.editRiserText;
      EditText editRiserText = ViewBindings.findChildViewById(rootView, id);
      if (editRiserText == null) {
        break missingId;
      }

      id = R.id.editSystemHeaderText;
      EditText editSystemHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (editSystemHeaderText == null) {
        break missingId;
      }

      id = R.id.editSystemTypeText;
      EditText editSystemTypeText = ViewBindings.findChildViewById(rootView, id);
      if (editSystemTypeText == null) {
        break missingId;
      }

      id = R.id.llRoomHeader;
      LinearLayout llRoomHeader = ViewBindings.findChildViewById(rootView, id);
      if (llRoomHeader == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Fetched as a plain View rather than a specific widget type. Typed access to its contents
      // comes from the nested binding created below.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // The nested bind runs before the last three lookups. Anything it throws propagates
      // directly, because only a break reaches the missing-view handler below.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvSystemHeader;
      TextView tvSystemHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemHeader == null) {
        break missingId;
      }

      id = R.id.tvSystemProtectedArea;
      TextView tvSystemProtectedArea = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemProtectedArea == null) {
        break missingId;
      }

      id = R.id.tvSystemTypeText;
      TextView tvSystemTypeText = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemTypeText == null) {
        break missingId;
      }

      // binding_myToolbar, not the raw toolbar view, fills the myToolbar field. The root cast
      // requires a LinearLayout root element.
      return new FragmentSystemSelectorBinding((LinearLayout) rootView, btnSystemAction,
          btnSystemRiserAction, btnSystemTypeAction, editRiserText, editSystemHeaderText,
          editSystemTypeText, llRoomHeader, binding_myToolbar, tvSystemHeader, tvSystemProtectedArea,
          tvSystemTypeText);
    }
    // Example: with every view present except tvSystemProtectedArea, id is
    // R.id.tvSystemProtectedArea here, and tvSystemTypeText is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
