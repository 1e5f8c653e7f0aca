/*
 * Wraps the form-detail layout in an object whose final fields hold its thirteen child views, so
 * callers reach each view without a lookup of their own. Both inflate overloads create the layout
 * and pass its root to bind. bind looks each id up in a fixed order, casts the root to ScrollView
 * and builds the instance only when every view is found. getRoot returns that ScrollView, and no
 * field changes after construction.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityFormDetailBinding {
  /**
   * Root of the inflated layout. bind casts it to ScrollView, so a layout with another root type
   * fails there with ClassCastException and never reaches this field.
   */
  private final ScrollView rootView;

  public final Button btnLinkBuilding;

  public final Button btnLinkInspection;

  public final EditText editTextBuildingName;

  public final EditText editTextIdentifier;

  public final LinearLayout llFormIdentifiers;

  public final LinearLayout llLinkBuilding;

  public final TextView textViewBuildingName;

  public final TextView textViewFormIdentifiers;

  public final TextView textViewFormName;

  public final TextView textViewFormVersionAndID;

  public final TextView textViewIdentifier;

  public final TextView textViewLinkedTo;

  public final TextView textViewSelectedBuilding;

  /**
   * Private, so instances come only from bind, which passes only views it found. Every field is
   * therefore set once and is never null.
   */
  private ActivityFormDetailBinding(ScrollView rootView, Button btnLinkBuilding,
      Button btnLinkInspection, EditText editTextBuildingName,
      EditText editTextIdentifier, LinearLayout llFormIdentifiers,
      LinearLayout llLinkBuilding, TextView textViewBuildingName,
      TextView textViewFormIdentifiers, TextView textViewFormName,
      TextView textViewFormVersionAndID, TextView textViewIdentifier,
      TextView textViewLinkedTo, TextView textViewSelectedBuilding) {
    this.rootView = rootView;
    this.btnLinkBuilding = btnLinkBuilding;
    this.btnLinkInspection = btnLinkInspection;
    this.editTextBuildingName = editTextBuildingName;
    this.editTextIdentifier = editTextIdentifier;
    this.llFormIdentifiers = llFormIdentifiers;
    this.llLinkBuilding = llLinkBuilding;
    this.textViewBuildingName = textViewBuildingName;
    this.textViewFormIdentifiers = textViewFormIdentifiers;
    this.textViewFormName = textViewFormName;
    this.textViewFormVersionAndID = textViewFormVersionAndID;
    this.textViewIdentifier = textViewIdentifier;
    this.textViewLinkedTo = textViewLinkedTo;
    this.textViewSelectedBuilding = textViewSelectedBuilding;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams built from one and is not attached;
   * the caller places getRoot() where it is needed.
   */
  public static ActivityFormDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFormDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false. The parent is passed only so the inflater can build
    // matching LayoutParams for the root. Attaching is done on the next line so that bind receives
    // the layout root and not the parent, which inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_form_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // The one-argument overload passes false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFormDetailBinding bind(View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The labeled block lets the first failed lookup jump straight to the error path. For example,
    // if btnLinkBuilding and btnLinkInspection are found but editTextBuildingName is not, id still
    // holds R.id.editTextBuildingName when the block is left.
    missingId: {
      id = R.id.btnLinkBuilding;
      Button btnLinkBuilding = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLinkBuilding == null) {
        break missingId;
      }

      id = R.id.btnLinkInspection;
      Button btnLinkInspection = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLinkInspection == null) {
        break missingId;
      }

      id = R.id.editTextBuildingName;
      EditText editTextBuildingName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextBuildingName == null) {
        break missingId;
      }

      id = R.id.editTextIdentifier;
      EditText editTextIdentifier = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextIdentifier == null) {
        break missingId;
      }

      id = R.id.llFormIdentifiers;
      LinearLayout llFormIdentifiers = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFormIdentifiers == null) {
        break missingId;
      }

      id = R.id.llLinkBuilding;
      LinearLayout llLinkBuilding = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLinkBuilding == null) {
        break missingId;
      }

      id = R.id.textViewBuildingName;
      TextView textViewBuildingName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewBuildingName == null) {
        break missingId;
      }

      id = R.id.textViewFormIdentifiers;
      TextView textViewFormIdentifiers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewFormIdentifiers == null) {
        break missingId;
      }

      id = R.id.textViewFormName;
      TextView textViewFormName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewFormName == null) {
        break missingId;
      }

      id = R.id.textViewFormVersionAndID;
      TextView textViewFormVersionAndID = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewFormVersionAndID == null) {
        break missingId;
      }

      id = R.id.textViewIdentifier;
      TextView textViewIdentifier = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewIdentifier == null) {
        break missingId;
      }

      id = R.id.textViewLinkedTo;
      TextView textViewLinkedTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewLinkedTo == null) {
        break missingId;
      }

      id = R.id.textViewSelectedBuilding;
      TextView textViewSelectedBuilding = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewSelectedBuilding == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast is not checked at compile time,
      // so a root that is not a ScrollView throws ClassCastException here.
      return new ActivityFormDetailBinding((ScrollView) rootView, btnLinkBuilding,
          btnLinkInspection, editTextBuildingName, editTextIdentifier, llFormIdentifiers,
          llLinkBuilding, textViewBuildingName, textViewFormIdentifiers, textViewFormName,
          textViewFormVersionAndID, textViewIdentifier, textViewLinkedTo, textViewSelectedBuilding);
    }
    // Gives the full name, e.g. "com.solmevik.scanseries:id/btnLinkBuilding". Throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The result is, for example, "Missing required view with ID:
    // com.solmevik.scanseries:id/editTextIdentifier", so the message names the exact view the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
