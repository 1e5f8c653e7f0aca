/*
 * Binds the signatures screen: a ConstraintLayout root with two EditTexts for the contact and
 * technician names, four LinearLayouts for the two signature areas, and four TextViews for labels
 * and signature dates. Each inflate overload creates the tree from the layout resource and passes
 * it to bind. bind resolves the ten child views one by one in a fixed order. It either returns a
 * binding whose public fields are all non-null or throws a NullPointerException naming the first
 * id it could not find. The fields are final, so a binding stays tied to one view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class FragmentSignaturesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editContactName;

  @NonNull
  public final EditText editTechName;

  @NonNull
  public final LinearLayout llContactSignature;

  @NonNull
  public final LinearLayout llSignatureContact;

  @NonNull
  public final LinearLayout llSignatureTech;

  @NonNull
  public final LinearLayout llTechSignature;

  @NonNull
  public final TextView tvServiceLabel;

  @NonNull
  public final TextView tvServiceLabelContact;

  @NonNull
  public final TextView tvSignatureDateContact;

  @NonNull
  public final TextView tvSignatureDateTech;

  /**
   * Private, so every instance comes from bind, which passes the views in the same order as the
   * fields.
   */
  private FragmentSignaturesBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editContactName, @NonNull EditText editTechName,
      @NonNull LinearLayout llContactSignature, @NonNull LinearLayout llSignatureContact,
      @NonNull LinearLayout llSignatureTech, @NonNull LinearLayout llTechSignature,
      @NonNull TextView tvServiceLabel, @NonNull TextView tvServiceLabelContact,
      @NonNull TextView tvSignatureDateContact, @NonNull TextView tvSignatureDateTech) {
    this.rootView = rootView;
    this.editContactName = editContactName;
    this.editTechName = editTechName;
    this.llContactSignature = llContactSignature;
    this.llSignatureContact = llSignatureContact;
    this.llSignatureTech = llSignatureTech;
    this.llTechSignature = llTechSignature;
    this.tvServiceLabel = tvServiceLabel;
    this.tvServiceLabelContact = tvServiceLabelContact;
    this.tvSignatureDateContact = tvSignatureDateContact;
    this.tvSignatureDateTech = tvSignatureDateTech;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root typed as ConstraintLayout rather than View, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentSignaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so no container is involved in creating
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root. The addView below attaches it
    // only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_signatures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignaturesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The ten lookups run in constructor order. After a break, id holds the one that failed.
    missingId: {
      id = R.id.editContactName;
      EditText editContactName = ViewBindings.findChildViewById(rootView, id);
      if (editContactName == null) {
        break missingId;
      }

      id = R.id.editTechName;
      EditText editTechName = ViewBindings.findChildViewById(rootView, id);
      if (editTechName == null) {
        break missingId;
      }

      // llContactSignature and llSignatureContact are distinct ids, as are llTechSignature and
      // llSignatureTech. Each one is looked up separately, and all four must exist.
      id = R.id.llContactSignature;
      LinearLayout llContactSignature = ViewBindings.findChildViewById(rootView, id);
      if (llContactSignature == null) {
        break missingId;
      }

      id = R.id.llSignatureContact;
      LinearLayout llSignatureContact = ViewBindings.findChildViewById(rootView, id);
      if (llSignatureContact == null) {
        break missingId;
      }

      id = R.id.llSignatureTech;
      LinearLayout llSignatureTech = ViewBindings.findChildViewById(rootView, id);
      if (llSignatureTech == null) {
        break missingId;
      }

      id = R.id.llTechSignature;
      LinearLayout llTechSignature = ViewBindings.findChildViewById(rootView, id);
      if (llTechSignature == null) {
        break missingId;
      }

      id = R.id.tvServiceLabel;
      TextView tvServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceLabel == null) {
        break missingId;
      }

      id = R.id.tvServiceLabelContact;
      TextView tvServiceLabelContact = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceLabelContact == null) {
        break missingId;
      }

      id = R.id.tvSignatureDateContact;
      TextView tvSignatureDateContact = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureDateContact == null) {
        break missingId;
      }

      id = R.id.tvSignatureDateTech;
      TextView tvSignatureDateTech = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureDateTech == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout. Any other type
      // throws ClassCastException, not the missing-view error.
      return new FragmentSignaturesBinding((ConstraintLayout) rootView, editContactName,
          editTechName, llContactSignature, llSignatureContact, llSignatureTech, llTechSignature,
          tvServiceLabel, tvServiceLabelContact, tvSignatureDateContact, tvSignatureDateTech);
    }
    // Example: if editContactName is missing, the first check breaks with id still set to
    // R.id.editContactName, and none of the later lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
