/*
 * Binds the call-details item layout to typed final fields: a ConstraintLayout with date, time,
 * type and duration labels, a recordings icon, a chevron and a progress bar. inflate expands the
 * layout and passes its root to bind. bind finds each of the seven children in order and either
 * builds the instance through the private constructor or throws, naming the first view it could
 * not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCallDetailsItemBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; the child fields all sit below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDate;

  @NonNull
  public final TextView callDuration;

  @NonNull
  public final ImageView callRecordings;

  @NonNull
  public final TextView callTime;

  @NonNull
  public final TextView callType;

  @NonNull
  public final ImageView chevronMore;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Reached only from bind, after every lookup has succeeded, so no field is ever null.
   */
  private LayoutCallDetailsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callDate, @NonNull TextView callDuration,
      @NonNull ImageView callRecordings, @NonNull TextView callTime, @NonNull TextView callType,
      @NonNull ImageView chevronMore, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.callDate = callDate;
    this.callDuration = callDuration;
    this.callRecordings = callRecordings;
    this.callTime = callTime;
    this.callType = callType;
    this.chevronMore = chevronMore;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: with no parent, the root gets no container layout params and must be added
   * to a hierarchy by the caller.
   */
  @NonNull
  public static LayoutCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params built for parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_call_details_item, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException, so a parent must
    // be given whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are searched in field order, call_date first and progress_bar last, which fixes which
   * id the error reports when several are absent.
   */
  @NonNull
  public static LayoutCallDetailsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.call_date;
      TextView callDate = ViewBindings.findChildViewById(rootView, id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.call_duration;
      TextView callDuration = ViewBindings.findChildViewById(rootView, id);
      if (callDuration == null) {
        break missingId;
      }

      id = R.id.call_recordings;
      ImageView callRecordings = ViewBindings.findChildViewById(rootView, id);
      if (callRecordings == null) {
        break missingId;
      }

      id = R.id.call_time;
      TextView callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.call_type;
      TextView callType = ViewBindings.findChildViewById(rootView, id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.chevron_more;
      ImageView chevronMore = ViewBindings.findChildViewById(rootView, id);
      if (chevronMore == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root class throws
      // ClassCastException here, after all lookups have passed.
      return new LayoutCallDetailsItemBinding((ConstraintLayout) rootView, callDate, callDuration,
          callRecordings, callTime, callType, chevronMore, progressBar);
    }
    // For example, a layout lacking call_type but holding the four earlier views ends with id
    // equal to R.id.call_type, and the message shows that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
