/*
 * Binds year_label_text_view, whose whole layout is a single TextViewWithCircularIndicator. No
 * child lookup is done. bind casts the given view and stores it both as the root and as
 * monthTextView, so the two fields name the same object.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import mirko.android.datetimepicker.date.TextViewWithCircularIndicator;

public final class YearLabelTextViewBinding {
  @NonNull
  private final TextViewWithCircularIndicator rootView;

  @NonNull
  public final TextViewWithCircularIndicator monthTextView;

  private YearLabelTextViewBinding(@NonNull TextViewWithCircularIndicator rootView,
      @NonNull TextViewWithCircularIndicator monthTextView) {
    this.rootView = rootView;
    this.monthTextView = monthTextView;
  }

  @NonNull
  public TextViewWithCircularIndicator getRoot() {
    return rootView;
  }

  
public static YearLabelTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.year_label_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YearLabelTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  @NonNull
  public static YearLabelTextViewBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no lookup runs that could fail first. A null view
    // throws NullPointerException with the message "rootView" instead of the missing-ID message
    // used by the other bindings.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    return new YearLabelTextViewBinding((TextViewWithCircularIndicator) rootView,
        (TextViewWithCircularIndicator) rootView);
  }
}
