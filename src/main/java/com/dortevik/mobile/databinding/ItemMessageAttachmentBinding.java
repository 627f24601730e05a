/*
 * Binds the item_message_attachment layout to typed views for a thumbnail, file icon, type header,
 * description, play button, remove button and progress bar. The layout is inflated and then bound,
 * or an existing root goes straight to bind. bind reuses the root as the background field, then
 * looks up the other seven children in a fixed order. It returns an instance only if every lookup
 * succeeds; otherwise it throws a NullPointerException naming the first id not found.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.CancelableProgressBar;

public final class ItemMessageAttachmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind assigns the root to both fields.
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ShapeableImageView fileIcon;

  @NonNull
  public final TextView mimetypeHeader;

  /**
   * A custom progress bar class from the app's own view package, held like the platform widgets.
   */
  @NonNull
  public final CancelableProgressBar progressBar;

  @NonNull
  public final ImageButton remove;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView videoPlayButton;

  private ItemMessageAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull TextView descriptionText,
      @NonNull ShapeableImageView fileIcon, @NonNull TextView mimetypeHeader,
      @NonNull CancelableProgressBar progressBar, @NonNull ImageButton remove,
      @NonNull ImageView thumbnail, @NonNull ImageView videoPlayButton) {
    this.rootView = rootView;
    this.background = background;
    this.descriptionText = descriptionText;
    this.fileIcon = fileIcon;
    this.mimetypeHeader = mimetypeHeader;
    this.progressBar = progressBar;
    this.remove = remove;
    this.thumbnail = thumbnail;
    this.videoPlayButton = videoPlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is applied by hand below instead of through the inflater. A true flag with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_message_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAttachmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Set before any id is assigned: the root needs no lookup, so it can never be the reported
      // missing view. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ShapeableImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.mimetype_header;
      TextView mimetypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (mimetypeHeader == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The search result is cast to CancelableProgressBar, so another view type under
      // progress_bar throws instead of binding.
      CancelableProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageButton remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null views.
      return new ItemMessageAttachmentBinding((ConstraintLayout) rootView, background,
          descriptionText, fileIcon, mimetypeHeader, progressBar, remove, thumbnail,
          videoPlayButton);
    }
    // Maps the last id tried to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
