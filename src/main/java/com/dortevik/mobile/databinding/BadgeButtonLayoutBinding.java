/*
 * Binds the vertical badge button group, with the same fields and flow as the horizontal variant
 * but using the badge_button_layout resource. inflate adds the layout's views directly to the
 * required parent and binds that parent. bind also accepts any container that already holds the
 * three views and does not check the container's type.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class BadgeButtonLayoutBinding implements ViewBinding {
  /**
   * This is typed as a plain View because the root is whatever container the caller supplied, and
   * bind never casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton badgeButton;

  @NonNull
  public final TextView badgeCounter;

  @NonNull
  public final ImageView badgeError;

  private BadgeButtonLayoutBinding(@NonNull View rootView, @NonNull MaterialButton badgeButton,
      @NonNull TextView badgeCounter, @NonNull ImageView badgeError) {
    this.rootView = rootView;
    this.badgeButton = badgeButton;
    this.badgeCounter = badgeCounter;
    this.badgeError = badgeError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check enforces the non-null parent at runtime, because inflating needs a container to
    // attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.badge_button_layout, parent);
    // Binding the parent means getRoot returns the caller's own container, so the binding does not
    // own that container.
    return bind(parent);
  }

  @NonNull
  public static BadgeButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so a break reports the first view found missing, and
    // later views are never searched.
    missingId: {
      id = R.id.badge_button;
      MaterialButton badgeButton = ViewBindings.findChildViewById(rootView, id);
      if (badgeButton == null) {
        break missingId;
      }

      id = R.id.badge_counter;
      TextView badgeCounter = ViewBindings.findChildViewById(rootView, id);
      if (badgeCounter == null) {
        break missingId;
      }

      id = R.id.badge_error;
      ImageView badgeError = ViewBindings.findChildViewById(rootView, id);
      if (badgeError == null) {
        break missingId;
      }

      return new BadgeButtonLayoutBinding(rootView, badgeButton, badgeCounter, badgeError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
