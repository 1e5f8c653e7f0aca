/*
 * Gives typed access to the activity_login layout: cancel and login buttons, two check boxes, the
 * login-name and password fields, and the included toolbar. inflate builds the tree and passes it
 * to bind, which looks up the children in a fixed order. bind stops at the first absent id and
 * reports its resource name in a NullPointerException. The holder is created only when every
 * lookup succeeds.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding {
  private final LinearLayout rootView;

  public final Button btnCancel;

  public final Button btnLogin;

  public final CheckBox chkEnableFingerprint;

  public final CheckBox chkShowPassword;

  public final EditText editLoginname;

  public final EditText editPassword;

  public final LinearLayout loginMainLayout;

  public final MyToolbarBinding myToolbar;

  private ActivityLoginBinding(LinearLayout rootView, Button btnCancel, Button btnLogin,
      CheckBox chkEnableFingerprint, CheckBox chkShowPassword, EditText editLoginname,
      EditText editPassword, LinearLayout loginMainLayout, MyToolbarBinding myToolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLogin = btnLogin;
    this.chkEnableFingerprint = chkEnableFingerprint;
    this.chkShowPassword = chkShowPassword;
    this.editLoginname = editLoginname;
    this.editPassword = editPassword;
    this.loginMainLayout = loginMainLayout;
    this.myToolbar = myToolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps root pointing at the layout's top view;
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so when the block breaks, id names the view that was
    // not found.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.chkEnableFingerprint;
      CheckBox chkEnableFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (chkEnableFingerprint == null) {
        break missingId;
      }

      id = R.id.chkShowPassword;
      CheckBox chkShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (chkShowPassword == null) {
        break missingId;
      }

      id = R.id.editLoginname;
      EditText editLoginname = ViewBindings.findChildViewById(rootView, id);
      if (editLoginname == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      // No lookup is made here: the root view itself is stored as loginMainLayout, so this step
      // can never be the missing id.
      LinearLayout loginMainLayout = (LinearLayout) rootView;

      id = R.id.my_toolbar;
      View myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }
      // MyToolbarBinding.bind checks the toolbar's own children, so a gap inside the included
      // toolbar also stops this bind.
      MyToolbarBinding binding_myToolbar = MyToolbarBinding.bind(myToolbar);

      // rootView and loginMainLayout receive the same object, so getRoot() and loginMainLayout
      // refer to one view.
      return new ActivityLoginBinding((LinearLayout) rootView, btnCancel, btnLogin,
          chkEnableFingerprint, chkShowPassword, editLoginname, editPassword, loginMainLayout,
          binding_myToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in the package:type/entry form that
    // Resources.getResourceName returns, not the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
