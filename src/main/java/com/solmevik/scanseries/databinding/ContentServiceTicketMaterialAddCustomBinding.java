/*
 * Binds the content_service_ticket_material_add_custom layout, a ScrollView root with fourteen
 * required children: seven EditTexts and seven TextViews. inflate builds the view tree and passes
 * it to bind. bind finds each child by resource ID in field order and builds the holder through
 * the private constructor only after all of them are found, so none of its public fields is ever
 * null. Callers read and write the fields directly and attach getRoot().
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ContentServiceTicketMaterialAddCustomBinding implements ViewBinding {
  /**
   * Private, and returned typed as ScrollView by getRoot().
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The layout must hold an EditText or a subclass at this ID. A view of another type fails in
   * bind with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final EditText editDeviceType;

  /**
   * Only the widget is held here. Nothing in this holder parses, formats or checks the text as a
   * number; that is left to whoever reads the field.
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
   * Private, so bind is the only route to an instance, and every argument has already been checked
   * non-null there.
   */
  private ContentServiceTicketMaterialAddCustomBinding(@NonNull ScrollView rootView,
      @NonNull EditText editDeviceType, @NonNull EditText editTextCost,
      @NonNull EditText editTextManufacturer, @NonNull EditText editTextMaterialDesc,
      @NonNull EditText editTextModelNumber, @NonNull EditText editTextPrice,
      @NonNull EditText editTextSku, @NonNull TextView textViewCost,
      @NonNull TextView textViewDeviceType, @NonNull TextView textViewManufacturer,
      @NonNull TextView textViewMaterialDesc, @NonNull TextView textViewModelNumber,
      @NonNull TextView textViewPrice, @NonNull TextView textViewSku) {
    this.rootView = rootView;
    this.editDeviceType = editDeviceType;
    this.editTextCost = editTextCost;
    this.editTextManufacturer = editTextManufacturer;
    this.editTextMaterialDesc = editTextMaterialDesc;
    this.editTextModelNumber = editTextModelNumber;
    this.editTextPrice = editTextPrice;
    this.editTextSku = editTextSku;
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
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceTicketMaterialAddCustomBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not turned into LayoutParams until
    // some container adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceTicketMaterialAddCustomBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the view is never added twice. The parent,
    // when given, only lends LayoutParams.
    View root = inflater.inflate(R.layout.content_service_ticket_material_add_custom, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView. The root is
    // added before bind, so a bind failure leaves it already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceTicketMaterialAddCustomBinding bind(@NonNull View rootView) {
    // A missing required child view ends in an exception naming its resource ID.
    int id;
    missingId: {
      // Checks run in field order and stop at the first absence. If the seven EditTexts are found
      // but textViewCost is not, id stays R.id.textViewCost, the remaining six lookups are
      // skipped, and the message names it.
      id = R.id.editDeviceType;
      // The generic lookup casts to EditText on this assignment, so a view of another type at this
      // ID throws ClassCastException right here.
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

      // Reached only once all fourteen lookups succeed. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout or RelativeLayout but anything other than a
      // ScrollView.
      return new ContentServiceTicketMaterialAddCustomBinding((ScrollView) rootView,
          editDeviceType, editTextCost, editTextManufacturer, editTextMaterialDesc,
          editTextModelNumber, editTextPrice, editTextSku, textViewCost, textViewDeviceType,
          textViewManufacturer, textViewMaterialDesc, textViewModelNumber, textViewPrice,
          textViewSku);
    }
    // The message carries the full name, e.g. com.solmevik.scanseries:id/editTextSku when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
