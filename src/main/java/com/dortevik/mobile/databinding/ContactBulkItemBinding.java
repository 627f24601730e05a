/*
 * Binds one contact row of the bulk item layout: a LinearLayout root with an avatar image, a
 * two-line text view, an error image and a presence icon. inflate builds the row and calls bind.
 * bind finds the four children by id in order and returns a binding that holds them, or throws
 * naming the first one absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class ContactBulkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CustomTwoLineTextView contact;

  @NonNull
  public final ImageView error;

  @NonNull
  public final ImageView userPresenceIcon;

  private ContactBulkItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull CustomTwoLineTextView contact, @NonNull ImageView error,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contact = contact;
    this.error = error;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBulkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactBulkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root the parent's layout params without
    // adding it. With attachToParent true, the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.contact_bulk_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactBulkItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.contact;
      // The generic lookup result is cast to CustomTwoLineTextView on assignment, so a view of
      // another type under this id throws ClassCastException.
      CustomTwoLineTextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.error;
      ImageView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      return new ContactBulkItemBinding((LinearLayout) rootView, avatar, contact, error,
          userPresenceIcon);
    }
    // Example: if the layout lacks user_presence_icon, the first three lookups pass and id ends as
    // R.id.user_presence_icon. That resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
