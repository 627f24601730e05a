/*
 * Binds the fragment_media_viewer_gif_below_api_28 layout, a FrameLayout root with a CustomGifView
 * and an ImageView. Both inflate overloads pass the inflated root to bind, which finds
 * custom_gif_view and then gif_image_view. It constructs the binding only when both exist and
 * otherwise throws a NullPointerException naming the first one missing. Like the at-least-api-28
 * binding, it exposes gifImageView as an ImageView found by the same gif_image_view id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.CustomGifView;

public final class FragmentMediaViewerGifBelowApi28Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomGifView customGifView;

  @NonNull
  public final ImageView gifImageView;

  private FragmentMediaViewerGifBelowApi28Binding(@NonNull FrameLayout rootView,
      @NonNull CustomGifView customGifView, @NonNull ImageView gifImageView) {
    this.rootView = rootView;
    this.customGifView = customGifView;
    this.gifImageView = gifImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaViewerGifBelowApi28Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaViewerGifBelowApi28Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the addView below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_media_viewer_gif_below_api_28, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaViewerGifBelowApi28Binding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      // custom_gif_view is checked first, so if both views are missing the message names
      // custom_gif_view.
      id = R.id.custom_gif_view;
      CustomGifView customGifView = ViewBindings.findChildViewById(rootView, id);
      if (customGifView == null) {
        break missingId;
      }

      id = R.id.gif_image_view;
      ImageView gifImageView = ViewBindings.findChildViewById(rootView, id);
      if (gifImageView == null) {
        break missingId;
      }

      // Reached only with both views found; the FrameLayout cast throws ClassCastException if the
      // root is of another type.
      return new FragmentMediaViewerGifBelowApi28Binding((FrameLayout) rootView, customGifView,
          gifImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
