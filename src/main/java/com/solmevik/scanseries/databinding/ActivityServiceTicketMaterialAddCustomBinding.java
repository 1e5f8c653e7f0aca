/*
 * Binds the layout of a form for a custom material. inflate creates the LinearLayout root and bind
 * resolves seven EditText inputs, seven TextViews and the toolbar, which it wraps as a nested
 * MyToolbarBinding. bind fails fast, throwing at the first id it cannot find, so a returned object
 * has every field set. Callers read entered values from the EditText fields; this class neither
 * parses nor checks their text.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityServiceTicketMaterialAddCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named editDeviceType rather than editTextDeviceType like its siblings, because the field name
   * follows the layout id R.id.editDeviceType used in bind.
   */
  @NonNull
  public final EditText editDeviceType;

  /**
   * Cost and price come in as raw EditText content, so turning them into numbers and rejecting bad
   * input is left to whoever reads these fields.
   */
  @NonNull
  public final EditText editTextCost;

  @NonNull
  public final EditText editTextManufacturer;

  @NonNull
  public final EditText editTextMaterialDesc;

  @NonNull
  public final EditText editTextModelNumber;

  @NonNull
  public final EditText editTextPrice;

  @NonNull
  public final EditText editTextSku;

  /**
   * Held as a nested binding; the toolbar's own children are reached through it rather than
   * through fields here.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  @NonNull
  public final TextView textViewCost;

  @NonNull
  public final TextView textViewDeviceType;

  @NonNull
  public final TextView textViewManufacturer;

  @NonNull
  public final TextView textViewMaterialDesc;

  @NonNull
  public final TextView textViewModelNumber;

  @NonNull
  public final TextView textViewPrice;

  @NonNull
  public final TextView textViewSku;

  /**
   * Private so the only way to get an instance is through bind, after every view has been found.
   */
  private ActivityServiceTicketMaterialAddCustomBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editDeviceType, @NonNull EditText editTextCost,
      @NonNull EditText editTextManufacturer, @NonNull EditText editTextMaterialDesc,
      @NonNull EditText editTextModelNumber, @NonNull EditText editTextPrice,
      @NonNull EditText editTextSku, @NonNull MyToolbarBinding myToolbar,
      @NonNull TextView textViewCost, @NonNull TextView textViewDeviceType,
      @NonNull TextView textViewManufacturer, @NonNull TextView textViewMaterialDesc,
      @NonNull TextView textViewModelNumber, @NonNull TextView textViewPrice,
      @NonNull TextView textViewSku) {
    this.rootView = rootView;
    this.editDeviceType = editDeviceType;
    this.editTextCost = editTextCost;
    this.editTextManufacturer = editTextManufacturer;
    this.editTextMaterialDesc = editTextMaterialDesc;
    this.editTextModelNumber = editTextModelNumber;
    this.editTextPrice = editTextPrice;
    this.editTextSku = editTextSku;
    this.myToolbar = myToolbar;
    this.textViewCost = textViewCost;
    this.textViewDeviceType = textViewDeviceType;
    this.textViewManufacturer = textViewManufacturer;
    this.textViewMaterialDesc = textViewMaterialDesc;
    this.textViewModelNumber = textViewModelNumber;
    this.textViewPrice = textViewPrice;
    this.textViewSku = textViewSku;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching; the caller must place getRoot() into the hierarchy itself.
   */
  @NonNull
  public static ActivityServiceTicketMaterialAddCustomBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketMaterialAddCustomBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind casts, even when a
    // parent is given; attaching happens just below.
    View root = inflater.inflate(R.layout.activity_service_ticket_material_add_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketMaterialAddCustomBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Checks run top to bottom and stop at the first miss. If editTextPrice and editTextSku were
    // both absent, only editTextPrice would be reported.
    missingId: {
      id = R.id.editDeviceType;
      EditText editDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (editDeviceType == null) {
        break missingId;
      }

      id = R.id.editTextCost;
      EditText editTextCost = ViewBindings.findChildViewById(rootView, id);
      if (editTextCost == null) {
        break missingId;
      }

      id = R.id.editTextManufacturer;
      EditText editTextManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (editTextManufacturer == null) {
        break missingId;
      }

      id = R.id.editTextMaterialDesc;
      EditText editTextMaterialDesc = ViewBindings.findChildViewById(rootView, id);
      if (editTextMaterialDesc == null) {
        break missingId;
      }

      id = R.id.editTextModelNumber;
      EditText editTextModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextModelNumber == null) {
        break missingId;
      }

      id = R.id.editTextPrice;
      EditText editTextPrice = ViewBindings.findChildViewById(rootView, id);
      if (editTextPrice == null) {
        break missingId;
      }

      id = R.id.editTextSku;
      EditText editTextSku = ViewBindings.findChildViewById(rootView, id);
      if (editTextSku == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      // Looked up as a plain View because it is wrapped in MyToolbarBinding instead of being
      // stored directly.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Only reached with a non-null toolbar, so the nested bind never receives null.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.textViewCost;
      TextView textViewCost = ViewBindings.findChildViewById(rootView, id);
      if (textViewCost == null) {
        break missingId;
      }

      id = R.id.textViewDeviceType;
      TextView textViewDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceType == null) {
        break missingId;
      }

      id = R.id.textViewManufacturer;
      TextView textViewManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (textViewManufacturer == null) {
        break missingId;
      }

      id = R.id.textViewMaterialDesc;
      TextView textViewMaterialDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewMaterialDesc == null) {
        break missingId;
      }

      id = R.id.textViewModelNumber;
      TextView textViewModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewModelNumber == null) {
        break missingId;
      }

      id = R.id.textViewPrice;
      TextView textViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrice == null) {
        break missingId;
      }

      id = R.id.textViewSku;
      TextView textViewSku = ViewBindings.findChildViewById(rootView, id);
      if (textViewSku == null) {
        break missingId;
      }

      // All 15 lookups passed at this point; the cast requires the layout root to be a
      // LinearLayout.
      return new ActivityServiceTicketMaterialAddCustomBinding((LinearLayout) rootView,
          editDeviceType, editTextCost, editTextManufacturer, editTextMaterialDesc,
          editTextModelNumber, editTextPrice, editTextSku, binding_myToolbar, textViewCost,
          textViewDeviceType, textViewManufacturer, textViewMaterialDesc, textViewModelNumber,
          textViewPrice, textViewSku);
    }
    // Turns the int id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
