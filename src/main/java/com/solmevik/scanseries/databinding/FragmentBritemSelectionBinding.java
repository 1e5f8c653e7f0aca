/*
 * Binds the fragment_britem_selection layout, rooted in a RelativeLayout, to nine child views: two
 * image buttons, the platform empty and list views, two more text views, two LinearLayout
 * containers and a Switch. inflate builds the tree and bind does all lookups, returning a complete
 * binding or throwing for the first missing ID. It mixes app IDs from R.id with framework IDs from
 * android.R.id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBritemSelectionBinding {
  /**
   * Unlike most layouts in this package, the root here is a RelativeLayout, and getRoot returns
   * that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrevious;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView header;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout llNavButtons;

  @NonNull
  public final LinearLayout llSelectionViolation;

  @NonNull
  public final TextView tvLabel;

  /**
   * Typed as android.widget.Switch; the layout's element must be that class or a subclass, since
   * the lookup result is assigned to this type in bind and a mismatch throws a ClassCastException
   * there.
   */
  @NonNull
  public final Switch violationSwitch;

  /**
   * Ten parameters in the same order as the fields; several share a type, so a swap would still
   * compile and bind the wrong views.
   */
  private FragmentBritemSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnNext, @NonNull ImageButton btnPrevious, @NonNull TextView empty,
      @NonNull TextView header, @NonNull ListView list, @NonNull LinearLayout llNavButtons,
      @NonNull LinearLayout llSelectionViolation, @NonNull TextView tvLabel,
      @NonNull Switch violationSwitch) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.empty = empty;
    this.header = header;
    this.list = list;
    this.llNavButtons = llNavButtons;
    this.llSelectionViolation = llSelectionViolation;
    this.tvLabel = tvLabel;
    this.violationSwitch = violationSwitch;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBritemSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBritemSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_britem_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBritemSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      ImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      // empty and list use framework IDs while their neighbours use app IDs, so the layout must
      // give these two views ids from the android namespace such as @android:id/empty.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.llNavButtons;
      LinearLayout llNavButtons = ViewBindings.findChildViewById(rootView, id);
      if (llNavButtons == null) {
        break missingId;
      }

      id = R.id.llSelectionViolation;
      LinearLayout llSelectionViolation = ViewBindings.findChildViewById(rootView, id);
      if (llSelectionViolation == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Last of nine checks; reaching it means the eight views before it were all found.
      id = R.id.violationSwitch;
      Switch violationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (violationSwitch == null) {
        break missingId;
      }

      // The RelativeLayout cast follows every lookup, so a wrong root type is only detected after
      // all nine children exist.
      return new FragmentBritemSelectionBinding((RelativeLayout) rootView, btnNext, btnPrevious,
          empty, header, list, llNavButtons, llSelectionViolation, tvLabel, violationSwitch);
    }
    // Example: with header and violationSwitch both absent, the break after header fires and only
    // header appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
