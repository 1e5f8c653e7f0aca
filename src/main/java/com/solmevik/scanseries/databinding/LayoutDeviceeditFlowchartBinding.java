/*
 * Binds the flow chart edit row: a LinearLayout root with sixteen required children, namely one
 * Button, four ImageButtons, one EditText and ten TextViews, each exposed as a final field. The
 * inflate overloads build the view tree from the layout resource and delegate to bind. bind
 * resolves all sixteen by id in a fixed order and constructs the binding only after every lookup
 * succeeds. Otherwise it throws naming the first absent view. Only editFlowGPMEntry is typed as an
 * editable field; the four fields whose names begin with edit and end in Combo are declared as
 * TextView.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class LayoutDeviceeditFlowchartBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a text Button, not an ImageButton like the four select buttons.
   */
  @NonNull
  public final Button btnChurn;

  @NonNull
  public final ImageButton btnDischargeSelect;

  @NonNull
  public final ImageButton btnPSISelect;

  @NonNull
  public final ImageButton btnQuantitySelect;

  @NonNull
  public final ImageButton btnTypeSizeSelect;

  /**
   * Declared as TextView, so the field exposes only TextView methods even if the layout places an
   * EditText subclass under this id.
   */
  @NonNull
  public final TextView editDischargeCombo;

  /**
   * The only child typed as EditText in this binding.
   */
  @NonNull
  public final EditText editFlowGPMEntry;

  @NonNull
  public final TextView editPSICombo;

  @NonNull
  public final TextView editQuantityCombo;

  @NonNull
  public final TextView editTypeSizeCombo;

  @NonNull
  public final TextView tvAt;

  @NonNull
  public final TextView tvDischargeLabel;

  @NonNull
  public final TextView tvDischargeTypeSize;

  @NonNull
  public final TextView tvFlowGPM;

  @NonNull
  public final TextView tvPSI;

  @NonNull
  public final TextView tvQuantitySize;

  /**
   * Private and positional, with ten TextView parameters in a row. Swapping two of them still
   * compiles but binds the wrong views, so the argument order in bind must match this list.
   */
  private LayoutDeviceeditFlowchartBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChurn, @NonNull ImageButton btnDischargeSelect,
      @NonNull ImageButton btnPSISelect, @NonNull ImageButton btnQuantitySelect,
      @NonNull ImageButton btnTypeSizeSelect, @NonNull TextView editDischargeCombo,
      @NonNull EditText editFlowGPMEntry, @NonNull TextView editPSICombo,
      @NonNull TextView editQuantityCombo, @NonNull TextView editTypeSizeCombo,
      @NonNull TextView tvAt, @NonNull TextView tvDischargeLabel,
      @NonNull TextView tvDischargeTypeSize, @NonNull TextView tvFlowGPM, @NonNull TextView tvPSI,
      @NonNull TextView tvQuantitySize) {
    this.rootView = rootView;
    this.btnChurn = btnChurn;
    this.btnDischargeSelect = btnDischargeSelect;
    this.btnPSISelect = btnPSISelect;
    this.btnQuantitySelect = btnQuantitySelect;
    this.btnTypeSizeSelect = btnTypeSizeSelect;
    this.editDischargeCombo = editDischargeCombo;
    this.editFlowGPMEntry = editFlowGPMEntry;
    this.editPSICombo = editPSICombo;
    this.editQuantityCombo = editQuantityCombo;
    this.editTypeSizeCombo = editTypeSizeCombo;
    this.tvAt = tvAt;
    this.tvDischargeLabel = tvDischargeLabel;
    this.tvDischargeTypeSize = tvDischargeTypeSize;
    this.tvFlowGPM = tvFlowGPM;
    this.tvPSI = tvPSI;
    this.tvQuantitySize = tvQuantitySize;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceeditFlowchartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceeditFlowchartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_deviceedit_flowchart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceeditFlowchartBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each of the sixteen lookups stores its id before searching, so at the break id names the
    // first view that returned null. For example, if editFlowGPMEntry is missing, the five button
    // lookups and editDischargeCombo have already succeeded, and the remaining nine are never
    // attempted.
    missingId: {
      id = R.id.btnChurn;
      // A view with this id of a type other than Button fails with ClassCastException at this
      // assignment, not with the missing-view error.
      Button btnChurn = ViewBindings.findChildViewById(rootView, id);
      if (btnChurn == null) {
        break missingId;
      }

      id = R.id.btnDischargeSelect;
      ImageButton btnDischargeSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnDischargeSelect == null) {
        break missingId;
      }

      id = R.id.btnPSISelect;
      ImageButton btnPSISelect = ViewBindings.findChildViewById(rootView, id);
      if (btnPSISelect == null) {
        break missingId;
      }

      id = R.id.btnQuantitySelect;
      ImageButton btnQuantitySelect = ViewBindings.findChildViewById(rootView, id);
      if (btnQuantitySelect == null) {
        break missingId;
      }

      id = R.id.btnTypeSizeSelect;
      ImageButton btnTypeSizeSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeSizeSelect == null) {
        break missingId;
      }

      id = R.id.editDischargeCombo;
      TextView editDischargeCombo = ViewBindings.findChildViewById(rootView, id);
      if (editDischargeCombo == null) {
        break missingId;
      }

      id = R.id.editFlowGPMEntry;
      EditText editFlowGPMEntry = ViewBindings.findChildViewById(rootView, id);
      if (editFlowGPMEntry == null) {
        break missingId;
      }

      id = R.id.editPSICombo;
      TextView editPSICombo = ViewBindings.findChildViewById(rootView, id);
      if (editPSICombo == null) {
        break missingId;
      }

      id = R.id.editQuantityCombo;
      TextView editQuantityCombo = ViewBindings.findChildViewById(rootView, id);
      if (editQuantityCombo == null) {
        break missingId;
      }

      id = R.id.editTypeSizeCombo;
      TextView editTypeSizeCombo = ViewBindings.findChildViewById(rootView, id);
      if (editTypeSizeCombo == null) {
        break missingId;
      }

      id = R.id.tvAt;
      TextView tvAt = ViewBindings.findChildViewById(rootView, id);
      if (tvAt == null) {
        break missingId;
      }

      id = R.id.tvDischargeLabel;
      TextView tvDischargeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDischargeLabel == null) {
        break missingId;
      }

      id = R.id.tvDischargeTypeSize;
      TextView tvDischargeTypeSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDischargeTypeSize == null) {
        break missingId;
      }

      id = R.id.tvFlowGPM;
      TextView tvFlowGPM = ViewBindings.findChildViewById(rootView, id);
      if (tvFlowGPM == null) {
        break missingId;
      }

      id = R.id.tvPSI;
      TextView tvPSI = ViewBindings.findChildViewById(rootView, id);
      if (tvPSI == null) {
        break missingId;
      }

      id = R.id.tvQuantitySize;
      TextView tvQuantitySize = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantitySize == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null. The cast requires the root to be
      // a LinearLayout.
      return new LayoutDeviceeditFlowchartBinding((LinearLayout) rootView, btnChurn,
          btnDischargeSelect, btnPSISelect, btnQuantitySelect, btnTypeSizeSelect,
          editDischargeCombo, editFlowGPMEntry, editPSICombo, editQuantityCombo, editTypeSizeCombo,
          tvAt, tvDischargeLabel, tvDischargeTypeSize, tvFlowGPM, tvPSI, tvQuantitySize);
    }
    // getResourceName gives the package, type and entry name of id, so the message identifies the
    // view without showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
