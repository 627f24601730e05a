/*
 * Binds a ConstraintLayout row with a CustomTwoLineTextView and two ImageViews. inflate builds
 * R.layout.layout_contacts_with_numbers_item and hands it to bind. bind looks up the three
 * children by ID and constructs the binding only when all are present. The first absent child
 * stops binding with a NullPointerException that names its ID.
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

public final class LayoutContactsWithNumbersItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view under R.id.contact must be a CustomTwoLineTextView. A different class makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final CustomTwoLineTextView contact;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final ImageView userPresenceIcon;

  private LayoutContactsWithNumbersItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTwoLineTextView contact, @NonNull ImageView contactIcon,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contact = contact;
    this.contactIcon = contactIcon;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactsWithNumbersItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the caller attaches getRoot() later, and no layout params from a
    // container are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactsWithNumbersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only uses parent for layout params; addView below does the
    // attaching when asked.
    View root = inflater.inflate(R.layout.layout_contacts_with_numbers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactsWithNumbersItemBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so a break leaves it naming the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.contact;
      CustomTwoLineTextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws.
      return new LayoutContactsWithNumbersItemBinding((ConstraintLayout) rootView, contact,
          contactIcon, userPresenceIcon);
    }
    // Only a break lands here; the resource name replaces the integer ID in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
