/*
 * Binds the activity_barcode_scan layout, whose root must be a ConstraintLayout, to four views: a
 * crosshairs ImageView, a flash ImageButton, a GraphicOverlay and a CameraX PreviewView. inflate
 * builds the view tree and delegates to bind. bind resolves the ids in a fixed order and throws on
 * the first missing one, so a returned binding has all four set.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.scan.GraphicOverlay;

import androidx.viewbinding.ViewBindings;

public final class ActivityBarcodeScanBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView crosshairs;

  @NonNull
  public final ImageButton flashButtonToggle;

  /**
   * Typed as the app's own GraphicOverlay, so the layout must declare this id with that class.
   */
  @NonNull
  public final GraphicOverlay graphicOverlay;

  /**
   * A CameraX PreviewView, which the code using this binding can connect to a camera preview.
   */
  @NonNull
  public final PreviewView preview;

  private ActivityBarcodeScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView crosshairs, @NonNull ImageButton flashButtonToggle,
      @NonNull GraphicOverlay graphicOverlay, @NonNull PreviewView preview) {
    this.rootView = rootView;
    this.crosshairs = crosshairs;
    this.flashButtonToggle = flashButtonToggle;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_barcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each null lookup breaks to the throw with id left on the missing view. If the preview is
    // absent, for example, the three earlier lookups succeed and the message names R.id.preview.
    missingId: {
      id = R.id.crosshairs;
      ImageView crosshairs = ViewBindings.findChildViewById(rootView, id);
      if (crosshairs == null) {
        break missingId;
      }

      id = R.id.flash_button_toggle;
      ImageButton flashButtonToggle = ViewBindings.findChildViewById(rootView, id);
      if (flashButtonToggle == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview;
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new ActivityBarcodeScanBinding((ConstraintLayout) rootView, crosshairs,
          flashButtonToggle, graphicOverlay, preview);
    }
    // Reached only through a break, and the id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
