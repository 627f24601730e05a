/*
 * Wraps the device order list item layout, a LinearLayout root holding a check box and a two-line
 * text view, as typed references. inflate creates the layout and hands its root to bind, which
 * finds both children by ID and throws, naming whichever one is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class LayoutItemDeviceOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkMark;

  @NonNull
  public final CustomTwoLineTextView info;

  private LayoutItemDeviceOrderBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkMark, @NonNull CustomTwoLineTextView info) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.info = info;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemDeviceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemDeviceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the addView below attaches only when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_item_device_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemDeviceOrderBinding bind(@NonNull View rootView) {
    int id;
    // The check box is looked up before the info view, so if both are missing the exception names
    // check_mark.
    missingId: {
      id = R.id.check_mark;
      CheckBox checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.info;
      CustomTwoLineTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if rootView is not a LinearLayout.
      return new LayoutItemDeviceOrderBinding((LinearLayout) rootView, checkMark, info);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
