/*
 * Binds the call park item layout, a LinearLayout holding a two-line slot info view and a time
 * text. The layout is inflated without attaching, attached on request, and passed to bind. bind
 * requires both children and reports the first missing id in a NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class CallParkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTwoLineTextView slotInfo;

  @NonNull
  public final TextView time;

  private CallParkItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTwoLineTextView slotInfo, @NonNull TextView time) {
    this.rootView = rootView;
    this.slotInfo = slotInfo;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallParkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there is no attachment and no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallParkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_park_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallParkItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // slot_info is checked before time, so if both are absent the message names slot_info.
    missingId: {
      id = R.id.slot_info;
      CustomTwoLineTextView slotInfo = ViewBindings.findChildViewById(rootView, id);
      if (slotInfo == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new CallParkItemBinding((LinearLayout) rootView, slotInfo, time);
    }
    // The resource name ends in the failing entry, for example id/time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
