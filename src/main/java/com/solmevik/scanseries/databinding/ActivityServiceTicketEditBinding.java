/*
 * Binds the ticket-edit layout to typed fields. inflate loads the layout resource and passes its
 * root to bind. bind looks up each required child by id, wraps the toolbar in its own nested
 * binding, and hands everything to the private constructor. The bound views are fixed once the
 * object exists, so callers read them through the public final fields and place getRoot() in the
 * view hierarchy. bind can also be called directly on a view inflated elsewhere, as long as it
 * carries the same ids; if any id is absent it throws instead of returning a partly filled object.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityServiceTicketEditBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot() typed as LinearLayout; bind enforces that type with a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnActionPriority;

  @NonNull
  public final ImageButton btnActionStatus;

  /**
   * Typed as a plain TextView, so code using it gets only TextView methods; a layout element of
   * any TextView subclass still binds.
   */
  @NonNull
  public final TextView editComboPriority;

  @NonNull
  public final TextView editComboStatus;

  /**
   * editTextCustomerPO and editTextIdentifier are the only two EditText fields; the other fields
   * with an edit prefix are plain TextViews.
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
   * Held as a nested binding rather than a View, so the toolbar's own child views are reached
   * through that binding.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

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
   * Private so that instances come only from bind, which has checked every argument for null
   * before calling this.
   */
  private ActivityServiceTicketEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnActionPriority, @NonNull ImageButton btnActionStatus,
      @NonNull TextView editComboPriority, @NonNull TextView editComboStatus,
      @NonNull EditText editTextCustomerPO, @NonNull TextView editTextDescription,
      @NonNull TextView editTextEndDate, @NonNull EditText editTextIdentifier,
      @NonNull TextView editTextReason, @NonNull TextView editTextStartDate,
      @NonNull MyToolbarBinding myToolbar, @NonNull Switch switchAssign,
      @NonNull TextView textViewAssign, @NonNull TextView textViewCustomerPO,
      @NonNull TextView textViewDescription, @NonNull TextView textViewEndDate,
      @NonNull TextView textViewIdentifier, @NonNull TextView textViewPriority,
      @NonNull TextView textViewReason, @NonNull TextView textViewStartDate,
      @NonNull TextView textViewStatus) {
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
    this.myToolbar = myToolbar;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a window or
   * container itself.
   */
  @NonNull
  public static ActivityServiceTicketEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceTicketEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. This way inflate returns the layout's own root
    // rather than parent, which bind needs for its cast, while parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_service_ticket_edit, parent, false);
    // Attaching is done by hand afterwards, so passing true assumes parent is non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceTicketEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still holding the
    // missing view, while a full set of lookups returns from inside the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both editComboStatus and
      // textViewStatus were absent, the exception would name editComboStatus only.
      id = R.id.btnActionPriority;
      // The generic result is cast to the declared type on assignment, so a view of the wrong
      // class fails here with ClassCastException rather than producing null.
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

      id = R.id.my_toolbar;
      // Fetched as a plain View because it is wrapped by MyToolbarBinding rather than stored
      // directly.
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so MyToolbarBinding.bind is never given null; a failure
      // inside that call is not turned into this block's missing-view exception.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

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

      // Reached only when all 21 lookups succeeded; the cast requires the layout root itself to be
      // a LinearLayout.
      return new ActivityServiceTicketEditBinding((LinearLayout) rootView, btnActionPriority,
          btnActionStatus, editComboPriority, editComboStatus, editTextCustomerPO,
          editTextDescription, editTextEndDate, editTextIdentifier, editTextReason,
          editTextStartDate, binding_myToolbar, switchAssign, textViewAssign, textViewCustomerPO,
          textViewDescription, textViewEndDate, textViewIdentifier, textViewPriority,
          textViewReason, textViewStartDate, textViewStatus);
    }
    // Converts the integer id into its resource name, such as
    // com.solmevik.scanseries:id/textViewStatus, so the message names the view instead of showing
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required view ends here, and nothing is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
