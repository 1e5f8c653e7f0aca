/*
 * Binds the animation_stacked_frames layout: three Buttons, a ListView, a LinearLayout of buttons,
 * a FrameLayout and an included menu, all under a LinearLayout root. bind checks the seven ids in
 * declaration order and throws at the first one that is absent. The included menu is wrapped in
 * its own DummyMenuBinding, so callers reach its views through menu rather than through a plain
 * View.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class AnimationStackedFramesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button BtnDecX;

  @NonNull
  public final Button BtnIncX;

  @NonNull
  public final Button BtnSlide;

  @NonNull
  public final ListView app;

  @NonNull
  public final LinearLayout btns;

  @NonNull
  public final FrameLayout flipper;

  @NonNull
  public final DummyMenuBinding menu;

  private AnimationStackedFramesBinding(@NonNull LinearLayout rootView, @NonNull Button BtnDecX,
      @NonNull Button BtnIncX, @NonNull Button BtnSlide, @NonNull ListView app,
      @NonNull LinearLayout btns, @NonNull FrameLayout flipper, @NonNull DummyMenuBinding menu) {
    this.rootView = rootView;
    this.BtnDecX = BtnDecX;
    this.BtnIncX = BtnIncX;
    this.BtnSlide = BtnSlide;
    this.app = app;
    this.btns = btns;
    this.flipper = flipper;
    this.menu = menu;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimationStackedFramesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimationStackedFramesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root, which bind casts to
    // LinearLayout. The parent still supplies layout parameters, and attachment, if wanted,
    // follows by addView with a parent that must not be null.
    View root = inflater.inflate(R.layout.animation_stacked_frames, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimationStackedFramesBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here, so a break reports exactly the view that was missing.
    // If BtnSlide and flipper are both absent, the loop stops at BtnSlide, the third check, and
    // never reaches flipper.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.BtnDecX;
      Button BtnDecX = ViewBindings.findChildViewById(rootView, R.id.BtnDecX);
      if (BtnDecX == null) {
        break missingId;
      }

      id = R.id.BtnIncX;
      Button BtnIncX = ViewBindings.findChildViewById(rootView, R.id.BtnIncX);
      if (BtnIncX == null) {
        break missingId;
      }

      id = R.id.BtnSlide;
      Button BtnSlide = ViewBindings.findChildViewById(rootView, R.id.BtnSlide);
      if (BtnSlide == null) {
        break missingId;
      }

      id = R.id.app;
      ListView app = ViewBindings.findChildViewById(rootView, R.id.app);
      if (app == null) {
        break missingId;
      }

      id = R.id.btns;
      LinearLayout btns = ViewBindings.findChildViewById(rootView, R.id.btns);
      if (btns == null) {
        break missingId;
      }

      id = R.id.flipper;
      FrameLayout flipper = ViewBindings.findChildViewById(rootView, R.id.flipper);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.menu;
      // The include is fetched as a plain View because its root type is left to the nested
      // binding. A null here breaks out like any other missing view.
      View menu = ViewBindings.findChildViewById(rootView, R.id.menu);
      if (menu == null) {
        break missingId;
      }
      // The menu's own child views are resolved by DummyMenuBinding.bind. Whatever that call
      // throws passes straight out of this method, not through the missingId path.
      DummyMenuBinding binding_menu = DummyMenuBinding.bind(menu);

      // The root must be a LinearLayout, or this cast throws ClassCastException after all the
      // lookups have succeeded.
      return new AnimationStackedFramesBinding((LinearLayout) rootView, BtnDecX, BtnIncX, BtnSlide,
          app, btns, flipper, binding_menu);
    }
    // Reached only through a break. The name, e.g. "com.solmevik.scanseries:id/flipper",
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
