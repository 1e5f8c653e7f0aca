/*
 * Binds the content_service_ticket_edit layout, a ScrollView root with twenty required children:
 * two ImageButtons, two EditTexts, one Switch and fifteen TextViews. inflate creates the view tree
 * and passes it to bind. bind looks up each child by resource ID in field order and calls the
 * private constructor only once all twenty are found, so every public field of a binding is
 * non-null. Callers use the fields directly and attach getRoot() to their screen.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ContentServiceTicketEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns it typed as ScrollView rather than a
   * plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnActionPriority;

  @NonNull
  public final ImageButton btnActionStatus;

  /**
   * Declared as TextView, so bind accepts any TextView subclass at this ID, an EditText included.
   * Callers get only TextView methods unless they cast.
   */
  @NonNull
  public final TextView editComboPriority;

  @NonNull
  public final TextView editComboStatus;

  /**
   * Declared as EditText, so the layout must hold an EditText or a subclass at this ID. A plain
   * TextView there fails in bind with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final EditText editTextCustomerPO;

  @NonNull
  public final TextView editTextDescription;

  @NonNull
  public final TextView editTextEndDate;

  @NonNull
  public final EditText editTextIdentifier;

  @NonNull
  public final TextView editTextReason;

  @NonNull
  public final TextView editTextStartDate;

  /**
   * The view at this ID must be an android.widget.Switch or a subclass of it.
   */
  @NonNull
  public final Switch switchAssign;

  @NonNull
  public final TextView textViewAssign;

  @NonNull
  public final TextView textViewCustomerPO;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewEndDate;

  @NonNull
  public final TextView textViewIdentifier;

  @NonNull
  public final TextView textViewPriority;

  @NonNull
  public final TextView textViewReason;

  @NonNull
  public final TextView textViewStartDate;

  @NonNull
  public final TextView textViewStatus;

  /**
   * Private, so bind is the only way to get an instance, and each argument has already been found
   * non-null there.
   */
  private ContentServiceTicketEditBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnActionPriority, @NonNull ImageButton btnActionStatus,
      @NonNull TextView editComboPriority, @NonNull TextView editComboStatus,
      @NonNull EditText editTextCustomerPO, @NonNull TextView editTextDescription,
      @NonNull TextView editTextEndDate, @NonNull EditText editTextIdentifier,
      @NonNull TextView editTextReason, @NonNull TextView editTextStartDate,
      @NonNull Switch switchAssign, @NonNull TextView textViewAssign,
      @NonNull TextView textViewCustomerPO, @NonNull TextView textViewDescription,
      @NonNull TextView textViewEndDate, @NonNull TextView textViewIdentifier,
      @NonNull TextView textViewPriority, @NonNull TextView textViewReason,
      @NonNull TextView textViewStartDate, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.btnActionPriority = btnActionPriority;
    this.btnActionStatus = btnActionStatus;
    this.editComboPriority = editComboPriority;
    this.editComboStatus = editComboStatus;
    this.editTextCustomerPO = editTextCustomerPO;
    this.editTextDescription = editTextDescription;
    this.editTextEndDate = editTextEndDate;
    this.editTextIdentifier = editTextIdentifier;
    this.editTextReason = editTextReason;
    this.editTextStartDate = editTextStartDate;
    this.switchAssign = switchAssign;
    this.textViewAssign = textViewAssign;
    this.textViewCustomerPO = textViewCustomerPO;
    this.textViewDescription = textViewDescription;
    this.textViewEndDate = textViewEndDate;
    this.textViewIdentifier = textViewIdentifier;
    this.textViewPriority = textViewPriority;
    this.textViewReason = textViewReason;
    this.textViewStartDate = textViewStartDate;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceTicketEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's XML layout attributes are not converted to LayoutParams;
    // the container that later adds the root supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceTicketEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent only supplies LayoutParams, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.content_service_ticket_edit, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException. The root is added before bind runs, so if bind then throws, the root
    // is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceTicketEditBinding bind(@NonNull View rootView) {
    // A missing required child view ends in an exception naming its resource ID.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first absence. If both buttons are found but
      // editComboPriority is not, id is left as R.id.editComboPriority, the break skips the other
      // seventeen lookups, and the message names that ID.
      id = R.id.btnActionPriority;
      // findChildViewById is generic, so the cast to ImageButton happens on this assignment. A
      // view of another type at this ID throws ClassCastException here, not through the
      // missing-view path.
      ImageButton btnActionPriority = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPriority == null) {
        break missingId;
      }

      id = R.id.btnActionStatus;
      ImageButton btnActionStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnActionStatus == null) {
        break missingId;
      }

      id = R.id.editComboPriority;
      TextView editComboPriority = ViewBindings.findChildViewById(rootView, id);
      if (editComboPriority == null) {
        break missingId;
      }

      id = R.id.editComboStatus;
      TextView editComboStatus = ViewBindings.findChildViewById(rootView, id);
      if (editComboStatus == null) {
        break missingId;
      }

      id = R.id.editTextCustomerPO;
      EditText editTextCustomerPO = ViewBindings.findChildViewById(rootView, id);
      if (editTextCustomerPO == null) {
        break missingId;
      }

      id = R.id.editTextDescription;
      TextView editTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (editTextDescription == null) {
        break missingId;
      }

      id = R.id.editTextEndDate;
      TextView editTextEndDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextEndDate == null) {
        break missingId;
      }

      id = R.id.editTextIdentifier;
      EditText editTextIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (editTextIdentifier == null) {
        break missingId;
      }

      id = R.id.editTextReason;
      TextView editTextReason = ViewBindings.findChildViewById(rootView, id);
      if (editTextReason == null) {
        break missingId;
      }

      id = R.id.editTextStartDate;
      TextView editTextStartDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextStartDate == null) {
        break missingId;
      }

      id = R.id.switchAssign;
      Switch switchAssign = ViewBindings.findChildViewById(rootView, id);
      if (switchAssign == null) {
        break missingId;
      }

      id = R.id.textViewAssign;
      TextView textViewAssign = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssign == null) {
        break missingId;
      }

      id = R.id.textViewCustomerPO;
      TextView textViewCustomerPO = ViewBindings.findChildViewById(rootView, id);
      if (textViewCustomerPO == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewEndDate;
      TextView textViewEndDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewEndDate == null) {
        break missingId;
      }

      id = R.id.textViewIdentifier;
      TextView textViewIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (textViewIdentifier == null) {
        break missingId;
      }

      id = R.id.textViewPriority;
      TextView textViewPriority = ViewBindings.findChildViewById(rootView, id);
      if (textViewPriority == null) {
        break missingId;
      }

      id = R.id.textViewReason;
      TextView textViewReason = ViewBindings.findChildViewById(rootView, id);
      if (textViewReason == null) {
        break missingId;
      }

      id = R.id.textViewStartDate;
      TextView textViewStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewStartDate == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned views. The cast throws ClassCastException if
      // the layout root is not a ScrollView.
      return new ContentServiceTicketEditBinding((ScrollView) rootView, btnActionPriority,
          btnActionStatus, editComboPriority, editComboStatus, editTextCustomerPO,
          editTextDescription, editTextEndDate, editTextIdentifier, editTextReason,
          editTextStartDate, switchAssign, textViewAssign, textViewCustomerPO, textViewDescription,
          textViewEndDate, textViewIdentifier, textViewPriority, textViewReason,
          textViewStartDate, textViewStatus);
    }
    // The name has the form package:type/entry, e.g.
    // com.solmevik.scanseries:id/textViewStatus when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
