/*
 * Binds the do-not-disturb period bottom dialog, a ConstraintLayout containing a close icon, a
 * CustomDateTimePicker and a save button. Both inflate overloads end in bind. The root itself also
 * appears as the field attachBottomDndView, alongside rootView, so getRoot and that field return
 * the same object. Missing children are reported by id in lookup order.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomDateTimePicker;

public final class BottomDndPeriodDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This holds the same object as rootView, because bind assigns it from the root itself.
   */
  @NonNull
  public final ConstraintLayout attachBottomDndView;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final CustomDateTimePicker dayPicker;

  @NonNull
  public final MaterialButton saveButton;

  private BottomDndPeriodDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout attachBottomDndView, @NonNull ImageView closeImageView,
      @NonNull CustomDateTimePicker dayPicker, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.attachBottomDndView = attachBottomDndView;
    this.closeImageView = closeImageView;
    this.dayPicker = dayPicker;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDndPeriodDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root that the caller places later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomDndPeriodDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params here; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.bottom_dnd_period_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDndPeriodDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root stands for attachBottomDndView without a child lookup, so this step can only fail
      // by ClassCastException if the root is not a ConstraintLayout, and it never breaks the
      // block.
      ConstraintLayout attachBottomDndView = (ConstraintLayout) rootView;

      // The remaining lookups run close_image_view, day_picker, save_button, and a break reports
      // the first of these that is missing.
      id = R.id.close_image_view;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.day_picker;
      CustomDateTimePicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object already stored as
      // attachBottomDndView.
      return new BottomDndPeriodDialogBinding((ConstraintLayout) rootView, attachBottomDndView,
          closeImageView, dayPicker, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
