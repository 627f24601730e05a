/*
 * Binds a FrameLayout-rooted layout that holds a LoadingButton and a ProgressBar, and keeps typed
 * references to both along with the root. inflate produces the tree and hands its top view to
 * bind. bind looks up the two children by id and reuses the root itself as the third field. A
 * binding is returned only when both children exist; otherwise a NullPointerException names the
 * missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.LoadingButton;

public final class WidgetProgressbuttonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton button;

  @NonNull
  public final ProgressBar progress;

  /**
   * Refers to the same FrameLayout as rootView, since bind assigns the cast root to both fields.
   */
  @NonNull
  public final FrameLayout progressButton;

  private WidgetProgressbuttonBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton button, @NonNull ProgressBar progress,
      @NonNull FrameLayout progressButton) {
    this.rootView = rootView;
    this.button = button;
    this.progress = progress;
    this.progressButton = progressButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetProgressbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetProgressbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's FrameLayout, not parent. That is the view bind
    // needs, because it becomes both rootView and progressButton.
    View root = inflater.inflate(R.layout.widget_progressbutton, parent, false);
    // parent is dereferenced only here, so it may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetProgressbuttonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one not found is reported by its id.
    int id;
    missingId: {
      id = R.id.button;
      LoadingButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast and stored as a field, with no child lookup. This cast and the one on the
      // next line both require the root to be a FrameLayout, or they throw ClassCastException.
      FrameLayout progressButton = (FrameLayout) rootView;

      return new WidgetProgressbuttonBinding((FrameLayout) rootView, button, progress,
          progressButton);
    }
    // If button is missing, progress is never looked up, and the message names button's resource
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
