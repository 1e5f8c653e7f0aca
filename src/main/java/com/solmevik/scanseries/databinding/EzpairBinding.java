/*
 * Gives typed access to the ezpair layout: a RelativeLayout root containing a nested
 * RelativeLayout, a Button and a ListView. Both inflate overloads build the hierarchy and route it
 * through bind. bind looks up the three children by ID in declaration order and constructs the
 * binding only after all of them are found; otherwise it throws NullPointerException with the
 * missing ID's name.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class EzpairBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout bottomPart;

  public final Button buttonPairToScanner;

  public final ListView listViewScanners;

  private EzpairBinding(RelativeLayout rootView, RelativeLayout bottomPart,
      Button buttonPairToScanner, ListView listViewScanners) {
    this.rootView = rootView;
    this.bottomPart = bottomPart;
    this.buttonPairToScanner = buttonPairToScanner;
    this.listViewScanners = listViewScanners;
  }

  public View getRoot() {
    return rootView;
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static EzpairBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EzpairBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ezpair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EzpairBinding bind(View rootView) {
    int id;
    missingId: {
      // bottomPart is checked first, so if it is missing, it is the view reported even when the
      // button or list view is also absent.
      id = R.id.bottomPart;
      RelativeLayout bottomPart = ViewBindings.findChildViewById(rootView, id);
      if (bottomPart == null) {
        break missingId;
      }

      id = R.id.buttonPairToScanner;
      Button buttonPairToScanner = ViewBindings.findChildViewById(rootView, id);
      if (buttonPairToScanner == null) {
        break missingId;
      }

      id = R.id.listViewScanners;
      ListView listViewScanners = ViewBindings.findChildViewById(rootView, id);
      if (listViewScanners == null) {
        break missingId;
      }

      // rootView and bottomPart are both RelativeLayouts but distinct views; getRoot and
      // getRootLayout return the outer one.
      return new EzpairBinding((RelativeLayout) rootView, bottomPart, buttonPairToScanner,
          listViewScanners);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
