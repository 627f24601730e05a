/*
 * Binds the attach-media bottom sheet, a RelativeLayout root with a title TextView and three
 * MaterialButtons for gallery, photo and video. The root also serves as attachBottomSheetView.
 * Both inflate overloads end in bind, which checks the children in a fixed order and throws on the
 * first missing one, naming its resource.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class BottomSheetAttachMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton addFromGallery;

  /**
   * attachBottomSheetView is the root RelativeLayout itself, not a child, so it is identical to
   * what getRoot returns.
   */
  @NonNull
  public final RelativeLayout attachBottomSheetView;

  @NonNull
  public final TextView attachTitle;

  @NonNull
  public final MaterialButton takePhoto;

  @NonNull
  public final MaterialButton takeVideo;

  private BottomSheetAttachMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton addFromGallery,
      @NonNull RelativeLayout attachBottomSheetView, @NonNull TextView attachTitle,
      @NonNull MaterialButton takePhoto, @NonNull MaterialButton takeVideo) {
    this.rootView = rootView;
    this.addFromGallery = addFromGallery;
    this.attachBottomSheetView = attachBottomSheetView;
    this.attachTitle = attachTitle;
    this.takePhoto = takePhoto;
    this.takeVideo = takeVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAttachMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // This forwards a null parent and false, leaving the sheet view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAttachMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params, and attachToParent alone decides
    // whether addView runs.
    View root = inflater.inflate(R.layout.bottom_sheet_attach_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAttachMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // add_from_gallery is checked before anything else, so if it is missing, the failure is
      // reported before the root's type is ever checked.
      id = R.id.add_from_gallery;
      MaterialButton addFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (addFromGallery == null) {
        break missingId;
      }

      // No lookup happens here, and id still holds add_from_gallery; a root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view error.
      RelativeLayout attachBottomSheetView = (RelativeLayout) rootView;

      // The remaining checks run attach_title, take_photo, take_video; for example, with only
      // take_video absent, the three earlier steps succeed and the message names take_video.
      id = R.id.attach_title;
      TextView attachTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachTitle == null) {
        break missingId;
      }

      id = R.id.take_photo;
      MaterialButton takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      id = R.id.take_video;
      MaterialButton takeVideo = ViewBindings.findChildViewById(rootView, id);
      if (takeVideo == null) {
        break missingId;
      }

      return new BottomSheetAttachMediaBinding((RelativeLayout) rootView, addFromGallery,
          attachBottomSheetView, attachTitle, takePhoto, takeVideo);
    }
    // id is the resource id from the lookup that failed, and getResourceName turns it into its
    // full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
