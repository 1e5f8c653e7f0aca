/*
 * Wraps the list_item_soundtestlist layout, a LinearLayout holding one ImageView and five
 * TextViews, and caches all six children in final fields. inflate creates the tree and delegates
 * to bind. bind searches the children one by one by id, in the order the constructor takes them,
 * and builds the binding only if every one is found. If any lookup returns null, the remaining
 * lookups are skipped and a NullPointerException naming that id is thrown. No binding with some
 * fields missing is ever returned.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ListItemSoundtestlistBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only ImageView among the children, so R.id.ivTestedIndicator must identify an ImageView in
   * the layout.
   */
  @NonNull
  public final ImageView ivTestedIndicator;

  @NonNull
  public final TextView tvSoundTestAlarm;

  @NonNull
  public final TextView tvSoundTestAlarmLabel;

  @NonNull
  public final TextView tvSoundTestAmbient;

  @NonNull
  public final TextView tvSoundTestAmbientLabel;

  @NonNull
  public final TextView tvSoundTestLocation;

  private ListItemSoundtestlistBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTestedIndicator, @NonNull TextView tvSoundTestAlarm,
      @NonNull TextView tvSoundTestAlarmLabel, @NonNull TextView tvSoundTestAmbient,
      @NonNull TextView tvSoundTestAmbientLabel, @NonNull TextView tvSoundTestLocation) {
    this.rootView = rootView;
    this.ivTestedIndicator = ivTestedIndicator;
    this.tvSoundTestAlarm = tvSoundTestAlarm;
    this.tvSoundTestAlarmLabel = tvSoundTestAlarmLabel;
    this.tvSoundTestAmbient = tvSoundTestAmbient;
    this.tvSoundTestAmbientLabel = tvSoundTestAmbientLabel;
    this.tvSoundTestLocation = tvSoundTestLocation;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSoundtestlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSoundtestlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. The
    // addView that follows does the attaching and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.list_item_soundtestlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSoundtestlistBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Six lookups share this block, and each break leaves id at the child that failed. Worked
    // case: ivTestedIndicator, tvSoundTestAlarm and tvSoundTestAlarmLabel are found,
    // tvSoundTestAmbient is null, so the break happens with id = R.id.tvSoundTestAmbient, the
    // three views already found are dropped, and the last two lookups never run.
    missingId: {
      id = R.id.ivTestedIndicator;
      ImageView ivTestedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivTestedIndicator == null) {
        break missingId;
      }

      id = R.id.tvSoundTestAlarm;
      TextView tvSoundTestAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTestAlarm == null) {
        break missingId;
      }

      id = R.id.tvSoundTestAlarmLabel;
      TextView tvSoundTestAlarmLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTestAlarmLabel == null) {
        break missingId;
      }

      id = R.id.tvSoundTestAmbient;
      TextView tvSoundTestAmbient = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTestAmbient == null) {
        break missingId;
      }

      id = R.id.tvSoundTestAmbientLabel;
      TextView tvSoundTestAmbientLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTestAmbientLabel == null) {
        break missingId;
      }

      id = R.id.tvSoundTestLocation;
      TextView tvSoundTestLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundTestLocation == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Several of these are
      // TextViews, so swapping two of them would still compile but fill the wrong fields. A root
      // that is not a LinearLayout throws ClassCastException here.
      return new ListItemSoundtestlistBinding((LinearLayout) rootView, ivTestedIndicator,
          tvSoundTestAlarm, tvSoundTestAlarmLabel, tvSoundTestAmbient, tvSoundTestAmbientLabel,
          tvSoundTestLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
