/*
 * Holds references to every view of the fail-other-inspection layout: a LinearLayout root
 * containing lookup buttons, edit texts, labels, row layouts, an image list, a checkbox and an
 * included toolbar. Callers get it from inflate, which builds the layout and may attach it, or
 * from bind on an existing root. bind resolves each id in a fixed alphabetical order, wraps the
 * toolbar view in its own MyToolbarBinding, and throws on the first id it cannot find. A returned
 * instance therefore has every field set, and the fields never change after the private
 * constructor assigns them.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityFailOtherInspectionBinding {
  /**
   * Private and exposed only through getRoot; bind casts the received view to LinearLayout when
   * building the instance.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of seven ImageButton lookup fields; like every public field here it is final, and bind
   * refuses to build a binding without it, naming R.id.btnColorLookup in the error if it is
   * absent.
   */
  @NonNull
  public final ImageButton btnColorLookup;

  @NonNull
  public final ImageButton btnCommentLookup;

  @NonNull
  public final ImageButton btnMountLookup;

  @NonNull
  public final ImageButton btnServiceLookup;

  @NonNull
  public final ImageButton btnShapeLookup;

  @NonNull
  public final ImageButton btnSolutionLookup;

  @NonNull
  public final ImageButton btnTypeLookup;

  /**
   * Required like the others: if the layout lacks chkCriticalDeficiency, binding fails even though
   * it is only a checkbox.
   */
  @NonNull
  public final CheckBox chkCriticalDeficiency;

  /**
   * The seven EditText fields are looked up after the checkbox, so a missing edit field is
   * reported only if every button and the checkbox were found.
   */
  @NonNull
  public final EditText editColor;

  @NonNull
  public final EditText editComment;

  @NonNull
  public final EditText editMount;

  @NonNull
  public final EditText editService;

  @NonNull
  public final EditText editShape;

  @NonNull
  public final EditText editSolution;

  @NonNull
  public final EditText editType;

  /**
   * Declared with the ImageButton type, so bind casts the view with this id to ImageButton and a
   * view of another class fails with ClassCastException.
   */
  @NonNull
  public final ImageButton imageCaptureButton;

  /**
   * A ListView held as a plain view reference; any adapter must be set by the caller, since
   * binding only locates it.
   */
  @NonNull
  public final ListView imageList;

  /**
   * The eight LinearLayout fields are inner rows found by id below the root, separate from
   * rootView itself.
   */
  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llCriticalDeficiency;

  @NonNull
  public final LinearLayout llFailOther;

  @NonNull
  public final LinearLayout llImageLayout;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final LinearLayout llMount;

  @NonNull
  public final LinearLayout llShape;

  @NonNull
  public final LinearLayout llType;

  /**
   * Not a raw View: bind wraps the view with id my_toolbar in MyToolbarBinding, so the toolbar's
   * own children are reached through that binding.
   */
  @NonNull
  public final MyToolbarBinding myToolbar;

  /**
   * The seven TextView fields are the last lookups, so a missing label is reported only when every
   * earlier view, toolbar included, was found.
   */
  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvMount;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvShape;

  @NonNull
  public final TextView tvSolution;

  @NonNull
  public final TextView tvType;

  /**
   * Parameters follow the alphabetical field order and bind passes them positionally, so adding or
   * removing a view means changing the fields, this list and the call in bind together.
   */
  private ActivityFailOtherInspectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnColorLookup, @NonNull ImageButton btnCommentLookup,
      @NonNull ImageButton btnMountLookup, @NonNull ImageButton btnServiceLookup,
      @NonNull ImageButton btnShapeLookup, @NonNull ImageButton btnSolutionLookup,
      @NonNull ImageButton btnTypeLookup, @NonNull CheckBox chkCriticalDeficiency,
      @NonNull EditText editColor, @NonNull EditText editComment, @NonNull EditText editMount,
      @NonNull EditText editService, @NonNull EditText editShape, @NonNull EditText editSolution,
      @NonNull EditText editType, @NonNull ImageButton imageCaptureButton,
      @NonNull ListView imageList, @NonNull LinearLayout llColor,
      @NonNull LinearLayout llCriticalDeficiency, @NonNull LinearLayout llFailOther,
      @NonNull LinearLayout llImageLayout, @NonNull LinearLayout llImageList,
      @NonNull LinearLayout llMount, @NonNull LinearLayout llShape, @NonNull LinearLayout llType,
      @NonNull MyToolbarBinding myToolbar, @NonNull TextView tvColor, @NonNull TextView tvComment,
      @NonNull TextView tvMount, @NonNull TextView tvService, @NonNull TextView tvShape,
      @NonNull TextView tvSolution, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btnColorLookup = btnColorLookup;
    this.btnCommentLookup = btnCommentLookup;
    this.btnMountLookup = btnMountLookup;
    this.btnServiceLookup = btnServiceLookup;
    this.btnShapeLookup = btnShapeLookup;
    this.btnSolutionLookup = btnSolutionLookup;
    this.btnTypeLookup = btnTypeLookup;
    this.chkCriticalDeficiency = chkCriticalDeficiency;
    this.editColor = editColor;
    this.editComment = editComment;
    this.editMount = editMount;
    this.editService = editService;
    this.editShape = editShape;
    this.editSolution = editSolution;
    this.editType = editType;
    this.imageCaptureButton = imageCaptureButton;
    this.imageList = imageList;
    this.llColor = llColor;
    this.llCriticalDeficiency = llCriticalDeficiency;
    this.llFailOther = llFailOther;
    this.llImageLayout = llImageLayout;
    this.llImageList = llImageList;
    this.llMount = llMount;
    this.llShape = llShape;
    this.llType = llType;
    this.myToolbar = myToolbar;
    this.tvColor = tvColor;
    this.tvComment = tvComment;
    this.tvMount = tvMount;
    this.tvService = tvService;
    this.tvShape = tvShape;
    this.tvSolution = tvSolution;
    this.tvType = tvType;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received as its root, not a copy or a new view.
    return rootView;
  }

  @NonNull
  public static ActivityFailOtherInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFailOtherInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching happens separately
    // below so bind can follow.
    View root = inflater.inflate(R.layout.activity_fail_other_inspection, parent, false);
    // parent is used only when attachToParent is true, so true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFailOtherInspectionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id and is reported below.
    int id;
    missingId: {
      // Lookups follow alphabetical order of id, so if both editMount and tvColor were missing the
      // error would name editMount.
      id = R.id.btnColorLookup;
      ImageButton btnColorLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnColorLookup == null) {
        break missingId;
      }

      id = R.id.btnCommentLookup;
      ImageButton btnCommentLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCommentLookup == null) {
        break missingId;
      }

      id = R.id.btnMountLookup;
      ImageButton btnMountLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnMountLookup == null) {
        break missingId;
      }

      id = R.id.btnServiceLookup;
      ImageButton btnServiceLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnServiceLookup == null) {
        break missingId;
      }

      id = R.id.btnShapeLookup;
      ImageButton btnShapeLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnShapeLookup == null) {
        break missingId;
      }

      id = R.id.btnSolutionLookup;
      ImageButton btnSolutionLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSolutionLookup == null) {
        break missingId;
      }

      id = R.id.btnTypeLookup;
      ImageButton btnTypeLookup = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTypeLookup == null) {
        break missingId;
      }

      id = R.id.chkCriticalDeficiency;
      CheckBox chkCriticalDeficiency = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkCriticalDeficiency == null) {
        break missingId;
      }

      id = R.id.editColor;
      EditText editColor = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editColor == null) {
        break missingId;
      }

      id = R.id.editComment;
      EditText editComment = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editComment == null) {
        break missingId;
      }

      id = R.id.editMount;
      EditText editMount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editMount == null) {
        break missingId;
      }

      id = R.id.editService;
      EditText editService = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editService == null) {
        break missingId;
      }

      id = R.id.editShape;
      EditText editShape = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editShape == null) {
        break missingId;
      }

      id = R.id.editSolution;
      EditText editSolution = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editSolution == null) {
        break missingId;
      }

      id = R.id.editType;
      EditText editType = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editType == null) {
        break missingId;
      }

      id = R.id.imageCaptureButton;
      ImageButton imageCaptureButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageCaptureButton == null) {
        break missingId;
      }

      id = R.id.imageList;
      ListView imageList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.llColor;
      LinearLayout llColor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.llCriticalDeficiency;
      LinearLayout llCriticalDeficiency = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llCriticalDeficiency == null) {
        break missingId;
      }

      id = R.id.llFailOther;
      LinearLayout llFailOther = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFailOther == null) {
        break missingId;
      }

      id = R.id.llImageLayout;
      LinearLayout llImageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llImageLayout == null) {
        break missingId;
      }

      id = R.id.llImageList;
      LinearLayout llImageList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llImageList == null) {
        break missingId;
      }

      id = R.id.llMount;
      LinearLayout llMount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMount == null) {
        break missingId;
      }

      id = R.id.llShape;
      LinearLayout llShape = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llShape == null) {
        break missingId;
      }

      id = R.id.llType;
      LinearLayout llType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llType == null) {
        break missingId;
      }

      // The resource id is my_toolbar while the field is myToolbar; the raw view is checked for
      // null before it is wrapped.
      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // Wrapping happens before the remaining lookups, so the toolbar subtree is bound even if a
      // later id is then found missing and the whole result is discarded.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      id = R.id.tvColor;
      TextView tvColor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvMount;
      TextView tvMount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMount == null) {
        break missingId;
      }

      id = R.id.tvService;
      TextView tvService = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tvShape;
      TextView tvShape = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShape == null) {
        break missingId;
      }

      id = R.id.tvSolution;
      TextView tvSolution = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSolution == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the LinearLayout cast of the root happens here,
      // after every lookup, so a wrongly typed root fails only at this point.
      return new ActivityFailOtherInspectionBinding((LinearLayout) rootView, btnColorLookup,
          btnCommentLookup, btnMountLookup, btnServiceLookup, btnShapeLookup, btnSolutionLookup,
          btnTypeLookup, chkCriticalDeficiency, editColor, editComment, editMount, editService,
          editShape, editSolution, editType, imageCaptureButton, imageList, llColor,
          llCriticalDeficiency, llFailOther, llImageLayout, llImageList, llMount, llShape, llType,
          binding_myToolbar, tvColor, tvComment, tvMount, tvService, tvShape, tvSolution, tvType);
    }
    // id is the last id tried, which is the missing one; for an absent toolbar it is
    // R.id.my_toolbar, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means no caller ever holds a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
