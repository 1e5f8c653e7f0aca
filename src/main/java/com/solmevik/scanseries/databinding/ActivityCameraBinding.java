/*
 * Binds the activity_camera layout: a ConstraintLayout root holding two buttons and a CameraX
 * PreviewView. inflate builds the tree and passes its root to bind. bind finds the capture button,
 * the review button and the preview view in that order and throws a NullPointerException naming
 * the first absent one. Otherwise it returns an object exposing all three.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solmevik.scanseries.R;

public final class ActivityCameraBinding implements ViewBinding {

  @NonNull
  public final Button buttonCapture;

  @NonNull
  public final Button buttonReview;

  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  private final ConstraintLayout rootView;

  private ActivityCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCapture, @NonNull Button buttonReview,
      @NonNull PreviewView cameraPreviewView) {
    this.rootView = rootView;
    this.buttonCapture = buttonCapture;
    this.buttonReview = buttonReview;
    this.cameraPreviewView = cameraPreviewView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root. When attaching is requested,
    // addView does it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.buttonCapture;
      Button buttonCapture = ViewBindings.findChildViewById(rootView, id);
      if (buttonCapture == null) {
        break missingId;
      }

      id = R.id.buttonReview;
      Button buttonReview = ViewBindings.findChildViewById(rootView, id);
      if (buttonReview == null) {
        break missingId;
      }

      // The resource id is camera_preview_view while the field is cameraPreviewView. A missing
      // view is reported by the resource name, ending in id/camera_preview_view.
      id = R.id.camera_preview_view;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, and it runs only after all three lookups
      // succeed.
      return new ActivityCameraBinding((ConstraintLayout) rootView, buttonCapture, buttonReview,
          cameraPreviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
