/*
 * Wraps the layout_media_attachment view, a FrameLayout holding a cancel button, a picture, a
 * progress bar and a video play icon, and exposes each as a typed final field. Either inflate
 * overload creates the view and hands it to bind, which also serves as the entry point for a view
 * inflated elsewhere. bind resolves the four children in the order cancel, picture, progress_bar,
 * video_play_button and stops at the first one missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

public final class LayoutMediaAttachmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final ImageView videoPlayButton;

  private LayoutMediaAttachmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton cancel, @NonNull ImageView picture,
      @NonNull MaterialProgressBar progressBar, @NonNull ImageView videoPlayButton) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.picture = picture;
    this.progressBar = progressBar;
    this.videoPlayButton = videoPlayButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMediaAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate reaches this with a null parent, so the root gets no layout params
    // derived from a parent and is never attached.
    View root = inflater.inflate(R.layout.layout_media_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaAttachmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Each lookup runs only after the previous one succeeded, so a layout lacking both picture and
    // progress_bar reports picture and never queries progress_bar.
    missingId: {
      id = R.id.cancel;
      ImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      return new LayoutMediaAttachmentBinding((FrameLayout) rootView, cancel, picture, progressBar,
          videoPlayButton);
    }
    // Resolving the name needs the ID to exist in the app's resources, which are taken from
    // rootView, the view being bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
