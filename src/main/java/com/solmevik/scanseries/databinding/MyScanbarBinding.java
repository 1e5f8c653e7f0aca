/*
 * Binds a Toolbar root carrying two required Buttons, buttonCameraScan and buttonRemoteScan. Both
 * inflate overloads pass the new view to bind, which finds the buttons by id below the toolbar in
 * that order. It throws on the first missing one, naming its id.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class MyScanbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Button buttonCameraScan;

  @NonNull
  public final Button buttonRemoteScan;

  private MyScanbarBinding(@NonNull Toolbar rootView, @NonNull Button buttonCameraScan,
      @NonNull Button buttonRemoteScan) {
    this.rootView = rootView;
    this.buttonCameraScan = buttonCameraScan;
    this.buttonRemoteScan = buttonRemoteScan;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MyScanbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyScanbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For example, inflate(inflater) reaches here with a null parent and false, giving a detached
    // toolbar without parent layout params.
    View root = inflater.inflate(R.layout.my_scanbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyScanbarBinding bind(@NonNull View rootView) {
    Button buttonCameraScan = ViewBindings.findChildViewById(rootView, R.id.buttonCameraScan);
    if (buttonCameraScan == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttonCameraScan);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Runs only after buttonCameraScan was found, so if both buttons are absent the message names
    // buttonCameraScan.
    Button buttonRemoteScan = ViewBindings.findChildViewById(rootView, R.id.buttonRemoteScan);
    if (buttonRemoteScan == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttonRemoteScan);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to the androidx.appcompat Toolbar, so a platform android.widget.Toolbar or
    // any other root type throws ClassCastException.
    return new MyScanbarBinding((Toolbar) rootView, buttonCameraScan, buttonRemoteScan);
  }
}
