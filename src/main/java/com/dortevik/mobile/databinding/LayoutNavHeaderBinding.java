/*
 * Binds a navigation header layout: a FrameLayout root holding one ImageView logo. inflate builds
 * the view tree and hands the root to bind. bind finds the logo by ID and returns the holder, or
 * throws a NullPointerException naming the ID when the logo is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutNavHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView navigationHeaderLogo;

  private LayoutNavHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView navigationHeaderLogo) {
    this.rootView = rootView;
    this.navigationHeaderLogo = navigationHeaderLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the header is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigation_header_logo;
      // Throws ClassCastException if the view with this ID is not an ImageView.
      ImageView navigationHeaderLogo = (ImageView) rootView.findViewById(id);
      if (navigationHeaderLogo == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast fails.
      return new LayoutNavHeaderBinding((FrameLayout) rootView, navigationHeaderLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
