/*
 * Binds the empty preferences layout, whose FrameLayout root is the only view kept; there are no
 * child lookups. inflate passes the inflated root to bind, which rejects null and casts it.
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

public final class LayoutPreferencesEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutPreferencesEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreferencesEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreferencesEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true the root is added
    // next, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_preferences_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreferencesEmptyBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this check is what stops a null root; without it the cast
    // would accept null and getRoot would return it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a FrameLayout throws ClassCastException here.
    return new LayoutPreferencesEmptyBinding((FrameLayout) rootView);
  }
}
