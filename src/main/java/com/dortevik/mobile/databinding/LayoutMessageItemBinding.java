/*
 * Holds typed references to the image, text and layout views of one message entry, all inside a
 * LinearLayout root. inflate creates the entry from its layout and passes the root to bind. bind
 * looks up the children by ID, builds the holder only when all are present, and throws on the
 * first absent one. The root is stored twice, privately for getRoot and in the public rootView
 * field, so both give the same LinearLayout.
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

import com.dortevik.mobile.R;

public final class LayoutMessageItemBinding implements ViewBinding {
  /**
   * Backs getRoot; the trailing underscore keeps it apart from the public rootView field, which
   * holds the same view.
   */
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
   * Set from the same object as rootView_, so changes made through either field act on the root of
   * the entry.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView videoPlayButton;

  private LayoutMessageItemBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView contactImage, @NonNull LinearLayout messageBubble,
      @NonNull RelativeLayout messageContainer, @NonNull ImageView messageErrorButton,
      @NonNull TextView messageFrom, @NonNull ImageView messageMedia,
      @NonNull TextView messageState, @NonNull TextView messageText, @NonNull TextView messageTime,
      @NonNull LinearLayout rootView, @NonNull ImageView videoPlayButton) {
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
    this.videoPlayButton = videoPlayButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static LayoutMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; a true attachToParent then adds the view by hand and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // Nine children are looked up in a fixed order, with the root cast coming just before
    // video_play_button, the last one. For example, if message_media is absent, id stops at that
    // ID after five lookups succeed.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = (ImageView) rootView.findViewById(id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.message_bubble;
      LinearLayout messageBubble = (LinearLayout) rootView.findViewById(id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.message_container;
      RelativeLayout messageContainer = (RelativeLayout) rootView.findViewById(id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.message_error_button;
      ImageView messageErrorButton = (ImageView) rootView.findViewById(id);
      if (messageErrorButton == null) {
        break missingId;
      }

      id = R.id.message_from;
      TextView messageFrom = (TextView) rootView.findViewById(id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.message_media;
      ImageView messageMedia = (ImageView) rootView.findViewById(id);
      if (messageMedia == null) {
        break missingId;
      }

      id = R.id.message_state;
      TextView messageState = (TextView) rootView.findViewById(id);
      if (messageState == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = (TextView) rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_time;
      TextView messageTime = (TextView) rootView.findViewById(id);
      if (messageTime == null) {
        break missingId;
      }

      // The root is cast here, so a root of another type fails with ClassCastException before
      // video_play_button is checked.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.video_play_button;
      ImageView videoPlayButton = (ImageView) rootView.findViewById(id);
      if (videoPlayButton == null) {
        break missingId;
      }

      // rootView_ is passed twice, once as the private root and once as the public rootView field.
      return new LayoutMessageItemBinding(rootView_, contactImage, messageBubble, messageContainer,
          messageErrorButton, messageFrom, messageMedia, messageState, messageText, messageTime,
          rootView_, videoPlayButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
