/*
 * Wraps layout_voicemail_transparent_toolbar, whose root is an AndroidX Toolbar with no child
 * views exposed. bind only null-checks the root and casts it, so the holder gives access to the
 * toolbar through getRoot alone.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutVoicemailTransparentToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private LayoutVoicemailTransparentToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoicemailTransparentToolbarBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoicemailTransparentToolbarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. If attachToParent is true, the addView below
    // requires it to be non-null.
    View root = inflater.inflate(R.layout.layout_voicemail_transparent_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoicemailTransparentToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting to the AndroidX Toolbar means a root of the platform Toolbar class would throw
    // ClassCastException.
    return new LayoutVoicemailTransparentToolbarBinding((Toolbar) rootView);
  }
}
