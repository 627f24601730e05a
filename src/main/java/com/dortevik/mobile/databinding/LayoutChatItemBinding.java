/*
 * Binds the chat row layout. bind finds eleven child views by id, casts the root to LinearLayout
 * and stores everything in final public fields that calling code reads directly. Both inflate
 * overloads create the view tree and delegate to bind, so every path ends in the same lookups and
 * the same exception when a required view is absent. The root appears twice: getRoot returns it
 * through the private rootView_, and the public rootView field holds the same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutChatItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final ImageView messageErrorButton;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final ImageView messageMedia;

  @NonNull
  public final TextView messageState;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  /**
   * Not a child lookup. bind assigns it rootView1, the cast root, so it is identical to what
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView userPresenceIcon;

  @NonNull
  public final ImageView videoPlayButton;

  private LayoutChatItemBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView contactImage, @NonNull LinearLayout messageBubble,
      @NonNull RelativeLayout messageContainer, @NonNull ImageView messageErrorButton,
      @NonNull TextView messageFrom, @NonNull ImageView messageMedia,
      @NonNull TextView messageState, @NonNull TextView messageText, @NonNull TextView messageTime,
      @NonNull LinearLayout rootView, @NonNull ImageView userPresenceIcon,
      @NonNull ImageView videoPlayButton) {
    this.rootView_ = rootView_;
    this.contactImage = contactImage;
    this.messageBubble = messageBubble;
    this.messageContainer = messageContainer;
    this.messageErrorButton = messageErrorButton;
    this.messageFrom = messageFrom;
    this.messageMedia = messageMedia;
    this.messageState = messageState;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.rootView = rootView;
    this.userPresenceIcon = userPresenceIcon;
    this.videoPlayButton = videoPlayButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static LayoutChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent only supplies layout params. Attaching
    // is done here by hand, which means attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatItemBinding bind(@NonNull View rootView) {
    int id;
    // Ids are assigned just before each search, so breaking out leaves id set to the failing view.
    // Example: if both message_bubble and message_time are absent, the exception names only
    // message_bubble, because the check for it comes first.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.message_bubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.message_container;
      RelativeLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.message_error_button;
      ImageView messageErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (messageErrorButton == null) {
        break missingId;
      }

      id = R.id.message_from;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.message_media;
      ImageView messageMedia = ViewBindings.findChildViewById(rootView, id);
      if (messageMedia == null) {
        break missingId;
      }

      id = R.id.message_state;
      TextView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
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

      // The cast happens midway through the checks. A root that is not a LinearLayout throws
      // ClassCastException before user_presence_icon and video_play_button are even looked up.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      return new LayoutChatItemBinding((LinearLayout) rootView, contactImage, messageBubble,
          messageContainer, messageErrorButton, messageFrom, messageMedia, messageState, messageText,
          messageTime, rootView1, userPresenceIcon, videoPlayButton);
    }
    // getResourceName turns the stored numeric id into its package:id/name form, so the message
    // identifies the missing view by its layout name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
