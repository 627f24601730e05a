/*
 * Binds the day-and-time picker layout, a LinearLayout holding a NumberPicker for the day and a
 * platform TimePicker. bind requires both ids and otherwise throws with the missing one's resource
 * name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class CustomDayTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker dayPicker;

  @NonNull
  public final TimePicker timePicker;

  private CustomDayTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker dayPicker, @NonNull TimePicker timePicker) {
    this.rootView = rootView;
    this.dayPicker = dayPicker;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDayTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDayTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached. When attachToParent is true it is added with addView
    // afterwards, so parent cannot be null in that case.
    View root = inflater.inflate(R.layout.custom_day_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDayTimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.day_picker;
      // The day picker is checked first, so if both pickers are missing the message names
      // day_picker.
      NumberPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; other types throw ClassCastException.
      return new CustomDayTimePickerBinding((LinearLayout) rootView, dayPicker, timePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, so every public field stays
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
