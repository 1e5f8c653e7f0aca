/*
 * Binds the activity_bttransfer layout: a ScrollView root holding three LinearLayouts, three
 * TextViews, two RadioButtons, an ImageButton and an included toolbar. inflate builds the tree and
 * passes the root to bind, which checks the ten children in a fixed order and throws on the first
 * one absent. The toolbar comes back wrapped in its own MyToolbarBinding. Every other field is the
 * found view itself, so callers use these fields instead of repeated lookups.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

/**
 * Every field is final and set once by the private constructor, so a binding always refers to the
 * views it was built with. The only way to create one is through inflate or bind.
 */
public final class ActivityBttransferBinding implements ViewBinding {

  @NonNull
  public final ImageButton btnSelectInspection;

  @NonNull
  public final TextView editComboInspection;

  @NonNull
  public final LinearLayout llPrimary;

  @NonNull
  public final LinearLayout llSecondary;

  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final LinearLayout primaryCombo;

  @NonNull
  public final RadioButton radioReceiveBT;

  @NonNull
  public final RadioButton radioTransferBT;

  @NonNull
  public final TextView tvPrimaryInstruction;

  @NonNull
  public final TextView tvWhatToDo;

  /**
   * The root is kept private and handed out through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  private ActivityBttransferBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnSelectInspection, @NonNull TextView editComboInspection,
      @NonNull LinearLayout llPrimary, @NonNull LinearLayout llSecondary,
      @NonNull MyToolbarBinding myToolbar, @NonNull LinearLayout primaryCombo,
      @NonNull RadioButton radioReceiveBT, @NonNull RadioButton radioTransferBT,
      @NonNull TextView tvPrimaryInstruction, @NonNull TextView tvWhatToDo) {
    this.rootView = rootView;
    this.btnSelectInspection = btnSelectInspection;
    this.editComboInspection = editComboInspection;
    this.llPrimary = llPrimary;
    this.llSecondary = llSecondary;
    this.myToolbar = myToolbar;
    this.primaryCombo = primaryCombo;
    this.radioReceiveBT = radioReceiveBT;
    this.radioTransferBT = radioTransferBT;
    this.tvPrimaryInstruction = tvPrimaryInstruction;
    this.tvWhatToDo = tvWhatToDo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBttransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBttransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than the parent. The
    // parent only supplies layout parameters, and addView attaches the root when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bttransfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBttransferBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported. If both btnSelectInspection and
      // tvWhatToDo are absent, id still holds R.id.btnSelectInspection when the block is left, so
      // only that name appears in the message.
      id = R.id.btnSelectInspection;
      ImageButton btnSelectInspection = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectInspection == null) {
        break missingId;
      }

      id = R.id.editComboInspection;
      TextView editComboInspection = ViewBindings.findChildViewById(rootView, id);
      if (editComboInspection == null) {
        break missingId;
      }

      id = R.id.llPrimary;
      LinearLayout llPrimary = ViewBindings.findChildViewById(rootView, id);
      if (llPrimary == null) {
        break missingId;
      }

      id = R.id.llSecondary;
      LinearLayout llSecondary = ViewBindings.findChildViewById(rootView, id);
      if (llSecondary == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // MyToolbarBinding.bind runs only after the toolbar view was found, so a missing toolbar is
      // reported here under my_toolbar rather than inside the nested binding.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.primaryCombo;
      LinearLayout primaryCombo = ViewBindings.findChildViewById(rootView, id);
      if (primaryCombo == null) {
        break missingId;
      }

      id = R.id.radioReceiveBT;
      RadioButton radioReceiveBT = ViewBindings.findChildViewById(rootView, id);
      if (radioReceiveBT == null) {
        break missingId;
      }

      id = R.id.radioTransferBT;
      RadioButton radioTransferBT = ViewBindings.findChildViewById(rootView, id);
      if (radioTransferBT == null) {
        break missingId;
      }

      id = R.id.tvPrimaryInstruction;
      TextView tvPrimaryInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvPrimaryInstruction == null) {
        break missingId;
      }

      id = R.id.tvWhatToDo;
      TextView tvWhatToDo = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatToDo == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all ten lookups pass. A root of another type
      // then throws ClassCastException instead of the missing-view exception.
      return new ActivityBttransferBinding((ScrollView) rootView, btnSelectInspection,
          editComboInspection, llPrimary, llSecondary, binding_myToolbar, primaryCombo,
          radioReceiveBT, radioTransferBT, tvPrimaryInstruction, tvWhatToDo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
