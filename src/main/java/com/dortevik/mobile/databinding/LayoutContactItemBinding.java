/*
 * Binds the selectable contact row: a LinearLayout root with the contact icon, the name TextView,
 * a selection-mark ImageView and the presence icon. The inflate overloads create the views and
 * hand them to bind. bind finds each child by id and constructs the binding, or throws naming the
 * first absent view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView markSelected;

  @NonNull
  public final ImageView userPresenceIcon;

  private LayoutContactItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView contactIcon,
      @NonNull TextView contactName, @NonNull ImageView markSelected,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.markSelected = markSelected;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attaching is done by hand below. This keeps the
    // parent's layout params while making attachToParent true with a null parent fail at addView.
    View root = inflater.inflate(R.layout.layout_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and set id before each search. A missing mark_selected therefore
    // stops the block before user_presence_icon is checked, and only mark_selected is reported.
    missingId: {
      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.mark_selected;
      ImageView markSelected = ViewBindings.findChildViewById(rootView, id);
      if (markSelected == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The root is cast rather than found by id. A root that is not a LinearLayout throws
      // ClassCastException here, after the four child lookups succeeded.
      return new LayoutContactItemBinding((LinearLayout) rootView, contactIcon, contactName,
          markSelected, userPresenceIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
