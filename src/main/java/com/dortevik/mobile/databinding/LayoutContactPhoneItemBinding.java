/*
 * Binds the contact phone item layout, whose root is a RelativeLayout, to six typed child
 * references. These are two buttons, two texts, a divider and a LinearLayout container. Both
 * inflate overloads end in bind on the inflated root. bind checks the children one at a time and
 * builds the object only when all six are found, so callers can use each field without null
 * checks. If one is absent, a NullPointerException names its ID.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutContactPhoneItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  /**
   * Typed as a plain View, so any view class under callsDivider is accepted without a cast
   * failure.
   */
  @NonNull
  public final View callsDivider;

  @NonNull
  public final TextView contactPhoneNumber;

  @NonNull
  public final TextView contactPhoneType;

  @NonNull
  public final LinearLayout phoneItemContainer;

  @NonNull
  public final ImageButton sendMessageAction;

  /**
   * Only bind calls this, after every child has passed its null check.
   */
  private LayoutContactPhoneItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionButton, @NonNull View callsDivider,
      @NonNull TextView contactPhoneNumber, @NonNull TextView contactPhoneType,
      @NonNull LinearLayout phoneItemContainer, @NonNull ImageButton sendMessageAction) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.callsDivider = callsDivider;
    this.contactPhoneNumber = contactPhoneNumber;
    this.contactPhoneType = contactPhoneType;
    this.phoneItemContainer = phoneItemContainer;
    this.sendMessageAction = sendMessageAction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactPhoneItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Skips the parent entirely, so no layout params from a container are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactPhoneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. attachToParent is handled by addView
    // afterwards, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.layout_contact_phone_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactPhoneItemBinding bind(@NonNull View rootView) {
    // The labelled block exits at the first null lookup, and id keeps that lookup's ID for the
    // error below. Views after the gap are not searched.
    int id;
    missingId: {
      id = R.id.action_button;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.callsDivider;
      View callsDivider = ViewBindings.findChildViewById(rootView, id);
      if (callsDivider == null) {
        break missingId;
      }

      id = R.id.contact_phone_number;
      TextView contactPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneNumber == null) {
        break missingId;
      }

      id = R.id.contact_phone_type;
      TextView contactPhoneType = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneType == null) {
        break missingId;
      }

      id = R.id.phone_item_container;
      LinearLayout phoneItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneItemContainer == null) {
        break missingId;
      }

      id = R.id.send_message_action;
      ImageButton sendMessageAction = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageAction == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout.
      return new LayoutContactPhoneItemBinding((RelativeLayout) rootView, actionButton, callsDivider,
          contactPhoneNumber, contactPhoneType, phoneItemContainer, sendMessageAction);
    }
    // Converts the failing ID to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
