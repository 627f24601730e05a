/*
 * Binds the scheduled-message bottom dialog, a ConstraintLayout root with a close icon, a
 * ScheduledDayTimePicker and a title TextView. The flow matches the other dialog bindings:
 * inflate, optionally attach, then bind. Because the root also fills attachBottomScheduleView,
 * only the three children are looked up and can be reported missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.ScheduledDayTimePicker;

public final class BottomScheduledMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * attachBottomScheduleView and rootView always refer to one ConstraintLayout; it is exposed
   * under both names.
   */
  @NonNull
  public final ConstraintLayout attachBottomScheduleView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final ScheduledDayTimePicker dayPicker;

  @NonNull
  public final TextView title;

  private BottomScheduledMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout attachBottomScheduleView, @NonNull ImageView closeImageView,
      @NonNull ScheduledDayTimePicker dayPicker, @NonNull TextView title) {
    this.rootView = rootView;
    this.attachBottomScheduleView = attachBottomScheduleView;
    this.closeImageView = closeImageView;
    this.dayPicker = dayPicker;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomScheduledMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomScheduledMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take that parent's layout params
    // without being added to it yet.
    View root = inflater.inflate(R.layout.bottom_scheduled_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomScheduledMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taking the field from the root avoids a child lookup for it, so it cannot trigger the
      // missing-id path, though a non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout attachBottomScheduleView = (ConstraintLayout) rootView;

      // From here on, id is set before each lookup so that a break names the failing view;
      // close_image_view is checked first and title last.
      id = R.id.close_image_view;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.day_picker;
      ScheduledDayTimePicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This builds the binding only after all three children are found; the same root object
      // fills both the rootView and attachBottomScheduleView slots.
      return new BottomScheduledMessageBinding((ConstraintLayout) rootView,
          attachBottomScheduleView, closeImageView, dayPicker, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
