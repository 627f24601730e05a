/*
 * Holds direct references to the views of the cancelable progress layout: the root FrameLayout, an
 * inner background FrameLayout, the cancel ImageView and the MaterialProgressBar. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each required child once and
 * hands all of them to the private constructor, so callers read final fields instead of repeating
 * findViewById calls.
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
import com.dortevik.mobile.ui.MaterialProgressBar;

public final class LayoutCancelableProgressBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView cancelUploading;

  @NonNull
  public final MaterialProgressBar roundProgressBar;

  private LayoutCancelableProgressBarBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout background, @NonNull ImageView cancelUploading,
      @NonNull MaterialProgressBar roundProgressBar) {
    this.rootView = rootView;
    this.background = background;
    this.cancelUploading = cancelUploading;
    this.roundProgressBar = roundProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCancelableProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCancelableProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still supplying parent lets the parent's layout params shape root
    // without attaching it. Attaching happens only in the next step, so attachToParent true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_cancelable_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCancelableProgressBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the absent view.
    // Views are checked in field order and only the first missing one is reported.
    missingId: {
      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cancel_uploading;
      ImageView cancelUploading = ViewBindings.findChildViewById(rootView, id);
      if (cancelUploading == null) {
        break missingId;
      }

      id = R.id.round_progress_bar;
      MaterialProgressBar roundProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (roundProgressBar == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a top-level view that is not a FrameLayout throws
      // ClassCastException, and only after all three children were found.
      return new LayoutCancelableProgressBarBinding((FrameLayout) rootView, background,
          cancelUploading, roundProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
