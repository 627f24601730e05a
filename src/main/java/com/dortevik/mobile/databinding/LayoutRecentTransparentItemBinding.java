/*
 * Wraps the root FrameLayout of layout_recent_transparent_item; the binding exposes no child
 * views, so it carries only its root. Both inflate methods inflate the layout and hand the result
 * to bind, which checks for null and casts.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutRecentTransparentItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutRecentTransparentItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecentTransparentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecentTransparentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens afterwards and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_recent_transparent_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentTransparentItemBinding bind(@NonNull View rootView) {
    // A null root fails fast with a NullPointerException naming the argument, before the cast can
    // fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutRecentTransparentItemBinding((FrameLayout) rootView);
  }
}
