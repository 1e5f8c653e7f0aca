/*
 * Declares the data-binding holder for activity_login_bound. It exposes typed fields for the
 * buttons, text and edit views, image, guideline and included toolbar. Every entry point ends in
 * ViewDataBinding.inflateInternal or the base bind with this layout's resource id. The overloads
 * without a component supply DataBindingUtil.getDefaultComponent(). ActivityLoginBoundBindingImpl
 * is the concrete subclass whose constructor fills these fields.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.solmevik.scanseries.R;

public abstract class ActivityLoginBoundBinding extends ViewDataBinding {
  public final AppCompatButton cancelLogin;

  public final AppCompatTextView enableBiometrics;

  public final Guideline guideline;

  public final AppCompatImageView imageView;

  public final AppCompatButton loginLogin;

  public final AppCompatEditText passwordLogin;

  public final AppCompatCheckBox showPassword;

  public final AppCompatTextView successLogin;

  public final MyToolbarBinding toolbarLogin;

  public final AppCompatEditText usernameLogin;

  protected ActivityLoginBoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton cancelLogin, AppCompatTextView enableBiometrics, Guideline guideline,
      AppCompatImageView imageView, AppCompatButton loginLogin, AppCompatEditText passwordLogin,
      AppCompatCheckBox showPassword, AppCompatTextView successLogin,
      MyToolbarBinding toolbarLogin, AppCompatEditText usernameLogin) {
    // The base class receives the root view and the number of observable local fields it must
    // track; the concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelLogin = cancelLogin;
    this.enableBiometrics = enableBiometrics;
    this.guideline = guideline;
    this.imageView = imageView;
    this.loginLogin = loginLogin;
    this.passwordLogin = passwordLogin;
    this.showPassword = showPassword;
    this.successLogin = successLogin;
    this.toolbarLogin = toolbarLogin;
    this.usernameLogin = usernameLogin;
  }

  public static ActivityLoginBoundBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, so the plain and component overloads inflate the same
    // layout the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBoundBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // Inflating through the data-binding library, rather than a plain LayoutInflater call, creates
    // the binding object together with the view tree and returns it typed to the expected result.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_bound, root, attachToRoot, bindingComponent);
  }

  public static ActivityLoginBoundBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBoundBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_bound, null, false, bindingComponent);
  }

  public static ActivityLoginBoundBinding bind(View view) {
    // Same default-component delegation as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBoundBinding bind(View view, Object bindingComponent) {
    // The base bind resolves a binding for this layout id and returns it as a general
    // ViewDataBinding; the cast relies on view being the root of activity_login_bound.
    return (ActivityLoginBoundBinding)bind(bindingComponent, view, R.layout.activity_login_bound);
  }
}
