/*
 * Binds the content_copy_component_intro layout, a RelativeLayout with a Button and two TextViews.
 * bind looks up btnCopyComponent, copy_component_continue and copy_component_intro in that order.
 * It builds the holder only when all three are present, and otherwise throws a
 * NullPointerException naming the first one absent. Callers then use the public final fields to
 * reach the views and getRoot for the layout itself.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import androidx.viewbinding.ViewBindings;

public final class ContentCopyComponentIntroBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCopyComponent;

  @NonNull
  public final TextView copyComponentContinue;

  @NonNull
  public final TextView copyComponentIntro;

  private ContentCopyComponentIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCopyComponent, @NonNull TextView copyComponentContinue,
      @NonNull TextView copyComponentIntro) {
    this.rootView = rootView;
    this.btnCopyComponent = btnCopyComponent;
    this.copyComponentContinue = copyComponentContinue;
    this.copyComponentIntro = copyComponentIntro;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCopyComponentIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCopyComponentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of the parent, so bind can cast it. When the
    // caller wants attachment, the next step adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_copy_component_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCopyComponentIntroBinding bind(@NonNull View rootView) {
    // This carries the id of the lookup that is running. If only copy_component_continue is
    // absent, the button check passes, the second check breaks, and this holds
    // R.id.copy_component_continue.
    int id;
    // Breaks out with the id of the first required view that is missing.
    missingId: {
      id = R.id.btnCopyComponent;
      Button btnCopyComponent = ViewBindings.findChildViewById(rootView, R.id.btnCopyComponent);
      if (btnCopyComponent == null) {
        break missingId;
      }

      id = R.id.copy_component_continue;
      TextView copyComponentContinue = ViewBindings.findChildViewById(rootView, R.id.copy_component_continue);
      if (copyComponentContinue == null) {
        break missingId;
      }

      id = R.id.copy_component_intro;
      TextView copyComponentIntro = ViewBindings.findChildViewById(rootView, R.id.copy_component_intro);
      if (copyComponentIntro == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the root is a RelativeLayout.
      return new ContentCopyComponentIntroBinding((RelativeLayout) rootView, btnCopyComponent,
          copyComponentContinue, copyComponentIntro);
    }
    // Resolves the int id to a name such as
    // "com.solmevik.scanseries:id/copy_component_intro" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
