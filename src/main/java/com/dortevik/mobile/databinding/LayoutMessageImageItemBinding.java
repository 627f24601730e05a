/*
 * Wraps an inflated image-message row and exposes its views as typed final fields, so callers do
 * not repeat ID lookups. Both inflate overloads inflate layout_message_image_item and pass the
 * result to bind. bind finds each required child by ID, hands the footer subtree to
 * LayoutMessageStateBarBinding.bind, and then builds the instance through the private constructor.
 * A binding is produced only when all twelve child views are found; otherwise bind throws before
 * any instance exists.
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
import com.dortevik.mobile.ui.MaterialProgressBar;
import com.dortevik.mobile.ui.views.ThumbnailImageView;

public final class LayoutMessageImageItemBinding implements ViewBinding {
  /**
   * The inflated ConstraintLayout itself, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  /**
   * Nested binding for the footer's state bar. Its views are reached through this object, for
   * example footer.messageState, not as fields of this class.
   */
  @NonNull
  public final LayoutMessageStateBarBinding footer;

  @NonNull
  public final MaterialProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout messageBubble;

  @NonNull
  public final LinearLayout messageBubbleContainer;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final ThumbnailImageView messageMedia;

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

  private LayoutMessageImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull LayoutMessageStateBarBinding footer,
      @NonNull MaterialProgressBar loadingBar, @NonNull ConstraintLayout messageBubble,
      @NonNull LinearLayout messageBubbleContainer, @NonNull TextView messageFrom,
      @NonNull ThumbnailImageView messageMedia, @NonNull TextView messageTime,
      @NonNull ImageView receiverUserPresenceIcon, @NonNull ImageView selectedIcon,
      @NonNull ImageView senderContactImage, @NonNull ImageView senderUserPresenceIcon) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.footer = footer;
    this.loadingBar = loadingBar;
    this.messageBubble = messageBubble;
    this.messageBubbleContainer = messageBubbleContainer;
    this.messageFrom = messageFrom;
    this.messageMedia = messageMedia;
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
  public static LayoutMessageImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Passing parent still lets the inflater build layout params
    // suited to it, and the next step does the attaching. This needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_message_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageImageItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block. That skips the return and reaches the
    // throw below, with id still holding the ID that was not found.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.footer;
      // The footer is looked up as a plain View because only its subtree matters. The nested bind
      // checks that subtree's children and throws its own exception if one is missing.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LayoutMessageStateBarBinding footerBinding = LayoutMessageStateBarBinding.bind(footer);

      id = R.id.loading_bar;
      MaterialProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.message_bubble;
      ConstraintLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.message_media;
      ThumbnailImageView messageMedia = ViewBindings.findChildViewById(rootView, id);
      if (messageMedia == null) {
        break missingId;
      }

      id = R.id.message_time;
      // The footer's state bar also contains a message_time ID. findChildViewById returns the
      // first match it meets under rootView's children, so layout order decides which of the two
      // views this field gets.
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

      // The casts assume the layout's root is a ConstraintLayout. Any other root type fails here
      // with ClassCastException, not with the missing-view exception.
      return new LayoutMessageImageItemBinding((ConstraintLayout) rootView, contactImage,
          footerBinding, loadingBar, messageBubble, messageBubbleContainer, messageFrom,
          messageMedia, messageTime, receiverUserPresenceIcon, selectedIcon, senderContactImage,
          senderUserPresenceIcon);
    }
    // getResourceName turns the int ID into its readable package:type/entry name. For example, a
    // missing sender_user_presence_icon is reported by that name rather than by a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
