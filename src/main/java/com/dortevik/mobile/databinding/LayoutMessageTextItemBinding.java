/*
 * Wraps an inflated text-message row and exposes its views as typed final fields. Inflation goes
 * through layout_message_text_item and then bind, and outside callers can also call bind directly
 * on a row they already have. bind resolves eleven children in a fixed order, delegating the
 * footer to LayoutMessageStateBarBinding.bind, and returns an instance only if every lookup
 * succeeds. Unlike the image and video rows, the bubble here is a LinearLayout, and the row has
 * message text instead of media and a loading bar.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutMessageTextItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LayoutMessageStateBarBinding footer;

  /**
   * Declared as a LinearLayout here. bind's generic lookup will return whatever view carries this
   * ID, so a different view type in the layout fails at the assignment with ClassCastException.
   */
  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final LinearLayout messageBubbleContainer;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ImageView receiverUserPresenceIcon;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView senderContactImage;

  @NonNull
  public final ImageView senderUserPresenceIcon;

  private LayoutMessageTextItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull LayoutMessageStateBarBinding footer,
      @NonNull LinearLayout messageBubble, @NonNull LinearLayout messageBubbleContainer,
      @NonNull TextView messageFrom, @NonNull TextView messageText, @NonNull TextView messageTime,
      @NonNull ImageView receiverUserPresenceIcon, @NonNull ImageView selectedIcon,
      @NonNull ImageView senderContactImage, @NonNull ImageView senderUserPresenceIcon) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.footer = footer;
    this.messageBubble = messageBubble;
    this.messageBubbleContainer = messageBubbleContainer;
    this.messageFrom = messageFrom;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.receiverUserPresenceIcon = receiverUserPresenceIcon;
    this.selectedIcon = selectedIcon;
    this.senderContactImage = senderContactImage;
    this.senderUserPresenceIcon = senderUserPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. The view is added manually only when attachToParent is true,
    // and that requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_message_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageTextItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A lookup that returns null breaks out of this block. Control then skips the return and
    // reaches the throw with the failing ID in id.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.footer;
      // Only existence is checked here. The nested bind then checks the state bar's own children,
      // so a missing one is reported by that class's exception.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutMessageStateBarBinding footerBinding = LayoutMessageStateBarBinding.bind(footer);

      id = R.id.message_bubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.message_bubble_container;
      LinearLayout messageBubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageBubbleContainer == null) {
        break missingId;
      }

      id = R.id.message_from;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_time;
      // The footer also has a message_time ID. The first match found under rootView's children is
      // returned, so the layout's child order decides whether this field or footer.messageTime
      // sees the row's own time view.
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.receiver_user_presence_icon;
      ImageView receiverUserPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (receiverUserPresenceIcon == null) {
        break missingId;
      }

      id = R.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.sender_contact_image;
      ImageView senderContactImage = ViewBindings.findChildViewById(rootView, id);
      if (senderContactImage == null) {
        break missingId;
      }

      id = R.id.sender_user_presence_icon;
      ImageView senderUserPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (senderUserPresenceIcon == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A layout whose root is not a ConstraintLayout
      // fails here with ClassCastException.
      return new LayoutMessageTextItemBinding((ConstraintLayout) rootView, contactImage,
          footerBinding, messageBubble, messageBubbleContainer, messageFrom, messageText,
          messageTime, receiverUserPresenceIcon, selectedIcon, senderContactImage,
          senderUserPresenceIcon);
    }
    // The ID is converted to its package:type/entry resource name so the exception names the
    // missing view, for example message_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
