/*
 * Wraps the debug layout, whose only bound view is its top-level FrameLayout, exposed both as the
 * root and as debugContainer.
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

public final class DebugLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout debugContainer;

  private DebugLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout debugContainer) {
    this.rootView = rootView;
    this.debugContainer = debugContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; addView attaches the root when requested and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only guard against a null argument, and it must come
    // first because casting null would succeed silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a root of any other type throws ClassCastException.
    FrameLayout debugContainer = (FrameLayout) rootView;

    return new DebugLayoutBinding((FrameLayout) rootView, debugContainer);
  }
}
