/*
 * Binds a badge button group whose layout is inflated straight into a caller-supplied parent,
 * which then becomes the binding root. It finds the MaterialButton, the counter TextView and the
 * error ImageView among the parent's children. No standalone root exists here, so unlike the
 * detached bindings the parent is required.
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

public final class BadgeButtonHorizontalLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton badgeButton;

  @NonNull
  public final TextView badgeCounter;

  @NonNull
  public final ImageView badgeError;

  private BadgeButtonHorizontalLayoutBinding(@NonNull View rootView,
      @NonNull MaterialButton badgeButton, @NonNull TextView badgeCounter,
      @NonNull ImageView badgeError) {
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
  public static BadgeButtonHorizontalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails at once with a message naming the argument, before the inflater is
    // called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, because parent is non-null.
    inflater.inflate(R.layout.badge_button_horizontal_layout, parent);
    // The parent, not the inflated view, is bound as the root, so the lookups search among the
    // parent's children.
    return bind(parent);
  }

  @NonNull
  public static BadgeButtonHorizontalLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order badge_button, badge_counter, badge_error; for example, if only the
    // counter is absent, id still holds badge_counter when the block breaks.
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

      return new BadgeButtonHorizontalLayoutBinding(rootView, badgeButton, badgeCounter,
          badgeError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
