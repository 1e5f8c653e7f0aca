/*
 * Abstract data-binding class for the biometric-login layout, with typed fields for its two
 * buttons, two text views and two edit texts. Inflation and binding are handed to ViewDataBinding,
 * which returns the concrete binding it has registered for the layout id. The overloads without a
 * component argument pass DataBindingUtil's default component on to the deprecated overloads that
 * take one. The fields are filled by the protected constructor, which a subclass calls with views
 * it has already located.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solmevik.scanseries.R;

public abstract class ActivityEnableBiometricLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton authorize;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatEditText username;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable local fields to
   * track; the subclass in this document passes 0.
   */
  protected ActivityEnableBiometricLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton authorize, AppCompatButton cancel,
      AppCompatTextView description, AppCompatEditText password, AppCompatTextView title,
      AppCompatEditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorize = authorize;
    this.cancel = cancel;
    this.description = description;
    this.password = password;
    this.title = title;
    this.username = username;
  }

  @NonNull
  public static ActivityEnableBiometricLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so both entry points
    // share one inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnableBiometricLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id and returns the binding ViewDataBinding has
    // for that layout, typed as this class.
    return ViewDataBinding.<ActivityEnableBiometricLoginBinding>inflateInternal(inflater, R.layout.activity_enable_biometric_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEnableBiometricLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the same default-component route as the overload above, but without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnableBiometricLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false leaves the new view unattached and without parent layout params.
    return ViewDataBinding.<ActivityEnableBiometricLoginBinding>inflateInternal(inflater, R.layout.activity_enable_biometric_login, null, false, component);
  }

  public static ActivityEnableBiometricLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEnableBiometricLoginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library bind resolves the binding for this view and layout id; the cast expects the view
    // to come from the biometric-login layout.
    return (ActivityEnableBiometricLoginBinding)bind(component, view, R.layout.activity_enable_biometric_login);
  }
}
