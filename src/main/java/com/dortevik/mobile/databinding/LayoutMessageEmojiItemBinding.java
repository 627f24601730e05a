/*
 * Holds typed references to every view of the layout_message_emoji_item chat row, which is rooted
 * in a ConstraintLayout. These are text views for sender, text and time, avatar and presence icons
 * for both sides, a selection marker, the bubble layouts, and a footer exposed as its own
 * LayoutMessageStateBarBinding. Creation follows one path: an inflate overload inflates the layout
 * and calls bind, or a caller passes an existing view to bind directly. bind resolves eleven views
 * in field order and builds the nested footer binding on the way. It throws at the first absent
 * view, so a binding that is built never holds a null field.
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

public final class LayoutMessageEmojiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  /**
   * Nested binding wrapped around the view with ID footer, giving access to that view's own
   * children rather than a raw View.
   */
  @NonNull
  public final LayoutMessageStateBarBinding footer;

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

  private LayoutMessageEmojiItemBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutMessageEmojiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageEmojiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; the addView below does the attaching and fails if
    // parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_message_emoji_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageEmojiItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id is reassigned before every lookup, so on a break it still holds the missing view's ID;
    // for instance, if message_time is absent, the six lookups before it succeed, the four after
    // it never run, and the message names message_time.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.footer;
      // The footer is looked up as a plain View because the field stores it wrapped in its own
      // binding class, not directly.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it is created even when a
      // later view is missing and this method throws.
      LayoutMessageStateBarBinding binding_footer = LayoutMessageStateBarBinding.bind(footer);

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

      // Reached only when all eleven lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new LayoutMessageEmojiItemBinding((ConstraintLayout) rootView, contactImage,
          binding_footer, messageBubble, messageBubbleContainer, messageFrom, messageText,
          messageTime, receiverUserPresenceIcon, selectedIcon, senderContactImage,
          senderUserPresenceIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
