/*
 * Binds the time_header_label layout: a RelativeLayout root with hour and minute text, a
 * separator, spacing text views, an AM/PM label and its hit area, and a centre view. inflate
 * creates the tree, and bind resolves all eight children by id. bind returns a binding only when
 * every child is present; otherwise it throws, naming the first absent id. Three fields are typed
 * as AccessibleTextView from the date-time picker library, so the layout must give those ids to
 * views of that class.
 */
package com.solmevik.scanseries.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmevik.scanseries.R;

import mirko.android.datetimepicker.AccessibleTextView;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once in the private constructor, so a binding stays tied to the
 * tree it was built from; a freshly inflated tree needs a new binding.
 */
public final class TimeHeaderLabelBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AccessibleTextView ampmHitspace;

  @NonNull
  public final TextView ampmLabel;

  @NonNull
  public final View centerView;

  @NonNull
  public final TextView hourSpace;

  @NonNull
  public final AccessibleTextView hours;

  @NonNull
  public final AccessibleTextView minutes;

  @NonNull
  public final TextView minutesSpace;

  @NonNull
  public final TextView separator;

  private TimeHeaderLabelBinding(@NonNull RelativeLayout rootView,
      @NonNull AccessibleTextView ampmHitspace, @NonNull TextView ampmLabel,
      @NonNull View centerView, @NonNull TextView hourSpace, @NonNull AccessibleTextView hours,
      @NonNull AccessibleTextView minutes, @NonNull TextView minutesSpace,
      @NonNull TextView separator) {
    this.rootView = rootView;
    this.ampmHitspace = ampmHitspace;
    this.ampmLabel = ampmLabel;
    this.centerView = centerView;
    this.hourSpace = hourSpace;
    this.hours = hours;
    this.minutes = minutes;
    this.minutesSpace = minutesSpace;
    this.separator = separator;
  }

  /**
   * This is the RelativeLayout that was passed to bind.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }


/**
 * Inflating with attachToRoot false and then calling addView attaches the view just as direct
 * attachment would. It also keeps the new root as the value bind receives, instead of the parent
 * that LayoutInflater returns when it attaches.
 */
public static TimeHeaderLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_header_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

/**
 * Equivalent to inflate(inflater, null, false), for callers that attach the root themselves.
 */
@NonNull
  public static TimeHeaderLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeHeaderLabelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Order runs from ampm_hitspace to separator. Example: if hours is missing, the four lookups
    // before it succeed, id holds R.id.hours, and the message ends with the full resource name of
    // hours, of the form package:id/hours.
    missingId: {
      id = R.id.ampm_hitspace;
      AccessibleTextView ampmHitspace = ViewBindings.findChildViewById(rootView, id);
      if (ampmHitspace == null) {
        break missingId;
      }

      id = R.id.ampm_label;
      TextView ampmLabel = ViewBindings.findChildViewById(rootView, id);
      if (ampmLabel == null) {
        break missingId;
      }

      id = R.id.center_view;
      // centerView is kept as a plain View, so a view of any type with the id center_view
      // satisfies it.
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.hour_space;
      TextView hourSpace = ViewBindings.findChildViewById(rootView, id);
      if (hourSpace == null) {
        break missingId;
      }

      id = R.id.hours;
      // hours and minutes are AccessibleTextView. If the layout gives these ids to a plain
      // TextView, the assignment fails with ClassCastException instead of being reported as
      // missing.
      AccessibleTextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.minutes;
      AccessibleTextView minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.minutes_space;
      TextView minutesSpace = ViewBindings.findChildViewById(rootView, id);
      if (minutesSpace == null) {
        break missingId;
      }

      id = R.id.separator;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new TimeHeaderLabelBinding((RelativeLayout) rootView, ampmHitspace, ampmLabel,
          centerView, hourSpace, hours, minutes, minutesSpace, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
