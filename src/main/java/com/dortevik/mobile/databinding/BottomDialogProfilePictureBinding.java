/*
 * Binds the profile picture bottom dialog, a LinearLayout holding four TextView actions:
 * choose-from, close, delete-photo and take-photo. Either inflate overload builds the layout
 * detached by default and then calls bind. bind finds each action among the root's children and
 * throws on the first one it cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class BottomDialogProfilePictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chooseFrom;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView deletePhoto;

  @NonNull
  public final TextView takePhoto;

  private BottomDialogProfilePictureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chooseFrom, @NonNull TextView close, @NonNull TextView deletePhoto,
      @NonNull TextView takePhoto) {
    this.rootView = rootView;
    this.chooseFrom = chooseFrom;
    this.close = close;
    this.deletePhoto = deletePhoto;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogProfilePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // This gives a detached root with no container layout params, which suits content that is
    // placed later, such as a dialog's view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomDialogProfilePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes the layout
    // params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.bottom_dialog_profile_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogProfilePictureBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order choose_from, close, delete_photo, take_photo; for example, with
    // delete_photo and take_photo both absent, id holds delete_photo at the break and only that
    // name is reported.
    missingId: {
      id = R.id.choose_from;
      TextView chooseFrom = ViewBindings.findChildViewById(rootView, id);
      if (chooseFrom == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.delete_photo;
      TextView deletePhoto = ViewBindings.findChildViewById(rootView, id);
      if (deletePhoto == null) {
        break missingId;
      }

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException after all four
      // lookups have succeeded.
      return new BottomDialogProfilePictureBinding((LinearLayout) rootView, chooseFrom, close,
          deletePhoto, takePhoto);
    }
    // Reaching this line means a lookup failed, and id holds that lookup's resource id, which is
    // turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
