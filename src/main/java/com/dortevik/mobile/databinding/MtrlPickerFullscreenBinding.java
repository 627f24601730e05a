/*
 * Gives typed access to a full-screen picker layout: an apply button, a calendar FrameLayout, a
 * separator and the LinearLayout root. The inflate overloads build the tree and hand it to bind.
 * bind finds the three children by id and throws a NullPointerException naming the first one
 * missing. The root is exposed through getRoot and also as the public mtrlPickerFullscreen field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class MtrlPickerFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final FrameLayout mtrlCalendarFrame;

  /**
   * The same object as the private root, filled by casting in bind rather than by a lookup.
   */
  @NonNull
  public final LinearLayout mtrlPickerFullscreen;

  /**
   * Typed as a plain View, so any view class at R.id.separator satisfies the lookup.
   */
  @NonNull
  public final View separator;

  private MtrlPickerFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton applyBtn, @NonNull FrameLayout mtrlCalendarFrame,
      @NonNull LinearLayout mtrlPickerFullscreen, @NonNull View separator) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.mtrlCalendarFrame = mtrlCalendarFrame;
    this.mtrlPickerFullscreen = mtrlPickerFullscreen;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. A true attachToParent adds the root on the next
    // line and requires parent to be non-null.
    View root = inflater.inflate(R.layout.mtrl_picker_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerFullscreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id holds the lookup in progress, so a break leaves it naming the missing view. With several
    // views missing, the order apply_btn, mtrl_calendar_frame, separator decides which one is
    // reported.
    missingId: {
      id = R.id.apply_btn;
      MaterialButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.mtrl_calendar_frame;
      FrameLayout mtrlCalendarFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarFrame == null) {
        break missingId;
      }

      // The root is cast after the first two lookups. A non-LinearLayout root throws
      // ClassCastException here, before separator is checked.
      LinearLayout mtrlPickerFullscreen = (LinearLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root goes in twice, as the binding root and as mtrlPickerFullscreen.
      return new MtrlPickerFullscreenBinding((LinearLayout) rootView, applyBtn, mtrlCalendarFrame,
          mtrlPickerFullscreen, separator);
    }
    // For example, a missing separator yields a message ending in the package name followed by
    // :id/separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
