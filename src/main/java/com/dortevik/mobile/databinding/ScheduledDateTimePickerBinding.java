/*
 * Binds the scheduled_date_time_picker layout: a CustomDateTimePicker, three TextViews, a
 * MaterialButton and a separator View, all under a ConstraintLayout root. Inflation always goes
 * through bind. bind looks each child up by id and stops at the first one it cannot find, throwing
 * with that view's resource name. Callers therefore get either a complete binding or an exception.
 * The fields are final and public, so a holder can read them directly once the binding exists.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomDateTimePicker;

public final class ScheduledDateTimePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customTime;

  @NonNull
  public final CustomDateTimePicker dayTimePicker;

  @NonNull
  public final TextView offered1Time;

  @NonNull
  public final TextView offered2Time;

  @NonNull
  public final MaterialButton sendScheduleMsgBtn;

  @NonNull
  public final View separator;

  private ScheduledDateTimePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView customTime, @NonNull CustomDateTimePicker dayTimePicker,
      @NonNull TextView offered1Time, @NonNull TextView offered2Time,
      @NonNull MaterialButton sendScheduleMsgBtn, @NonNull View separator) {
    this.rootView = rootView;
    this.customTime = customTime;
    this.dayTimePicker = dayTimePicker;
    this.offered1Time = offered1Time;
    this.offered2Time = offered2Time;
    this.sendScheduleMsgBtn = sendScheduleMsgBtn;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is created detached; parent, when given, only supplies layout params until
    // addView attaches it.
    View root = inflater.inflate(R.layout.scheduled_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new subtree root, not parent, so its lookups never see parent's other
    // children.
    return bind(root);
  }

  @NonNull
  public static ScheduledDateTimePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id the exception names when several views are missing: if
      // both custom_time and separator are missing, the message names custom_time.
      id = R.id.custom_time;
      TextView customTime = ViewBindings.findChildViewById(rootView, id);
      if (customTime == null) {
        break missingId;
      }

      id = R.id.day_time_picker;
      CustomDateTimePicker dayTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (dayTimePicker == null) {
        break missingId;
      }

      id = R.id.offered_1_time;
      TextView offered1Time = ViewBindings.findChildViewById(rootView, id);
      if (offered1Time == null) {
        break missingId;
      }

      id = R.id.offered_2_time;
      TextView offered2Time = ViewBindings.findChildViewById(rootView, id);
      if (offered2Time == null) {
        break missingId;
      }

      id = R.id.send_schedule_msg_btn;
      MaterialButton sendScheduleMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendScheduleMsgBtn == null) {
        break missingId;
      }

      // Only the View type is required here, so any widget carrying this id passes the check.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // This cast is not guarded; a root that is not a ConstraintLayout throws ClassCastException
      // even after every child was found.
      return new ScheduledDateTimePickerBinding((ConstraintLayout) rootView, customTime,
          dayTimePicker, offered1Time, offered2Time, sendScheduleMsgBtn, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.dortevik.mobile:id/separator".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
