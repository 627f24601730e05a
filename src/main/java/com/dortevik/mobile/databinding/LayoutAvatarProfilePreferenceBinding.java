/*
 * Holds typed references to the views of the avatar profile preference layout, so callers can
 * reach the contact text, icon, notification dot and presence icon without looking each one up by
 * id. Both inflate methods build the layout and pass its root to bind. bind finds each required
 * child and calls the private constructor only when all of them are present. A missing child ends
 * in a NullPointerException that names it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class LayoutAvatarProfilePreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTwoLineTextView contact;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView notifDot;

  /**
   * This is the same object as the root view. bind gets it by casting the root, not by a lookup by
   * id.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final ImageView userPresenceIcon;

  private LayoutAvatarProfilePreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTwoLineTextView contact, @NonNull ImageView icon, @NonNull ImageView notifDot,
      @NonNull ConstraintLayout relativeLayout, @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contact = contact;
    this.icon = icon;
    this.notifDot = notifDot;
    this.relativeLayout = relativeLayout;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAvatarProfilePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAvatarProfilePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes are resolved against it, but attaching
    // is left false here and done by addView below. With attachToParent true and a null parent,
    // addView throws.
    View root = inflater.inflate(R.layout.layout_avatar_profile_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAvatarProfilePreferenceBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each lookup stores its id before searching, so a break leaves id on the first missing view,
    // checked in the order contact, icon, notif_dot, user_presence_icon.
    missingId: {
      id = R.id.contact;
      CustomTwoLineTextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      // This is the framework's icon id, not an app id, but the search still runs only inside
      // rootView.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.notif_dot;
      ImageView notifDot = ViewBindings.findChildViewById(rootView, id);
      if (notifDot == null) {
        break missingId;
      }

      // This step neither searches nor updates id. If the root is not a ConstraintLayout, this
      // cast throws ClassCastException instead of the missing-view error.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      return new LayoutAvatarProfilePreferenceBinding((ConstraintLayout) rootView, contact, icon,
          notifDot, relativeLayout, userPresenceIcon);
    }
    // getResourceName returns the full resource name. For example, an absent dot gives a message
    // ending in package:id/notif_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
