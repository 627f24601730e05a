/*
 * Binds the views of layout_stop_button, which are inflated straight into a caller-supplied parent
 * rather than returned under a root of their own. inflate adds the layout's content to parent and
 * then calls bind on parent, so the binding's root is the parent itself and the five children are
 * searched for beneath it. bind returns only when all five are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutStopButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever view bind receives, such as the parent passed
   * to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar callRecordingProgressIcon;

  @NonNull
  public final ImageView callRecordingStopIcon;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final LinearLayout titleText;

  private LayoutStopButtonBinding(@NonNull View rootView,
      @NonNull ProgressBar callRecordingProgressIcon, @NonNull ImageView callRecordingStopIcon,
      @NonNull TextView loadingText, @NonNull TextView timeView, @NonNull LinearLayout titleText) {
    this.rootView = rootView;
    this.callRecordingProgressIcon = callRecordingProgressIcon;
    this.callRecordingStopIcon = callRecordingStopIcon;
    this.loadingText = loadingText;
    this.timeView = timeView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings there is no parent-less or attachToParent variant; a parent is
   * always required.
   */
  @NonNull
  public static LayoutStopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because the parent is both the inflation target and the view handed to
    // bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated content to it, so no
    // separate addView is needed.
    inflater.inflate(R.layout.layout_stop_button, parent);
    // bind searches the whole parent, so another child of parent with one of these ids could be
    // found instead.
    return bind(parent);
  }

  @NonNull
  public static LayoutStopButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: each null lookup breaks out with id set to the failing id, skipping the rest.
    missingId: {
      id = R.id.call_recording_progress_icon;
      ProgressBar callRecordingProgressIcon = ViewBindings.findChildViewById(rootView, id);
      if (callRecordingProgressIcon == null) {
        break missingId;
      }

      id = R.id.call_recording_stop_icon;
      ImageView callRecordingStopIcon = ViewBindings.findChildViewById(rootView, id);
      if (callRecordingStopIcon == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.title_text;
      LinearLayout titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No cast is applied; rootView is stored as given.
      return new LayoutStopButtonBinding(rootView, callRecordingProgressIcon, callRecordingStopIcon,
          loadingText, timeView, titleText);
    }
    // Reached only through a break from the lookups above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
