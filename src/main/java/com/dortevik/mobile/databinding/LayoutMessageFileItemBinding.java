/*
 * Binds the layout_message_file_item chat row, a ConstraintLayout holding a file entry with icon,
 * MIME type and size text. It also holds sender and time labels, avatar and presence icons for
 * both sides, a selection marker, a bubble container, and a footer wrapped as a
 * LayoutMessageStateBarBinding. Both inflate overloads create the view and pass it to bind, which
 * callers can also use on a view already inflated. bind looks up thirteen views in field order and
 * wraps the footer on the way. It throws naming the first absent ID, so every field of a built
 * binding is non-null.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.dortevik.mobile.R;

public final class LayoutMessageFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  /**
   * Typed as ShapeableImageView from Material Components, so callers can change its shape
   * appearance as well as the image.
   */
  @NonNull
  public final ShapeableImageView fileIcon;

  /**
   * A ConstraintLayout found among the root's descendants by ID; getRoot returns the outer
   * ConstraintLayout, not this one.
   */
  @NonNull
  public final ConstraintLayout fileItem;

  @NonNull
  public final TextView fileMimetype;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final LayoutMessageStateBarBinding footer;

  @NonNull
  public final LinearLayout messageBubbleContainer;

  @NonNull
  public final TextView messageFrom;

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

  private LayoutMessageFileItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull ShapeableImageView fileIcon,
      @NonNull ConstraintLayout fileItem, @NonNull TextView fileMimetype,
      @NonNull TextView fileSize, @NonNull LayoutMessageStateBarBinding footer,
      @NonNull LinearLayout messageBubbleContainer, @NonNull TextView messageFrom,
      @NonNull TextView messageTime, @NonNull ImageView receiverUserPresenceIcon,
      @NonNull ImageView selectedIcon, @NonNull ImageView senderContactImage,
      @NonNull ImageView senderUserPresenceIcon) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.fileIcon = fileIcon;
    this.fileItem = fileItem;
    this.fileMimetype = fileMimetype;
    this.fileSize = fileSize;
    this.footer = footer;
    this.messageBubbleContainer = messageBubbleContainer;
    this.messageFrom = messageFrom;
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
  public static LayoutMessageFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the same bind path serve both cases; the addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_message_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageFileItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Lookups stop at the first failure with id still set to that ID; for example, with file_size
    // absent, the four earlier views are found, the eight later ones are never queried, and the
    // exception names file_size.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ShapeableImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_item;
      ConstraintLayout fileItem = ViewBindings.findChildViewById(rootView, id);
      if (fileItem == null) {
        break missingId;
      }

      id = R.id.file_mimetype;
      TextView fileMimetype = ViewBindings.findChildViewById(rootView, id);
      if (fileMimetype == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.footer;
      // Looked up as a plain View and then wrapped, because the field holds the footer's binding
      // rather than the view itself.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Created before the later lookups, so this nested binding exists even if one of the
      // remaining views is missing and the method throws.
      LayoutMessageStateBarBinding binding_footer = LayoutMessageStateBarBinding.bind(footer);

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

      // Reached only after all thirteen lookups succeed; a root that is not a ConstraintLayout
      // makes the cast throw ClassCastException.
      return new LayoutMessageFileItemBinding((ConstraintLayout) rootView, contactImage, fileIcon,
          fileItem, fileMimetype, fileSize, binding_footer, messageBubbleContainer, messageFrom,
          messageTime, receiverUserPresenceIcon, selectedIcon, senderContactImage,
          senderUserPresenceIcon);
    }
    // The name comes from rootView's resources, so the message shows the resource name of the ID
    // that failed rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
